/*
 * Lazily created singleton over one private SharedPreferences file, named by the string resource
 * config. The holder class delays construction until the first getInstance call, so
 * AppContext.init must run before that call. All writes share one Editor and commit synchronously;
 * a missing string key reads back as an empty string.
 */
package com.belvenor.jqgamesdk.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.annotation.NonNull;

public class PreferenceStore {

	public static PreferenceStore getInstance() {
		return PreferenceHolder.instance;
	}

	private static class PreferenceHolder {
		private static final PreferenceStore instance = new PreferenceStore();
	}

	private SharedPreferences preferences;

	private SharedPreferences.Editor editor;

	private PreferenceStore() {
		String fileName = AppContext.getStringRes(AppContext.getResourceId("config", "string"));
		preferences = AppContext.getContext().getSharedPreferences(fileName, Context.MODE_PRIVATE);
		// One editor is reused for every write. Each put is committed at once, blocking until it
		// is written, and the boolean result of commit is discarded.
		editor = preferences.edit();
	}

	public void putBoolean(@NonNull String key, @NonNull boolean value) {
		editor.putBoolean(key, value).commit();
	}

	public void putString(@NonNull String key, @NonNull String value) {
		editor.putString(key, value).commit();
	}

	public String getString(@NonNull String key) {
		return preferences.getString(key, "");
	}

	public String getStringOrDefault(@NonNull String key, @NonNull String defaultValue) {
		return preferences.getString(key, defaultValue);
	}

	public boolean getBoolean(@NonNull String key, @NonNull boolean defaultValue) {
		return preferences.getBoolean(key, defaultValue);
	}
}
