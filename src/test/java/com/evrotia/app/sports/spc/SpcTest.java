package com.evrotia.app.sports.spc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ViewFlipper;

import com.evrotia.app.sports.AppTestCase;
import com.evrotia.app.sports.MainScreen;
import com.evrotia.app.sports.R;
import com.evrotia.app.sports.common.JbApplication;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/**
 * The Euro Cup section: each screen started with the intent its caller in the tree sends.
 */
public class SpcTest extends AppTestCase {

	static final String RANK = "score.example/Footballdata/RankingList.ashx";

	/** Four groups in the order of SpcTeamEntity's list; the third row of group B has a name the list lacks. */
	static String rankJson(String scorers) {
		StringBuilder sc = new StringBuilder();
		String[][] groups = { { "Poland", "Greece", "Russia", "Czech" }, { "Netherlands", "Denmark", "Somewhere", "Portugal" },
				{ "Spain", "Italy", "Ireland", "Croatia" }, { "Ukraine", "Sweden", "France", "England" } };
		for (String[] g : groups) {
			sc.append(sc.length() == 0 ? "" : ",").append("{\"d\":[");
			for (int i = 0; i < 4; i++)
				sc.append(i == 0 ? "" : ",").append("{\"n\":\"" + g[i] + "\",\"gc\":3,\"wi\":" + (3 - i)
						+ ",\"sa\":0,\"ls\":" + i + ",\"g\":\"5\",\"lt\":\"2\",\"sc\":" + (9 - 3 * i) + "}");
			sc.append("]}");
		}
		return "{\"d\":{\"sk\":[" + scorers + "],\"sc\":[" + sc + "]}}";
	}

	/** The hub's rank button: an empty Bundle; the standings answer with these scorers. */
	SpcRankActivity rank(String scorers) throws Exception {
		serve(RANK, rankJson(scorers));
		SpcRankActivity rank = start(SpcRankActivity.class, intent(SpcRankActivity.class, new Bundle()));
		run(1500);
		return rank;
	}

	static <T extends Activity> T start(Class<T> cls, Intent intent) {
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	static Intent intent(Class<?> cls, Bundle extras) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), cls);
		return extras == null ? intent : intent.putExtras(extras);
	}

	static Bundle team(String name) {
		Bundle b = new Bundle();
		b.putString("teamName", name);
		return b;
	}

	static int drawable(ImageView v) {
		return shadowOf(v.getDrawable()).getCreatedFromResId();
	}

	static int background(View v) {
		return shadowOf(v.getBackground()).getCreatedFromResId();
	}

	static Intent next() {
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	static void assertStarted(Class<?> cls, String from) {
		Intent next = next();
		assertEquals(cls.getName(), next.getComponent().getClassName());
		if (from != null)
			assertEquals(from, next.getStringExtra("From"));
	}

	static WebView web(ViewGroup group) {
		for (int i = 0; i < group.getChildCount(); i++) {
			View child = group.getChildAt(i);
			if (child instanceof WebView)
				return (WebView) child;
			if (child instanceof ViewGroup && web((ViewGroup) child) != null)
				return web((ViewGroup) child);
		}
		return null;
	}

	/** A link in a page opens MainScreen's content page with the given From; the url goes along. */
	static void assertLinkOpensMainScreen(WebView page, String from) {
		String link = "file:///android_asset/news/content.html?id=7";
		assertTrue(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, link));
		Intent next = next();
		assertEquals(MainScreen.class.getName(), next.getComponent().getClassName());
		assertEquals(from, next.getStringExtra("From"));
		assertEquals(link, next.getStringExtra("url"));
	}

	@Test
	@Config(qualifiers = "zh-rCN")
	public void hubShowsTheGroupsAndBracketAndOpensTheSection() {
		// SpcRankActivity's FinishThis: an empty Bundle
		SpcMainActivity hub = start(SpcMainActivity.class, intent(SpcMainActivity.class, new Bundle()));
		assertEquals("A组", text(hub, R.id.groupText1));
		assertEquals("D组", text(hub, R.id.groupText4));
		assertEquals("波兰", text(hub, R.id.teamText1));
		assertEquals("英格兰", text(hub, R.id.teamText16));
		assertEquals(R.drawable.f_poland, drawable((ImageView) hub.findViewById(R.id.imageView1)));
		assertEquals(R.drawable.f_england, drawable((ImageView) hub.findViewById(R.id.imageView16)));
		TeamlogoPnl top1 = (TeamlogoPnl) hub.findViewById(R.id.teamlogoTop1);
		assertEquals(R.drawable.spc_teamlogo, drawable((ImageView) top1.findViewById(R.id.teamlogoIv)));
		assertTrue(hub.findViewById(R.id.vslineMid1) instanceof VsLine);

		hub.findViewById(R.id.teamLinear5).performClick();
		Intent next = next();
		assertEquals(SpcMatchListActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("荷兰", next.getStringExtra("teamName"));
		assertTrue(hub.isFinishing());

		hub.findViewById(R.id.Spc_MatchBt).performClick();
		next = next();
		assertEquals(SpcMatchListActivity.class.getName(), next.getComponent().getClassName());
		assertNull(next.getStringExtra("teamName"));
		hub.findViewById(R.id.Spc_RankBt).performClick();
		assertStarted(SpcRankActivity.class, null);
		hub.findViewById(R.id.Spc_NewsBt).performClick();
		assertStarted(SpcNewsActivity.class, null);
		hub.findViewById(R.id.Spc_FoucsBt).performClick();
		assertStarted(MainScreen.class, "spc_mainfocus");
		hub.findViewById(R.id.Spc_ToBiaoZhun).performClick();
		assertStarted(MainScreen.class, "spc_main");
		hub.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertStarted(MainScreen.class, "spc_main");
	}

	@Test
	public void todaysMatchesLoadTheEuroLeagueWithMatchesAndOddsTabs() throws Exception {
		// the hub's match button: a Bundle without a team name
		SpcMatchListActivity list = start(SpcMatchListActivity.class, intent(SpcMatchListActivity.class, new Bundle()));
		assertEquals("今日比赛", text(list, R.id.TopTitle));
		assertEquals(View.GONE, list.findViewById(R.id.InfoBon).getVisibility());
		assertEquals(View.VISIBLE, list.findViewById(R.id.NavPnl).getVisibility());
		ViewFlipper pages = (ViewFlipper) list.findViewById(R.id.MainPnl);
		assertEquals(1, pages.getChildCount());
		WebView page = (WebView) pages.getChildAt(0);
		assertEquals("file:///android_asset/matches.html", page.getUrl());
		assertTrue(JbApplication.nowParam, JbApplication.nowParam.startsWith("t=10&ty=0&id=67&"));

		list.findViewById(R.id.OddsBon).performClick();
		run(100);
		assertEquals("javascript:window.toggle(1)", shadowOf(page).getLastLoadedUrl());
		assertEquals(R.drawable.peilv_hover_zh_cn, background(list.findViewById(R.id.OddsBon)));
		assertEquals(R.drawable.bifen_zh_cn, background(list.findViewById(R.id.MatchesBon)));

		assertLinkOpensMainScreen(page, "spc_matchlist");
		list.findViewById(R.id.TopHomeBon).performClick();
		assertStarted(SpcMainActivity.class, null);
		assertTrue(list.isFinishing());
	}

	@Test
	public void backInMainScreenFromAMatchLinkReturnsToTodaysMatches() throws Exception {
		// MainScreen is running (singleTask); a link in the match list brings it forward with From=spc_matchlist
		JbApplication.ViewId = JbApplication.MenuFlag = 0;
		JbApplication.IsFromNotfi = false;
		Context app = RuntimeEnvironment.getApplication();
		ActivityController<MainScreen> main = Robolectric.buildActivity(MainScreen.class,
				app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())).setup();
		for (int i = 0; i < 80 && JbApplication.ViewId == 0; i++)
			run(100);
		Bundle link = new Bundle();
		link.putString("From", "spc_matchlist");
		link.putString("url", "file:///android_asset/football/live.html?id=3");
		main.newIntent(intent(MainScreen.class, link));
		assertEquals(3, JbApplication.ViewId);
		main.get().onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		Intent back = next();
		assertNull(back.getExtras());
		SpcMatchListActivity list = start(SpcMatchListActivity.class, back);
		assertEquals("今日比赛", text(list, R.id.TopTitle));
		assertTrue(JbApplication.nowParam.startsWith("t=10&ty=0&id=67&"));
	}

	@Test
	public void teamMatchListEmbedsTeamInfoAndNewsAndOpensAPlayer() throws Exception {
		serve("api.example/goscore/Footballdata/Team.ashx?tid=241", "{\"d\":{\"i\":\"\",\"t\":\"Coach Nowak\","
				+ "\"inr\":\"<b>White Eagles</b>\",\"d\":[{\"id\":9,\"nm\":\"9\",\"n\":\"Lewan\",\"p\":\"FW\"},"
				+ "{\"id\":\"1\",\"nm\":\"1\",\"n\":\"Keeper\",\"p\":\"GK\"}]}}");
		serve("score.example/goscore/Footballdata/Player.ashx?pid=9", "{\"d\":{\"i\":\"\",\"n\":\"Lewan\",\"b\":\"1988-08-21\","
				+ "\"h\":\"\",\"ho\":\"Top scorer\\r\\nChampion\",\"tf\":[{\"s\":\"2010\",\"f\":\"Lech\",\"t\":\"BVB\",\"p\":\"4.5M\"}],"
				+ "\"r\":[{\"n\":\"Euro\",\"sg\":\"3\",\"ss\":\"1\",\"sa\":\"0\",\"sy\":\"1\",\"sr\":\"0\"}]}}");
		// the hub's team Poland
		SpcMatchListActivity list = start(SpcMatchListActivity.class, intent(SpcMatchListActivity.class, team("Poland")));
		assertEquals("Poland", text(list, R.id.TopTitle));
		assertEquals(View.GONE, list.findViewById(R.id.NavPnl).getVisibility());
		assertTrue(JbApplication.nowParam.startsWith("t=10&ty=0&id=-637&"));
		ViewFlipper pages = (ViewFlipper) list.findViewById(R.id.MainPnl);
		assertEquals(3, pages.getChildCount());
		run(1500);

		list.findViewById(R.id.InfoBon).performClick();
		assertEquals(1, pages.getDisplayedChild());
		assertEquals(View.GONE, list.findViewById(R.id.TopPnl).getVisibility());
		View info = pages.getCurrentView();
		assertEquals("Poland", text(info, R.id.TopTitle));
		assertEquals("介绍：White Eagles\n教练：Coach Nowak", text(info, R.id.TeamIntrTv));
		ListView lineup = (ListView) info.findViewById(R.id.TeamLineupLv);
		assertEquals(3, lineup.getCount());
		lineup.performItemClick(null, 1, 1);
		Intent player = next();
		assertEquals(SpcPlayerInfoActivity.class.getName(), player.getComponent().getClassName());
		assertEquals(9, player.getIntExtra("pid", 0));

		list.findViewById(R.id.NewsBon).performClick();
		assertEquals(2, pages.getDisplayedChild());
		assertEquals("Poland", text(pages.getCurrentView(), R.id.TopTitle));
		assertEquals("file:///android_asset/news/index.html", web((ViewGroup) pages.getCurrentView()).getUrl());
		// the embedded screens' home button asks the match list to close: back to the hub
		pages.getCurrentView().findViewById(R.id.TopHomeBon).performClick();
		run(100);
		assertStarted(SpcMainActivity.class, null);
		assertTrue(list.isFinishing());

		SpcPlayerInfoActivity profile = start(SpcPlayerInfoActivity.class, player);
		run(1500);
		assertEquals("姓名：Lewan\n生日：1988-08-21", text(profile, R.id.PlayerIntrTv).trim());
		assertEquals("Top scorer\nChampion", text(profile, R.id.HonourTv));
		assertTrue(text(profile, R.id.TransferTv).contains("Lech->BVB"));
		assertTrue(text(profile, R.id.DataTv).contains("Euro"));
		assertEquals(View.VISIBLE, profile.findViewById(R.id.LinearData).getVisibility());
		profile.findViewById(R.id.TopHomeBon).performClick();
		assertStarted(SpcMatchListActivity.class, null);
	}

	@Test
	public void euroNewsOpensLinksInMainScreen() {
		// the hub's news button and MainScreen's Back: no extras
		SpcNewsActivity news = start(SpcNewsActivity.class, intent(SpcNewsActivity.class, null));
		assertEquals("欧洲杯新闻", text(news, R.id.TopTitle));
		WebView page = web((ViewGroup) news.findViewById(R.id.SpcNewsPnl));
		assertEquals("file:///android_asset/news/index.html", page.getUrl());
		assertTrue(JbApplication.nowParam.startsWith("t=10&ty=0&st=108&title=欧洲杯&"));
		assertLinkOpensMainScreen(page, "spc_newslist1");
		news.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertStarted(SpcMainActivity.class, null);
		assertTrue(news.isFinishing());
	}

	@Test
	public void rankingsShowStandingsAndScorersAndNoDataAfterRefresh() throws Exception {
		SpcRankActivity rank = rank("{\"n\":\"Dzagoev\",\"g\":3,\"t\":\"Russia\"},{\"n\":\"Mandzukic\",\"g\":\"3\",\"t\":\"Croatia\"}");
		ListView teams = (ListView) rank.findViewById(R.id.SpcTeamRank);
		assertEquals(View.VISIBLE, teams.getVisibility());
		assertEquals(16, teams.getCount());
		View row = teams.getAdapter().getView(0, null, teams);
		assertEquals("A组", text(row, R.id.SpcrankGroup));
		assertEquals("Poland", text(row, R.id.SpcrankTeamName));
		assertEquals("9", text(row, R.id.SpcrankTeamPoints));

		rank.findViewById(R.id.RtLeftBon).performClick();
		ListView players = (ListView) rank.findViewById(R.id.SpcPlayerRank);
		assertEquals(View.VISIBLE, players.getVisibility());
		assertEquals(3, players.getCount());
		row = players.getAdapter().getView(2, null, players);
		assertEquals("2", text(row, R.id.PlayerRankNum));
		assertEquals("Mandzukic", text(row, R.id.PlayerRankName));
		assertEquals(R.drawable.f_croatia, drawable((ImageView) row.findViewById(R.id.PlayerRankTeamLogo)));
		assertEquals(View.GONE, rank.findViewById(R.id.RankNoData).getVisibility());

		serve(RANK, rankJson(""));
		rank.findViewById(R.id.TopRigBon).performClick();
		run(1500);
		assertEquals(View.VISIBLE, rank.findViewById(R.id.RankNoData).getVisibility());
		assertEquals(2, times("RankingList.ashx"));
		serve(RANK, rankJson("{\"n\":\"Dzagoev\",\"g\":3,\"t\":\"Russia\"}"));
		rank.findViewById(R.id.TopRigBon).performClick();
		run(1500);
		assertEquals(View.GONE, rank.findViewById(R.id.RankNoData).getVisibility());
		assertEquals(2, players.getCount());
		rank.findViewById(R.id.TopHomeBon).performClick();
		assertStarted(SpcMainActivity.class, null);
	}

	@Test
	public void rankingParserFlattensGroupsFallsBackToTheGenericLogoAndKeepsListsOnABadAnswer() throws Exception {
		SpcRankActivity rank = rank("");
		ListView teams = (ListView) rank.findViewById(R.id.SpcTeamRank);
		View row = teams.getAdapter().getView(4, null, teams);
		assertEquals("B组", text(row, R.id.SpcrankGroup));
		assertEquals(View.VISIBLE, row.findViewById(R.id.SpcrankTeamTag).getVisibility());
		assertEquals(View.GONE, teams.getAdapter().getView(5, null, teams).findViewById(R.id.SpcrankTeamTag).getVisibility());
		row = teams.getAdapter().getView(6, null, teams);
		assertEquals("Somewhere", text(row, R.id.SpcrankTeamName));
		assertEquals(R.drawable.spc_teamlogo, drawable((ImageView) row.findViewById(R.id.SpcrankTeamLogo)));
		assertEquals(R.drawable.f_portugal, drawable((ImageView) teams.getAdapter().getView(7, null, teams).findViewById(R.id.SpcrankTeamLogo)));

		serve(RANK, "#status 500\n");
		rank.findViewById(R.id.TopRigBon).performClick();
		run(1500);
		assertEquals(16, teams.getCount());
		assertEquals(View.VISIBLE, rank.findViewById(R.id.TopRigBon).getVisibility());
	}

	@Test
	public void teamLookupsMatchEveryNameAndTheDbid() {
		assertEquals(637, SpcTeamEntity.GetEurTeamByName("波兰").getBetid());
		assertEquals(637, SpcTeamEntity.GetEurTeamByName("波蘭").getBetid());
		assertEquals(637, SpcTeamEntity.GetEurTeamByName("Poland").getBetid());
		assertEquals(0, SpcTeamEntity.GetEurTeamByName("poland").getBetid());
		assertEquals("England", SpcTeamEntity.GetEurTeamByDbid(208).getEnTeamName());
		assertEquals(0, SpcTeamEntity.GetEurTeamByDbid(1).getBetid());
		SpcTeamEntity greece = SpcTeamEntity.GetEurTeamByDbid(212);
		JbApplication.SysLang = "zh-tw";
		assertEquals("希臘", greece.getTeamName());
		JbApplication.SysLang = "zh-cn";
		assertEquals("希腊", greece.getTeamName());
		JbApplication.SysLang = "en-gb";
		assertEquals("Greece", greece.getTeamName());
	}

	@Test
	public void bracketViewsDrawTheirStates() {
		SpcMainActivity hub = start(SpcMainActivity.class, intent(SpcMainActivity.class, new Bundle()));
		VsLine down = (VsLine) hub.findViewById(R.id.vslineTop1);
		VsLine up = (VsLine) hub.findViewById(R.id.vslineBottom1);
		assertEquals(R.drawable.lt, background(down.findViewById(R.id.leftIv)));
		assertEquals(R.drawable.rb, background(up.findViewById(R.id.rightIv)));
		down.SetLine(true, false);
		up.SetLine(false, true);
		assertEquals(R.drawable.lt_g, background(down.findViewById(R.id.leftIv)));
		assertEquals(R.drawable.rt, background(down.findViewById(R.id.rightIv)));
		assertEquals(R.drawable.lb, background(up.findViewById(R.id.leftIv)));
		assertEquals(R.drawable.rb_g, background(up.findViewById(R.id.rightIv)));
		int[] rules = ((RelativeLayout.LayoutParams) up.findViewById(R.id.scoreTv).getLayoutParams()).getRules();
		assertTrue(rules[RelativeLayout.ALIGN_PARENT_TOP] != 0);
		rules = ((RelativeLayout.LayoutParams) down.findViewById(R.id.scoreTv).getLayoutParams()).getRules();
		assertTrue(rules[RelativeLayout.ALIGN_PARENT_BOTTOM] != 0);

		TeamlogoPnl logo = (TeamlogoPnl) hub.findViewById(R.id.teamlogoMid1);
		logo.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
		assertNull(logo.findViewById(R.id.teamlogoIv).getAnimation());
		logo.SetTeamInfo("Spain", true);
		assertEquals("Spain", text(logo, R.id.teamnameTv));
		assertEquals(R.drawable.f_spain, drawable((ImageView) logo.findViewById(R.id.teamlogoIv)));
		assertEquals(View.VISIBLE, logo.findViewById(R.id.teamoverIv).getVisibility());
		logo.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
		assertNotNull(logo.findViewById(R.id.teamlogoIv).getAnimation());
		logo.SetTeamInfo("", false);
		assertEquals(View.VISIBLE, logo.findViewById(R.id.teamoverIv).getVisibility());
	}
}
