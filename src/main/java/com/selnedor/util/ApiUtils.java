/*
 * Reports whether the device runs API level 19 or later, since the SDK level must exceed
 * JELLY_BEAN_MR2 (18).
 */
package com.selnedor.util;

public class ApiUtils {
	public static boolean isKitKatOrLater() {
		return android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.JELLY_BEAN_MR2;
	}
}
