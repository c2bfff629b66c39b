package com.evrotia.app.sports.broadcast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.ListView;

import com.evrotia.app.sports.R;
import com.evrotia.app.sports.broadcast.bean.QuitedDriverPair;

import org.junit.Test;

/** The sport tabs of the football, basketball, tennis, F1 and snooker rooms. */
public class NewSportTabsTest extends RoomTestCase {

	static int page(FragmentActivity a, int pager) {
		return ((ViewPager) a.findViewById(pager)).getCurrentItem();
	}

	@Test
	public void footballStartersEventsAndStatistics() throws Exception {
		String p = BroadcastRoomTest.obj("PS,PA,TP,SBK,BK,SHB,HB,TK,SPS,SP,FL,FS,OS,AS,SOT,SH,RC,YC,GL", "1").replace("{", "{\"n\":\"P\",\"num\":9,\"pos\":\"前锋\",");
		StringBuilder host = new StringBuilder("{\"d\":[" + p);
		for (int i = 1; i < 12; i++)
			host.append(',').append(p);
		String fb = "newdata.3g.cn/jsonInterface/index.php/football/data/";
		serve(fb + "playerstech?t=0", host + "]}");
		serve(fb + "playerstech?t=1", "{\"d\":[" + p + "]}");
		String stat = "GL,SOT,SH,SA,CR,FK,OB,FL,OS,BP,BPP,CPP,TP,HP,YC,RC";
		serve(fb + "teamtech", "{\"d\":[" + BroadcastRoomTest.obj(stat, "2") + "," + BroadcastRoomTest.obj(stat, "1") + "]}");
		serve("score.3g.cn/goscore/gosportsdata/schedule.ashx?lg=-1&ty=0", "{\"d\":[{\"id\":5,\"vs\":[{\"t\":\"甲\"},{\"t\":\"乙\"}]},"
				+ "{\"id\":99,\"vs\":[{\"t\":\"阿森纳\"},{\"t\":\"切尔西\"}]}]}");
		serve("score.3g.cn/xuanscore/DataHandler.ashx?m=99", "{\"d\":[{\"t\":0,\"des\":\"亨利 进球\",\"mn\":12},{\"t\":1,\"des\":\"特里 黄牌\",\"mn\":30}]}");
		FragmentActivity a = openTab(2, 50040, "英超", R.id.radiobtn_for_broadcast);
		assertEquals(View.VISIBLE, a.findViewById(R.id.broadcast_room_football_tabs).getVisibility());

		a.findViewById(R.id.football_tab_for_starter).performClick();
		run(500);
		assertEquals(1, page(a, R.id.football_views));
		assertEquals("阿森纳", text(a, R.id.football_first_players_host));
		ViewGroup rows = (ViewGroup) a.findViewById(R.id.football_first_players_host_static_container);
		assertEquals(12, rows.getChildCount());
		assertEquals(R.drawable.indicator_red_big, tag(rows, 10));
		assertEquals(R.drawable.indicator_green_big, tag(rows, 11));
		assertEquals(12, ((ViewGroup) a.findViewById(R.id.football_first_players_host_container)).getChildCount());
		((HorizontalScrollView) a.findViewById(R.id.football_first_player_host_datas)).scrollTo(40, 0);
		assertEquals(40, a.findViewById(R.id.football_first_player_titles).getScrollX());
		a.findViewById(R.id.football_first_players_guest).performClick();
		assertEquals(View.GONE, a.findViewById(R.id.football_first_player_host_datas).getVisibility());
		assertEquals(1, ((ViewGroup) a.findViewById(R.id.football_first_players_guest_static_container)).getChildCount());

		assertEquals(2, ((ListView) a.findViewById(R.id.football_events)).getAdapter().getCount());
		a.findViewById(R.id.football_tab_for_statistics).performClick();
		run(500);
		ListView stats = (ListView) a.findViewById(R.id.football_statistics);
		assertTrue(stats.getAdapter().getCount() > 10);
		assertEquals("切尔西", text(a, R.id.football_statistics_guest));
	}

	static int tag(ViewGroup rows, int i) {
		ImageView tag = (ImageView) rows.getChildAt(i).findViewById(R.id.football_fp_tag);
		return shadowOf(tag.getDrawable()).getCreatedFromResId();
	}

	@Test
	public void basketballStatsAfterSchidAndPhotosEveryFifteenMinutes() throws Exception {
		String nba = "data.sportsfeed.example/jsonInterface/index.php/Nba/Data/";
		String team = "({\"DataItem\":" + BroadcastRoomTest.obj("PTS,FGM,FGA,FGP,PTM,PTA,PTP,FTM,FTA,FTP,OFF,DEF,TOT,AST,TO,STL,BLK,PF", "50") + "})";
		serve(nba + "teamtechlive?isHost=false", team);
		serve(nba + "teamtechlive?isHost=true", team.replace("50", "40"));
		serve(nba + "playertechlive?isHost=false", "([{\"PlayerItem\":{\"PCnName\":\"易建联\",\"Number\":\"9\"},\"DataItem\":"
				+ BroadcastRoomTest.obj("TOT,DEF,OFF,AST,FGM,FGA,PTS,MPG,BLK,STL,PF,PTM,PTA,FTM,FTA,TO,Plusminus", "3") + ",\"PTechItem\":{\"IsFirst\":\"1\"}}])");
		serve(nba + "zutu", "{\"d\":{\"c\":\"第一节\",\"i\":\"http://live.photos.example/\",\"d\":[{\"t\":\"扣篮\",\"f\":\"1.jpg\"},{\"t\":\"三分\",\"f\":\"2.jpg\"}]}}");
		serve(API + "50050/information", INFO.replace("\"a\":{", "\"a\":{\"schid\":777,"));
		serve(API + "50050/stat", STAT);
		FragmentActivity a = open(1, 50050, 1, "NBA常规赛");
		assertEquals(View.VISIBLE, a.findViewById(R.id.broadcast_room_basketball_tabs).getVisibility());
		assertTrue(requests().contains("playertechlive?dataType=1&schid=777&isHost=true"));
		assertEquals("阿森纳", text(a, R.id.basketball_team_data_host));
		assertEquals(12, ((ListView) a.findViewById(R.id.basketball_team_datas)).getAdapter().getCount());
		a.findViewById(R.id.basketball_tab_for_player).performClick();
		run(500);
		ViewGroup players = (ViewGroup) a.findViewById(R.id.basketball_players_host_static_container);
		assertEquals("易建联", text(players.getChildAt(0), R.id.basketball_player_name));
		assertEquals("3(3-3)", text(a, R.id.lanban));
		a.findViewById(R.id.basketball_tab_for_photo).performClick();
		run(500);
		assertEquals(" / 2", text(a, R.id.image_count));
		assertEquals("扣篮", text(a, R.id.image_desc));
		assertEquals("第一节", text(a, R.id.game_detail));

		// the photos come again some 60 ticks of 15 s after they came (with each tick's answers in)
		int photos = times("GET " + nba + "zutu"), stats = times("GET " + API + "50050/stat"), ticks = 0;
		while (times("GET " + nba + "zutu") == photos && ticks < 70) {
			shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(15));
			await("GET " + API + "50050/stat", stats + ++ticks);
		}
		assertTrue("ticks " + ticks, ticks >= 60 && ticks <= 62);
	}

	@Test
	public void tennisRankingPagesAndScoresByState() throws Exception {
		String row = "{\"r\":\"1\",\"n\":\"李娜\",\"c\":\"中国\",\"s\":\"900\",\"ct\":\"20\"}";
		StringBuilder rs = new StringBuilder(row);
		for (int i = 1; i < 30; i++)
			rs.append(',').append(row);
		String rank = "rankings.example/SportsData/TennisRank.ashx?";
		serve(rank + "t=0&pn=1", "{\"d\":{\"ut\":\"1月1日\",\"rs\":[" + rs + "]}}");
		serve(rank + "t=0&pn=2", "{\"d\":{\"ut\":\"1月1日\",\"rs\":[" + row + "]}}");
		serve(rank + "t=1&pn=1", "{\"d\":{\"ut\":\"1月2日\",\"rs\":[" + row + "]}}");
		String score = "scores.example/tennis/DataHandler.ashx?";
		serve(score + "st=-1", "{\"d\":[{\"ln\":\"澳网\",\"ev\":\"女单\",\"hn\":\"李娜\",\"hs\":\"2\",\"h1\":\"6\",\"h2\":\"6\",\"h3\":\"\",\"h4\":\"\",\"h5\":\"\","
				+ "\"gn\":\"齐布\",\"gs\":\"0\",\"g1\":\"3\",\"g2\":\"2\",\"g3\":\"\",\"g4\":\"\",\"g5\":\"\"}]}");
		serve(score + "st=1", "{\"d\":[]}");
		FragmentActivity a = openTab(24, 50060, "澳网", R.id.radiobtn_for_broadcast);
		a.findViewById(R.id.tennis_tab_for_ranking).performClick();
		run(500);
		View wta = a.findViewById(R.id.tennis_ranking_wta_data);
		ListView wtaList = (ListView) wta.findViewById(R.id.tennis_ranking_player_data);
		assertEquals(30, wtaList.getAdapter().getCount());
		assertEquals("更新时间 : 1月1日", text(wta, R.id.tennis_ranking_update_time));
		wtaList.setSelection(29);
		run(1000);
		assertEquals(31, wtaList.getAdapter().getCount());
		a.findViewById(R.id.tennis_atp_ranking).performClick();
		run(800);
		View atp = a.findViewById(R.id.tennis_ranking_atp_data);
		assertEquals(View.VISIBLE, atp.getVisibility());
		assertEquals(1, ((ListView) atp.findViewById(R.id.tennis_ranking_player_data)).getAdapter().getCount());

		a.findViewById(R.id.tennis_tab_for_score).performClick();
		run(500);
		View over = a.findViewById(R.id.tennis_score_games_over);
		assertEquals(View.VISIBLE, over.getVisibility());
		assertEquals(View.GONE, a.findViewById(R.id.no_game_hint).getVisibility());
		assertEquals("李娜", text(over, R.id.tennis_host_player_name));
		a.findViewById(R.id.tennis_score_game_playing_title).performClick();
		run(800);
		assertEquals(View.VISIBLE, a.findViewById(R.id.no_game_hint).getVisibility());
		assertTrue(requests().contains("GET " + score + "dataType=1&p=1&st=1&s=100"));
		a.findViewById(R.id.tennis_score_game_over_title).performClick();
		drag(over, 400);
		run(800);
		assertEquals(2, times("GET " + score + "dataType=1&p=1&st=-1&s=100"));
	}

	@Test
	public void fOneRankingWithQuitDriversAndSnookerScorePage() throws Exception {
		String q = "{\"rk\":1000,\"tn\":\"T\",\"dn\":\"退%d\",\"ti\":\"\",\"pt\":0}";
		serve("ds.sports.example/f1livexuan/DataHandler.ashx?datatype=4", "{\"station\":{\"sid\":1,\"st\":\"正赛\",\"ty\":7,\"year\":2014},\"rank\":["
				+ "{\"rk\":1,\"tn\":\"红牛\",\"dn\":\"维特尔\",\"ti\":\"1:30:00\",\"pt\":25},{\"rk\":2,\"tn\":\"法拉利\",\"dn\":\"阿隆索\",\"ti\":\"+2.1\",\"pt\":18},"
				+ String.format(q, 1) + "," + String.format(q, 2) + "," + String.format(q, 3) + "]}");
		FragmentActivity f1 = openTab(3, 50070, "F1", R.id.radiobtn_for_broadcast);
		f1.findViewById(R.id.f1_tab_for_ranking).performClick();
		run(500);
		assertEquals(1, page(f1, R.id.f1_views));
		assertEquals(View.VISIBLE, f1.findViewById(R.id.f1_zhengsai).getVisibility());
		assertEquals(View.GONE, f1.findViewById(R.id.f1_paiweisai).getVisibility());
		ListView race = (ListView) f1.findViewById(R.id.f1_race_ranking_drivers);
		assertEquals(2, count(race));
		ListView quit = (ListView) f1.findViewById(R.id.f1_quited_drivers);
		assertEquals(2, quit.getAdapter().getCount());
		assertEquals("退3", ((QuitedDriverPair) quit.getAdapter().getItem(1)).leftDriver);

		FragmentActivity s = openTab(23, 50071, "斯诺克", R.id.radiobtn_for_broadcast);
		s.findViewById(R.id.snooker_tab_for_score).performClick();
		run(500);
		assertEquals(1, page(s, R.id.snooker_views));
	}
}
