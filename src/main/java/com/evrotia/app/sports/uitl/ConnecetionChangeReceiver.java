/*
 * On every broadcast it receives, refreshes the network information through
 * CommonUtil.GetNetworkInfo.
 */
package com.evrotia.app.sports.uitl;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class ConnecetionChangeReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		CommonUtil.GetNetworkInfo(context);
	}
}
