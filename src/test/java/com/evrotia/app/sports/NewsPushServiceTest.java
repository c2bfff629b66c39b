package com.evrotia.app.sports;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.evrotia.app.sports.common.JbApplication;

import java.util.Calendar;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.util.ReflectionHelpers;

/** News push: NewsPushService started with the app, checking the push report at its hours. */
public class NewsPushServiceTest extends AppTestCase {
	static final String REPORT = "push-news.example/jsonInterface/index.php/News/PushReport";

	private final TimeZone zone = TimeZone.getDefault();
	private ServiceController<NewsPushService> controller;

	@After
	public void stop() {
		TimeZone.setDefault(zone);
		if (controller != null)
			controller.destroy();
	}

	/** Puts the phone's clock at this hour of the day. */
	static void hour(int hour) {
		int now = Calendar.getInstance(TimeZone.getTimeZone("UTC")).get(Calendar.HOUR_OF_DAY);
		int offset = (hour - now + 36) % 24 - 12;
		TimeZone.setDefault(new SimpleTimeZone(offset * 3600000, "H" + hour));
	}

	/**
	 * At this hour the app starts the service; its timer checks the report 5 s later: the article report (t=3) and the
	 * morning or evening one (other), answered with these replies. Returns the push shown.
	 */
	Notification start(int hour, String article, String other, String otherReply) throws Exception {
		hour(hour);
		serve(REPORT + "?t=3", article);
		serve(REPORT + "?t=" + other, otherReply);
		JbApplication.StartNewsPushService();
		controller = Robolectric.buildService(NewsPushService.class,
				shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()).create();
		for (int i = 0; i < 250 && (!requests().contains("&t=" + other + "\n") || notification() == null); i++)
			run(100);
		return notification();
	}

	static Notification notification() {
		NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
		return shadowOf(nm).getNotification(1);
	}

	@Test
	public void newArticleIsPushedAndOpensIt() throws Exception {
		Notification n = start(10, "\"3|901|国足出线|国足2-0取胜|0|0|5\"", "1", "0|0|无|无|0|0|0");
		assertTrue(requests().contains("/News/PushReport?Lang=" + JbApplication.SysLang));
		assertTrue(requests().contains("&t=3\n") && requests().contains("&t=1\n"));
		assertEquals("国足出线", n.tickerText.toString());
		assertEquals("国足2-0取胜", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		assertEquals("android.resource://com.evrotia.app.sports/raw/acring", n.sound.toString());
		assertArrayEquals(new long[] { 1000, 1000 }, n.vibrate);
		Intent tap = shadowOf(n.contentIntent).getSavedIntent();
		assertEquals(NewsContentActivity.class.getName(), tap.getComponent().getClassName());
		assertEquals("901|5", tap.getExtras().getString("nid") + "|" + tap.getExtras().getString("cid"));
		assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP, tap.getFlags());
	}

	@Test
	public void reportHoursTypesAndRepeats() throws Exception {
		Notification n = start(21, "0|0|无|无|0|0|0", "2", "2|88|晚报|今晚看点|0|0|0");
		assertFalse(requests().contains("&t=1\n"));
		assertEquals("晚报", n.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
		assertNull(n.sound);
		Intent tap = shadowOf(n.contentIntent).getSavedIntent();
		assertEquals(NewsPushActivity.class.getName() + "|2", tap.getComponent().getClassName() + "|" + tap.getStringExtra("nty"));

		// 同一条不再推送；凌晨不查
		((NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
		ReflectionHelpers.callInstanceMethod(controller.get(), "NewsPush");
		run(100);
		assertNull(notification());
		hour(3);
		int sent = requests().length();
		ReflectionHelpers.callInstanceMethod(controller.get(), "NewsPush");
		assertEquals(sent, requests().length());
	}
}
