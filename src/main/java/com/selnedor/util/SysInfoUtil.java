/*
 * Reads the device identifier through TelephonyManager from a given Context, in one static method
 * with no caching.
 */
package com.selnedor.util;

import android.content.Context;
import android.telephony.TelephonyManager;

/**
 * 
 * 此类用于获取当前手机的系统信息
 * 
 */
public class SysInfoUtil {
	
	public static String getImei(Context con) {
		TelephonyManager telephonyManager = (TelephonyManager) con
				.getSystemService(Context.TELEPHONY_SERVICE);
		return telephonyManager.getDeviceId();
	}
}
