/*
 * Sends messages to the Android log under the shared tag. Warnings and info are always written,
 * while d and e write only when DEBUG is true.
 */
package com.telrivan.dodge.android.core;

import android.util.Log;

/**
 * Logging helper whose tag is "telrivan_dodge", with "_folder" appended when folder is non-null and
 * non-empty.
 */
public final class LOG {

	static String TAG = "telrivan_dodge";
	/**
	 * Gates both d and e, so with the default false, error messages logged through this class are
	 * dropped too.
	 */
	public static boolean DEBUG = false;

	public static void w(String folder, String message) {
		Log.w(TAG + ((folder != null && !folder.equals("")) ? ("_"+folder) : ""), message);
	}

	public static void w(String message) {
		w(null, message);
	}
	
	public static void i(String folder, String message) {
		Log.i(TAG + ((folder != null && !folder.equals("")) ? ("_"+folder) : ""), message);
	}

	public static void d(String message) {
		d(null, message);
	}

	public static void d(String folder, String message) {
		if (DEBUG) {
			Log.d(TAG + ((folder != null && !folder.equals("")) ? ("_"+folder) : ""), message);
		}
	}

	public static void e(String message) {
		e(null, message);
	}

	public static void e(String folder, String message) {
		if (DEBUG) {
			Log.e(TAG + ((folder != null && !folder.equals("")) ? ("_"+folder) : ""), message);
		}
	}

}
