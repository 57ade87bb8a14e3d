/*
 * Reads and writes string and boolean settings in the private preferences file "settings",
 * fetching it anew from the context on each call.
 */
package com.selrelio.smsmaster.utl;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's settings, kept in one preferences file.
 */
public class PreferencesUtil {
	private static final String PREFERENCES_NAME = "settings";

	private static SharedPreferences getPreferences(Context context) {
		return context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
	}

	public static String getPreferenceStringData(Context context, String key, String defValue) {
		return getPreferences(context).getString(key, defValue);
	}

	public static void setPreferenceStringData(Context context, String key, String value) {
		// commit writes to disk before it returns, so the value is stored once the call ends.
		getPreferences(context).edit().putString(key, value).commit();
	}

	public static boolean getPreferenceBoolenData(Context context, String key, boolean defValue) {
		// A missing key gives defValue; a key stored as another type makes getBoolean throw
		// ClassCastException.
		return getPreferences(context).getBoolean(key, defValue);
	}

	public static void setPreferenceBooleanData(Context context, String key, boolean value) {
		getPreferences(context).edit().putBoolean(key, value).commit();
	}
}
