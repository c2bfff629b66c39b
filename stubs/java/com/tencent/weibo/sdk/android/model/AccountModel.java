// Stand-in for the Tencent Weibo SDK (com.tencent.weibo.sdk.android.model), with only the members
// this app calls: the signed-in account the API requests are made for.
package com.tencent.weibo.sdk.android.model;

public class AccountModel {
	private final String mAccessToken;

	public AccountModel(String accessToken) {
		mAccessToken = accessToken;
	}

	public String getAccessToken() {
		return mAccessToken;
	}
}
