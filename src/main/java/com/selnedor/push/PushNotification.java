/*
 * Posts one auto-cancelling notification per push. A tap starts PushShowActivity with the push as
 * the intent.extra.push extra, showing its title, message and creation time.
 */
package com.selnedor.push;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;

import com.cyrorel.assistant.R;

/**
 * Status bar notification for a received custom message; tapping it opens the push.
 */
public class PushNotification {

	/**
	 * The row id is the notification id and the request code, so each push keeps its own
	 * notification and content intent.
	 */
	public static void addNotification(Context context, PushData push) {
		Intent intent = new Intent(context, PushShowActivity.class);
		intent.putExtra("intent.extra.push", push);
		// The context may not be an activity, so the started activity needs its own task.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// FLAG_UPDATE_CURRENT replaces the extras of an existing pending intent with the same
		// request code, so a push posted again opens with its latest fields. The long id is cast
		// to int for both the code and the notification id.
		PendingIntent pendingIntent = PendingIntent.getActivity(context, (int) push.id, intent,
				PendingIntent.FLAG_UPDATE_CURRENT);

		NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
		builder.setSmallIcon(R.drawable.ic_launcher);
		builder.setTicker(push.title);
		builder.setContentTitle(push.title);
		builder.setContentText(push.message);
		builder.setWhen(push.created);
		// Removes the notification from the status bar once it is tapped.
		builder.setAutoCancel(true);
		builder.setContentIntent(pendingIntent);

		Notification n = builder.build();
		NotificationManager manager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		manager.notify((int) push.id, n);
	}
}
