package com.evrotia.app.sports.olympic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.evrotia.app.sports.AppTestCase;
import com.evrotia.app.sports.R;
import com.evrotia.app.sports.uitl.CommonUtil;
import com.evrotia.app.sports.uitl.MatchAdapter;
import com.evrotia.app.sports.uitl.TimeConverter;

import java.util.ArrayList;
import java.util.HashMap;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** The rules the Olympic screens rest on: reply formats, server dates, follow lists, date headers. */
public class OlyRulesTest extends AppTestCase {

	private final Application app = RuntimeEnvironment.getApplication();

	/** A tab started alone with the intent the hub builds for it. */
	private Activity tab(Class<? extends Activity> c) throws Exception {
		Intent i = new Intent(app, c).putExtra("eid", 0).putExtra("ename", "");
		Activity a = Robolectric.buildActivity(c, i).setup().get();
		run(1000);
		return a;
	}

	/** Schedule rows as the schedule parser gives them, from id, start and event triples. */
	private static ArrayList<HashMap<String, Object>> matches(String... idDateGame) {
		ArrayList<HashMap<String, Object>> list = new ArrayList<HashMap<String, Object>>();
		for (int i = 0; i < idDateGame.length; i += 3) {
			HashMap<String, Object> m = new HashMap<String, Object>();
			m.put("id", idDateGame[i]);
			m.put("matchDate", idDateGame[i + 1]);
			m.put("date", TimeConverter.FormatDateStr(idDateGame[i + 1], "MM/dd"));
			m.put("gameName", idDateGame[i + 2]);
			list.add(m);
		}
		return list;
	}

	@Test
	public void newsRepliesNeedTheDWrapperAndGivePagingAsTextOrArray() throws Exception {
		serve(OlyMainActivityTest.OLY + "Index.ashx?id=0", "{\"d\":{\"nlist\":[{\"tp\":\"1\",\"nt\":\"中国队再添一金\"}],\"r\":\"5,3\"}}");
		serve(OlyMainActivityTest.OLY + "Index.ashx?id=0&n=5", "{\"nlist\":[{\"tp\":\"1\",\"nt\":\"无外层d\"}],\"r\":[\"6\",\"0\"]}");
		Activity news = tab(OlyNewsActivity.class);
		assertEquals("0", ((TextView) news.findViewById(R.id.mp_rank)).getText().toString());
		ListView lv = (ListView) news.findViewById(R.id.newsListView);
		assertEquals(3, lv.getCount());
		assertEquals(View.VISIBLE, news.findViewById(R.id.roundButton).getVisibility());
		news.findViewById(R.id.roundButton).performClick();
		run(1000);
		assertTrue(requests().contains("Index.ashx?id=0&n=5"));
		assertEquals(3, lv.getCount());
	}

	@Test
	public void newsReplyWithoutPagingStillShowsTheNews() throws Exception {
		serve(OlyMainActivityTest.OLY + "Index.ashx?id=0", "{\"d\":{\"nlist\":[{\"tp\":\"1\",\"nt\":\"中国队再添一金\"}]}}");
		Activity news = tab(OlyNewsActivity.class);
		assertEquals(3, ((ListView) news.findViewById(R.id.newsListView)).getCount());
	}

	@Test
	public void serverDatesReadAndFormatForTheScreens() throws Exception {
		assertEquals("2012-07-28 20:30:00", TimeConverter.getFormatTime(TimeConverter.otherStringToDate("2012-07-28 20:30:00")));
		assertEquals("07/28", TimeConverter.FormatDateStr("2012-07-28 20:30:00", "MM/dd"));
		assertEquals("07-28 20:30", TimeConverter.getOlyNewsDateStr("2012-07-28 20:30:00"));
		assertEquals("07月28日 星期六", TimeConverter.getMatchDateOrder("2012-07-28 20:30:00"));
		assertEquals("2012年07月28日 星期六", TimeConverter.getMyFormationTime(TimeConverter.otherStringToDate("2012-07-28 09:00:00")));
		assertEquals("2012-07-28", TimeConverter.getSimpleDate(TimeConverter.otherStringToDate("2012-07-28 23:59:59")));
		assertEquals("", TimeConverter.FormatDateStr("07/28", "HH:mm"));
	}

	@Test
	public void starsKeepBallStartedAndComingMatchesInTheirListsWhichTheFollowViewJoins() throws Exception {
		MatchAdapter adapter = new MatchAdapter(app, matches("1", "2030-08-01 20:00:00", "足球",
				"2", "2012-07-28 20:00:00", "游泳", "3", "2030-08-01 21:00:00", "田径"), 0);
		View[] rows = new View[3];
		for (int i = 0; i < 3; i++) {
			rows[i] = adapter.getView(i, null, null);
			rows[i].findViewById(R.id.focusIv).performClick();
			run(200);
		}
		assertEquals(",1,", CommonUtil.GetCache(app, "OLY_FOUCS_BALL_IDS"));
		assertTrue(CommonUtil.GetCache(app, "FocusedMatches_1").startsWith("[{\"id\":1,"));
		assertEquals(",2,", CommonUtil.GetCache(app, "OLY_FOUCS_PASS_IDS"));
		assertEquals(",3,", CommonUtil.GetCache(app, "OLY_FOUCS_IDS"));

		Activity schedule = tab(OlyMatchListActivity.class);
		schedule.findViewById(R.id.foucsIb).performClick();
		run(1000);
		assertTrue(requests().contains("Schedule.ashx?mid=1,2,3\n"));

		rows[0].findViewById(R.id.focusIv).performClick();
		run(200);
		assertEquals("", CommonUtil.GetCache(app, "OLY_FOUCS_BALL_IDS"));
		assertEquals("[]", CommonUtil.GetCache(app, "FocusedMatches_1"));
	}

	@Test
	public void aMatchFollowedBeforeItsStartIsUnfollowedAfterIt() throws Exception {
		CommonUtil.SetCache(app, "OLY_FOUCS_IDS", ",3,");
		MatchAdapter adapter = new MatchAdapter(app, matches("3", "2012-07-28 21:00:00", "田径"), 0);
		adapter.getView(0, null, null).findViewById(R.id.focusIv).performClick();
		run(200);
		assertEquals("", CommonUtil.GetCache(app, "OLY_FOUCS_IDS"));
		assertEquals("", adapter.getView(0, null, null).findViewById(R.id.focusIv).getTag());
	}

	@Test
	public void followedMatchesByTimeHeadTheFirstRowOfEachDayAlsoWhenScrolledBack() throws Exception {
		MatchAdapter adapter = new MatchAdapter(app, matches("1", "2012-07-28 10:00:00", "游泳",
				"2", "2012-07-28 20:00:00", "田径", "3", "2012-07-29 09:00:00", "体操"), 1);
		int[] order = { 0, 1, 2, 1, 0 };
		int[] header = { View.VISIBLE, View.GONE, View.VISIBLE, View.GONE, View.VISIBLE };
		for (int k = 0; k < order.length; k++) {
			View v = adapter.getView(order[k], null, null);
			assertEquals("row " + order[k] + " at step " + k, header[k], v.findViewById(R.id.infoPnl).getVisibility());
		}
		View third = adapter.getView(2, null, null);
		assertEquals("07月29日 星期日", ((TextView) third.findViewById(R.id.rightInfoTv)).getText().toString());
	}
}
