package com.evrotia.app.sports;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.evrotia.app.sports.common.JbApplication;
import com.evrotia.app.sports.uitl.CommonUtil;

import java.util.Hashtable;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.util.ReflectionHelpers;

/** Score notifications: NotifyService started when the app exits with notifications on and matches followed. */
public class NotifyServiceTest extends AppTestCase {
	static final String SCHEDULE = "newdata.example/jsonInterface/index.php/Sports/Client/schedule";

	private ServiceController<NotifyService> controller;

	@After
	public void stop() {
		if (controller != null)
			controller.destroy();
	}

	/** MainScreen's exit starts the service; the first tick loads the followed matches. */
	void start(String settings, String baseline) throws Exception {
		android.app.Application app = RuntimeEnvironment.getApplication();
		CommonUtil.SetCache(app, "FocusedMatches_1", "[{\"id\":\"7\",\"time\":1},{\"id\":\"8\",\"time\":1},{\"id\":\"6\",\"time\":1}]");
		CommonUtil.SetCache(app, "FocusedMatches_2", "[{\"id\":\"9\",\"time\":1}]");
		CommonUtil.SetCache(app, "settings", settings);
		serve(SCHEDULE + "?lg=-5", "{\"d\":[" + baseline + "]}");
		JbApplication.StartNotifyService();
		controller = Robolectric.buildService(NotifyService.class, shadowOf(app).getNextStartedService()).create();
		int matches = baseline.split("\"ty\":").length - 1;
		until(() -> ((Hashtable<?, ?>) ReflectionHelpers.getField(controller.get(), "MainDataTable")).size() >= matches);
	}

	/** The timer's next tick (every 30 s), answered with these changes. */
	Notification tick(String t, String changes) throws Exception {
		serve(SCHEDULE + "?off=1&lg=-5", "{\"t\":\"" + t + "\",\"d\":[" + changes + "]}");
		((Runnable) ReflectionHelpers.getField(controller.get(), "notiRunnable")).run();
		run(100);
		NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
		Notification n = shadowOf(nm).getNotification(0);
		nm.cancelAll();
		return n;
	}

	static String text(Notification n) {
		return n.extras.getCharSequence(Notification.EXTRA_TITLE) + " | " + n.extras.getCharSequence(Notification.EXTRA_TEXT);
	}

	static String match(int id, int ty, int st, int hs, int gs, int hr, int gr, int start) {
		return WidgetTest.match(id, ty, st, "10", id == 9 ? "湖人" : "阿森纳", hs, id == 9 ? "火箭" : "切尔西", gs, start)
				.replace("\"h\":0},{", "\"h\":" + hr + "},{").replace("\"h\":0}]", "\"h\":" + gr + "}]");
	}

	@Test
	public void goalOfAFollowedMatchIsNotifiedAndOpensItsLivePage() throws Exception {
		start("{\"notify_ring\":\"1\",\"notify_shake\":\"1\",\"football_state_1\":\"1\",\"football_event_203\":\"1\","
				+ "\"football_event_1\":\"1\",\"basketball_state_1\":\"1\",\"basketball_state_3\":\"1\"}",
				match(7, 1, 1, 0, 0, 0, 0, -10));
		assertTrue(requests().contains("/Sports/Client/schedule?lg=-5&lang=" + JbApplication.SysLang + "&1=7,8,6&2=9\n"));

		Notification n = tick("500", match(7, 1, 1, 1, 0, 0, 0, -10));
		assertTrue(last("/schedule?").endsWith("schedule?off=1&lg=-5&lang=" + JbApplication.SysLang
				+ "&1=7,&2=&t="));
		assertEquals("阿森纳 1-0 切尔西 | 阿森纳 进球", text(n));
		assertEquals("android.resource://com.evrotia.app.sports/raw/ballring", n.sound.toString());
		assertArrayEquals(new long[] { 1000, 1000, 1000, 1000, 1000 }, n.vibrate);
		Intent tap = shadowOf(n.contentIntent).getSavedIntent();
		assertEquals(MainScreen.class.getName(), tap.getComponent().getClassName());
		assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP, tap.getFlags());
		assertEquals("football/live.html?f=1&ty=1&lid=7&title=英超&lf=70&lang=" + JbApplication.SysLang,
				tap.getExtras().getString("GoUrl"));

		tick("501", match(7, 1, 1, 1, 0, 0, 0, -10));
		assertTrue(last("/schedule?").endsWith("&t=500"));
	}

	@Test
	public void eventsBetweenTwoSchedulesFollowTheSettings() throws Exception {
		// 进球提醒关、只响铃
		start("{\"notify_ring\":\"1\",\"notify_shake\":\"0\",\"football_state_1\":\"1\",\"football_event_203\":\"1\","
				+ "\"football_event_1\":\"0\",\"basketball_state_1\":\"1\",\"basketball_state_3\":\"1\"}",
				match(7, 1, 1, 0, 0, 0, 0, -10) + "," + match(8, 1, 0, 0, 0, 0, 0, 2) + "," + match(6, 1, 0, 0, 0, 0, 0, 180)
						+ "," + match(9, 2, 2, 50, 48, 0, 0, -40));

		assertNull(tick("1", match(7, 1, 1, 1, 0, 0, 0, -10)));
		String refresh = last("/schedule?");
		assertTrue(refresh, refresh.contains("7,") && refresh.contains("8,") && !refresh.contains("6,")
				&& refresh.contains("&2=9,&t="));

		Notification n = tick("2", match(7, 1, 1, 1, 0, 0, 1, -10));
		assertEquals("阿森纳 1-0 切尔西 | 切尔西 红牌", text(n));
		assertEquals("android.resource://com.evrotia.app.sports/raw/ballring", n.sound.toString());
		assertNull(n.vibrate);
		n = tick("3", match(8, 1, 1, 0, 0, 0, 0, 2));
		assertEquals("阿森纳 0-0 切尔西 | 比赛开始", text(n));
		assertEquals("android.resource://com.evrotia.app.sports/raw/acring", n.sound.toString());
		assertEquals("湖人 50-48 火箭 | 半场开始", text(tick("4", match(9, 2, 3, 50, 48, 0, 0, -40))));
		assertEquals("阿森纳 1-0 切尔西 | 比赛结束", text(tick("5", match(7, 1, -1, 1, 0, 0, 1, -10))));
	}
}
