/*
 * Writes error-level log lines only when BuildConfig.DEBUG is true, so release builds drop them.
 */
package com.meldevik.suave.web;

import android.util.Log;

import com.meldevik.suave.BuildConfig;

public class Debuger {

	/**
	 * Logs only in debug builds.
	 */
	public static void e(String tag, String message) {
		if (BuildConfig.DEBUG) {
			Log.e(tag, message);
		}
	}
}
