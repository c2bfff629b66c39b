package com.evrotia.app.sports;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;

import com.evrotia.app.sports.common.JbApplication;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

/** No network at a view change, and the connectivity receiver's network mode. */
public class NetworkTest extends MainScreenCase {

	private void network(NetworkInfo info) {
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(info);
	}

	private NetworkInfo info(int type, String name, String extra) {
		NetworkInfo info = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0, true,
				NetworkInfo.State.CONNECTED);
		ReflectionHelpers.setField(info, "mTypeName", name);
		ReflectionHelpers.setField(info, "mExtraInfo", extra);
		return info;
	}

	@Test
	public void noNetworkOffersSettingsOrRetry() throws Exception {
		network(null);
		start();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("网络不可用，请检查网络设置", shadowOf(dialog).getMessage().toString());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		run(100);
		assertEquals(Settings.ACTION_WIRELESS_SETTINGS, shadowOf(main).getNextStartedActivity().getAction());

		send("mainPageToPage", "1");
		dialog = ShadowAlertDialog.getLatestAlertDialog();
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		run(100);
		assertEquals("file:///android_asset/settings.html", url(web(13)));
		assertTrue(shadowOf(web(13)).wasClearViewCalled());
	}

	@Test
	public void connectivityChangesKeepTheNetworkMode() throws Exception {
		start();
		network(info(ConnectivityManager.TYPE_WIFI, "WIFI", null));
		app.sendBroadcast(new Intent("android.net.conn.CONNECTIVITY_CHANGE"));
		run(100);
		assertEquals(3, JbApplication.NetworkMode);
		network(info(ConnectivityManager.TYPE_MOBILE, "mobile", "cmwap"));
		app.sendBroadcast(new Intent("android.net.conn.CONNECTIVITY_CHANGE"));
		run(100);
		assertEquals(1, JbApplication.NetworkMode);
		network(null);
		app.sendBroadcast(new Intent("android.net.conn.CONNECTIVITY_CHANGE"));
		run(100);
		assertEquals(0, JbApplication.NetworkMode);
	}
}
