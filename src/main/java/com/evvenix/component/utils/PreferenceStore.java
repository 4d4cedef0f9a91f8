/*
 * Gives process-wide access to the app's default SharedPreferences: getInstance builds one shared
 * object under a class lock, and each get or put goes straight to those preferences.
 */
package com.evvenix.component.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * 应用设置（默认SharedPreferences）
 */
public class PreferenceStore {

	private static PreferenceStore instance;

	private final SharedPreferences prefs;

	private PreferenceStore(Context context) {
		// The application context is used, so the static instance keeps no activity alive.
		prefs = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
	}

	public static synchronized PreferenceStore getInstance(Context context) {
		if (instance == null) {
			instance = new PreferenceStore(context);
		}
		return instance;
	}

	public String getString(String key, String defValue) {
		return prefs.getString(key, defValue);
	}

	public void putString(String key, String value) {
		// apply() updates the in-memory values at once and writes to disk in the background, so a
		// following getString already sees the new value.
		prefs.edit().putString(key, value).apply();
	}
}
