package com.evrotia.app.sports.broadcast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ListView;

import com.evrotia.app.sports.R;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** The flower tab. */
public class NewFlowerTest extends RoomTestCase {

	static final String LIVE = "nlive.app.example/live/program/", COMMENT = "nlive.app.example/comment/program/";

	FragmentActivity flowers(int id, boolean token) throws Exception {
		serve(LIVE + id + "/information", "{\"h\":[{\"id\":7,\"n\":\"主持A\",\"a\":\"/a.png\"},{\"id\":8,\"n\":\"主持B\"}]}");
		serve(LIVE + id + "/stat", "{\"h\":[{\"f\":10,\"g\":1},{\"f\":4,\"g\":0}]}");
		if (token)
			serve(COMMENT + id + "/flower#PUT", "#status 200\n#header Set-Cookie: vToken=abc; Path=/\n{\"c\":2}");
		serve(COMMENT + id + "/flower#POST", "#status 201\n{}");
		serve(COMMENT + id + "/rank/20", "[{\"n\":\"甲\",\"v\":9},{\"n\":\"乙\",\"v\":5}]");
		FragmentActivity a = openTab(0, id, "综合赛事", R.id.radiobtn_for_flower);
		run(1000);
		return a;
	}

	@Test
	public void tokenCountdownEmceeChoiceSendingAndRanking() throws Exception {
		FragmentActivity a = flowers(50090, true);
		assertEquals("主持A", text(a, R.id.present_flower_emcee_name));
		assertEquals("10", text(a, R.id.present_flower_received_amount));
		assertEquals("2", text(a, R.id.present_flower_emcee_count));
		assertEquals("献花(2)", text(a, R.id.present_flower_now));
		assertEquals(2, ((ListView) a.findViewById(R.id.present_flower_contributor_ranking)).getAdapter().getCount());
		assertTrue(text(a, R.id.present_flower_timer).contains("02:5"));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(181));
		assertEquals("献花(3)", text(a, R.id.present_flower_now));

		View head = a.findViewById(R.id.present_flower_emcee_head);
		assertEquals(R.drawable.emcee_multi_head_bg, shadowOf(head.getBackground()).getCreatedFromResId());
		head.performClick();
		ListView emcees = (ListView) a.findViewById(R.id.present_flower_emcee_list);
		emcees.performItemClick(null, 1, 1);
		assertEquals("主持B", text(a, R.id.present_flower_emcee_name));
		assertEquals("4", text(a, R.id.present_flower_received_amount));
		a.findViewById(R.id.present_flower_now).performClick();
		run(1000);
		assertTrue(requests().contains("POST " + COMMENT + "50090/flower body={\"nickname\":\"3G网友\",\"mobile\":\"15000000000\",\"from\":3,\"content\":{\"to\":8}}"));
		assertEquals("成功向主持B献上3朵鲜花！", ShadowToast.getTextOfLatestToast());
		assertEquals("7", text(a, R.id.present_flower_received_amount));
		assertEquals("你已献出 3 朵鲜花 ", text(a, R.id.flowers_have_sent));
		assertEquals("献花(0)", text(a, R.id.present_flower_now));
		a.findViewById(R.id.present_flower_now).performClick();
		assertEquals("请攒点鲜花后再送！", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void flowersKeptInPrefsAndCappedAt99WithoutTokenNoFlowers() throws Exception {
		FragmentActivity a = flowers(50091, true);
		room.pause();
		assertEquals(2, a.getSharedPreferences("app_prefs", Context.MODE_PRIVATE).getInt("accumulative_flowers", -1));
		a.getSharedPreferences("app_prefs", Context.MODE_PRIVATE).edit().putInt("accumulative_flowers", 99).putLong("remain_time", 500).commit();
		room.resume();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals("献花(99)", text(a, R.id.present_flower_now));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(181));
		assertEquals("献花(99)", text(a, R.id.present_flower_now));

		FragmentActivity none = flowers(50092, false);
		assertEquals("该场直播不支持献花", text(none, R.id.flowers_have_sent));
		assertEquals("献花(x)", text(none, R.id.present_flower_now));
		assertFalse(none.findViewById(R.id.present_flower_now).isEnabled());
	}
}
