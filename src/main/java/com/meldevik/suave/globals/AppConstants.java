/*
 * Holds preference key strings and a mutable static list of strings, countries, shared across the
 * whole process.
 */
package com.meldevik.suave.globals;

import java.util.ArrayList;

public class AppConstants {

	public static final String DIALOG_DISPLAY_COUNT_KEY = "dialog_display_count_key";
	public static final String DIALOG_DISPLAY_NEVER_KEY = "dialog_display_never_key";
	public static final String IS_OPENED = "is_opened_key";
	public static ArrayList<String> countries = new ArrayList<>();
}
