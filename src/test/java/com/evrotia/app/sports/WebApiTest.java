package com.evrotia.app.sports;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Toast;

import com.evrotia.app.sports.common.JbApplication;
import com.evrotia.app.sports.common.WeiboConstants;
import com.evrotia.app.sports.spc.SpcMatchListActivity;
import com.evrotia.app.sports.uitl.AccessTokenKeeper;
import com.evrotia.app.sports.uitl.CommonUtil;
import com.weibo.sdk.android.Oauth2AccessToken;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** What a page calls on the WebApi bridge that MyWebView registers under the name "WebApi". */
public class WebApiTest extends MainScreenCase {

	@Test
	public void pageCallsDoTheirWorkOnTheScreen() throws Exception {
		start();
		WebApi api = bridge();
		for (int v : new int[] { 0, 4, 12, 13 })
			assertTrue(api == shadowOf(web(v)).getJavascriptInterface("WebApi"));

		// 首页时调用落在首页的页面上
		api.ShowInfo("已关注", "300");
		assertEquals("已关注", ShadowToast.getTextOfLatestToast());
		assertEquals(Toast.LENGTH_LONG, ShadowToast.getLatestToast().getDuration());
		assertTrue(api.SetCache("homeq", "{\"id1\":2}"));
		assertEquals("{\"id1\":2}", api.GetCache("homeq"));
		api.SetMemCache("k", "v");
		assertEquals("v", api.GetMemCache("k"));
		api.RemoveMemCache("k");
		assertEquals("", api.GetMemCache("k"));
		api.CallWebFunc("a()");
		run(100);
		assertEquals("javascript:a()", url(web(11)));

		// 列表页：导航栏由页面设定
		send("mainPageToFocus", null);
		assertEquals("t=&st=0&id=-5&ty=&q=0&title=我的关注&ord=false&c=0&lang=" + JbApplication.SysLang + "&"
				+ JbApplication.WebParam, api.GetPageParameter());
		api.LoadWebStyle("{\"NavPnl\":{\"NavTitle\":{\"Text\":\"12月1日\"},\"NavLefBon\":{\"OnClick\":\"prev()\"}}}");
		run(100);
		assertEquals("12月1日", text(R.id.NavTitle));
		main.findViewById(R.id.NavLefBon).performClick();
		run(100);
		assertEquals("javascript:prev()", url(web(0)));

		api.Share("进球", "http://news.example/1", "http://imgcache.example/1.png");
		assertEquals("http://news.example/1", WeiboConstants.Share_Content);

		// 新闻推送开关
		Application a = (Application) app;
		api.StopNewsPush();
		assertFalse(api.IsNewsPushOn());
		String stopped = "";
		for (Intent i; (i = shadowOf(a).getNextStoppedService()) != null;)
			stopped += i.getComponent().getClassName();
		assertTrue(stopped.contains(NewsPushService.class.getName()));
		api.StartNewsPush();
		assertTrue(api.IsNewsPushOn());

		// 新浪微博绑定
		api.BindSinaWeibo();
		assertEquals(WeiboAuthActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		AccessTokenKeeper.keepAccessToken(app, new Oauth2AccessToken("tok", "3600"));
		assertTrue(api.IsBindSinaWeibo());
		api.BindSinaWeibo();
		assertNull(shadowOf(main).getNextStartedActivity());
		api.UnBindSinaWeibo();
		run(100);
		assertFalse(api.IsBindSinaWeibo());
		assertEquals("javascript:checkWeibo()", url(web(0)));
		assertEquals("成功取消绑定", ShadowToast.getTextOfLatestToast());

		// 只有一个按钮的升级提示不能取消，按钮打开下载地址
		api.AppAlert("{\"Title\":\"升级\",\"Content\":\"必须升级\",\"BtnText1\":\"\",\"BtnText2\":\"升级\",\"URL\":\"http://downloads.sports.example/a.apk\"}");
		run(100);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog == JbApplication.updialog && !shadowOf(dialog).isCancelable());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		run(100);
		assertEquals("http://downloads.sports.example/a.apk", shadowOf(main).getNextStartedActivity().getDataString());
		assertEquals("1", api.GetCache("VerUpS"));
	}

	@Test
	public void notificationOpensTheContentPage() throws Exception {
		start();
		bridge().SendNofi("{\"tickerText\":\"进球\",\"contentTitle\":\"英超\",\"contentText\":\"1:0\",\"nationType\":\"2\",\"ringType\":\"1\","
				+ "\"goUrl\":\"Football/Live.html?f=1&ty=1&lid=3&title=EPL\"}");
		run(100);
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification n = shadowOf(nm).getAllNotifications().get(0);
		assertEquals("英超", n.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
		assertEquals("android.resource://com.evrotia.app.sports/raw/acring", n.sound.toString());
		assertNull(n.vibrate);
		assertTrue(app.getResources().getIdentifier("acring", "raw", app.getPackageName()) != 0);

		bridge().SendNofi("{\"tickerText\":\"开赛\",\"contentTitle\":\"中超\",\"contentText\":\"0:0\",\"nationType\":\"0\",\"ringType\":\"0\","
				+ "\"goUrl\":\"football/live.html?title=CSL\"}");
		run(100);
		Notification both = shadowOf(nm).getAllNotifications().get(0);
		assertEquals("android.resource://com.evrotia.app.sports/raw/ballring", both.sound.toString());
		assertEquals(5, both.vibrate.length);

		// 点通知：MainScreen 收到新的 intent，打开最新通知的地址
		Intent open = shadowOf(both.contentIntent).getSavedIntent();
		controller.newIntent(open);
		assertEquals(3, JbApplication.ViewId);
		assertEquals("CSL", text(R.id.BTopTitle));
		assertEquals("file:///android_asset/football/live.html", url(web(12)));
	}

	@Test
	public void serviceCallsReachMainService() throws Exception {
		start();
		WebApi api = bridge();
		api.setSocketParams("lg=3&ty=1", 1);
		run(1500);
		assertEquals("lg=3&ty=1", JbApplication.SocketParams);
		api.stopSocketParams();
		api.setHomeTimer(1);
		run(300);
		int polls = times("schedule?async=1&t=&lg=3&ty=1");
		assertTrue(polls > 0);
		run(7000);
		assertEquals(polls, times("schedule?async=1&t=&lg=3&ty=1"));
		assertTrue(times("&hf=") > 1);
	}

	/** The Spc match list's bridge: no live-room tabs, and MainService bound only at the page's first service call. */
	@Test
	public void callsBeforeTheirObjectsDoNotCrash() throws Exception {
		SpcMatchListActivity list = Robolectric.buildActivity(SpcMatchListActivity.class,
				new Intent(app, SpcMatchListActivity.class).putExtras(new Bundle())).setup().get();
		WebApi api = (WebApi) shadowOf((WebView) ((ViewGroup) list.findViewById(R.id.MainPnl)).getChildAt(0)).getJavascriptInterface("WebApi");
		api.showKeyboardChatRoom("id=4");
		api.setSocketParams("lg=5&ty=2", 1);
		run(100);
		assertEquals("id=4", JbApplication.LiveReCommentStr);
		api.setSocketParams("lg=5&ty=2", 1);
		run(1500);
		assertEquals("lg=5&ty=2", JbApplication.SocketParams);
	}

	@Test
	public void pageParametersTravelOutsideTheUrl() {
		JbApplication.nowParam = "";
		assertEquals("file:///android_asset/a.html", CommonUtil.SplitUrl("file:///android_asset/a.html?x=1&y=2"));
		assertEquals("x=1&y=2", new WebApi().GetPageParameter());
		assertEquals("file:///android_asset/b.html", CommonUtil.SplitUrl("file:///android_asset/b.html?"));
		assertEquals("file:///android_asset/c.html", CommonUtil.SplitUrl("file:///android_asset/c.html#top"));
		assertEquals("x=1&y=2", JbApplication.nowParam);
		assertEquals("2", CommonUtil.GetUrlParam("a.html?x=1&y=2", "y="));
		assertEquals("1", CommonUtil.GetUrlParam("a.html?x=1&y=2", "x="));
		assertEquals("", CommonUtil.GetUrlParam("a.html?x=1", "z="));
	}
}
