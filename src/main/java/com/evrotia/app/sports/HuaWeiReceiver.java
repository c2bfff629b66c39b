package com.evrotia.app.sports;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.huawei.android.pushagent.api.PushEventReceiver;

public class HuaWeiReceiver extends PushEventReceiver {

	private static final String TAG = "HuaWeiReceiver";

	@Override
	public boolean onPushMsg(Context context, byte[] msg, Bundle bundle) {
		// The pass-through payload is decoded as UTF-8 and only logged; the method always returns
		// false.
		try {
			// 在这里处理透传消息
			String content = "收到一条Push消息： " + new String(msg, "UTF-8");
			Log.i(TAG, content);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	@Override
	public void onToken(Context context, String token, Bundle extras) {
		String belongId = extras.getString("belongId");
		String content = "获取token和belongId成功，belongId = " + belongId;
		Log.i(TAG, content);
		// Once a token arrives, broadcasts the push channel refresh action.
		String action = "com.huawei.android.push.intent.REFRESH_PUSH_CHANNEL";
		Intent intent = new Intent(action);
		intent.setFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
		Log.i(TAG, "sendBroadcast the action is :" + action);
		context.sendBroadcast(intent);
	}
}
