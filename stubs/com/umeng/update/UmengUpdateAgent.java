// Stand-in for the Umeng update SDK class com.umeng.update.UmengUpdateAgent. There is no update
// server here: the latest published version is the one the system property
// assistant.update.version gives. When it is set and differs from the app's versionName an
// update is reported, otherwise none. Nothing is downloaded.
package com.umeng.update;

import android.app.AlertDialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

public class UmengUpdateAgent {

	/** System property holding the latest published version name. */
	public static final String LATEST_VERSION_PROPERTY = "assistant.update.version";

	private static final int STATUS_UPDATE = 0;
	private static final int STATUS_NO_UPDATE = 1;

	private static boolean sUpdateAutoPopup = true;
	private static UmengUpdateListener sUpdateListener;

	/** Puts every setting back to the SDK's default. */
	public static void setDefault() {
		sUpdateAutoPopup = true;
		sUpdateListener = null;
	}

	/** Whether only the changed parts would be downloaded; nothing is downloaded here. */
	public static void setDeltaUpdate(boolean deltaUpdate) {
	}

	/** Whether a found update shows the update dialog by itself when no listener is set. */
	public static void setUpdateAutoPopup(boolean autoPopup) {
		sUpdateAutoPopup = autoPopup;
	}

	public static void setUpdateListener(UmengUpdateListener listener) {
		sUpdateListener = listener;
	}

	/** Would be told of a download; this stand-in never downloads, so it is never called. */
	public static void setDownloadListener(UmengDownloadListener listener) {
	}

	/** Checks for an update and reports the answer to the update listener on the main looper. */
	public static void update(Context context) {
		check(context);
	}

	/** Checks for an update now, whatever the network and the last check. */
	public static void forceUpdate(Context context) {
		check(context);
	}

	private static void check(final Context context) {
		final UmengUpdateListener listener = sUpdateListener;
		final boolean autoPopup = sUpdateAutoPopup;
		final String latest = System.getProperty(LATEST_VERSION_PROPERTY);
		final String current = currentVersion(context);
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				boolean hasUpdate = latest != null && latest.length() > 0 && !latest.equals(current);
				UpdateResponse response = hasUpdate ? new UpdateResponse(latest) : null;
				if (listener != null) {
					// The stub only ever reports 0 or 1, while the real agent can also report a
					// timeout (3) when its update server does not answer in time.
					listener.onUpdateReturned(hasUpdate ? STATUS_UPDATE : STATUS_NO_UPDATE, response);
				} else if (hasUpdate && autoPopup) {
					showUpdateDialog(context, response);
				}
			}
		});
	}

	/** Shows the dialog that tells of the new version. */
	public static void showUpdateDialog(Context context, UpdateResponse response) {
		// The real SDK's dialog offers to download and install the new version, but this one only
		// shows the version name with an OK button that closes it.
		new AlertDialog.Builder(context)
				.setTitle("发现新版本")
				.setMessage("最新版本：" + response.version)
				.setPositiveButton(android.R.string.ok, null)
				.show();
	}

	private static String currentVersion(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			return null;
		}
	}
}
