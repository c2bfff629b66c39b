// Stand-in for the Tencent Weibo SDK (com.tencent.weibo.sdk.android.component.sso), with only the
// members this app calls. Sign-in is not rebuilt: auth answers the registered listener as the SDK
// does once the person has acted in the Tencent Weibo client. By default the person cancels
// (onAuthFail). Test code may set passToken, and the sign-in then passes with it (onAuthPassed),
// or clear clientInstalled, and auth then answers as on a phone without the client
// (onWeiBoNotInstalled).
package com.tencent.weibo.sdk.android.component.sso;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public class AuthHelper {
	private static final String TAG = "AuthHelper";
	/** The result onAuthFail gets when the person cancels. */
	public static final int RESULT_CANCELLED = -1;

	/** The token the next sign-ins pass with; null: the person cancels. */
	public static WeiboToken passToken = null;
	/** false: no Tencent Weibo client is on the phone. */
	public static boolean clientInstalled = true;

	private static long mAppId;
	private static OnAuthListener mListener;

	public static void register(Context context, long appid, String appSecret, OnAuthListener listener) {
		mAppId = appid;
		mListener = listener;
	}

	public static void unregister(Context context) {
		mListener = null;
	}

	/** Starts a sign-in; the registered listener hears the outcome later, on the main thread. */
	public static boolean auth(Context context, String extra) {
		final OnAuthListener listener = mListener;
		if (listener == null) {
			Log.w(TAG, "auth without register");
			return false;
		}
		final WeiboToken token = passToken;
		final boolean installed = clientInstalled;
		Log.i(TAG, "auth app " + mAppId + ": "
				+ (!installed ? "client not installed" : token == null ? "cancelled" : "passed"));
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (!installed) {
					listener.onWeiBoNotInstalled();
				} else if (token == null) {
					listener.onAuthFail(RESULT_CANCELLED, "cancelled");
				} else {
					// The stand-in knows no account name; the open id names the account.
					listener.onAuthPassed(token.openID, token);
				}
			}
		});
		return true;
	}
}
