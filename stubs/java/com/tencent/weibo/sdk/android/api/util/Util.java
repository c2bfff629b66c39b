// Stand-in for the Tencent Weibo SDK (com.tencent.weibo.sdk.android.api.util), with only the
// members this app calls: the token store, kept in SharedPreferences, and the app's SDK settings.
package com.tencent.weibo.sdk.android.api.util;

import android.content.Context;

import java.util.Properties;

public class Util {
	private static final String PREFS = "tencent_weibo_sdk";

	public static void saveSharePersistent(Context context, String key, String value) {
		context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putString(key, value).commit();
	}

	/** @return the stored value, or "" when there is none */
	public static String getSharePersistent(Context context, String key) {
		return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(key, "");
	}

	/**
	 * The app's key and secret with the Tencent open platform. The app's own are not in the tree,
	 * and sign-in is not rebuilt: these are placeholders (the key must be a number).
	 */
	public static Properties getConfig() {
		Properties config = new Properties();
		config.setProperty("APP_KEY", "0");
		config.setProperty("APP_KEY_SEC", "");
		return config;
	}
}
