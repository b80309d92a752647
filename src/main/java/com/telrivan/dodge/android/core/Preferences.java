/*
 * Keeps the user id, the user key and an integer license value in the private "settings"
 * preferences file. loadSettings has to run before getId or getKey return stored data, because
 * those getters read only static copies. saveUserData updates the static copies and then writes
 * both to disk. The license helpers read and write the file directly and touch no static state.
 */
package com.telrivan.dodge.android.core;

import android.content.Context;
import android.content.SharedPreferences;

public class Preferences {

	/**
	 * Static copies shared by the whole process, and null until loadSettings or saveUserData sets
	 * them.
	 */
	private static String id, key;
	public static final String SETTINGS = "settings";

	private static void saveSettings(Context ctx) {
		SharedPreferences settings = ctx.getSharedPreferences(SETTINGS, Context.MODE_PRIVATE);
		SharedPreferences.Editor settingsEditor = settings.edit();
		settingsEditor.putString(USER_ID, id);
		settingsEditor.putString(USER_KEY, key);
		settingsEditor.commit();
	}

	public static int checkLicense(Context context) {
		SharedPreferences settings = context.getSharedPreferences(SETTINGS, Context.MODE_PRIVATE);
		// Returns 0 when no "License" entry exists yet, which is the same value defLicense writes.
		return settings.getInt("License", 0);
	}

	public static void saveLicense(Context context, boolean net) {
		SharedPreferences settings = context.getSharedPreferences(SETTINGS, Context.MODE_PRIVATE);
		SharedPreferences.Editor settingsEditor = settings.edit();
		// Only these two values or the 0 from defLicense are ever written by this class.
		settingsEditor.putInt("License", net ? 8 : 3);
		settingsEditor.commit();
	}

	public static void defLicense(Context context) {
		SharedPreferences settings = context.getSharedPreferences(SETTINGS, Context.MODE_PRIVATE);
		SharedPreferences.Editor settingsEditor = settings.edit();
		settingsEditor.putInt("License", 0);
		settingsEditor.commit();
	}

	public static String getId() {
		return id;
	}

	public static String getKey() {
		return key;
	}

	public static void saveUserData(Context ctx, String id, String key) {
		Preferences.id = id;
		Preferences.key = key;
		saveSettings(ctx);
	}

	public static void loadSettings(Context ctx) {
		SharedPreferences settings = ctx.getSharedPreferences(SETTINGS, Context.MODE_PRIVATE);
		// An empty file means nothing was saved yet: the copies are nulled and the license is set
		// to 0. After that the file is no longer empty, so later loads take the else branch.
		if (settings.getAll().size() == 0) {
			SharedPreferences.Editor settingsEditor = settings.edit();
			settingsEditor.clear();
			settingsEditor.commit();

			id = null;
			key = null;

			defLicense(ctx);
		} else {
			// Missing keys come back as null, so a file holding only "License" still yields a null
			// id and key.
			id = settings.getString(USER_ID, null);
			key = settings.getString(USER_KEY, null);
		}
	}

	public static final String USER_ID = "user_id";
	public static final String USER_KEY = "user_key";

}
