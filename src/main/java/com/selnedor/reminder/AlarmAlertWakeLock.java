/*
 * Keeps a single static partial wake lock. Acquiring is a no-op while one is held, and releasing
 * frees and forgets it, so the next acquire creates a fresh lock.
 */
package com.selnedor.reminder;

import android.content.Context;
import android.os.PowerManager;

/**
 * Holds one partial wake lock so the CPU keeps running while an alarm rings.
 */
class AlarmAlertWakeLock {

	private static PowerManager.WakeLock sCpuWakeLock;

	static void acquireCpuWakeLock(Context context) {
		if (sCpuWakeLock != null) {
			return;
		}
		PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
		sCpuWakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, LogAlarm.LOGTAG);
		// Acquired with no timeout, so it stays held until releaseCpuLock runs.
		sCpuWakeLock.acquire();
	}

	static void releaseCpuLock() {
		if (sCpuWakeLock != null) {
			sCpuWakeLock.release();
			sCpuWakeLock = null;
		}
	}
}
