package com.evrotia.app.sports.olympic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.evrotia.app.sports.AppTestCase;
import com.evrotia.app.sports.LinkActivity;
import com.evrotia.app.sports.MainScreen;
import com.evrotia.app.sports.NewsPushService;
import com.evrotia.app.sports.R;
import com.evrotia.app.sports.uitl.CommonUtil;
import com.evrotia.app.sports.uitl.TimeConverter;
import com.evrotia.app.sports.view.ScrollGridView;

import java.util.Date;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.util.ReflectionHelpers;

/** The Olympic hub, started as its back-target callers start it, and the five tabs it embeds. */
public class OlyMainActivityTest extends AppTestCase {

	static final String OLY = "data.example/goscore/Olympicdata/";
	static final String EVENTS = "{\"d\":{\"events\":[{\"eid\":1,\"en\":\"全部\",\"il\":\"false\"},"
			+ "{\"eid\":3,\"en\":\"足球\",\"il\":\"true\"}]}}";

	private Application app;
	private OlyMainActivity hub;

	private void startHub() throws Exception {
		app = RuntimeEnvironment.getApplication();
		hub = Robolectric.buildActivity(OlyMainActivity.class, new Intent(app, OlyMainActivity.class)).setup().get();
		run(1500);
	}

	/** The tab page the hub's flipper shows now. */
	private View tab() {
		return ((ViewFlipper) hub.findViewById(R.id.FlipperPnl)).getCurrentView();
	}

	@SuppressWarnings("unchecked")
	private <T extends View> T in(int id) {
		return (T) tab().findViewById(id);
	}

	private String text(int id) {
		return ((TextView) in(id)).getText().toString();
	}

	private void click(View v, long ms) throws Exception {
		v.performClick();
		run(ms);
	}

	private Intent started() {
		return shadowOf(app).getNextStartedActivity();
	}

	private void pickEvent(int position) throws Exception {
		click(in(R.id.dockIb), 300);
		assertEquals(View.VISIBLE, hub.findViewById(R.id.DockPnl).getVisibility());
		ScrollGridView gv = (ScrollGridView) hub.findViewById(R.id.mainEventGv);
		gv.performItemClick(gv.getChildAt(position), position, position);
		run(1500);
		assertEquals(View.GONE, hub.findViewById(R.id.DockPnl).getVisibility());
	}

	@Test
	public void tabsShowTheirScreensInsideTheHubAndTheDockFiltersThemByEvent() throws Exception {
		serve(OLY + "ItemTypes.ashx", EVENTS);
		startHub();
		assertTrue(in(R.id.newsListView) instanceof ListView);
		click(hub.findViewById(R.id.jiangPaiLayout), 500);
		assertTrue(in(R.id.totRankLv) instanceof ListView);
		click(hub.findViewById(R.id.saiChengLayout), 500);
		assertTrue(in(R.id.matchListView) instanceof ListView);
		click(hub.findViewById(R.id.tuJiLayout), 800);
		assertEquals("图集", text(R.id.topTitle));

		pickEvent(1);
		assertTrue(requests().contains("ImageList.ashx?t=117&eid=3"));
		assertEquals("足球·图集", text(R.id.topTitle));
		assertEquals(View.GONE, hub.findViewById(R.id.jiangPaiLayout).getVisibility());
		assertEquals(View.VISIBLE, hub.findViewById(R.id.ziLiaoLayout).getVisibility());
		click(hub.findViewById(R.id.ziXunLayout), 1000);
		assertTrue(requests().contains("Index.ashx?id=3"));
		assertEquals("足球·资讯", text(R.id.topTitle));

		click(in(R.id.homeIb), 300);
		assertEquals("oly_mainActivity", started().getStringExtra("From"));
		assertTrue(hub.isFinishing());
	}

	@Test
	public void pushSwitchInTheDockStopsAndStartsNewsPushAndStartNotifications() throws Exception {
		startHub();
		ShadowApplication sa = shadowOf(app);
		assertEquals(OlyNotifyService.class.getName(), sa.getNextStartedService().getComponent().getClassName());
		click(hub.findViewById(R.id.settingNewsPush), 100);
		assertEquals("off", CommonUtil.GetCache(app, "OLY_NEWSPUSH_SWITCH"));
		assertEquals(NewsPushService.class.getName(), sa.getNextStoppedService().getComponent().getClassName());
		assertEquals(OlyNotifyService.class.getName(), sa.getNextStoppedService().getComponent().getClassName());
		click(hub.findViewById(R.id.settingNewsPush), 100);
		assertEquals("on", CommonUtil.GetCache(app, "OLY_NEWSPUSH_SWITCH"));
		assertEquals(NewsPushService.class.getName(), sa.getNextStartedService().getComponent().getClassName());
		assertEquals(OlyNotifyService.class.getName(), sa.getNextStartedService().getComponent().getClassName());
	}

	@Test
	public void newsTabShowsMedalBarLiveGamesHeadlinesAndPagedNews() throws Exception {
		serve(OLY + "Index.ashx?id=0", "{\"d\":{\"crank\":{\"rank\":\"2\",\"jp\":\"23\",\"yp\":\"10\",\"tp\":\"8\"},"
				+ "\"live\":[{\"lid\":101,\"lt\":\"男子100米自由泳决赛\"},{\"lid\":102,\"lt\":\"女排小组赛\"},{\"lid\":103,\"lt\":\"体操团体决赛\"}],"
				+ "\"himg\":[{\"nid\":9001,\"nt\":\"开幕式\",\"iurl\":\"http://imgcache.example/oly/open.jpg\"}],"
				+ "\"nlist\":[{\"tp\":\"1\",\"nt\":\"中国队再添一金\",\"nid\":\"9101\",\"un\":\"25\",\"date\":\"2012-07-30 21:15:00\"},"
				+ "{\"tp\":\"2\",\"nt\":\"奖牌榜解读\",\"nurl\":\"http://news-api.example/oly/rank.html\"}],\"r\":[\"2\",\"6\"]}}");
		serve(OLY + "Index.ashx?id=0&n=2", "{\"d\":{\"nlist\":[{\"tp\":\"1\",\"nt\":\"游泳馆赛后采访\",\"nid\":\"9103\"}],\"r\":\"3,0\"}}");
		startHub();
		assertEquals("2", text(R.id.mp_rank));
		assertEquals("231008", text(R.id.mp_jin_s) + text(R.id.mp_jin_g) + text(R.id.mp_yin_s) + text(R.id.mp_yin_g)
				+ text(R.id.mp_tong_s) + text(R.id.mp_tong_g));
		assertEquals(View.VISIBLE, in(R.id.AdBannerPnl).getVisibility());

		LinearLayout live = in(R.id.livePnl);
		assertEquals(3, live.getChildCount());
		assertEquals(View.GONE, live.getChildAt(2).getVisibility());
		click(live.getChildAt(1).findViewById(R.id.liveMorePnl), 200);
		assertEquals(View.VISIBLE, live.getChildAt(2).getVisibility());
		click(live.getChildAt(0).findViewById(R.id.liveItem), 100);
		Intent i = started();
		assertEquals(MainScreen.class.getName(), i.getComponent().getClassName());
		assertEquals("101", i.getStringExtra("lid"));

		android.widget.Gallery gallery = in(R.id.myGallery);
		gallery.performItemClick(null, 0, 0);
		i = started();
		assertEquals(OlyNewsContentActivity.class.getName(), i.getComponent().getClassName());
		assertEquals("9001", i.getStringExtra("nid"));

		ListView news = in(R.id.newsListView);
		assertEquals(4, news.getCount());
		news.performItemClick(null, 1, 0);
		assertEquals("9101", started().getStringExtra("nid"));
		news.performItemClick(null, 2, 0);
		i = started();
		assertEquals(LinkActivity.class.getName(), i.getComponent().getClassName());
		assertEquals("http://news-api.example/oly/rank.html", i.getStringExtra("urlToGo"));
		assertTrue(i.getBooleanExtra("isOly", false));
		click(in(R.id.roundButton), 1000);
		assertEquals(5, news.getCount());
		assertEquals(View.GONE, in(R.id.roundButton).getVisibility());

		click(in(R.id.topRankPnl), 500);
		assertTrue(in(R.id.totRankLv) instanceof ListView);
	}

	@Test
	public void medalsTabShowsTopThreeAndTableThenChinasGoldList() throws Exception {
		serve("score.example/Olympicdata/MedalRanks.ashx", "{\"d\":{\"arank\":["
				+ "{\"rank\":\"1\",\"cy\":\"美国\",\"jp\":\"46\",\"yp\":\"29\",\"tp\":\"29\",\"ac\":\"104\"},"
				+ "{\"rank\":\"2\",\"cy\":\"中国\",\"jp\":\"38\",\"yp\":\"27\",\"tp\":\"23\",\"ac\":\"88\"},"
				+ "{\"rank\":\"3\",\"cy\":\"英国\",\"jp\":\"29\",\"yp\":\"17\",\"tp\":\"19\",\"ac\":\"65\"},"
				+ "{\"rank\":\"4\",\"cy\":\"俄罗斯\",\"jp\":\"24\",\"yp\":\"26\",\"tp\":\"32\",\"ac\":\"82\"}]}}");
		serve("score.example/Olympicdata/MedalRanksOfChina.ashx", "{\"d\":{\"crank\":["
				+ "{\"gnum\":\"1\",\"name\":\"易思玲\",\"ename\":\"射击\",\"date\":\"07-28\",\"nid\":\"9201\"}]}}");
		startHub();
		click(hub.findViewById(R.id.jiangPaiLayout), 1000);
		assertEquals("美国", text(R.id.rankTopCountry1));
		assertEquals("金牌 46", text(R.id.rankTopJp1));
		assertEquals("奖牌总数65", text(R.id.rankTopZong3));
		ListView tot = in(R.id.totRankLv);
		assertEquals(2, tot.getCount());
		View row = tot.getAdapter().getView(1, null, tot);
		assertEquals("俄罗斯", ((TextView) row.findViewById(R.id.countryTv)).getText().toString());

		click(in(R.id.RtRightBon), 1000);
		ListView cn = in(R.id.cnRankLv);
		assertEquals(View.VISIBLE, cn.getVisibility());
		row = cn.getAdapter().getView(1, null, cn);
		assertEquals("易思玲", ((TextView) row.findViewById(R.id.nameTv)).getText().toString());
		row.performClick();
		assertEquals("9201", started().getStringExtra("nid"));
	}

	@Test
	public void scheduleTabPagesDaysFollowsMatchesAndOpensTheMatch() throws Exception {
		String m1 = "{\"mid\":\"7001\",\"date\":\"2030-08-01 20:00:00\",\"lid\":\"12\",\"isvs\":\"false\","
				+ "\"info\":\"男子100米自由泳决赛\",\"ename\":\"游泳\"}";
		serve("score.sports.example/goscore/Olympicdata/Schedule.ashx?id=0", "{\"d\":{\"m\":[" + m1 + ","
				+ "{\"mid\":\"7002\",\"date\":\"2030-08-01 21:30:00\",\"isvs\":\"true\",\"hn\":\"中国\",\"gn\":\"美国\","
				+ "\"info\":\"小组赛\",\"ename\":\"足球\"}]}}");
		serve("score.sports.example/goscore/Olympicdata/Schedule.ashx?mid=7001", "{\"d\":{\"m\":[" + m1 + "]}}");
		startHub();
		click(hub.findViewById(R.id.saiChengLayout), 1000);
		assertEquals(TimeConverter.getMyFormationTime(new Date()), text(R.id.NavTitle));
		ListView lv = in(R.id.matchListView);
		assertEquals(2, lv.getCount());
		View row = lv.getChildAt(0);
		assertEquals("20:00", ((TextView) row.findViewById(R.id.timeTv)).getText().toString());
		assertEquals("男子100米自由泳决赛", ((TextView) row.findViewById(R.id.otherInfo)).getText().toString());
		assertEquals("小组赛中国VS美国", ((TextView) lv.getChildAt(1).findViewById(R.id.otherInfo)).getText().toString());

		click(row.findViewById(R.id.focusIv), 300);
		assertEquals(",7001,", CommonUtil.GetCache(app, "OLY_FOUCS_IDS"));
		click(row.findViewById(R.id.matchInfo), 0);
		Intent i = started();
		assertEquals(OlyContentActivity.class.getName(), i.getComponent().getClassName());
		assertEquals("7001", i.getStringExtra("mid"));
		assertEquals("12", i.getStringExtra("lid"));

		click(in(R.id.NavRigBon), 1000);
		assertTrue(requests().contains("sd=" + TimeConverter.getSimpleDate(new Date(System.currentTimeMillis() + 86400000L))));

		click(in(R.id.foucsIb), 1000);
		assertEquals("我的关注", text(R.id.topTitle));
		assertEquals(View.GONE, hub.findViewById(R.id.BtnPnl).getVisibility());
		assertEquals(1, lv.getCount());
		assertEquals(View.VISIBLE, lv.getChildAt(0).findViewById(R.id.infoPnl).getVisibility());
		click(in(R.id.focusIv), 300);
		assertEquals("", CommonUtil.GetCache(app, "OLY_FOUCS_IDS"));
		click(in(R.id.backIb), 1000);
		assertEquals(View.VISIBLE, hub.findViewById(R.id.BtnPnl).getVisibility());
		assertEquals("赛程", text(R.id.topTitle));
	}

	@Test
	public void photoTabPagesAsTheGridEndsRefreshesAndOpensASet() throws Exception {
		String list = "score.sports.example/goscore/Olympicdata/ImageList.ashx?t=117&eid=0";
		serve(list, "{\"r\":[40,12],\"d\":[{\"id\":\"55\",\"t\":\"开幕式\",\"i\":\"\"},{\"id\":\"56\",\"t\":\"游泳\",\"i\":\"\"}]}");
		serve(list + "&n=40", "{\"r\":[60,0],\"d\":[{\"id\":\"57\",\"t\":\"田径\",\"i\":\"\"}]}");
		startHub();
		click(hub.findViewById(R.id.tuJiLayout), 1000);
		GridView gv = in(R.id.photoGv);
		assertEquals(2, gv.getCount());
		AbsListView.OnScrollListener scroll = ReflectionHelpers.getField(gv, "mOnScrollListener");
		scroll.onScrollStateChanged(gv, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		run(1000);
		assertEquals(3, gv.getCount());
		scroll.onScrollStateChanged(gv, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		run(500);
		assertFalse(requests().contains("n=60"));

		click(in(R.id.refreshIb), 1000);
		assertEquals(2, times("eid=0\n"));
		assertEquals(View.VISIBLE, in(R.id.refreshIb).getVisibility());
		assertEquals(View.GONE, in(R.id.topLoading).getVisibility());
		gv.performItemClick(gv.getChildAt(1), 1, 1);
		Intent i = started();
		assertEquals(OlyPhotoContentActivity.class.getName(), i.getComponent().getClassName());
		assertEquals("56", i.getStringExtra("nid"));
	}

	@Test
	public void eventTabShowsTheEventAndItsPlayersAndRefreshes() throws Exception {
		serve(OLY + "ItemTypes.ashx", EVENTS);
		serve("score.example/goscore/Olympicdata/ItemData.ashx?id=3", "{\"d\":{\"eimg\":\"\",\"einfo\":\"足球比赛介绍\","
				+ "\"edt\":\"小组赛<br/>半决赛\\r\\n决赛\",\"plist\":[{\"pid\":\"9\",\"name\":\"郑智\",\"cy\":\"中国\"},"
				+ "{\"pid\":\"10\",\"name\":\"梅西\",\"cy\":\"阿根廷\"}]}}");
		startHub();
		pickEvent(1);
		click(hub.findViewById(R.id.ziLiaoLayout), 1000);
		assertEquals("足球比赛介绍", text(R.id.EventIntrTv));
		assertEquals("小组赛\n半决赛\n决赛", text(R.id.EventDtTv));
		click(in(R.id.RtRightBon), 100);
		LinearLayout players = in(R.id.eventPlayerPnl);
		assertEquals(View.VISIBLE, players.getVisibility());
		assertEquals(2, players.getChildCount());
		assertEquals("梅西", ((TextView) players.getChildAt(1).findViewById(R.id.playerNameTv)).getText().toString());
		click(in(R.id.refreshIb), 1000);
		assertEquals(2, times("ItemData.ashx?id=3"));
		assertEquals(View.VISIBLE, in(R.id.refreshIb).getVisibility());
		assertEquals(2, players.getChildCount());
		click(players.getChildAt(0), 0);
		Intent i = started();
		assertEquals(OlyPlayerActivity.class.getName(), i.getComponent().getClassName());
		assertEquals("9", i.getStringExtra("pid"));
	}
}
