// Stand-in for the Sina Weibo SDK (com.weibo.sdk.android), with only the members this app calls:
// an OAuth2 access token and the time it expires.
package com.weibo.sdk.android;

import android.text.TextUtils;

public class Oauth2AccessToken {
	private String mToken = "";
	/** Expiry as milliseconds since the epoch; 0 means none. */
	private long mExpiresTime = 0;

	/** @param expiresIn the "expires_in" of the token answer, in seconds from now */
	public Oauth2AccessToken(String token, String expiresIn) {
		mToken = token == null ? "" : token;
		try {
			long seconds = Long.parseLong(expiresIn.trim());
			if (seconds > 0) {
				mExpiresTime = System.currentTimeMillis() + seconds * 1000;
			}
		} catch (Exception e) {
			mExpiresTime = 0;
		}
	}

	/** A token is valid while it is not empty and its expiry lies ahead. */
	public boolean isSessionValid() {
		return !TextUtils.isEmpty(mToken) && System.currentTimeMillis() < mExpiresTime;
	}

	public String getToken() {
		return mToken;
	}

	public long getExpiresTime() {
		return mExpiresTime;
	}
}
