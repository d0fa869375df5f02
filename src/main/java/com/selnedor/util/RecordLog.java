package com.selnedor.util;

import com.selnedor.debug.BkLog;

/**
 * Older name of BkLog.
 */
public class RecordLog extends BkLog {
}
