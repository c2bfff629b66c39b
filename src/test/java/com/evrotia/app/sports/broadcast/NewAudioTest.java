package com.evrotia.app.sports.broadcast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.support.v4.app.FragmentActivity;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.CheckBox;

import com.evrotia.app.sports.R;

import io.vov.vitamio.MediaPlayer;
import io.vov.vitamio.VitamioInstaller;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** The audio commentary of a live game, through the Vitamio stand-in. */
public class NewAudioTest extends RoomTestCase {

	@Test
	public void pluginDialogThenPlayPauseAndPauseOnACall() throws Exception {
		FragmentActivity a = openTab(0, 50110, "综合赛事", R.id.radiobtn_for_broadcast);
		CheckBox audio = (CheckBox) a.findViewById(R.id.play_audio_broadcast);
		assertEquals(View.VISIBLE, audio.getVisibility());

		audio.performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		assertFalse(audio.isChecked());
		dialog.findViewById(R.id.downloadBtn).performClick();
		Intent download = started();
		assertEquals(Intent.ACTION_VIEW, download.getAction());
		assertTrue(download.getDataString().matches("http://download\\.sportslive\\.example/Vitamio_Plugin_\\w+\\.apk"));
		assertFalse(dialog.isShowing());

		PackageInfo plugin = new PackageInfo();
		plugin.packageName = VitamioInstaller.getCompatiblePackage();
		shadowOf(a.getPackageManager()).installPackage(plugin);
		audio.performClick();
		assertEquals("播放音频", ShadowToast.getTextOfLatestToast());
		run(1500);
		assertEquals("音频关闭", audio.getText().toString());
		assertTrue(player(a).isPlaying());

		TelephonyManager phone = (TelephonyManager) a.getSystemService(Context.TELEPHONY_SERVICE);
		shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_RINGING);
		assertFalse(player(a).isPlaying());
		shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_OFFHOOK);
		assertFalse(player(a).isPlaying());
		shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_IDLE);
		assertTrue(player(a).isPlaying());

		audio.performClick();
		assertEquals("暂停音频", ShadowToast.getTextOfLatestToast());
		assertFalse(player(a).isPlaying());
		run(1500);
		assertEquals("音频开启", audio.getText().toString());
		assertEquals("http://audio.sportslive.example/channel/9/9.m3u8", ReflectionHelpers.getField(player(a), "mPath"));
	}

	static MediaPlayer player(FragmentActivity a) {
		return ReflectionHelpers.getField(a, "audioBroadcastPlayer");
	}
}
