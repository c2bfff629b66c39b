package com.evrotia.app.sports.broadcast.util;

import android.content.Context;

import com.weibo.sdk.android.Oauth2AccessToken;

/**
 * 新浪微博令牌：与 uitl.AccessTokenKeeper 共用同一份保存，任一处登录两处都可用
 */
public class AccessTokenKeeper {

	public static void keepAccessToken(Context context, Oauth2AccessToken token) {
		com.evrotia.app.sports.uitl.AccessTokenKeeper.keepAccessToken(context, token);
	}

	public static Oauth2AccessToken readAccessToken(Context context) {
		return com.evrotia.app.sports.uitl.AccessTokenKeeper.readAccessToken(context);
	}
}
