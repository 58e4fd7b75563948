/*
 * Returns a random id kept in preferences, unlike JPush, whose servers assign it.
 */
package cn.jpush.android.api;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.util.UUID;

/**
 * Stand-in for the JPush Android client (cn.jpush.android.api.JPushInterface), which is not
 * available to this build. Only getRegistrationID is provided: a random id made on first use
 * and kept in the app's default SharedPreferences, so it stays the same for the device.
 */
public class JPushInterface {

	private static final String KEY = "jpush_registration_id";

	public static synchronized String getRegistrationID(Context context) {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		String id = prefs.getString(KEY, null);
		if (id == null) {
			id = UUID.randomUUID().toString().replace("-", "");
			prefs.edit().putString(KEY, id).commit();
		}
		return id;
	}
}
