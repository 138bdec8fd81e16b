// Stand-in for the zongyou helper library: only the members this app calls.
package com.zongyou.library.util.storage;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.google.gson.Gson;

/** Values in the app's default SharedPreferences; objects as Gson JSON under their class name. */
public class PreferenceUtils {
	private static SharedPreferences prefs(Context context) {
		return PreferenceManager.getDefaultSharedPreferences(context);
	}

	public static String getValue(Context context, String key, String defValue) {
		return prefs(context).getString(key, defValue);
	}

	public static boolean getValue(Context context, String key, boolean defValue) {
		return prefs(context).getBoolean(key, defValue);
	}

	public static void setValue(Context context, String key, String value) {
		prefs(context).edit().putString(key, value).commit();
	}

	public static void setValue(Context context, String key, boolean value) {
		prefs(context).edit().putBoolean(key, value).commit();
	}

	public static void setObject(Context context, Object obj) {
		setValue(context, obj.getClass().getName(), new Gson().toJson(obj));
	}

	/** The object kept by setObject for this class, or null when none is kept. */
	public static <T> T getObject(Context context, Class<T> clazz) {
		String json = prefs(context).getString(clazz.getName(), null);
		return json == null ? null : new Gson().fromJson(json, clazz);
	}

	public static void clearSettings(Context context, String key) {
		prefs(context).edit().remove(key).commit();
	}
}
