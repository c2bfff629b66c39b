// Stand-in for the Tencent Weibo SDK (com.tencent.weibo.sdk.android.component.sso), with only the
// members this app calls: hears how a sign-in through the Tencent Weibo client ended.
package com.tencent.weibo.sdk.android.component.sso;

public interface OnAuthListener {
	void onWeiBoNotInstalled();

	void onWeiboVersionMisMatch();

	void onAuthFail(int result, String err);

	void onAuthPassed(String name, WeiboToken token);
}
