// Stand-in for the Huawei push SDK's PushManager (com.huawei.android.pushagent.api), with only the
// members this app calls. requestToken answers as the push service does: it sends the app's
// PushEventReceiver a REGISTRATION broadcast with the token of this app on this phone (derived from
// ANDROID_ID and the package name, so it stays the same) and the id of the push server it belongs
// to ("belongId"; the stand-in is the only server, 1).
package com.huawei.android.pushagent.api;

import android.content.Context;
import android.content.Intent;
import android.provider.Settings;

import java.security.MessageDigest;

public class PushManager {

	public static void requestToken(Context context) {
		String androidId = Settings.Secure.getString(context.getContentResolver(),
				Settings.Secure.ANDROID_ID);
		Intent intent = new Intent(PushEventReceiver.ACTION_REGISTRATION);
		intent.setPackage(context.getPackageName());
		intent.putExtra(PushEventReceiver.EXTRA_TOKEN, token(androidId + "/" + context.getPackageName()));
		intent.putExtra("belongId", "1");
		context.sendBroadcast(intent);
	}

	private static String token(String seed) {
		try {
			StringBuilder hex = new StringBuilder();
			for (byte b : MessageDigest.getInstance("SHA-256").digest(seed.getBytes("UTF-8"))) {
				hex.append(String.format("%02x", b));
			}
			return hex.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
