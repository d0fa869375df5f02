/*
 * Looks up a ringtone title in the background for RemindSetUi.
 */
package com.selnedor.ui;

import android.content.Context;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.AsyncTask;

/**
 * Looks up the title of a ringtone off the main thread; the title (or null for an unknown tone) is
 * the task's result.
 */
class RingtoneTitleTask extends AsyncTask<Uri, Void, String> {
	private final Context context;

	RingtoneTitleTask(RemindSetUi activity) {
		// The application context is kept instead of the activity, so a task that is still running
		// holds no reference to a closed screen.
		this.context = activity.getApplicationContext();
	}

	@Override
	protected String doInBackground(Uri... uris) {
		// Only the first Uri is read. execute must be given at least one, and any extra ones are
		// ignored.
		Ringtone ringtone = RingtoneManager.getRingtone(context, uris[0]);
		return ringtone == null ? null : ringtone.getTitle(context);
	}
}
