// Stand-in for the Sina Weibo SDK (com.weibo.sdk.android), with only the members this app calls:
// an error answer of the Weibo API.
package com.weibo.sdk.android;

public class WeiboException extends Exception {
	private static final long serialVersionUID = 1L;

	public WeiboException(String message) {
		super(message);
	}
}
