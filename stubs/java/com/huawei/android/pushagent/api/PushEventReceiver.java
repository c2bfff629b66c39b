// Stand-in for the Huawei push SDK's receiver (com.huawei.android.pushagent.api), with only the
// members this app calls. The app's subclass is the receiver its manifest declares for the push
// service's broadcasts; this class hands each one to the method that handles it: a token
// (REGISTRATION, token in EXTRA_TOKEN) to onToken, a pass-through message (RECEIVE, payload bytes
// in EXTRA_MESSAGE) to onPushMsg. The others (CLICK, PUSH_STATE) have no handler in the app and are
// only logged.
package com.huawei.android.pushagent.api;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

public abstract class PushEventReceiver extends BroadcastReceiver {
	private static final String TAG = "PushEventReceiver";
	public static final String ACTION_REGISTRATION = "com.huawei.android.push.intent.REGISTRATION";
	public static final String ACTION_RECEIVE = "com.huawei.android.push.intent.RECEIVE";
	public static final String EXTRA_TOKEN = "device_token";
	public static final String EXTRA_MESSAGE = "msg_data";

	/** @return whether the message was handled */
	public abstract boolean onPushMsg(Context context, byte[] msg, Bundle bundle);

	public abstract void onToken(Context context, String token, Bundle extras);

	@Override
	public void onReceive(Context context, Intent intent) {
		Bundle extras = intent.getExtras() == null ? new Bundle() : intent.getExtras();
		if (ACTION_REGISTRATION.equals(intent.getAction())) {
			onToken(context, extras.getString(EXTRA_TOKEN), extras);
		} else if (ACTION_RECEIVE.equals(intent.getAction())) {
			byte[] msg = extras.getByteArray(EXTRA_MESSAGE);
			onPushMsg(context, msg == null ? new byte[0] : msg, extras);
		} else {
			Log.i(TAG, "push event " + intent.getAction());
		}
	}
}
