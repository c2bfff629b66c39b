package com.evrotia.app.sports.broadcast;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.drawable.AnimationDrawable;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.os.SystemClock;
import android.telephony.TelephonyManager;
import android.text.Spanned;
import android.support.v4.view.ViewPager;
import android.text.style.ClickableSpan;
import android.text.style.ImageSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.evrotia.app.sports.AppTestCase;
import com.evrotia.app.sports.R;
import com.evrotia.app.sports.RecommendSoftwareActivity;
import com.evrotia.app.sports.broadcast.bean.BasketballTeamDataItem;
import com.evrotia.app.sports.broadcast.bean.BroadcastChat;
import com.evrotia.app.sports.broadcast.bean.BroadcastComment;
import com.evrotia.app.sports.broadcast.bean.FootballStatistics;
import com.evrotia.app.sports.broadcast.bean.QuitedDriverPair;
import com.evrotia.app.sports.broadcast.data.Data;
import com.evrotia.app.sports.broadcast.ui.BroadcastBaseActivity;
import com.evrotia.app.sports.broadcast.ui.BrowserActivity;
import com.evrotia.app.sports.broadcast.ui.GeneralActivity;
import com.evrotia.app.sports.broadcast.ui.LoginSettingsActivity;
import com.evrotia.app.sports.broadcast.ui.LoginSuccessActivity;
import com.evrotia.app.sports.broadcast.ui.MoreOptionsActivity;
import com.evrotia.app.sports.broadcast.ui.ShareOptionActivity;
import com.evrotia.app.sports.broadcast.view.DisableSwipeViewPager;

import io.vov.vitamio.VitamioInstaller;

import java.io.File;
import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** The first-style live rooms (game ids 20000-50000), each opened by the intent the live tab sends. */
public class BroadcastRoomTest extends AppTestCase {

	static final String HEAD = "live.example/score/Livedata/NLEmceeSentenceTimely.ashx";
	static final String COMMENTS = "live.example/score/Livedata/EmceeSentence.ashx";

	static String head(int tp, String name) {
		return head(tp, name, "");
	}

	static String head(int tp, String name, String link0) {
		return "{\"d\":{\"on\":120,\"jn\":45,\"n\":\"" + name + "\",\"tp\":" + tp + ",\"channelid\":7,"
				+ "\"lk\":{\"Link0\":\"" + link0 + "\",\"Link1\":\"<a href='http://news.example/a1'>赛前分析</a>\",\"Link2\":\"\"},"
				+ "\"m\":{\"ti\":\"上半场\",\"st\":\"20:00\",\"end\":\"22:00\",\"vs\":[{\"n\":\"阿森纳\",\"s1\":2},{\"n\":\"切尔西\",\"s1\":1}]},"
				+ "\"v\":[{\"vn\":11,\"vv\":3},{\"vn\":12,\"vv\":5}]}}";
	}

	static ActivityController<? extends BroadcastBaseActivity> room;

	/** As IndexActivityLive.roomHandler builds it for a game of that type. */
	static BroadcastBaseActivity open(int tid, int status, boolean audio, String roomName) {
		Class<? extends BroadcastBaseActivity> cls = Data.oldRooms.get(tid) == null ? GeneralActivity.class : Data.oldRooms.get(tid);
		room = Robolectric.buildActivity(cls, liveRoom(cls, 30001, audio, tid, "小王", status, roomName)).setup();
		return room.get();
	}

	/** The rooms animate without end (the rolling link, the recommendation icon): frames come only as run() moves the clock. */
	@Before
	public void framesWithTheClock() {
		ShadowChoreographer.setPaused(true);
	}

	static float weight(BroadcastBaseActivity a, int bar) {
		return ((LinearLayout.LayoutParams) a.findViewById(bar).getLayoutParams()).weight;
	}

	@Test
	public void opensEachRoomType() throws Exception {
		serve(HEAD, head(2, "英超 第10轮"));
		for (int tid : new int[] { 1, 2, 3, 4, 23, 24, 0 }) {
			BroadcastBaseActivity a = open(tid, 1, false, "会客厅");
			assertFalse(a.findViewById(R.id.radiobtn_for_chat).isEnabled());
			run(1500);
			assertEquals(a.getClass().getSimpleName(), "在线 :  120".replace("  ", tid == 3 || tid == 0 ? " " : "  "), text(a, R.id.broadcast_room_online_users));
			assertEquals("英超 第10轮", text(a, R.id.broadcast_room_current_game));
			assertTrue(a.findViewById(R.id.radiobtn_for_chat).isEnabled());
			if (tid == 3 || tid == 0) {
				assertEquals(View.GONE, a.findViewById(R.id.radiobtn_for_shake).getVisibility());
			} else {
				assertEquals("阿森纳", text(a, R.id.broadcast_room_host_name));
				assertEquals("2", text(a, R.id.host_score));
				assertEquals("上半场", text(a, R.id.broadcast_room_game_timing));
				assertEquals("4", text(a, R.id.host_support_users));
				assertEquals("6", text(a, R.id.guest_support_users));
				assertEquals(4f, weight(a, R.id.host_support_bar), 0);
				assertEquals(6f, weight(a, R.id.guest_support_bar), 0);
				assertTrue(a.findViewById(R.id.broadcast_room_host_logo).isEnabled());
			}
			a.finish();
		}
		ImageView banner = (ImageView) open(0, 1, false, "会客厅").findViewById(R.id.general_banner);
		assertEquals(R.drawable.banner_hui_ke_ting, shadowOf(banner.getDrawable()).getCreatedFromResId());
		String log = requests();
		assertTrue(log, log.contains("lid=30001&sid=3"));
		assertTrue(log, log.contains("/now/logo/soccer_team_round/%E9%98%BF%E6%A3%AE%E7%BA%B3.png"));
		assertTrue(log, log.contains("/now/logo/basket_team_round/"));
		assertTrue(log, log.contains("/now/logo/tennis_player_round/"));
		assertTrue(log, log.contains("/now/logo/snooker_player_round/"));
	}

	static String comments(int... ids) {
		StringBuilder b = new StringBuilder("{\"d\":[");
		for (int id : ids)
			b.append(b.length() > 6 ? "," : "").append("{\"id\":" + id + ",\"a\":\"\",\"c\":\"主播:第" + id + "条\",\"t\":\"20:0" + id + "\"}");
		return b.append("]}").toString();
	}

	static void drag(View v, float fromY, float toY) {
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, fromY, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, 10, toY, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, 10, toY, 0));
	}

	/** Runs the app until it has sent a request that contains all these parts (at most 8 s). */
	String sent(String... parts) throws Exception {
		for (int t = 0; t < 8000; t += 250) {
			String log = requests();
			if (java.util.Arrays.stream(parts).allMatch(log::contains))
				return log;
			run(250);
		}
		fail(String.join(", ", parts) + " not in: " + requests());
		return null;
	}

	@Test
	public void commentary() throws Exception {
		serve(HEAD, head(0, "会客厅访谈"));
		serve(COMMENTS + "?eid=0", comments(5, 4));
		serve(COMMENTS + "?eid=4", comments(3, 2));
		serve(COMMENTS + "?od=1", comments(5, 6, 7));
		BroadcastBaseActivity a = open(0, 1, false, "会客厅");
		run(1500);
		ListView list = (ListView) a.findViewById(R.id.broadcast_room_comments);
		assertEquals(2, list.getAdapter().getCount() - 2);
		assertEquals("主播 : 小王", text(a, R.id.broadcast_room_emecc));

		drag(list, 10, 500);
		run(1000);
		View footer = (View) a.findViewById(R.id.xlistview_footer_content).getParent();
		footer.performClick();
		run(1500);
		assertEquals(4, list.getAdapter().getCount() - 2);
		assertEquals(2, ((BroadcastComment) list.getAdapter().getItem(4)).id);
		assertEquals(3, times("EmceeSentence.ashx?lid=30001&sid=3"));

		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(15));
		run(1500);
		String log = requests();
		assertEquals(log, 3, times("eid=0&od=0&count=20"));
		assertTrue(log, log.contains("EmceeSentence.ashx?lid=30001&sid=3") && log.contains("eid=4&od=0"));
		assertTrue(log, log.contains("EmceeSentence.ashx?lid=30001") && log.contains("eid=5&od=1"));
		assertTrue(log, log.contains("NLEmceeSentenceTimely.ashx?lid=30001") && log.contains("eid=5&od=0"));
		assertEquals(6, list.getAdapter().getCount() - 2);
		assertEquals(7, ((BroadcastComment) list.getAdapter().getItem(1)).id);

		TextView link = (TextView) a.findViewById(R.id.broadcast_room_hyperlink_text);
		assertEquals("赛前分析", link.getText().toString());
		((Spanned) link.getText()).getSpans(0, 1, ClickableSpan.class)[0].onClick(link);
		Intent browser = shadowOf(a).getNextStartedActivity();
		assertEquals(BrowserActivity.class.getName(), browser.getComponent().getClassName());
		assertEquals("http://news.example/a1", browser.getStringExtra("link"));
		a.findViewById(R.id.app_recommendation).performClick();
		assertEquals(RecommendSoftwareActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
	}

	/** A pause and a resume within the 15 s of the live tab's poll leave one poll, not two. */
	@Test
	public void pauseAndResumeKeepOneLivePoll() throws Exception {
		serve(HEAD, head(0, "会客厅访谈"));
		serve(COMMENTS + "?eid=0", comments(5, 4));
		open(0, 1, false, "会客厅");
		run(1500);
		room.pause().resume();
		run(1500);
		int before = times(HEAD);
		for (int i = 0; i < 2; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(15));
			run(1500);
		}
		assertEquals(requests(), 2, times(HEAD) - before);
	}

	/** A first head request that fails is asked again at the poll's next tick, and the room then opens. */
	@Test
	public void failedFirstHeadIsAskedAgain() throws Exception {
		serve(HEAD, "#status 500\n");
		serve(COMMENTS + "?eid=0", comments(5, 4));
		BroadcastBaseActivity a = open(0, 1, false, "会客厅");
		run(1500);
		assertEquals(1, times(HEAD));
		assertFalse(a.findViewById(R.id.radiobtn_for_chat).isEnabled());
		serve(HEAD, head(0, "会客厅访谈"));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(15));
		run(1500);
		assertEquals("会客厅访谈", text(a, R.id.broadcast_room_current_game));
		assertTrue(a.findViewById(R.id.radiobtn_for_chat).isEnabled());
	}

	/** A pull to refresh or a load more that fails stops its indicator. */
	@Test
	public void failedRefreshAndMoreStopTheirIndicators() throws Exception {
		serve(HEAD, head(0, "会客厅访谈"));
		serve(COMMENTS + "?eid=0", comments(5, 4));
		BroadcastBaseActivity a = open(0, 1, false, "会客厅");
		run(1500);
		ListView list = (ListView) a.findViewById(R.id.broadcast_room_comments);
		assertEquals(2, list.getAdapter().getCount() - 2);
		serve(COMMENTS + "?eid=0", "#status 500\n");
		serve(COMMENTS + "?eid=4", "#status 500\n");
		drag(list, 10, 500);
		assertEquals(View.VISIBLE, a.findViewById(R.id.xlistview_header_progressbar).getVisibility());
		run(1000);
		assertEquals(View.INVISIBLE, a.findViewById(R.id.xlistview_header_progressbar).getVisibility());
		((View) a.findViewById(R.id.xlistview_footer_content).getParent()).performClick();
		assertEquals(View.VISIBLE, a.findViewById(R.id.xlistview_footer_progressbar).getVisibility());
		run(1000);
		assertEquals(View.INVISIBLE, a.findViewById(R.id.xlistview_footer_progressbar).getVisibility());
		assertEquals(2, list.getAdapter().getCount() - 2);
	}

	/** {"K1":v,"K2":v,...} */
	static String obj(String keys, String v) {
		return "{\"" + keys.replace(",", "\":" + v + ",\"") + "\":" + v + "}";
	}

	void click(BroadcastBaseActivity a, int id) throws Exception {
		a.findViewById(id).performClick();
		run(1000);
	}

	@Test
	public void footballTabs() throws Exception {
		String fb = "score.example/goscore/";
		serve(HEAD, head(2, "英超 第10轮"));
		serve(fb + "gosportsdata/schedule.ashx", "{\"d\":[{\"id\":8,\"vs\":[{\"t\":\"曼联\"},{\"t\":\"曼城\"}]},{\"id\":77,\"vs\":[{\"t\":\"阿森纳\"},{\"t\":\"切尔西\"}]}]}");
		serve("score.example/xuanscore/DataHandler.ashx?m=77", "{\"d\":[{\"t\":1,\"des\":\"萨卡 进球\",\"mn\":12},{\"t\":2,\"des\":\"帕尔默 黄牌\",\"mn\":30}]}");
		String stat = "GL,SOT,SH,SA,CR,FK,OB,FL,OS,BP,BPP,CPP,TP,HP,YC,RC";
		serve(fb + "Footballdata/FootballTeamStatistic.ashx", "{\"d\":[" + obj(stat, "1") + "," + obj(stat, "2") + "]}");
		String player = obj("num,PS,PA,TP,SBK,BK,SHB,HB,TK,SPS,SP,FL,FS,OS,AS,SOT,SH,RC,YC,GL", "3").replace("{", "{\"n\":\"萨卡\",\"pos\":\"前锋\",");
		serve(fb + "Footballdata/FootballPlayerStatistic.ashx?t=0", "{\"d\":[" + player + "]}");
		serve(fb + "Footballdata/FootballPlayerStatistic.ashx?t=1", "{\"d\":[" + player.replace("萨卡", "帕尔默") + "]}");
		BroadcastBaseActivity a = open(2, 1, false, "");
		run(1500);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(15));
		run(1500);
		assertEquals(View.VISIBLE, a.findViewById(R.id.broadcast_room_football_tabs).getVisibility());

		click(a, R.id.football_tab_for_starter);
		ViewGroup hostRows = (ViewGroup) a.findViewById(R.id.football_first_players_host_static_container);
		assertEquals("萨卡", ((TextView) hostRows.getChildAt(0).findViewById(R.id.football_fp_name)).getText().toString());
		assertEquals("阿森纳", text(a, R.id.football_first_players_host));
		click(a, R.id.football_first_players_guest);
		assertEquals(View.VISIBLE, a.findViewById(R.id.football_first_player_guest_datas).getVisibility());
		assertEquals(View.GONE, a.findViewById(R.id.football_first_player_host_datas).getVisibility());
		ViewGroup guestRows = (ViewGroup) a.findViewById(R.id.football_first_players_guest_container);
		assertEquals("3/3", ((TextView) guestRows.getChildAt(0).findViewById(R.id.football_fp_pb)).getText().toString());

		click(a, R.id.football_tab_for_event);
		ListView events = (ListView) a.findViewById(R.id.football_events);
		assertEquals(2, events.getAdapter().getCount());
		assertEquals(View.INVISIBLE, events.getChildAt(1).findViewById(R.id.football_host_event).getVisibility());
		assertEquals("黄牌", ((TextView) events.getChildAt(1).findViewById(R.id.guest_event_desc)).getText().toString());

		click(a, R.id.football_tab_for_statistics);
		ListView stats = (ListView) a.findViewById(R.id.football_statistics);
		assertEquals(16, stats.getAdapter().getCount());
		assertEquals("控球率", ((FootballStatistics) stats.getAdapter().getItem(9)).statisticsName);
		assertEquals("2%", ((FootballStatistics) stats.getAdapter().getItem(9)).guestParams);
		assertEquals("切尔西", text(a, R.id.football_statistics_guest));
	}

	@Test
	public void basketballTabs() throws Exception {
		String nba = "data.stats.example/nbainterface/PlayerTechData.ashx?dataType=";
		serve(HEAD, head(1, "NBA 常规赛", "http://nba.example/live?schid=555"));
		String team = "{\"DataItem\":" + obj("PTS,FGM,FGA,FGP,PTM,PTA,PTP,FTM,FTA,FTP,OFF,DEF,TOT,AST,TO,STL,BLK,PF", "\"40\"") + "}";
		serve(nba + "2&ishost=false", "(" + team + ")");
		serve(nba + "2&ishost=true", "(" + team.replace("40", "50") + ")");
		serve(nba + "1&ishost=false", "([{\"PlayerItem\":{\"PCnName\":\"詹姆斯\",\"Number\":\"23\"},\"DataItem\":"
				+ obj("TOT,DEF,OFF,PTM,PTA,FTM,FTA,PTS", "\"2\"") + ",\"PTechItem\":{\"IsFirst\":\"1\"}}])");
		serve("live.photos.example/goscore/Livedata/Pictures.ashx", "{\"d\":{\"c\":\"湖人主场\",\"i\":\"http://imgcache.example/p/\",\"d\":[{\"t\":\"扣篮\",\"f\":\"1.jpg\"},{\"t\":\"三分\",\"f\":\"2.jpg\"}]}}");
		BroadcastBaseActivity a = open(1, 1, false, "");
		run(1500);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(15));
		run(1500);
		assertTrue(requests().contains("schid=555"));

		click(a, R.id.basketball_tab_for_team);
		ListView team1 = (ListView) a.findViewById(R.id.basketball_team_datas);
		assertEquals(12, team1.getAdapter().getCount());
		assertEquals("40% (40/40)", ((BasketballTeamDataItem) team1.getAdapter().getItem(1)).hostData);
		assertEquals("阿森纳", text(a, R.id.basketball_team_data_host));

		click(a, R.id.basketball_tab_for_player);
		ViewGroup rows = (ViewGroup) a.findViewById(R.id.basketball_players_host_container);
		assertEquals("2(2-2)", ((TextView) rows.getChildAt(0).findViewById(R.id.lanban)).getText().toString());

		click(a, R.id.basketball_tab_for_photo);
		assertEquals(" / 2", text(a, R.id.image_count));
		assertEquals("扣篮", text(a, R.id.image_desc));
		assertEquals("湖人主场", text(a, R.id.game_detail));
		assertTrue(requests().contains("imgcache.example/p/1.jpg"));
	}

	@Test
	public void tennisTabs() throws Exception {
		serve(HEAD, head(24, "澳网"));
		serve("sportsdata.example/GoSportsData/TennisRank.ashx?t=0", "{\"d\":{\"ut\":\"1月8日\",\"rs\":[{\"r\":\"1\",\"n\":\"李娜\",\"c\":\"中国\",\"s\":\"8000\",\"ct\":\"18\"}]}}");
		serve("data.example/xuantennis/DataHandler.ashx?st=-1", "{\"d\":[{\"ln\":\"澳网\",\"ev\":\"女单\",\"hn\":\"李娜\",\"hs\":\"2\",\"h1\":\"6\",\"h2\":\"6\",\"h3\":\"\",\"h4\":\"\",\"h5\":\"\",\"gn\":\"齐布尔科娃\",\"gs\":\"0\",\"g1\":\"4\",\"g2\":\"3\",\"g3\":\"\",\"g4\":\"\",\"g5\":\"\"}]}");
		BroadcastBaseActivity a = open(24, 1, false, "");
		run(1500);
		assertFalse(requests().contains("TennisRank"));

		click(a, R.id.tennis_tab_for_ranking);
		run(1000);
		View ranking = a.findViewById(R.id.ranking_fragment);
		assertEquals("更新时间 : 1月8日", ((TextView) ranking.findViewById(R.id.tennis_ranking_update_time)).getText().toString());
		assertEquals(1, ((ListView) ranking.findViewById(R.id.tennis_ranking_player_data)).getAdapter().getCount());

		click(a, R.id.tennis_tab_for_score);
		run(1000);
		View scores = a.findViewById(R.id.score_fragment).findViewById(R.id.tennis_score_games_over);
		assertEquals(1, ((ListView) scores.findViewById(android.R.id.list)).getAdapter().getCount());
		assertTrue(requests().contains("DataHandler.ashx?dataType=1&p=1&st=1&s=100"));
	}

	@Test
	public void fOneRankingAndSnookerScore() throws Exception {
		serve(HEAD, head(3, "F1 中国站"));
		serve("racing.example/f1livexuan/DataHandler.ashx", "{\"station\":{\"sid\":3,\"st\":\"上海\",\"ty\":7,\"year\":2013},\"rank\":["
				+ "{\"rk\":1,\"tn\":\"法拉利\",\"dn\":\"阿隆索\",\"ti\":\"1:36:26\",\"pt\":25},{\"rk\":1000,\"tn\":\"红牛\",\"dn\":\"韦伯\",\"ti\":\"\",\"pt\":0},"
				+ "{\"rk\":1000,\"tn\":\"索伯\",\"dn\":\"古铁雷斯\",\"ti\":\"\",\"pt\":0},{\"rk\":1000,\"tn\":\"莲花\",\"dn\":\"苏蒂尔\",\"ti\":\"\",\"pt\":0}]}");
		BroadcastBaseActivity a = open(3, 1, false, "");
		run(1500);
		click(a, R.id.f1_tab_for_ranking);
		assertEquals(View.VISIBLE, a.findViewById(R.id.f1_zhengsai).getVisibility());
		assertEquals(View.GONE, a.findViewById(R.id.f1_paiweisai).getVisibility());
		ListView race = (ListView) a.findViewById(R.id.f1_race_ranking_drivers);
		assertEquals(2, race.getAdapter().getCount());
		ListView quit = (ListView) a.findViewById(R.id.f1_quited_drivers);
		assertEquals(2, quit.getAdapter().getCount());
		assertEquals("苏蒂尔", ((QuitedDriverPair) quit.getAdapter().getItem(1)).leftDriver);
		assertEquals(View.INVISIBLE, quit.getChildAt(1).findViewById(R.id.f1_quited_driver_center_line).getVisibility());

		BroadcastBaseActivity snooker = open(23, 1, false, "");
		run(1000);
		click(snooker, R.id.snooker_tab_for_score);
		assertEquals(1, ((DisableSwipeViewPager) snooker.findViewById(R.id.snooker_views)).getCurrentItem());
	}

	static final String CHATS = "scores.example/goscore/Livedata/NLUserChat.ashx";

	static String chats(String... items) {
		return "{\"d\":{\"up\":[" + String.join(",", items) + "]}}";
	}

	static String chat(int id, String content, int loudspeaker) {
		return "{\"id\":" + id + ",\"a\":\"网友" + id + "\",\"c\":\"" + content + "\",\"m\":\"\",\"t\":\"20:1" + id % 10
				+ "\",\"ha\":\"\",\"cid\":0,\"ls\":\"\",\"an\":0,\"tid\":0,\"gid\":0,\"upcount\":2,\"loudspeaker\":" + loudspeaker + "}";
	}

	@Test
	public void chat() throws Exception {
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3000, 0));
		serve(HEAD, head(0, "会客厅访谈"));
		serve(CHATS, chats());
		serve(CHATS + "?eid=11", chats(chat(10, "开始了", 0)));
		BroadcastBaseActivity a = open(0, 1, false, "会客厅");
		run(1000);
		click(a, R.id.radiobtn_for_chat);
		ListView list = (ListView) a.findViewById(R.id.chats);
		assertTrue(until(() -> ShadowToast.showedToast("暂无用户发言")));
		// the next 15-second poll brings the room's first chats
		serve(CHATS + "?od=1", chats(chat(11, "3http://media.example/a.amr", 1), chat(12, "好球[强]", 0)));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(15));
		run(1000);
		assertEquals(2, list.getAdapter().getCount() - 2);
		assertEquals(12, ((BroadcastChat) list.getAdapter().getItem(1)).id);
		((View) a.findViewById(R.id.chats).findViewById(R.id.xlistview_footer_content).getParent()).performClick();
		run(1000);
		assertEquals(3, list.getAdapter().getCount() - 2);
		String log = requests();
		assertTrue(log, log.contains("NLUserChat.ashx?lid=30001\n") && log.contains("?lid=30001&eid=0&od=1") && log.contains("?lid=30001&eid=11\n"));

		View row = list.getChildAt(1 - list.getFirstVisiblePosition());
		assertEquals("好球", ((TextView) row.findViewById(R.id.chat_content)).getText().toString().replace("[强]", ""));
		row.findViewById(R.id.chat_support).performClick();
		assertEquals("3", ((TextView) row.findViewById(R.id.chat_support_count)).getText().toString());
		View audioRow = list.getChildAt(2 - list.getFirstVisiblePosition());
		View audio = audioRow.findViewById(R.id.audio_chat_content);
		assertEquals("3", ((TextView) audio).getText().toString());
		audio.performClick();
		run(200);
		assertFalse(audio.isEnabled());
		assertTrue(((AnimationDrawable) audioRow.findViewById(R.id.audio_chat_playing).getBackground()).isRunning());
		run(1000);
		assertTrue(requests().contains("POST sports.example/score/Livedata/UserChatVote.ashx?gb=4&cid=12"));

		row.findViewById(R.id.chat_reply).performClick();
		assertEquals(View.VISIBLE, a.findViewById(R.id.make_words).getVisibility());
		assertEquals(View.GONE, a.findViewById(R.id.reply).getVisibility());
		assertEquals("回复网友12：", text(a, R.id.edit_comment));
	}

	@Test
	public void comment() throws Exception {
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3000, 0));
		serve(HEAD, head(0, "会客厅访谈"));
		serve("chat.sportsapp.example/goscore/Livedata/NLUserChatTimely.ashx#POST", "ok");
		serve("media.sportsapp.example/UploadImg.php#POST", "ok");
		BroadcastBaseActivity a = open(0, 1, false, "会客厅");
		run(1000);
		click(a, R.id.radiobtn_for_chat);
		click(a, R.id.reply);
		EditText edit = (EditText) a.findViewById(R.id.edit_comment);
		edit.setText("好球abc");
		assertEquals("4", text(a, R.id.comment_words_length));
		a.findViewById(R.id.make_comment_emotion).performClick();
		ViewPager pager = (ViewPager) a.findViewById(R.id.emoji_pager);
		assertEquals(2, pager.getAdapter().getCount());
		GridView page = (GridView) pager.getChildAt(0);
		assertEquals(15, page.getAdapter().getCount());
		edit.setSelection(edit.length());
		page.performItemClick(page.getChildAt(0), 0, 0);
		assertEquals("好球abc[呵呵]", edit.getText().toString());
		assertEquals(1, edit.getText().getSpans(0, edit.length(), ImageSpan.class).length);
		page.performItemClick(page.getChildAt(14), 14, 14);
		assertEquals("好球abc", edit.getText().toString());
		edit.setText("好球");
		a.findViewById(R.id.comment_send).performClick();
		run(1000);
		assertEquals(View.GONE, a.findViewById(R.id.make_words).getVisibility());
		assertEquals(View.VISIBLE, a.findViewById(R.id.reply).getVisibility());
		String log = requests();
		assertTrue(log, log.contains("POST chat.sportsapp.example/goscore/Livedata/NLUserChatTimely.ashx?lid=30001&n=%E4%BD%93%E8%82%B2%E7%BD%91%E5%8F%8B&sid=3"));
		assertTrue(log, log.contains("&c=%E5%A5%BD%E7%90%83"));

		click(a, R.id.reply);
		a.findViewById(R.id.make_comment_audio).performClick();
		View record = a.findViewById(R.id.record_comment);
		assertEquals(View.VISIBLE, record.getVisibility());
		long t = SystemClock.uptimeMillis();
		record.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
		assertEquals(View.VISIBLE, a.findViewById(R.id.recording_hint).getVisibility());
		run(2600);
		record.dispatchTouchEvent(MotionEvent.obtain(t, t + 2600, MotionEvent.ACTION_UP, 5, 5, 0));
		assertEquals(View.VISIBLE, a.findViewById(R.id.chat_audio_player).getVisibility());
		assertTrue(text(a, R.id.audio_info), text(a, R.id.audio_info).startsWith("3秒"));
		a.findViewById(R.id.comment_send).performClick();
		run(1500);
		assertEquals(View.GONE, a.findViewById(R.id.chat_audio_player).getVisibility());
		assertTrue(requests().contains("POST media.sportsapp.example/UploadImg.php?n=%E4%BD%93%E8%82%B2%E7%BD%91%E5%8F%8B&p=c&lid=30001&sid=3"));

		a.findViewById(R.id.make_comment_text).performClick();
		edit.setText("再来");
		a.findViewById(R.id.comment_send).performClick();
		run(1000);
		assertEquals(1, times("UploadImg.php"));
		assertTrue(requests().contains("&c=%E5%86%8D%E6%9D%A5"));
	}

	@Test
	public void flowers() throws Exception {
		String emcees = "{\"d\":[{\"name\":\"小王\",\"photo\":\"\",\"flower\":\"12\"},{\"name\":\"小李\",\"photo\":\"\",\"flower\":\"3\"}]}";
		serve(HEAD, head(0, "会客厅访谈"));
		serve("stream.example/interface/livedata/EmceeFlower.ashx", emcees);
		serve("stream.example/interface/livedata/EmceeFlower.ashx?e=%E5%B0%8F%E7%8E%8B", emcees.replace("12", "111"));
		serve("stream.example/interface/LiveData/FlowerRankUser.ashx", "{\"d\":{\"rk\":[{\"i\":1,\"n\":\"球迷甲\",\"c\":30},{\"i\":2,\"n\":\"球迷乙\",\"c\":8}]}}");
		RuntimeEnvironment.getApplication().getSharedPreferences("app_prefs", 0).edit().putLong("remain_time", 500).putInt("accumulative_flowers", 98).commit();
		BroadcastBaseActivity a = open(0, 1, false, "会客厅");
		run(1000);
		click(a, R.id.radiobtn_for_flower);
		assertEquals("小王", text(a, R.id.present_flower_emcee_name));
		assertEquals("2", text(a, R.id.present_flower_emcee_count));
		assertEquals(2, ((ListView) a.findViewById(R.id.present_flower_contributor_ranking)).getAdapter().getCount());
		assertEquals("献花(99)", text(a, R.id.present_flower_now));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(182));
		assertEquals("献花(99)", text(a, R.id.present_flower_now));
		assertTrue(text(a, R.id.present_flower_timer).matches(" 0[23]:\\d\\d"));

		a.findViewById(R.id.present_flower_now).performClick();
		run(1000);
		assertEquals("成功向小王献上99朵鲜花！", ShadowToast.getTextOfLatestToast());
		assertEquals("你已赠TA 99 朵鲜花 ", text(a, R.id.flowers_have_sent));
		assertEquals("111", text(a, R.id.present_flower_received_amount));
		assertTrue(requests(), requests().contains("EmceeFlower.ashx?id=30001&e=%E5%B0%8F%E7%8E%8B&n=%2573U%2479&sid=3"));
		a.findViewById(R.id.present_flower_now).performClick();
		assertEquals("请攒点鲜花后再送！", ShadowToast.getTextOfLatestToast());
		room.pause();
		assertEquals(0, a.getSharedPreferences("app_prefs", 0).getInt("accumulative_flowers", -1));
	}

	static final String VOTE = "api.sportsapp.example/goscore/Livedata/NLEmceeSentenceTimely.ashx?gb=4&lid=30001&";

	int shake(BroadcastBaseActivity a, int side, SensorManager sensors) throws Exception {
		click(a, side);
		assertEquals(View.VISIBLE, a.findViewById(R.id.shake_hint_container).getVisibility());
		for (int i = 0; i < 6; i++) {
			shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
					.setSensor(sensors.getDefaultSensor(Sensor.TYPE_ACCELEROMETER)).setValues(new float[] { 25, 5, 9 }).build());
			run(300);
		}
		assertFalse(a.findViewById(R.id.radiobtn_for_chat).isEnabled());
		assertTrue(until(() -> a.findViewById(R.id.shake_cover).getVisibility() == View.VISIBLE));
		int votes = Integer.parseInt(text(a, R.id.shake_votes));
		assertTrue(until(() -> a.findViewById(R.id.shake_cover).getVisibility() == View.GONE));
		assertTrue(until(() -> a.findViewById(R.id.shake_choices).getVisibility() == View.VISIBLE));
		assertTrue(a.findViewById(R.id.radiobtn_for_chat).isEnabled());
		return votes;
	}

	@Test
	public void shakeAndLogoVotes() throws Exception {
		serve(HEAD, head(2, "中超"));
		BroadcastBaseActivity a = open(2, 1, false, "");
		run(1500);
		// the polled head would put the server's counts back on the logos
		new File(data, HEAD).delete();
		for (int i = 0; i < 3; i++)
			a.findViewById(R.id.broadcast_room_host_logo).performClick();
		a.findViewById(R.id.broadcast_room_guest_logo).performClick();
		assertEquals("7", text(a, R.id.host_support_users));
		assertEquals("7", text(a, R.id.guest_support_users));
		assertEquals(1f, weight(a, R.id.host_support_bar), 0);
		assertEquals(weight(a, R.id.host_support_bar), weight(a, R.id.guest_support_bar), 0);
		run(3000);
		sent(VOTE + "vn1=11&v1=3", VOTE + "vn2=12&v2=1");

		SensorManager sensors = (SensorManager) a.getSystemService(Context.SENSOR_SERVICE);
		shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
		click(a, R.id.radiobtn_for_shake);
		assertEquals("阿森纳", text(a, R.id.shake_choose_host));
		shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
				.setSensor(sensors.getDefaultSensor(Sensor.TYPE_ACCELEROMETER)).setValues(new float[] { 25, 5, 9 }).build());
		run(1500);
		assertTrue(a.findViewById(R.id.radiobtn_for_chat).isEnabled());

		int host = shake(a, R.id.shake_choose_host, sensors);
		assertTrue(host >= 3);
		assertEquals(String.valueOf(7 + host), text(a, R.id.host_support_users));
		int guest = shake(a, R.id.shake_choose_guest, sensors);
		assertEquals(String.valueOf(7 + guest), text(a, R.id.guest_support_users));
		sent("score-feed.example/goscore/Livedata/NLEmceeSentenceTimely.ashx?gb=4&lid=30001&vn1=11&v1=" + host + "\n",
				"score-feed.example/goscore/Livedata/NLEmceeSentenceTimely.ashx?gb=4&lid=30001&vn2=12&v2=" + guest + "\n");
	}

	@Test
	public void audioBroadcast() throws Exception {
		serve(HEAD, head(2, "中超"));
		assertEquals(View.GONE, open(2, 2, true, "").findViewById(R.id.play_audio_broadcast).getVisibility());
		BroadcastBaseActivity a = open(2, 1, true, "");
		run(1500);
		CheckBox audio = (CheckBox) a.findViewById(R.id.play_audio_broadcast);
		assertEquals(View.VISIBLE, audio.getVisibility());
		audio.performClick();
		assertFalse(audio.isChecked());
		AlertDialog plugin = ShadowAlertDialog.getLatestAlertDialog();
		plugin.findViewById(R.id.downloadBtn).performClick();
		Intent download = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, download.getAction());
		assertTrue(download.getDataString().startsWith("http://downloads.sportsapp.example/Vitamio_Plugin_"));

		PackageInfo vitamio = new PackageInfo();
		vitamio.packageName = VitamioInstaller.getCompatiblePackage();
		shadowOf(a.getPackageManager()).installPackage(vitamio);
		audio.performClick();
		run(500);
		assertTrue(audio.isChecked());
		assertEquals("播放音频", ShadowToast.getTextOfLatestToast());
		assertTrue(ShadowLog.getLogsForTag("MediaPlayer").stream().anyMatch(l -> l.msg.equals("prepared http://stream.sportsapp.example/channel/7/7.m3u8")));
		io.vov.vitamio.MediaPlayer player = ReflectionHelpers.getField(a, "audioBroadcastPlayer");
		assertTrue(player.isPlaying());
		TelephonyManager phone = (TelephonyManager) a.getSystemService(Context.TELEPHONY_SERVICE);
		shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_RINGING);
		assertFalse(player.isPlaying());
		shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_OFFHOOK);
		assertFalse(player.isPlaying());
		shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_IDLE);
		assertTrue(player.isPlaying());
		audio.performClick();
		assertEquals("暂停音频", ShadowToast.getTextOfLatestToast());
		assertFalse(player.isPlaying());
	}

	@Test
	public void menu() throws Exception {
		serve(HEAD, head(2, "中超"));
		BroadcastBaseActivity a = open(2, 1, false, "");
		run(1500);
		int[] expected = { R.string.menu_login, R.string.menu_share, R.string.menu_more };
		Class<?>[] screens = { LoginSettingsActivity.class, ShareOptionActivity.class, MoreOptionsActivity.class };
		for (int i = 0; i < 3; i++) {
			click(a, R.id.radiobtn_for_menu);
			GridView grid = (GridView) ShadowDialog.getLatestDialog().findViewById(R.id.menu_item_icon).getParent().getParent();
			assertEquals(3, grid.getAdapter().getCount());
			assertEquals(a.getString(expected[i]), ((TextView) grid.getChildAt(i).findViewById(R.id.menu_item_desc)).getText().toString());
			grid.performItemClick(grid.getChildAt(i), i, grid.getAdapter().getItemId(i));
			Intent next = shadowOf(a).getNextStartedActivity();
			assertEquals(screens[i].getName(), next.getComponent().getClassName());
			assertTrue(((RadioButton) a.findViewById(R.id.radiobtn_for_broadcast)).isChecked());
			if (i == 1) {
				assertEquals("正在直播“中超”，更多精彩直播可以访问：http://live.sports.example/ (来自#掌上体育#客户端)", next.getStringExtra("status"));
				assertEquals(12, next.getIntExtra("type", 0));
				assertTrue(new File(next.getStringExtra("pic")).length() > 0);
			}
		}
		a.getSharedPreferences("app_prefs", 0).edit().putString("user_name", "球迷").commit();
		click(a, R.id.radiobtn_for_menu);
		GridView grid = (GridView) ShadowDialog.getLatestDialog().findViewById(R.id.menu_item_icon).getParent().getParent();
		grid.performItemClick(grid.getChildAt(0), 0, grid.getAdapter().getItemId(0));
		assertEquals(LoginSuccessActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
	}
}
