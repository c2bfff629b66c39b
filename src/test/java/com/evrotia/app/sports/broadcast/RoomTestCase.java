package com.evrotia.app.sports.broadcast;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;

import com.evrotia.app.sports.AppTestCase;
import com.evrotia.app.sports.broadcast.data.Data;
import com.evrotia.app.sports.broadcast.ui.NewBroadcastBaseActivity;
import com.evrotia.app.sports.broadcast.ui.NewGeneralActivity;

import java.time.Duration;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;

/** Opens the second-style rooms as the live tab does, against the stand-in server. */
public abstract class RoomTestCase extends AppTestCase {

	static final String API = "api.sportslive.example/live/program/";
	static final String INFO = "{\"h\":[{\"id\":7,\"n\":\"小李\"}],\"aid\":9,\"t\":\"英超 第10轮\",\"st\":1000,\"et\":0,"
			+ "\"l1\":\"[url=http://promo.example/a]看广告[/url]\",\"a\":{\"h\":{\"n\":\"阿森纳\"},\"g\":{\"n\":\"切尔西\"}}}";
	static final String STAT = "{\"p\":120,\"o\":35,\"h\":[{\"id\":7,\"f\":3,\"g\":1}],\"v\":[30,10]}";

	/** The last room opened, for pausing and resuming it. */
	ActivityController<? extends NewBroadcastBaseActivity> room;

	/**
	 * The rolling link and the animated icon never stop: frames run only as run(ms) moves the clock,
	 * one frame in each of its 50 ms steps, and a view animation moves on by that much in each.
	 */
	@Before
	public void framesByClock() {
		ShadowChoreographer.setPaused(true);
		ShadowChoreographer.setFrameDelay(Duration.ofMillis(50));
	}

	/** The intent IndexActivityLive.roomHandler sends for a game (tid, id, status, name), as a started room. */
	FragmentActivity open(int tid, int id, int st, String name) throws Exception {
		Class<? extends NewBroadcastBaseActivity> cls = Data.newRooms.get(tid) == null ? NewGeneralActivity.class : Data.newRooms.get(tid);
		room = Robolectric.buildActivity(cls, liveRoom(cls, id, true, tid, "小李", st, name)).setup();
		FragmentActivity a = room.get();
		run(1500);
		return a;
	}

	/** Opens a room with the common head and stat, then a foot tab. */
	FragmentActivity openTab(int tid, int id, String name, int tab) throws Exception {
		serve(API + id + "/information", INFO);
		serve(API + id + "/stat", STAT);
		FragmentActivity a = open(tid, id, 1, name);
		a.findViewById(tab).performClick();
		run(1500);
		return a;
	}

	/** One tick of the rooms' 15-second polls, then time for the answers. */
	void tick() throws Exception {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(15));
		run(800);
	}

	/** Pauses and resumes the last room within the 15 s of its polls, then counts the given request over two ticks. */
	int pollsAfterPauseAndResume(String request) throws Exception {
		room.pause().resume();
		run(1500);
		int before = times(request);
		tick();
		tick();
		return times(request) - before;
	}

	static Object item(ListView list, int i) {
		return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getItem(i);
	}

	static int count(ListView list) {
		return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount();
	}

	/** A row as the list's adapter draws it. */
	static View row(ListView list, int i) {
		return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getView(i, null, list);
	}

	/** A finger dragging the view down by dy pixels and letting go. */
	static void drag(View v, int dy) {
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
		for (int y = 10; y <= 10 + dy; y += dy / 4)
			v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 10, y, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 10, 10 + dy, 0));
	}

	/** The footer "more" of an XListView, tapped. */
	static void more(ListView list) {
		list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list).performClick();
	}

	Intent started() {
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	/** Runs the looper until the stand-in has had this request n times (or some 20 seconds have passed). */
	void await(String request, int n) throws Exception {
		for (int i = 0; i < 100 && times(request) < n; i++)
			run(200);
		run(300);
	}
}
