// Stand-in for the iFlytek MSC speech SDK class com.iflytek.cloud.SpeechUtility (SDK set-up and
// the optional offline speech component). No component app exists here: it is never installed.
package com.iflytek.cloud;

import android.content.Context;

public class SpeechUtility {

	/** Where the offline speech component would be downloaded from; not a real host. */
	private static final String COMPONENT_URL = "http://localhost/speech-component";

	private static SpeechUtility sUtility;

	private SpeechUtility() {
	}

	/**
	 * Sets the SDK up; later calls to getUtility return it. The parameters ("appid=...") would
	 * identify the app to the speech service, which this stand-in does not reach.
	 */
	public static synchronized SpeechUtility createUtility(Context context, String params) {
		// Each call replaces the earlier instance. The params are ignored here, where the SDK
		// reads the appid from them.
		sUtility = new SpeechUtility();
		return sUtility;
	}

	/** The utility made by createUtility, or null before that. */
	public static synchronized SpeechUtility getUtility() {
		return sUtility;
	}

	/** Whether the offline speech component app is installed: there is none here. */
	public boolean checkServiceInstalled() {
		return false;
	}

	public String getComponentUrl() {
		return COMPONENT_URL;
	}
}
