package com.evrotia.app.sports;

import static org.junit.Assert.*;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;

public class TennisTest extends AppTestCase {

	static final String SCORES = "data.example/xuantennis/DataHandler.ashx?dataType=1&p=1&s=100&st=";
	static final String RANKS = "sportsdata.example/GoSportsData/TennisRank.ashx?ps=30&";

	static String game(String name, String h3) {
		return "{\"ln\":\"温网\",\"ev\":\"男单\",\"hn\":\"" + name + "<br/>乙\",\"hs\":\"1\",\"h1\":\"6\",\"h2\":\"4\",\"h3\":\"" + h3
				+ "\",\"h4\":\"\",\"h5\":\"\",\"gn\":\"丙\",\"gs\":\"1\",\"g1\":\"3\",\"g2\":\"6\",\"g3\":\"\",\"g4\":\"\",\"g5\":\"\"}";
	}

	static String ranks(int from, int n) {
		StringBuilder sb = new StringBuilder("{\"d\":{\"ut\":\"2014-06-30\",\"rs\":[");
		for (int r = from; r < from + n; r++)
			sb.append(r > from ? "," : "").append("{\"r\":" + r + ",\"n\":\"P" + r + "\",\"c\":\"CHN\",\"s\":" + (9000 - r) + ",\"ct\":20}");
		return sb.append("]}}").toString();
	}

	static ListView list(View root, int id) {
		return (ListView) root.findViewById(id).findViewById(android.R.id.list);
	}

	static String rowText(ListView lv, int row, int id) {
		return ((TextView) lv.getAdapter().getView(row, null, lv).findViewById(id)).getText().toString();
	}

	/** Pulls a list down far enough to refresh it, as a finger would. */
	static void pull(View v) {
		long t = android.os.SystemClock.uptimeMillis();
		v.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, 100, 10, 0));
		for (int y = 40; y <= 400; y += 60)
			v.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + y, android.view.MotionEvent.ACTION_MOVE, 100, y, 0));
		v.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 500, android.view.MotionEvent.ACTION_UP, 100, 400, 0));
	}

	@Test
	public void scoresByStateAndEmptyRefresh() throws Exception {
		serve(SCORES + "-1", "{\"d\":[" + game("甲", "") + "," + game("丁", "") + "]}");
		serve(SCORES + "1", "{\"d\":[" + game("戊", "") + "]}");
		serve(SCORES + "0", "{\"d\":[]}");
		TennisFragmentActivity a = Robolectric.buildActivity(TennisFragmentActivity.class).setup().get();
		run(2000);
		View scores = a.findViewById(R.id.tennis_score_games_over).getRootView();

		ListView over = list(scores, R.id.tennis_score_games_over);
		assertEquals(2, over.getAdapter().getCount());
		assertEquals("温网 男单", rowText(over, 0, R.id.tennis_game_title));
		assertEquals("甲/乙", rowText(over, 0, R.id.tennis_host_player_name));
		assertEquals("-", rowText(over, 0, R.id.tennis_host_m3));

		scores.findViewById(R.id.tennis_score_game_playing_title).performClick();
		assertTrue(a.findViewById(R.id.tennis_score_games_playing).isShown());
		assertEquals("戊/乙", rowText(list(scores, R.id.tennis_score_games_playing), 0, R.id.tennis_host_player_name));

		// 没有比赛时显示提示；切换时列表为空则重新请求
		scores.findViewById(R.id.tennis_score_game_coming_title).performClick();
		run(1000);
		assertEquals(0, list(scores, R.id.tennis_score_games_coming).getAdapter().getCount());
		assertTrue(times("st=0") > 1);

		// 下拉刷新，这次已完成的比赛为空：列表清空并显示提示，下次布局不出错
		scores.findViewById(R.id.tennis_score_game_over_title).performClick();
		serve(SCORES + "-1", "{\"d\":[]}");
		pull(a.findViewById(R.id.tennis_score_games_over));
		run(1500);
		assertEquals(2, times("st=-1"));
		a.findViewById(R.id.tennis_score_games_over).requestLayout();
		run(200);
		assertEquals(0, over.getAdapter().getCount());
		assertEquals(View.GONE, over.getVisibility());
	}

	@Test
	public void rankingsPageOnScrollAndSwitch() throws Exception {
		serve(RANKS + "t=0&pn=1", ranks(1, 30));
		serve(RANKS + "t=0&pn=2", ranks(31, 30));
		serve(RANKS + "t=1&pn=1", ranks(1, 5));
		TennisFragmentActivity a = Robolectric.buildActivity(TennisFragmentActivity.class).setup().get();
		run(1500);
		View wta = a.findViewById(R.id.tennis_ranking_wta_data);
		ListView lv = (ListView) wta.findViewById(R.id.tennis_ranking_player_data);
		assertEquals("更新时间 : 2014-06-30", ((TextView) wta.findViewById(R.id.tennis_ranking_update_time)).getText().toString());
		assertEquals(30, lv.getAdapter().getCount());
		assertEquals("P1", rowText(lv, 0, R.id.tennis_ranking_player_name));

		lv.setSelection(20);
		run(1500);
		assertEquals(60, lv.getAdapter().getCount());
		assertEquals("P60", rowText(lv, 59, R.id.tennis_ranking_player_name));

		a.findViewById(R.id.tennis_atp_ranking).performClick();
		run(1500);
		ListView atp = (ListView) a.findViewById(R.id.tennis_ranking_atp_data).findViewById(R.id.tennis_ranking_player_data);
		assertTrue(atp.isShown());
		assertEquals(5, atp.getAdapter().getCount());
	}

	@Test
	public void switchingTabsBeforeTheFirstAnswerLoadsWtaOnce() throws Exception {
		serve(RANKS + "t=0&pn=1", ranks(1, 30));
		serve(RANKS + "t=1&pn=1", ranks(1, 5));
		TennisFragmentActivity a = Robolectric.buildActivity(TennisFragmentActivity.class).create().get();
		a.findViewById(R.id.tennis_atp_ranking).performClick();
		a.findViewById(R.id.tennis_wta_ranking).performClick();
		run(1500);
		ListView wta = (ListView) a.findViewById(R.id.tennis_ranking_wta_data).findViewById(R.id.tennis_ranking_player_data);
		assertEquals(30, wta.getAdapter().getCount());
		assertEquals(1, times("t=0&pn=1"));
	}
}
