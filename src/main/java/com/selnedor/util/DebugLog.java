/*
 * Adds nothing: tag and message go straight to BkLog.d.
 */
package com.selnedor.util;

import com.selnedor.debug.BkLog;

/**
 * Older name of BkLog; debug is its d.
 */
public class DebugLog {

	public static void debug(String tag, String msg) {
		BkLog.d(tag, msg);
	}
}
