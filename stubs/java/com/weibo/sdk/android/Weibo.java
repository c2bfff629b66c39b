// Stand-in for the Sina Weibo SDK (com.weibo.sdk.android), with only the members this app calls.
// Sign-in is not rebuilt: anthorize answers as the SDK does once the person has acted in its
// sign-in dialog. By default the person cancels (onCancel); test code may set authCode, and the
// sign-in then completes with that authorization code (onComplete with "code").
package com.weibo.sdk.android;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public class Weibo {
	private static final String TAG = "Weibo";

	/** The code the next sign-ins complete with; null: the person cancels. */
	public static String authCode = null;

	private static Weibo mInstance;

	private String mAppKey;
	private String mRedirectUrl;
	private String mScope;

	public static synchronized Weibo getInstance(String appKey, String redirectUrl, String scope) {
		if (mInstance == null) {
			mInstance = new Weibo();
		}
		mInstance.mAppKey = appKey;
		mInstance.mRedirectUrl = redirectUrl;
		mInstance.mScope = scope;
		return mInstance;
	}

	/** Asks the person to sign in; the listener hears the outcome later, on the main thread. */
	public void anthorize(Context context, final WeiboAuthListener listener) {
		final String code = authCode;
		Log.i(TAG, "authorize " + mAppKey + " -> " + mRedirectUrl + " scope '" + mScope + "': "
				+ (code == null ? "cancelled" : "code " + code));
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (code == null) {
					listener.onCancel();
				} else {
					Bundle values = new Bundle();
					values.putString("code", code);
					listener.onComplete(values);
				}
			}
		});
	}
}
