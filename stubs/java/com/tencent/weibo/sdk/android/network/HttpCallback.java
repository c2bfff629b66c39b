// Stand-in for the Tencent Weibo SDK (com.tencent.weibo.sdk.android.network), with only the
// members this app calls: hears the result of an API request.
package com.tencent.weibo.sdk.android.network;

public interface HttpCallback {
	/** @param object a ModelResult, or null when the request failed */
	void onResult(Object object);
}
