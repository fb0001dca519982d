/*
 * Reads and writes boolean and int values in the app's private preferences file, which is named
 * after the package. Every call fetches the store into Globals.sp first, so no setup call has to
 * come before it, and each save commits before returning.
 */
package com.meldevik.suave.globals;

import android.content.Context;

public class StaticFinalMethods {

	/**
	 * The app's own preferences, kept in Globals.sp; AppConstants holds the keys.
	 */
	private static void loadPreferences(Context context) {
		// Fetched anew on every call, so Globals.sp is never read here before this sets it.
		Globals.sp = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
	}

	public static boolean readPreferences(Context context, String key, boolean defaultValue) {
		loadPreferences(context);
		return Globals.sp.getBoolean(key, defaultValue);
	}

	public static int readPreferences(Context context, String key, int defaultValue) {
		loadPreferences(context);
		return Globals.sp.getInt(key, defaultValue);
	}

	public static void savePreferences(Context context, String key, boolean value) {
		loadPreferences(context);
		Globals.sp.edit().putBoolean(key, value).commit();
	}

	public static void savePreferences(Context context, String key, int value) {
		loadPreferences(context);
		Globals.sp.edit().putInt(key, value).commit();
	}
}
