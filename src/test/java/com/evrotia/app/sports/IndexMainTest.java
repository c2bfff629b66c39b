package com.evrotia.app.sports;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;

import com.evrotia.app.sports.bean.AdStatisticsItem;
import com.evrotia.app.sports.bean.IconGame;
import com.evrotia.app.sports.bean.TitleNews;
import com.evrotia.app.sports.broadcast.ui.BrowserActivity;
import com.evrotia.app.sports.broadcast.ui.NewBasketballActivity;
import com.evrotia.app.sports.common.JbApplication;
import com.evrotia.app.sports.uitl.IconGamesDBManager;
import com.evrotia.app.sports.view.MyGallery;

import java.time.Duration;
import java.util.ArrayList;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/** 首页标签：头条、两行滚动、联赛图标，它们的点击，工具面板，自定义图标 */
public class IndexMainTest extends HomeCase {

	static final String HOME = API + "sports/client/index";
	static final String LIVING = "games-live.example/now/category/1/programs/status/living";
	static final String LEAGUES = API + "sports/client/league";

	/** 三张头条（文章、链接、直播间）、直播行、两条新闻、12 个联赛图标 */
	static String home(String lv) {
		StringBuilder rs = new StringBuilder();
		for (int i = 0; i < 12; i++)
			rs.append(i > 0 ? "," : "").append("{\"id\":").append(i + 1).append(",\"n\":1,\"fid\":0,\"l\":0,\"t\":\"")
					.append(i < 10 ? "R" + i : i == 10 ? "富力抢票" : "网球").append("\",\"q\":1,\"i\":\"\",\"ft\":\"0\",\"ord\":\"1\",\"c\":0}");
		return "{\"d\":{\"p\":[{\"id\":7,\"cn\":2,\"t\":\"A\",\"lk\":\"\",\"n\":\"3\",\"i\":\"\"},"
				+ "{\"id\":0,\"cn\":0,\"t\":\"B\",\"lk\":\"http://promo.example/b\",\"n\":\"\",\"i\":\"\"},"
				+ "{\"id\":0,\"cn\":0,\"t\":\"C\",\"lk\":\"http://liveroom.example/r?x=1&lid=77\",\"n\":\"\",\"i\":\"\"}],"
				+ lv + "\"ns\":[{\"id\":\"5\",\"t\":\"N5\",\"cn\":\"1\"},{\"id\":\"6\",\"t\":\"N6\",\"cn\":\"1\"}],\"rs\":[" + rs + "]}}";
	}

	/** 已存的图标：12 个（会被服务器的替换）加上用户自己的 */
	void storeIcons(String... own) {
		ArrayList<IconGame> games = new ArrayList<IconGame>();
		for (int i = 0; i < 12 + own.length; i++)
			games.add(new IconGame(100 + i, 0, 0, 0, 0, 0, i < 12 ? "old" : own[i - 12], "", "0", "", "1"));
		new IconGamesDBManager(app).update(games);
	}

	static ArrayList<String> titles(ArrayList<IconGame> games) {
		ArrayList<String> t = new ArrayList<String>();
		for (IconGame g : games)
			t.add(g.t);
		return t;
	}

	ArrayList<String> stored() {
		ArrayList<IconGame> games = new ArrayList<IconGame>();
		new IconGamesDBManager(app).query(games);
		return titles(games);
	}

	void click(IndexActivityMain page, int id) {
		page.findViewById(id).performClick();
		step();
	}

	/** 首页数据；MainService 自己的请求（hf=1）这次取不到，不来打扰 */
	void serveHome(String json) throws Exception {
		serve(HOME, json);
		serve(HOME + "?hf=1", "#status 404\n");
	}

	/** MainService 取到新的首页数据时发的广播 */
	void homeFromService(String json) {
		app.sendBroadcast(new Intent("com.evrotia.app.sports.indexmain.msg").putExtra("action", "uphomejson").putExtra("d", json));
		step();
	}

	@Test
	public void homeShowsSlidesTickerAndIcons() throws Exception {
		storeIcons("U");
		ad(9, 1346);
		String oneLive = home("\"lv\":[{\"id\":\"60001\",\"t\":\"L\"}],");
		serveHome(oneLive);
		home();
		IndexActivityMain page = tab("main");
		await(() -> text(page, R.id.sptv1).length() > 0);

		MyGallery gallery = (MyGallery) page.findViewById(R.id.photoGallery);
		assertEquals("A", ((TitleNews) gallery.getAdapter().getItem(0)).title);
		assertEquals(View.VISIBLE, page.findViewById(R.id.pic_point3).getVisibility());
		assertEquals(View.GONE, page.findViewById(R.id.pic_point4).getVisibility());
		// 服务器的 12 个、用户的、广告、自定义
		assertEquals("[R0, R1, R2, R3, R4, R5, R6, R7, R8, R9, 富力抢票, 网球, U, 活动9, 自定义]",
				titles(IndexActivityMain.iconListShow).toString());
		assertEquals("[R0, R1, R2, R3, R4, R5, R6, R7, R8, R9, 富力抢票, 网球, U]", stored().toString());

		// 只有一条直播：第二行滚动显示新闻，点它打开显示的那条
		homeFromService(oneLive);
		assertEquals("L", text(page, R.id.sptv1));
		String shown = text(page, R.id.sptv2);
		click(page, R.id.sp2);
		assertEquals(shown, "N" + started().getStringExtra("nid"));
		click(page, R.id.sp1);
		assertNull(started());

		// 头条自己轮换，圆点跟着
		run(6000);
		int selected = gallery.getSelectedItemPosition();
		assertTrue(selected > 0);
		int[] dots = { R.id.pic_point1, R.id.pic_point2, R.id.pic_point3 };
		assertEquals(R.drawable.point_hover, shadowOf(page.findViewById(dots[selected % 3]).getBackground()).getCreatedFromResId());

		// 页面显示时每五分钟刷新直播；刷新后直播行打开该比赛类型的直播间
		int before = times("GET " + LIVING);
		serve(LIVING, "{\"l\":[" + String.format(GAME, 1, 60001, 1, 1L, "") + "]}");
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(5));
		Intent[] room = new Intent[1];
		await(() -> {
			click(page, R.id.sp1);
			return (room[0] = started()) != null;
		});
		assertTrue(times("GET " + LIVING) > before);
		assertEquals(NewBasketballActivity.class.getName(), room[0].getComponent().getClassName());
		assertEquals(60001, room[0].getIntExtra("gameId", 0));
		assertEquals("H", room[0].getStringExtra("emcee"));

		// MainService 带来新的首页数据（没有直播）：首页计时交给 MainService
		homeFromService(home(""));
		await(() -> text(page, R.id.sptv2).equals("N6"));
		await(() -> ShadowLog.getLogsForTag("WebApi").toString().contains("setHomeTimer : 300"));
		click(page, R.id.sp1);
		Intent news = started();
		assertEquals("5|1|-1", news.getStringExtra("nid") + "|" + news.getStringExtra("cid") + "|" + news.getStringExtra("s"));
	}

	@Test
	public void slidesToolsAndIconsOpenTheirScreens() throws Exception {
		ad(9, 1346);
		serveHome(home("\"lv\":[],"));
		home();
		IndexActivityMain page = tab("main");
		await(() -> IndexActivityMain.iconListShow.size() == 14);

		MyGallery gallery = (MyGallery) page.findViewById(R.id.photoGallery);
		gallery.performItemClick(null, 3, 3);
		Intent article = started();
		assertEquals(NewsContentActivity.class.getName(), article.getComponent().getClassName());
		assertEquals("7|2|3", article.getStringExtra("nid") + "|" + article.getStringExtra("cid") + "|" + article.getStringExtra("s"));
		gallery.performItemClick(null, 1, 1);
		Intent link = started();
		assertEquals(LinkActivity.class.getName(), link.getComponent().getClassName());
		assertEquals("http://promo.example/b|B", link.getStringExtra("urlToGo") + "|" + link.getStringExtra("title"));
		gallery.performItemClick(null, 2, 2);
		step();
		assertEquals("77", MainScreen.Liveid);

		// 工具面板：设置、搜索、版本、反馈交给 MainScreen，精品应用自己打开
		click(page, R.id.moreBtn);
		assertEquals(View.VISIBLE, page.findViewById(R.id.toolBgPnl).getVisibility());
		assertEquals(2, JbApplication.mainToolShow);
		int[] tools = { R.id.shezhiIv, R.id.sousuoIv, R.id.banbenIv, R.id.fankuiIv, R.id.foucsBtn };
		for (int id : tools)
			click(page, id);
		StringBuilder sent = new StringBuilder();
		for (Intent i : shadowOf(app).getBroadcastIntents())
			if (i.getAction().equals("com.evrotia.app.sports.msg") && i.getStringExtra("action").startsWith("mainPageTo"))
				sent.append(i.getStringExtra("action")).append(i.getStringExtra("d")).append(' ');
		assertEquals("mainPageToPage1 mainPageToPage0 mainPageToPage4 mainPageToPage2 mainPageToFocusnull ", sent.toString());
		click(page, R.id.tuichuIv);
		assertEquals(RecommendSoftwareActivity.class.getName(), started().getComponent().getClassName());
		// 菜单键、返回键由 MainScreen 转来
		app.sendBroadcast(new Intent("com.evrotia.app.sports.indexmain.msg").putExtra("action", "showmenu"));
		step();
		assertEquals(2, JbApplication.mainToolShow);
		app.sendBroadcast(new Intent("com.evrotia.app.sports.indexmain.msg").putExtra("action", "hidetoolpnl"));
		step();
		assertEquals(0, JbApplication.mainToolShow);

		// 图标：联赛进 MainScreen 的赛事页，其余打开各自的界面；广告记一次点击
		GridView grid = (GridView) page.findViewById(R.id.mainGridView);
		grid.performItemClick(null, 0, 0);
		step();
		Intent toList = shadowOf(app).getBroadcastIntents().get(shadowOf(app).getBroadcastIntents().size() - 1);
		assertEquals("mainPageToMatchList", toList.getStringExtra("action"));
		assertEquals("R0", ((IconGame) toList.getSerializableExtra("object")).t);
		grid.performItemClick(null, 10, 10);
		assertEquals(FuliGrabTicketActivity.class.getName(), started().getComponent().getClassName());
		grid.performItemClick(null, 11, 11);
		assertEquals(TennisFragmentActivity.class.getName(), started().getComponent().getClassName());
		grid.performItemClick(null, 13, 13);
		Intent custom = started();
		assertEquals(CustomIconActivity.class.getName(), custom.getComponent().getClassName());
		assertNull(custom.getExtras());
		grid.performItemClick(null, 12, 12);
		Intent browser = started();
		assertEquals(BrowserActivity.class.getName(), browser.getComponent().getClassName());
		assertEquals("活动9|http://promo.example/9", browser.getStringExtra("text") + "|" + browser.getStringExtra("link"));
		assertTrue((browser.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
		assertEquals(1, BaseActivity.mAdStatistics.query(new AdStatisticsItem(9, 0, 0)).click);
	}

	@Test
	public void ownIconsAreReplacedDeletedAndAdded() throws Exception {
		storeIcons("U1", "U2");
		ad(9, 1346);
		serveHome(home("\"lv\":[],"));
		serve(LEAGUES, "{\"d\":{\"lg\":[" + league(1, "R0") + "," + league(50, "L50") + "," + league(51, "L51") + "]}}");
		home();
		IndexActivityMain page = tab("main");
		await(() -> IndexActivityMain.iconListShow.size() == 16);
		GridView grid = (GridView) page.findViewById(R.id.mainGridView);

		// 长按服务器的图标没有反应；长按自己的：替换、删除、取消
		grid.getOnItemLongClickListener().onItemLongClick(grid, null, 3, 3);
		assertEquals(View.GONE, page.findViewById(R.id.customBgPnl).getVisibility());
		grid.getOnItemLongClickListener().onItemLongClick(grid, null, 12, 12);
		assertEquals(View.VISIBLE, page.findViewById(R.id.customBgPnl).getVisibility());
		assertEquals(1, JbApplication.mainToolShow);
		click(page, R.id.customBt2);
		assertEquals("[U2, 活动9, 自定义]", titles(IndexActivityMain.iconListShow).subList(12, 15).toString());
		assertEquals("[R0, R1, R2, R3, R4, R5, R6, R7, R8, R9, 富力抢票, 网球, U2]", stored().toString());

		grid.getOnItemLongClickListener().onItemLongClick(grid, null, 12, 12);
		click(page, R.id.customBt1);
		Intent replace = started();
		assertEquals(12, replace.getIntExtra("position", 0));
		CustomIconActivity custom = Robolectric.buildActivity(CustomIconActivity.class, replace).setup().get();
		GridView leagues = (GridView) custom.findViewById(R.id.gridView);
		await(() -> leagues.getAdapter() != null);
		// 已在首页的联赛标为已选
		assertEquals("1 0 0", ((IconGame) leagues.getItemAtPosition(0)).s + " " + ((IconGame) leagues.getItemAtPosition(1)).s
				+ " " + ((IconGame) leagues.getItemAtPosition(2)).s);
		assertEquals(R.drawable.leagueselect, shadowOf(leagues.getAdapter().getView(0, null, leagues).findViewById(R.id.leagueIv)
				.getBackground()).getCreatedFromResId());
		leagues.performItemClick(null, 1, 1);
		step();
		assertTrue(custom.isFinishing());
		assertEquals("[L50, 活动9, 自定义]", titles(IndexActivityMain.iconListShow).subList(12, 15).toString());
		assertEquals("L50", stored().get(12));

		// 自定义：热门分类和搜索换联赛；已在首页的点了没反应，新的加到首页
		grid.performItemClick(null, 14, 14);
		custom = Robolectric.buildActivity(CustomIconActivity.class, started()).setup().get();
		GridView more = (GridView) custom.findViewById(R.id.gridView);
		await(() -> more.getAdapter() != null);
		custom.findViewById(R.id.hotSearchBt2).performClick();
		custom.findViewById(R.id.hotSearchBt3).performClick();
		custom.findViewById(R.id.searchBt).performClick();
		((android.widget.EditText) custom.findViewById(R.id.searchEt)).setText("abc");
		custom.findViewById(R.id.searchBt).performClick();
		await(() -> times("&k=abc") == 1);
		assertEquals(2, times("&l=3\n"));
		assertTrue(requests().contains("&l=1\n") && requests().contains("&l=2\n"));
		assertEquals(0, times("&k=\n"));
		assertEquals("请输入要搜索的联赛", ShadowToast.getTextOfLatestToast());
		run(500);
		more.performItemClick(null, 0, 0);
		assertTrue(!custom.isFinishing());
		more.performItemClick(null, 2, 2);
		step();
		assertEquals("[L50, L51, 活动9, 自定义]", titles(IndexActivityMain.iconListShow).subList(12, 16).toString());
		assertEquals("[L50, L51]", stored().subList(12, 14).toString());
	}

	static String league(int id, String name) {
		return "{\"id\":" + id + ",\"mc\":1,\"fid\":0,\"l\":0,\"n\":\"" + name + "\",\"q\":1,\"i\":\"\",\"t\":\"0\",\"ord\":\"1\",\"c\":0}";
	}
}
