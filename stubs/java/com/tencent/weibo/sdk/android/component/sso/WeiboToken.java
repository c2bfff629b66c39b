// Stand-in for the Tencent Weibo SDK (com.tencent.weibo.sdk.android.component.sso), with only the
// members this app calls: the token a sign-in hands back.
package com.tencent.weibo.sdk.android.component.sso;

public class WeiboToken {
	public String accessToken;
	/** Seconds the token stays valid. */
	public long expiresIn;
	public String openID;
}
