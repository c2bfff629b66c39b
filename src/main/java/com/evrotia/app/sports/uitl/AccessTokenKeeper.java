package com.evrotia.app.sports.uitl;

import android.content.Context;
import android.content.SharedPreferences;

import com.weibo.sdk.android.Oauth2AccessToken;

/**
 * 新浪微博令牌的本地保存
 */
public class AccessTokenKeeper {
	private static final String PREFS_NAME = "sina_weibo_token";
	private static final String KEY_TOKEN = "token";
	private static final String KEY_EXPIRES_TIME = "expiresTime";

	/**
	 * 保存令牌及其到期时间
	 */
	public static void keepAccessToken(Context context, Oauth2AccessToken token) {
		SharedPreferences.Editor editor = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit();
		editor.putString(KEY_TOKEN, token.getToken());
		editor.putLong(KEY_EXPIRES_TIME, token.getExpiresTime());
		editor.commit();
	}

	/**
	 * 清除保存的令牌
	 */
	public static void clear(Context context) {
		SharedPreferences.Editor editor = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit();
		editor.clear();
		editor.commit();
	}

	/**
	 * 读取保存的令牌，未保存时返回无效的空令牌（不为 null）
	 */
	public static Oauth2AccessToken readAccessToken(Context context) {
		SharedPreferences pref = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		String token = pref.getString(KEY_TOKEN, "");
		long expiresTime = pref.getLong(KEY_EXPIRES_TIME, 0);
		// 按剩余秒数重建，已过期的为 0 秒，即无效
		long remainSec = Math.max(0, (expiresTime - System.currentTimeMillis()) / 1000);
		return new Oauth2AccessToken(token, String.valueOf(remainSec));
	}
}
