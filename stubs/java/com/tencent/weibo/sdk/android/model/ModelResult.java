// Stand-in for the Tencent Weibo SDK (com.tencent.weibo.sdk.android.model), with only the members
// this app calls: the answer of a successful API request.
package com.tencent.weibo.sdk.android.model;

public class ModelResult {
	private final String mResponse;

	public ModelResult(String response) {
		mResponse = response;
	}

	public String getResponse() {
		return mResponse;
	}
}
