// Stand-in for the maker's device library (com.evrotia.core.device), with only the members this
// app calls: the device facts, read from Android when the class is first used.
package com.evrotia.core.device;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

public class AndroidDevice {
	/** The Android version, e.g. "4.1.2". */
	public static final String PLATVERSION = Build.VERSION.RELEASE;
	/** The device's unique id (ANDROID_ID), or "" when it cannot be read. */
	public static final String UID = readUid();

	private static String readUid() {
		try {
			// The library is asked for the id without a Context: take the running application's.
			Context context = (Context) Class.forName("android.app.ActivityThread")
					.getMethod("currentApplication").invoke(null);
			String id = Settings.Secure.getString(context.getContentResolver(),
					Settings.Secure.ANDROID_ID);
			return id == null ? "" : id;
		} catch (Exception e) {
			return "";
		}
	}
}
