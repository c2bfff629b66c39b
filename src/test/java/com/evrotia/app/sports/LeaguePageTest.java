package com.evrotia.app.sports;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.Button;

import com.evrotia.app.sports.bean.IconGame;
import com.evrotia.app.sports.common.JbApplication;
import com.evrotia.app.sports.uitl.CommonUtil;

import org.junit.Test;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

/** A league page opened from home, its buttons and bars, and MainService's live data. */
public class LeaguePageTest extends MainScreenCase {

	/** The home tab's broadcast; only its delivery runs, not what it posts. */
	private void openLeague(IconGame game) {
		ShadowLooper looper = Shadows.shadowOf(Looper.getMainLooper());
		looper.idle();
		app.sendBroadcast(new Intent("com.evrotia.app.sports.msg").putExtra("action", "mainPageToMatchList")
				.putExtra("object", game));
		looper.runOneTask();
	}

	@Test
	public void leagueIconOpensItsMatchesAndGetsLiveData() throws Exception {
		// 只关注了篮球比赛
		CommonUtil.SetCache(app, "FocusedMatches_2", "[{\"id\":51,\"time\":1},{\"id\":52,\"time\":1}]");
		start();
		openLeague(new IconGame(8, 0, 5, 0, 2, 1, "英超", "", "0", "", "true"));

		assertEquals(2, JbApplication.ViewId);
		assertEquals("英超", text(R.id.TopTitle));
		assertEquals("file:///android_asset/matches.html", url(web(0)));
		assertTrue(JbApplication.nowParam, JbApplication.nowParam.startsWith("t=10&st=5&id=8&ty=0&q=2&title=英超&ord=true&c=1&lang="));
		assertTrue(JbApplication.nowParam.contains("&Imei=" + JbApplication.Imei));
		assertTrue(main.findViewById(R.id.RankBon).getVisibility() == View.VISIBLE
				&& main.findViewById(R.id.NewsBon).getVisibility() == View.VISIBLE);
		run(1000);
		assertEquals("javascript:window.clickIcon(\"0\",\"8\")", url(web(0)));
		assertEquals("lg=8&ty=0&1=&2=51,52", JbApplication.SocketParams);
		assertTrue(requests().contains("schedule?async=1&t=&lg=8&ty=0&1=&2=51,52"));

		// MainService 取到的直播数据交给每个页面
		serve("data.example/jsonInterface/index.php/Sports/Client/schedule?lg=8", "{\"t\":\"9\",\"d\":{\"g\":\"2:1\"}}");
		bridge().setSocketParams(JbApplication.SocketParams, 5);
		run(1500);
		String js = "javascript:window.getBroadcast('{\\u0022g\\u0022:\\u00222:1\\u0022}')";
		for (int v : new int[] { 0, 1, 2, 3, 4, 11, 12, 13 })
			assertEquals(js, url(web(v)));
	}

	@Test
	public void buttonsAndBarsCallTheirPages() throws Exception {
		start();
		openLeague(new IconGame(1, 0, 3, 0, 1, 1, "NBA", "", "1", "", "true"));
		main.findViewById(R.id.OddsBon).performClick();
		run(500);
		assertEquals("javascript:window.toggle(1)", url(web(0)));
		assertTrue(requests().contains("statis?") && requests().contains("&info=oddshit"));

		main.findViewById(R.id.RankBon).performClick();
		assertEquals("file:///android_asset/basketball/rank.html", url(web(2)));
		assertEquals("东部", text(R.id.RtLeftBon));
		main.findViewById(R.id.RtRightBon).performClick();
		run(100);
		assertEquals("javascript:window.change(1)", url(web(2)));

		main.findViewById(R.id.NewsBon).performClick();
		assertEquals("file:///android_asset/news/index.html", url(web(3)));
		run(100);
		assertEquals("javascript:onWebviewChange(1)", url(web(3)));
		assertEquals("javascript:onWebviewChange(0)", url(web(2)));

		// 赛事状况(-1)有状态栏
		main.findViewById(R.id.MatchesBon).performClick();
		run(100);
		assertEquals("javascript:window.toggle(0)", url(web(0)));
		openLeague(new IconGame(-1, 0, 0, 0, 0, 0, "赛事状况", "", "0", "", "false"));
		assertEquals(View.VISIBLE, main.findViewById(R.id.MstatePnl).getVisibility());
		assertEquals(View.GONE, main.findViewById(R.id.RankBon).getVisibility());
		main.findViewById(R.id.MfinishBon).performClick();
		run(100);
		assertEquals("javascript:window.change(0)", url(web(0)));

		// 我的关注
		send("mainPageToFocus", null);
		assertEquals("我的关注", text(R.id.TopTitle));
		assertTrue(JbApplication.nowParam.startsWith("t=&st=0&id=-5&ty="));
	}
}
