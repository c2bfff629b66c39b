// Stand-in for the maker's ad SDK (com.evrotia.advsdk.adview), with only the members this app
// calls. The ad service is not rebuilt: showAdv shows no ad, and logs the request.
package com.evrotia.advsdk.adview;

import android.app.Activity;
import android.util.Log;

public class AdLoadView {

	/** The second argument, always null in the app, is taken as any object. */
	public static void showAdv(Activity activity, Object arg, int type, String position, String appId) {
		Log.i("AdLoadView", "no ad for app " + appId + " (type " + type + ") on "
				+ activity.getClass().getSimpleName());
	}
}
