package com.evrotia.app.sports.broadcast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.evrotia.app.sports.AppTestCase;
import com.evrotia.app.sports.R;
import com.evrotia.app.sports.broadcast.data.Data;
import com.evrotia.app.sports.broadcast.ui.NewBroadcastBaseActivity;
import com.evrotia.app.sports.broadcast.ui.NewGeneralActivity;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;

public class NewRoomTest extends AppTestCase {

	static final String INFO = "{\"h\":[{\"id\":7,\"n\":\"小李\"}],\"aid\":9,\"t\":\"英超 第10轮\",\"st\":1000,\"et\":0,"
			+ "\"l1\":\"[url=http://promo.example/a]看广告[/url]\",\"a\":{\"h\":{\"n\":\"阿森纳\"},\"g\":{\"n\":\"切尔西\"}}}";
	static final String STAT = "{\"p\":120,\"o\":35,\"h\":[{\"id\":7,\"f\":3,\"g\":1}],\"v\":[30,10]}";

	/** The intent the live tab (IndexActivityLive.roomHandler) sends for a game of this type and id. */
	static Intent room(int tid, int id, int st, String name) {
		Intent i = new Intent();
		i.putExtra("gameId", id);
		i.putExtra("hasAudio", true);
		i.putExtra("roomType", tid);
		i.putExtra("emcee", "小李");
		i.putExtra("gameSt", st);
		i.putExtra("roomName", name);
		Class<? extends NewBroadcastBaseActivity> cls = Data.newRooms.get(tid);
		i.setClass(RuntimeEnvironment.getApplication(), cls == null ? NewGeneralActivity.class : cls);
		return i;
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** The rolling link and the animated icon never stop: frames run only as run(ms) moves the clock. */
	@Before
	public void framesByClock() {
		ShadowChoreographer.setPaused(true);
	}

	@Test
	public void footballRoomShowsHeadAndStat() throws Exception {
		serve("api.sportslive.example/live/program/50001/information", INFO);
		Activity a = Robolectric.buildActivity(Data.newRooms.get(2), room(2, 50001, 1, "英超")).setup().get();
		run(1000);
		assertEquals("英超 第10轮", text(a, R.id.broadcast_room_current_game));
		assertEquals("阿森纳", text(a, R.id.broadcast_room_host_name));
		assertEquals("切尔西", text(a, R.id.broadcast_room_guest_name));
		assertEquals("直播中", text(a, R.id.broadcast_room_game_timing));
		assertFalse(a.findViewById(R.id.radiobtn_for_chat).isEnabled());
		// the stat comes with the next 15-second poll
		serve("api.sportslive.example/live/program/50001/stat", STAT);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(15));
		run(1000);
		assertEquals("在线 : 35", text(a, R.id.broadcast_room_online_users));
		assertEquals("参与 : 120", text(a, R.id.broadcast_room_participate_users));
		assertEquals("30", text(a, R.id.host_support_users));
		assertEquals("10", text(a, R.id.guest_support_users));
		assertTrue(a.findViewById(R.id.radiobtn_for_chat).isEnabled());
		assertEquals(View.VISIBLE, a.findViewById(R.id.play_audio_broadcast).getVisibility());
		assertTrue(requests().contains("GET cdn.sportslive.example/now/logo/soccer_team_round/%E9%98%BF%E6%A3%AE%E7%BA%B3.png"));
	}
}
