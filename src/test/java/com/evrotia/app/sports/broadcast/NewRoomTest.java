package com.evrotia.app.sports.broadcast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ImageView;

import com.evrotia.app.sports.R;
import com.evrotia.app.sports.broadcast.ui.*;

import org.junit.Test;

/** A room of each type, its head from "information" and its counts from the polled "stat". */
public class NewRoomTest extends RoomTestCase {

	@Test
	public void footballRoomShowsHeadThenPolledStat() throws Exception {
		serve(API + "50001/information", INFO);
		FragmentActivity a = open(2, 50001, 1, "英超");
		assertEquals("英超 第10轮", text(a, R.id.broadcast_room_current_game));
		assertEquals("阿森纳", text(a, R.id.broadcast_room_host_name));
		assertEquals("切尔西", text(a, R.id.broadcast_room_guest_name));
		assertEquals("直播中", text(a, R.id.broadcast_room_game_timing));
		assertFalse(a.findViewById(R.id.radiobtn_for_chat).isEnabled());
		assertTrue(requests().contains("GET cdn.sportslive.example/now/logo/soccer_team_round/%E9%98%BF%E6%A3%AE%E7%BA%B3.png"));

		serve(API + "50001/stat", STAT);
		tick();
		assertEquals("在线 : 35", text(a, R.id.broadcast_room_online_users));
		assertEquals("参与 : 120", text(a, R.id.broadcast_room_participate_users));
		assertEquals("30", text(a, R.id.host_support_users));
		assertEquals("10", text(a, R.id.guest_support_users));
		assertTrue(a.findViewById(R.id.radiobtn_for_chat).isEnabled());
		assertEquals(View.VISIBLE, a.findViewById(R.id.play_audio_broadcast).getVisibility());
	}

	@Test
	public void eachTypeOpensItsRoomAndLiveTab() throws Exception {
		int[] tids = { 1, 24, 23, 4 };
		Class<?>[] rooms = { NewBasketballActivity.class, NewTennisActivity.class, NewSnookerActivity.class, NewPointsActivity.class };
		Class<?>[] tabs = { NewBasketballLiveFragment.class, NewTennisLiveFragment.class, NewSnookerLiveFragment.class, NewPointsLiveFragment.class };
		for (int i = 0; i < tids.length; i++) {
			serve(API + (50010 + i) + "/information", INFO.replace("\"et\":0", "\"et\":5000"));
			serve(API + (50010 + i) + "/stat", STAT);
			FragmentActivity a = open(tids[i], 50010 + i, 3, "NBA");
			assertEquals(rooms[i], a.getClass());
			assertEquals(tabs[i], a.getSupportFragmentManager().findFragmentByTag("live").getClass());
			assertEquals("已结束", text(a, R.id.broadcast_room_game_timing));
			assertEquals("在线 : 35", text(a, R.id.broadcast_room_online_users));
		}
		// a game that is over is not polled
		tick();
		assertEquals(1, times("GET " + API + "50013/stat"));
	}

	@Test
	public void generalAndFOneRoomsShowBannerAndHeadSubset() throws Exception {
		for (int id : new int[] { 50020, 50021, 50022 }) {
			serve(API + id + "/information", INFO);
			serve(API + id + "/stat", STAT);
		}
		FragmentActivity g = open(0, 50020, 1, "NBA烽火台");
		assertEquals(R.drawable.banner_nab_feng_huo_tai, banner(g, R.id.general_banner));
		assertEquals("英超 第10轮", text(g, R.id.broadcast_room_current_game));
		assertEquals("在线 : 35", text(g, R.id.broadcast_room_online_users));
		assertEquals(View.GONE, g.findViewById(R.id.radiobtn_for_shake).getVisibility());
		assertTrue(g.findViewById(R.id.radiobtn_for_chat).isEnabled());

		FragmentActivity other = open(9, 50021, 1, "杂谈");
		assertEquals(NewGeneralActivity.class, other.getClass());
		assertEquals(R.drawable.banner_general, banner(other, R.id.general_banner));

		FragmentActivity f1 = open(3, 50022, 1, "F1");
		assertEquals(NewFOneLiveFragment.class, f1.getSupportFragmentManager().findFragmentByTag("live").getClass());
		assertEquals("英超 第10轮", text(f1, R.id.broadcast_room_current_game));
		assertEquals("参与 : 120", text(f1, R.id.broadcast_room_participate_users));
		assertEquals(View.GONE, f1.findViewById(R.id.radiobtn_for_shake).getVisibility());
		assertTrue(f1.findViewById(R.id.radiobtn_for_flower).isEnabled());
		View b = f1.findViewById(R.id.f1_banner);
		assertEquals((int) (202f * (b.getLayoutParams().width / 720f)), b.getLayoutParams().height);
	}

	/** A pause and a resume within the 15 s of the room's stat poll leave one poll, not two. */
	@Test
	public void pauseAndResumeKeepOneStatPoll() throws Exception {
		serve(API + "50002/information", INFO);
		serve(API + "50002/stat", STAT);
		open(2, 50002, 1, "英超");
		assertEquals(requests(), 2, pollsAfterPauseAndResume("GET " + API + "50002/stat"));
	}

	static int banner(FragmentActivity a, int id) {
		return shadowOf(((ImageView) a.findViewById(id)).getDrawable()).getCreatedFromResId();
	}
}
