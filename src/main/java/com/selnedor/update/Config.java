/*
 * Reads the app's own version code from PackageManager.
 */
package com.selnedor.update;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * 版本信息
 */
public class Config {

	/** 当前安装的版本号，读不到时为-1 */
	public static int getVerCode(Context context) {
		try {
			// It asks about its own package name, so NameNotFoundException is not expected. If it
			// happens, -1 is returned.
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			return -1;
		}
	}
}
