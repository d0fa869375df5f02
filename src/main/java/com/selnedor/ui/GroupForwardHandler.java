/*
 * Binds the group forward screen's handler to the main looper, so the runnables it runs reach the
 * UI thread whichever thread created it.
 */
package com.selnedor.ui;

import android.os.Handler;
import android.os.Looper;

/**
 * Handler of the group forward screen on the main thread.
 */
class GroupForwardHandler extends Handler {

	GroupForwardHandler(ForwardRecord2GroupActivity activity) {
		super(Looper.getMainLooper());
	}
}
