package com.evrotia.app.sports;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.evrotia.app.sports.bean.GameItem;
import com.evrotia.app.sports.broadcast.ui.FootballActivity;
import com.evrotia.app.sports.broadcast.ui.NewBasketballActivity;
import com.evrotia.app.sports.broadcast.ui.NewGeneralActivity;
import com.evrotia.app.sports.uitl.DateUtil;
import com.evrotia.app.sports.uitl.SportJsonUtil;

import java.util.ArrayList;

import org.junit.Test;

/** 直播标签：切到本页时取未结束的直播，点开对应类型的直播间；直播列表的解析规则 */
public class IndexLiveTest extends HomeCase {

	static final String LIVE = "sports.example/now/category/1/programs/status/unfinished";

	static String row(ListView list, int i, int id) {
		return ((TextView) list.getChildAt(i).findViewById(id)).getText().toString();
	}

	@Test
	public void liveTabListsGamesAndOpensTheirRooms() throws Exception {
		long future = System.currentTimeMillis() + 86400000L;
		serve(LIVE, "{\"l\":[" + String.format(GAME, 1, 60002, 1, 1000L, ",\"cs\":[\"88\",\"90\"]") + ","
				+ String.format(GAME, 2, 30001, 0, 1000L, "") + "," + String.format(GAME, 99, 60003, 0, future, "") + "]}");
		home();
		assertEquals(0, times(LIVE));
		((ViewPager) main.findViewById(R.id.viewpaper)).setCurrentItem(2);
		IndexActivityLive page = tab("live");
		ListView list = (ListView) page.findViewById(R.id.liveListView);
		await(() -> list.getCount() == 3);
		run(300);
		assertEquals("X 88 - 90 Y|H NBA 常规赛", row(list, 0, R.id.liveTitleTv) + "|" + row(list, 0, R.id.liveHostTv));
		assertTrue(row(list, 0, R.id.liveDateTv).endsWith(" (直播中)"));
		assertEquals("X VS Y|" + DateUtil.long2DateString(future) + " (未开始)", row(list, 2, R.id.liveTitleTv) + "|" + row(list, 2, R.id.liveDateTv));

		// 新直播间（id 大于 5 万）、老直播间，按比赛类型；没有对应类型的用综合直播间
		Class<?>[] rooms = { NewBasketballActivity.class, FootballActivity.class, NewGeneralActivity.class };
		for (int i = 0; i < 3; i++) {
			list.performItemClick(list.getChildAt(i), i, i);
			Intent room = started();
			assertEquals(rooms[i].getName(), room.getComponent().getClassName());
			if (i == 0)
				assertEquals("60002 true 1 H 1 T60002", room.getIntExtra("gameId", 0) + " " + room.getBooleanExtra("hasAudio", false) + " "
						+ room.getIntExtra("roomType", 0) + " " + room.getStringExtra("emcee") + " " + room.getIntExtra("gameSt", 0)
						+ " " + room.getStringExtra("roomName"));
		}
		assertEquals(View.GONE, page.findViewById(R.id.MainLoading).getVisibility());
	}

	/** 没有直播间的比赛（id 不大于 2 万，或正好 5 万）：点了没有反应，也不崩溃 */
	@Test
	public void gameWithoutRoomOpensNothing() throws Exception {
		serve(LIVE, "{\"l\":[" + String.format(GAME, 1, 15000, 0, 1000L, "") + "]}");
		home();
		((ViewPager) main.findViewById(R.id.viewpaper)).setCurrentItem(2);
		ListView list = (ListView) ((IndexActivityLive) tab("live")).findViewById(R.id.liveListView);
		await(() -> list.getCount() == 1);
		run(300);
		shadowOf(app).checkActivities(true);
		list.performItemClick(list.getChildAt(0), 0, 0);
		assertNull(started());
	}

	@Test
	public void gameListParserRules() {
		ArrayList<GameItem> games = new ArrayList<GameItem>();
		long future = System.currentTimeMillis() + 3600000L;
		SportJsonUtil.parse4GameItem("{\"l\":[{\"tid\":0}," + String.format(GAME, 2, 30001, 1, future, ",\"cs\":[\"1\",\"0\"]") + ","
				+ String.format(GAME, 1, 60002, 0, 1000L, "") + "]}", games);
		// 类型 0 的跳过；还没开始的是状态 2；比分可以没有
		assertEquals(2, games.size());
		assertEquals("2 true [1, 0] " + DateUtil.long2DateString(future), games.get(0).status + " " + games.get(0).hasAudio + " "
				+ games.get(0).cs + " " + games.get(0).time);
		assertEquals("1 false []", games.get(1).status + " " + games.get(1).hasAudio + " " + games.get(1).cs);
		// 空列表保留原来的；缺字段的条目到此为止，前面的保留
		SportJsonUtil.parse4GameItem("{\"l\":[]}", games);
		assertEquals(2, games.size());
		SportJsonUtil.parse4GameItem("{\"l\":[" + String.format(GAME, 1, 60005, 0, 1000L, "") + ",{\"tid\":1,\"id\":7}]}", games);
		assertEquals(1, games.size());
		assertEquals(60005, games.get(0).id);
	}
}
