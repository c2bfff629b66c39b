// Stand-in for the Sina Weibo SDK (com.weibo.sdk.android), with only the members this app calls:
// the listener that hears how an authorization ended.
package com.weibo.sdk.android;

import android.os.Bundle;

public interface WeiboAuthListener {
	/** The person signed in; values holds the authorization "code". */
	void onComplete(Bundle values);

	void onError(WeiboDialogError e);

	/** The person closed the sign-in without signing in. */
	void onCancel();

	void onWeiboException(WeiboException e);
}
