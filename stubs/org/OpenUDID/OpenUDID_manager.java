// Stand-in for the OpenUDID library (outside code that cannot be had here): a small replacement
// that makes a random id once and keeps it in the app's SharedPreferences.
package org.OpenUDID;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class OpenUDID_manager {
	private static final String PREFS_NAME = "openudid_prefs";
	private static final String PREF_KEY = "openudid";
	private static String OpenUDID = null;

	public static void sync(Context context) {
		SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		String kept = prefs.getString(PREF_KEY, null);
		if (kept == null) {
			kept = UUID.randomUUID().toString().replace("-", "");
			prefs.edit().putString(PREF_KEY, kept).commit();
		}
		OpenUDID = kept;
	}

	public static boolean isInitialized() {
		return OpenUDID != null;
	}

	public static String getOpenUDID() {
		return OpenUDID;
	}
}
