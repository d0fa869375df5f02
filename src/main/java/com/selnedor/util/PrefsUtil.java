package com.selnedor.util;

/**
 * Older name of PreferencesUtils.
 */
public class PrefsUtil extends PreferencesUtils {
}
