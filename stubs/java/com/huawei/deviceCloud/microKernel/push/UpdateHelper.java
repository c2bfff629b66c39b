// Stand-in for the Huawei push SDK's update check (com.huawei.deviceCloud.microKernel.push), with
// only the members this app calls. The push kernel is not rebuilt, so there is never a newer one:
// check reports "no update" to its UpdateNotify, later and on the main thread, as a check does.
package com.huawei.deviceCloud.microKernel.push;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public class UpdateHelper {

	public static void check(Context context, final UpdateNotify notify) {
		Log.i("UpdateHelper", "push kernel update check for " + context.getPackageName() + ": none");
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				notify.onNoUpdate();
			}
		});
	}
}
