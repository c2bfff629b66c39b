package com.evrotia.app.sports;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.appwidget.AppWidgetProviderInfo;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.view.View;
import android.widget.ImageView;

import com.evrotia.app.sports.common.JbApplication;
import com.evrotia.app.sports.uitl.AudioHelper;
import com.evrotia.app.sports.uitl.CommonUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import io.vov.vitamio.VitamioInstaller;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import stubs.WidgetHost;

/** The home-screen widgets: WidgetService started by the providers' update, drawn and driven through the widgets. */
@Config(shadows = { WidgetHost.class, WidgetHost.ServiceIntents.class })
public class WidgetTest extends AppTestCase {
	static final String SCHEDULE = "widget-lan.example/zend/jsoninterface/index.php/sports/client/schedule";

	private AppWidgetManager awm;
	private ServiceController<WidgetService> service;
	private int startId;

	@Before
	public void setUp() {
		awm = AppWidgetManager.getInstance(RuntimeEnvironment.getApplication());
		ReflectionHelpers.setStaticField(AudioHelper.class, "instance", null);
		ReflectionHelpers.setStaticField(AudioHelper.class, "mPlayer", null);
	}

	@After
	public void tearDown() {
		if (service != null)
			service.destroy();
	}

	/** A schedule entry as the server sends it; start is minutes from now. */
	static String match(int id, int ty, int st, String mn, String host, int hs, String guest, int gs, int start) {
		SimpleDateFormat f = new SimpleDateFormat("EEE, d MMM yyyy HH:mm:ss z", Locale.ENGLISH);
		f.setTimeZone(TimeZone.getTimeZone("GMT"));
		return "{\"id\":" + id + ",\"ty\":" + ty + ",\"st\":" + st + ",\"mn\":\"" + mn + "\",\"lg\":\"英超\",\"lid\":" + id * 10
				+ ",\"ti\":\"" + f.format(new Date(System.currentTimeMillis() + start * 60000L)) + "\",\"vs\":[{\"t\":\""
				+ host + "\",\"s\":" + hs + ",\"h\":0},{\"t\":\"" + guest + "\",\"s\":" + gs + ",\"h\":0}]}";
	}

	static String follows(int... ids) {
		StringBuilder sb = new StringBuilder("[");
		for (int id : ids)
			sb.append(sb.length() > 1 ? "," : "").append("{\"id\":\"").append(id).append("\",\"time\":1}");
		return sb.append("]").toString();
	}

	void follow(String football, String basketball) {
		CommonUtil.SetCache(RuntimeEnvironment.getApplication(), "FocusedMatches_1", football);
		CommonUtil.SetCache(RuntimeEnvironment.getApplication(), "FocusedMatches_2", basketball);
	}

	/** The launcher adds a widget: its provider's update starts WidgetService, which Android then runs; it loads. */
	int add(Class<? extends AppWidgetProvider> provider, int layout) throws Exception {
		int id = shadowOf(awm).createWidget(provider, layout);
		deliver();
		until(() -> !ReflectionHelpers.getField(service.get(), "MainData").equals("")
				&& !(Boolean) ReflectionHelpers.getField(service.get(), "isup"));
		run(300);
		return id;
	}

	/** Android hands the service the intent it was started with. */
	void deliver() {
		Intent start = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		if (service != null) {
			service.withIntent(start).startCommand(0, ++startId);
			return;
		}
		// The timer's first load (synchronized on the service) waits until the start is handed over, as the
		// network makes it wait on a device; here it could otherwise edit the views while onStart does.
		service = Robolectric.buildService(WidgetService.class, start);
		synchronized (service.get()) {
			service.create().withIntent(start).startCommand(0, ++startId);
		}
	}

	View click(int widget, int view) throws Exception {
		shadowOf(awm).getViewFor(widget).findViewById(view).performClick();
		deliver();
		run(300);
		return shadowOf(awm).getViewFor(widget);
	}

	/** The timer's next tick (every 300 s). */
	void tick() throws Exception {
		((Runnable) ReflectionHelpers.getField(service.get(), "notiRunnable")).run();
		run(200);
	}

	@Test
	public void widgetsShowFollowedMatchesAndDriveTheService() throws Exception {
		follow(follows(7, 8), follows(9));
		serve(SCHEDULE + "?wd=1", "{\"d\":[" + match(7, 1, 1, "12", "阿森纳", 1, "切尔西", 0, -30) + ","
				+ match(8, 1, 0, "", "利物浦", 0, "埃弗顿", 0, 120) + "," + match(9, 2, 50, "", "湖人", 50, "火箭", 48, -60) + "]}");
		int small = add(WidgetProvider.class, R.layout.sport_appwidget);
		int large = add(WidgetProviderLarge.class, R.layout.sport_appwidget_large);
		assertTrue(requests().contains("/sports/client/schedule?lg=-5&Lang=" + JbApplication.SysLang));
		assertTrue(requests().contains("&wd=1&1=7,8&2=9"));

		View w = shadowOf(awm).getViewFor(small);
		assertEquals("阿森纳 1-0 切尔西 上半场 12'", text(w, R.id.hostname) + " " + text(w, R.id.hostgoal) + text(w, R.id.vs)
				+ text(w, R.id.guestgoal) + " " + text(w, R.id.guestname) + " " + text(w, R.id.status) + " " + text(w, R.id.time));
		View l = shadowOf(awm).getViewFor(large);
		assertEquals("阿森纳/利物浦", text(l, R.id.hostname_large_top) + "/" + text(l, R.id.hostname_large_bottom));
		assertEquals("未开始", text(l, R.id.status_large_bottom));

		w = click(small, R.id.widget_next_btn);
		assertEquals("利物浦", text(w, R.id.hostname));
		l = click(large, R.id.widget_next_btn_large);
		assertEquals("湖人 中场休息|", text(l, R.id.hostname_large_top) + " " + text(l, R.id.status_large_top) + "|"
				+ text(l, R.id.hostname_large_bottom));

		// 点比赛打开主界面的直播页
		click(small, R.id.widget_score_info);
		Intent live = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(MainScreen.class.getName(), live.getComponent().getClassName());
		assertEquals("football/live.html?f=1&ty=1&lid=8&title=英超&lf=80&lang=" + JbApplication.SysLang,
				live.getStringExtra("GoUrl"));

		// 音频直播：插件已装，按钮播放、再按停止
		PackageInfo plugin = new PackageInfo();
		plugin.packageName = VitamioInstaller.getCompatiblePackage();
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(plugin);
		serve("widgetdata.example/GoSportsData/RecentVideoForWidget.ashx",
				"{\"d\":{\"channelid\":12,\"st\":\"2012-06-08 20:00\",\"hn\":\"波兰\",\"gn\":\"希腊\"}}");
		w = click(small, R.id.widget_audio);
		assertTrue(AudioHelper.getInstance(RuntimeEnvironment.getApplication()).getIsAudioRun());
		assertEquals(R.drawable.widget_audio_img_down,
				shadowOf(((ImageView) w.findViewById(R.id.widget_audio)).getDrawable()).getCreatedFromResId());
		assertEquals("当前正音频直播 波兰-希腊,可点击直播按钮收听！", ShadowToast.getTextOfLatestToast());
		w = click(small, R.id.widget_audio);
		assertFalse(AudioHelper.getInstance(RuntimeEnvironment.getApplication()).getIsAudioRun());
		assertEquals(R.drawable.listen_sel,
				shadowOf(((ImageView) w.findViewById(R.id.widget_audio)).getDrawable()).getCreatedFromResId());

		// 刷新：重新全量加载；列表变短，停在第三场的小插件回到第一场
		click(small, R.id.widget_next_btn);
		serve(SCHEDULE + "?wd=1", "{\"d\":[" + match(7, 1, 3, "2", "阿森纳", 2, "切尔西", 0, -80) + ","
				+ match(8, 1, 1, "3", "利物浦", 1, "埃弗顿", 0, 0) + "]}");
		click(small, R.id.widget_reflash);
		until(() -> "列表已更新！".equals(ShadowToast.getTextOfLatestToast()));
		run(300);
		w = shadowOf(awm).getViewFor(small);
		assertEquals("阿森纳 2 下半场 47'", text(w, R.id.hostname) + " " + text(w, R.id.hostgoal) + " "
				+ text(w, R.id.status) + " " + text(w, R.id.time));

		// 删除插件：服务停止
		for (int id : new int[] { small, large })
			shadowOf(awm).getAppWidgetProviderFor(id).onReceive(RuntimeEnvironment.getApplication(),
					new Intent(AppWidgetManager.ACTION_APPWIDGET_DELETED).putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id));
		String stopped = "";
		for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService()) != null;)
			stopped += i.getComponent().getShortClassName() + " ";
		assertTrue(stopped, stopped.contains(".WidgetService"));
	}

	/** Deleting one widget while a widget of either size remains keeps the shared service running. */
	@Test
	public void deletingOneWidgetKeepsTheServiceForTheOthers() throws Exception {
		follow(follows(1), "");
		serve(SCHEDULE + "?wd=1", "{\"d\":[" + match(1, 1, 0, "", "甲", 0, "乙", 0, 60) + "]}");
		int small = add(WidgetProvider.class, R.layout.sport_appwidget);
		add(WidgetProviderLarge.class, R.layout.sport_appwidget_large);
		// Android lists the two providers of the manifest as installed
		for (Class<?> provider : new Class<?>[] { WidgetProvider.class, WidgetProviderLarge.class }) {
			AppWidgetProviderInfo info = new AppWidgetProviderInfo();
			info.provider = new ComponentName(RuntimeEnvironment.getApplication(), provider);
			shadowOf(awm).addInstalledProvider(info);
		}

		shadowOf(awm).getAppWidgetProviderFor(small).onReceive(RuntimeEnvironment.getApplication(),
				new Intent(AppWidgetManager.ACTION_APPWIDGET_DELETED).putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, small));
		String stopped = "";
		for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService()) != null;)
			stopped += i.getComponent().getShortClassName() + " ";
		assertFalse(stopped, stopped.contains(".WidgetService"));
	}

	@Test
	public void pagesWrapAroundOnBothWidgets() throws Exception {
		follow(follows(1, 2, 3), "");
		serve(SCHEDULE + "?wd=1", "{\"d\":[" + match(1, 1, 0, "", "甲", 0, "乙", 0, 60) + ","
				+ match(2, 1, 0, "", "丙", 0, "丁", 0, 60) + "," + match(3, 1, 0, "", "戊", 0, "己", 0, 60) + "]}");
		int small = add(WidgetProvider.class, R.layout.sport_appwidget);
		int large = add(WidgetProviderLarge.class, R.layout.sport_appwidget_large);

		assertEquals("戊", text(click(small, R.id.widget_pre_btn), R.id.hostname));
		assertEquals("甲", text(click(small, R.id.widget_next_btn), R.id.hostname));
		View l = click(large, R.id.widget_pre_btn_large);
		assertEquals("戊|", text(l, R.id.hostname_large_top) + "|" + text(l, R.id.hostname_large_bottom));
		l = click(large, R.id.widget_next_btn_large);
		assertEquals("甲|丙", text(l, R.id.hostname_large_top) + "|" + text(l, R.id.hostname_large_bottom));
	}

	@Test
	public void followListsAndTimerRefreshes() throws Exception {
		follow(follows(7, 8, 6), "[]");
		serve(SCHEDULE + "?wd=1", "{\"d\":[" + match(7, 1, 1, "10", "阿森纳", 0, "切尔西", 0, -20) + ","
				+ match(8, 1, 0, "", "利物浦", 0, "埃弗顿", 0, -5) + "," + match(6, 1, -1, "", "曼联", 1, "曼城", 1, -120) + "]}");
		int small = add(WidgetProvider.class, R.layout.sport_appwidget);
		assertTrue(requests().contains("&wd=1&1=7,8,6&2=\n"));

		// 定时刷新只问已开赛未结束的比赛（含到点未开赛的），比分、状态和时间都更新
		serve(SCHEDULE + "?off=1&wd=1", "{\"d\":[" + match(7, 1, 3, "5", "阿森纳", 2, "切尔西", 0, -20) + ","
				+ match(8, 1, 1, "2", "利物浦", 0, "埃弗顿", 0, -5) + "]}");
		tick();
		String refresh = last("/schedule?");
		assertTrue(refresh, refresh.contains("schedule?off=1&lg=-5&") && refresh.contains("7,") && refresh.contains("8,")
				&& !refresh.contains("6,") && refresh.endsWith("&2=&t="));
		View w = shadowOf(awm).getViewFor(small);
		assertEquals("阿森纳 2 下半场 50'", text(w, R.id.hostname) + " " + text(w, R.id.hostgoal) + " "
				+ text(w, R.id.status) + " " + text(w, R.id.time));

		// 加时赛：时间从 90 分钟往后加
		serve(SCHEDULE + "?off=1&wd=1", "{\"d\":[" + match(7, 1, 4, "12", "阿森纳", 2, "切尔西", 2, -110) + ","
				+ match(8, 1, 1, "2", "利物浦", 0, "埃弗顿", 0, -5) + "]}");
		tick();
		w = shadowOf(awm).getViewFor(small);
		assertEquals("加时 102'", text(w, R.id.status) + " " + text(w, R.id.time));

		// 关注变化后的下一次定时全量加载
		follow(follows(9), "");
		serve(SCHEDULE + "?wd=1", "{\"d\":[" + match(9, 1, 1, "30", "巴萨", 0, "皇马", 0, -30) + "]}");
		tick();
		String load = last("/schedule?");
		assertTrue(load, load.contains("/schedule?lg=-5&") && load.endsWith("&wd=1&1=9&2="));
		assertEquals("巴萨", text(shadowOf(awm).getViewFor(small), R.id.hostname));

		// 没有关注：不再请求，插件显示空状态
		follow("[]", "");
		int sent = requests().length();
		tick();
		assertEquals(sent, requests().length());
		assertEquals(View.VISIBLE, shadowOf(awm).getViewFor(small).findViewById(R.id.null_msg).getVisibility());
	}
}
