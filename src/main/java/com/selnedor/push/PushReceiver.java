/*
 * Receives JPush broadcasts and acts on each by its action: it logs registration IDs and
 * connection changes, stores incoming notifications and custom messages as PushData through Push,
 * and opens MainActivity when a notification is tapped. Custom messages go through
 * processCustomMessage, which also posts a local notification and, while MainActivity is in the
 * foreground, broadcasts MESSAGE_RECEIVED_ACTION so the activity can refresh. Both storing paths
 * go through insertPush, which builds the item from the bundle and the JSON in its extras, then
 * sets Push.hasNewPush.
 */
package com.selnedor.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;

import com.selnedor.ui.MainActivity;
import com.selnedor.util.JSONUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class PushReceiver extends BroadcastReceiver {

	private static final String TAG = "Jpush";

	@Override
	public void onReceive(Context context, Intent intent) {
		// Every branch reads from this bundle, and printBundle walks all its keys before the
		// dispatch.
		Bundle bundle = intent.getExtras();
		Log.d(TAG, "[MyReceiver] onReceive - " + intent.getAction()
				+ ", extras: " + printBundle(bundle));

		// The action string picks the branch; any action not listed here falls to the final else
		// and is only logged.
		if (JPushInterface.ACTION_REGISTRATION_ID.equals(intent.getAction())) {
			String regId = bundle
					.getString(JPushInterface.EXTRA_REGISTRATION_ID);
			Log.d(TAG, "[MyReceiver] \u63a5\u6536Registration Id : " + regId);
		} else if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent
				.getAction())) {
			// 自定义消息
			Log.d(TAG,
					"[MyReceiver] \u63a5\u6536\u5230\u63a8\u9001\u4e0b\u6765\u7684\u81ea\u5b9a\u4e49\u6d88\u606f: "
							+ bundle.getString(JPushInterface.EXTRA_MESSAGE));
			//更新下未读信息
			processCustomMessage(context, bundle);

		} else if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(intent
				.getAction())) {
			// 回调 通知
			Log.d(TAG, "[MyReceiver] \u63a5\u6536\u5230\u63a8\u9001\u4e0b\u6765\u7684\u901a\u77e5");

			// These values are read only for logging; insertPush reads them again from the same
			// bundle.
			int notifactionId = bundle.getInt(JPushInterface.EXTRA_NOTIFICATION_ID);
			String message = bundle.getString(JPushInterface.EXTRA_MESSAGE);
			String alert = bundle.getString(JPushInterface.EXTRA_ALERT);
			String fileHtml = bundle.getString(JPushInterface.EXTRA_RICHPUSH_HTML_PATH);
			String title = bundle.getString(JPushInterface.EXTRA_NOTIFICATION_TITLE);
			String extras = bundle.getString(JPushInterface.EXTRA_EXTRA);
			String type = bundle.getString(JPushInterface.EXTRA_CONTENT_TYPE);
			String fileStr = bundle.getString(JPushInterface.EXTRA_RICHPUSH_HTML_RES);
			String msgId = bundle.getString(JPushInterface.EXTRA_MSG_ID);

			Log.d(TAG, "[MyReceiver] ID: " + notifactionId);
			Log.d(TAG, "[MyReceiver] message: " + message);
			Log.d(TAG, "[MyReceiver] alert: " + alert);
			Log.d(TAG, "[MyReceiver] title: " + title);
			Log.d(TAG, "[MyReceiver] extras: " + extras);
			Log.d(TAG, "[MyReceiver] type: " + type);
			Log.d(TAG, "[MyReceiver] \u5bcc\u5a92\u4f53\u901a\u77e5\u63a8\u9001\u4e0b\u8f7d\u7684HTML\u7684\u6587\u4ef6\u8def\u5f84fileHtml: "
					+ fileHtml);
			Log.d(TAG,
					"[MyReceiver] \u56fe\u7247\u8d44\u6e90\u7684\u6587\u4ef6\u540dfileStr: " + fileStr);
			Log.d(TAG, "[MyReceiver] \u552f\u4e00\u6807\u8bc6\u901a\u77e5\u6d88\u606f\u7684 ID: "
					+ msgId);

			// Notifications are stored, but unlike custom messages they get no local notification
			// or refresh broadcast here.
			insertPush(context, bundle);
		} else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent
				.getAction())) {
			Log.d(TAG, "[MyReceiver] \u7528\u6237\u70b9\u51fb\u6253\u5f00\u4e86\u901a\u77e5");

			// 打开自定义的Activity
			Intent i = new Intent(context, MainActivity.class);
			i.putExtras(bundle);
			// NEW_TASK is needed because the activity starts from a receiver's context, and
			// CLEAR_TOP brings an existing MainActivity to the top instead of stacking another
			// one; the push extras travel along for it to read.
			i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(i);
		} else if (JPushInterface.ACTION_RICHPUSH_CALLBACK.equals(intent
				.getAction())) {
			Log.d(TAG, "[MyReceiver] \u7528\u6237\u6536\u5230\u5230RICH PUSH CALLBACK: "
					+ bundle.getString(JPushInterface.EXTRA_EXTRA));

		} else if (JPushInterface.ACTION_CONNECTION_CHANGE.equals(intent
				.getAction())) {
			// A missing extra is read as disconnected.
			boolean connected = intent.getBooleanExtra(
					JPushInterface.EXTRA_CONNECTION_CHANGE, false);
			Log.e(TAG, "[MyReceiver]" + intent.getAction()
					+ " connected state change to " + connected);
		} else {
			Log.d(TAG, "[MyReceiver] Unhandled intent - "
					+ intent.getAction());
		}
	}

	// 打印所有的 intent extra 数据
	private static String printBundle(Bundle bundle) {
		StringBuilder sb = new StringBuilder();
		// Each value is read with the getter for its type: the notification id is an int and the
		// connection flag a boolean, and every other key is read as a string.
		for (String key : bundle.keySet()) {
			if (key.equals(JPushInterface.EXTRA_NOTIFICATION_ID)) {
				sb.append("\nkey:" + key + ", value:" + bundle.getInt(key));
			} else if (key.equals(JPushInterface.EXTRA_CONNECTION_CHANGE)) {
				sb.append("\nkey:" + key + ", value:" + bundle.getBoolean(key));
			} else {
				sb.append("\nkey:" + key + ", value:" + bundle.getString(key));
			}
		}
		return sb.toString();
	}

	private PushData insertPush(Context context, Bundle bundle) {
		int notifactionId = bundle.getInt(JPushInterface.EXTRA_NOTIFICATION_ID);
		String message = bundle.getString(JPushInterface.EXTRA_MESSAGE);
		String alert = bundle.getString(JPushInterface.EXTRA_ALERT);
		String fileHtml = bundle
				.getString(JPushInterface.EXTRA_RICHPUSH_HTML_PATH);
		String title = bundle.getString(JPushInterface.EXTRA_NOTIFICATION_TITLE);
		String extras = bundle.getString(JPushInterface.EXTRA_EXTRA);
		String type = bundle.getString(JPushInterface.EXTRA_CONTENT_TYPE);
		String fileStr = bundle.getString(JPushInterface.EXTRA_RICHPUSH_HTML_RES);
		String msgId = bundle.getString(JPushInterface.EXTRA_MSG_ID);

		Log.d(TAG, "[MyReceiver] ID: " + notifactionId);
		Log.d(TAG, "[MyReceiver] message: " + message);
		Log.d(TAG, "[MyReceiver] alert: " + alert);
		Log.d(TAG, "[MyReceiver] title: " + title);
		Log.d(TAG, "[MyReceiver] extras: " + extras);
		Log.d(TAG, "[MyReceiver] type: " + type);
		Log.d(TAG, "[MyReceiver] \u5bcc\u5a92\u4f53\u901a\u77e5\u63a8\u9001\u4e0b\u8f7d\u7684HTML\u7684\u6587\u4ef6\u8def\u5f84fileHtml: " + fileHtml);
		Log.d(TAG, "[MyReceiver] \u56fe\u7247\u8d44\u6e90\u7684\u6587\u4ef6\u540dfileStr: " + fileStr);
		Log.d(TAG, "[MyReceiver] \u552f\u4e00\u6807\u8bc6\u901a\u77e5\u6d88\u606f\u7684 ID: " + msgId);

		// push 数据获取
		JSONObject jsonObject = null;
		// Missing or malformed extras leave jsonObject null, so link, author and date stay null
		// and no title is looked up there.
		if (extras != null) {
			try {
				jsonObject = new JSONObject(extras);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		String link = null, author = null, date = null;

		if (jsonObject != null) {
			link = JSONUtils.getString(jsonObject, "link", null);
			author = JSONUtils.getString(jsonObject, "author", null);
			date = JSONUtils.getString(jsonObject, "date", null);
			if (title == null) {//console发布的时候会把title设置进去
				// Only a null notification title falls back to the JSON title.
				title = JSONUtils.getString(jsonObject, "title", null);
			}
		}
		PushData push = new PushData();

		// When both are present, the alert text is used instead of the message text.
		if (alert != null) {
			push.message = alert;
		} else {
			push.message = message;
		}
		/**
		 * 如果消息不是从自己的console发布的push，则title为空。这里从message里截取一部分原来做title
		 */
		if (TextUtils.isEmpty(title)) {
			// The fallback title is the message, cut to its first 30 characters.
			int len = Math.min(push.message.length(), 30);
			// Example: a 45-character message gives characters 0 to 29, and a 12-character message
			// is used whole. An empty title string also lands here, not only a null one.
			title = push.message.substring(0, len);
		}
		push.title = title;
		push.author = author;
		push.date = date;
		push.link = link;
		// The flag is raised only after the insert call has returned.
		Push.insertPush(context, push);
		Push.hasNewPush = true;
		return push;
	}

	private void processCustomMessage(Context context, Bundle bundle) {
		// Uses the same storing path as notifications, then adds the log entry, the local
		// notification and the refresh broadcast.
		PushData push = insertPush(context, bundle);
		push.log();
		PushNotification.addNotification(context, push);
		// Only a foreground MainActivity is told to reload; otherwise the new item simply stays in
		// storage.
		if (MainActivity.isForeground) {
			Intent i = new Intent(MainActivity.MESSAGE_RECEIVED_ACTION);
			context.sendBroadcast(i);//更新数据
		}
	}

}
