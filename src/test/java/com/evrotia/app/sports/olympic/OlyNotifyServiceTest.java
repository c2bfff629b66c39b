package com.evrotia.app.sports.olympic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.evrotia.app.sports.AppTestCase;
import com.evrotia.app.sports.uitl.CommonUtil;
import com.evrotia.app.sports.uitl.TimeConverter;

import java.util.Date;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

/** Start notifications for followed matches, from the service's own start and its timer ticks. */
public class OlyNotifyServiceTest extends AppTestCase {

	private static final String SCHEDULE = "scores.example/goscore/Olympicdata/Schedule.ashx?mid=";

	private final Application app = RuntimeEnvironment.getApplication();

	private static String match(String mid, long startMs, String extra) {
		return "{\"mid\":\"" + mid + "\",\"date\":\"" + TimeConverter.getFormatTime(new Date(startMs))
				+ "\",\"ename\":\"游泳\",\"info\":\"男子100米自由泳决赛\"" + extra + "}";
	}

	private NotificationManager nm() {
		return (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
	}

	private ServiceController<OlyNotifyService> startService() throws Exception {
		ServiceController<OlyNotifyService> sc = Robolectric.buildService(OlyNotifyService.class).create().startCommand(0, 1);
		run(1500);
		return sc;
	}

	@Test
	public void followedMatchThatHasJustStartedIsNotifiedAndTheTapOpensItsDetail() throws Exception {
		CommonUtil.SetCache(app, "OLY_FOUCS_IDS", ",7002,");
		CommonUtil.SetCache(app, "settings", "{\"notify_enable\":\"1\",\"notify_ring\":\"0\",\"notify_shake\":\"1\"}");
		serve(SCHEDULE + "7002", "{\"d\":{\"m\":[" + match("7002", System.currentTimeMillis() - 60000,
				",\"lid\":\"12\",\"isvs\":\"true\",\"hn\":\"中国\",\"gn\":\"美国\"") + "]}}");
		ServiceController<OlyNotifyService> sc = startService();
		Notification n = shadowOf(nm()).getNotification(0);
		assertNotNull(n);
		assertEquals("游泳男子100米自由泳决赛中国vs美国", n.tickerText.toString());
		assertEquals("比赛开始", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		assertNotNull(n.vibrate);
		Intent tap = shadowOf(n.contentIntent).getSavedIntent();
		assertEquals(OlyContentActivity.class.getName(), tap.getComponent().getClassName());
		assertEquals("7002", tap.getStringExtra("mid"));
		assertEquals("12", tap.getStringExtra("lid"));
		assertEquals("", CommonUtil.GetCache(app, "OLY_FOUCS_IDS"));
		assertEquals(",7002,", CommonUtil.GetCache(app, "OLY_FOUCS_PASS_IDS"));
		sc.destroy();
	}

	@Test
	public void eachTickNotifiesOnlyMatchesThatStartedWithinTheLastInterval() throws Exception {
		long now = System.currentTimeMillis();
		CommonUtil.SetCache(app, "OLY_FOUCS_IDS", ",7003,,7004,");
		serve(SCHEDULE + "7003,7004", "{\"d\":{\"m\":[" + match("7003", now - 10 * 60000, "") + ","
				+ match("7004", now + 6000, "") + "]}}");
		ServiceController<OlyNotifyService> sc = startService();
		assertEquals(0, shadowOf(nm()).size());

		// the next tick, once 7004 has started; the follow list has not changed meanwhile
		Thread.sleep(Math.max(0, now + 7000 - System.currentTimeMillis()));
		sc.get().notiRunnable.run();
		run(300);
		assertEquals(1, shadowOf(nm()).size());
		assertEquals(",7004,", CommonUtil.GetCache(app, "OLY_FOUCS_PASS_IDS"));
		assertEquals(",7003,", CommonUtil.GetCache(app, "OLY_FOUCS_IDS"));
		assertEquals(1, times("Schedule.ashx"));
		sc.destroy();
	}
}
