/*
 * Holds one static toast. setToast cancels the held toast before keeping the new one, so callers
 * still call show() themselves.
 */
package com.selnedor.reminder;

import android.widget.Toast;

/**
 * Keeps the last reminder toast so a new one replaces it instead of queueing behind it.
 */
public class ToastMaster {

	private static Toast sToast = null;

	private ToastMaster() {
	}

	public static void setToast(Toast toast) {
		if (sToast != null) {
			sToast.cancel();
		}
		sToast = toast;
	}
}
