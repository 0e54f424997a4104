/*
 * Reads and writes boolean flags in one private SharedPreferences file named by NAME. Every call
 * opens the preferences again and nothing is cached here, so any Context can be passed.
 */
package com.elvano.sdk.platform.common.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SDK 的 SharedPreferences
 */
public class PreferenceTools {
	private static final String NAME = "yzsdk";

	public static boolean getBoolean(Context context, String key, boolean defValue) {
		return context.getSharedPreferences(NAME, Context.MODE_PRIVATE).getBoolean(key, defValue);
	}

	/**
	 * @param commit
	 *            true: 立即写入 (commit); false: 后台写入 (apply)
	 */
	public static void saveBoolean(Context context, String key, boolean value, boolean commit) {
		SharedPreferences.Editor editor = context.getSharedPreferences(NAME, Context.MODE_PRIVATE).edit();
		editor.putBoolean(key, value);
		if (commit) {
			editor.commit();
		} else {
			editor.apply();
		}
	}
}
