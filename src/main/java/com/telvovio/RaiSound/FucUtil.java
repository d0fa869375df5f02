/*
 * Static helper that tells callers whether offline recognition can be used by asking the iFlytek
 * SpeechUtility whether its service is installed.
 */
package com.telvovio.RaiSound;

import com.iflytek.cloud.SpeechUtility;

/**
 * Checks around the iFlytek offline speech component.
 */
public class FucUtil {

	/**
	 * Empty when the offline recognition resources can be used, otherwise the reason they cannot.
	 * The resources come with the offline speech component, so they are there when it is
	 * installed.
	 */
	public static String checkLocalResource() {
		SpeechUtility utility = SpeechUtility.getUtility();
		if (utility == null || !utility.checkServiceInstalled()) {
			return "没有安装语记，离线识别资源不可用";
		}
		return "";
	}
}
