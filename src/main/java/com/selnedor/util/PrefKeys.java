package com.selnedor.util;

/**
 * Preference file names not kept in SpUtil.
 */
public class PrefKeys {
	// File of the quick button settings (QuickButtonSettingActivity).
	public static final String SETTINGS_PREF_NAME = "settings";
}
