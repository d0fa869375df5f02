package com.selnedor.debug;

/**
 * Older name of BkLog.
 */
public class ImslLog extends BkLog {
}
