// Stand-in for the Sina Weibo SDK (com.weibo.sdk.android), with only the members this app calls:
// an error of the sign-in dialog.
package com.weibo.sdk.android;

public class WeiboDialogError extends Throwable {
	private static final long serialVersionUID = 1L;
}
