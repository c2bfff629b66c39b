// Stand-in for the maker's ad SDK (com.evrotia.advsdk.adview), with only the members this app
// calls. The ad service is not rebuilt: the banner view shows no ad; it stays an empty view where
// the app places it, and init logs the request.
package com.evrotia.advsdk.adview;

import android.content.Context;
import android.util.Log;
import android.view.View;

public class AdView extends View {
	private String mAppId;
	private ViewPattern mPattern;

	public AdView(Context context) {
		super(context);
	}

	public void setAppID(String appId) {
		mAppId = appId;
	}

	public void setViewPattern(ViewPattern pattern) {
		mPattern = pattern;
	}

	public void init() {
		Log.i("AdView", "no ad for app " + mAppId + " (" + mPattern + ")");
	}
}
