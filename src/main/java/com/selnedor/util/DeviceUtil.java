/*
 * Two independent lookups: the app's version name from PackageManager, and a reflection test on
 * AlarmManager.
 */
package com.selnedor.util;

import android.app.AlarmManager;
import android.content.Context;
import android.content.pm.PackageManager;

/**
 * Facts about the app build and the device.
 */
public class DeviceUtil {

	public static String getVerName(Context context) {
		try {
			// An unknown package name gives an empty string rather than null.
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			return "";
		}
	}

	/**
	 * True when the platform's AlarmManager has the vendor alarm type that also fires while the
	 * device is powered off (RTC_POWEROFF_WAKEUP, value 4).
	 */
	public static boolean isDeviceSupportPowerOffAlarm() {
		try {
			// getField finds only public fields and throws when one is absent, so the field's
			// existence alone decides the answer.
			AlarmManager.class.getField("RTC_POWEROFF_WAKEUP");
			return true;
		} catch (NoSuchFieldException e) {
			return false;
		}
	}
}
