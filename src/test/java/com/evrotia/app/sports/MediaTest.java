package com.evrotia.app.sports;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.VideoView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.veltarel.order.viewflow.ViewFlow;

/** The album, the video player and the audio info overlay. */
public class MediaTest extends AppTestCase {

	static void touch(View v, float... xs) {
		long t = SystemClock.uptimeMillis();
		for (int k = 0; k < xs.length; k++) {
			int action = k == 0 ? MotionEvent.ACTION_DOWN : k == xs.length - 1 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
			v.dispatchTouchEvent(MotionEvent.obtain(t, t + k * 20, action, xs[k], 100, 0));
		}
	}

	@Test
	public void albumPagesCaptionsBarAndComments() throws Exception {
		Intent i = new Intent(RuntimeEnvironment.getApplication(), ImageListActivity.class);
		i.putExtra("data", "http://imgcache.example/p1.png&一&http://imgcache.example/p2.png&二")
				.putExtra("count", "12").putExtra("newsId", "77").putExtra("channelId", "10");
		ImageListActivity a = Robolectric.buildActivity(ImageListActivity.class, i).setup().get();
		run(500);
		ViewFlow flow = (ViewFlow) a.findViewById(R.id.imgViewFlow);
		TextView title = (TextView) a.findViewById(R.id.imgTopTitleTv);
		assertEquals("(1/2)", title.getText().toString());
		assertEquals("评论:12", ((TextView) a.findViewById(R.id.imgTopCommentTv)).getText().toString());
		assertEquals("一", ((TextView) flow.getSelectedView().findViewById(R.id.titleTv)).getText().toString());

		// 轻点隐藏、再点显示顶栏
		touch(flow, 100, 100);
		assertEquals(View.GONE, a.findViewById(R.id.imgTopPnl).getVisibility());
		touch(flow, 100, 100);
		assertEquals(View.VISIBLE, a.findViewById(R.id.imgTopPnl).getVisibility());

		// 向左滑到第二张
		touch(flow, 300, 250, 150, 20, 10);
		// Robolectric draws no frames: the host draws them while the page scrolls into place
		android.graphics.Canvas canvas = new android.graphics.Canvas(android.graphics.Bitmap.createBitmap(320, 480, android.graphics.Bitmap.Config.ARGB_8888));
		for (int k = 0; k < 20; k++) {
			a.findViewById(R.id.imgContentPnl).draw(canvas);
			run(50);
		}
		assertEquals("(2/2)", title.getText().toString());
		assertEquals("二", ((TextView) flow.getSelectedView().findViewById(R.id.titleTv)).getText().toString());

		a.findViewById(R.id.imgTopCommentLl).performClick();
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(NewsCommentListActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("77", next.getStringExtra("newsId"));
	}

	@Test
	public void videoPlaysAndCountsHits() throws Exception {
		Intent i = new Intent(RuntimeEnvironment.getApplication(), VideoPlayActivity.class);
		i.putExtra("vu", "http://media.example/nba/5.mp4").putExtra("nid", "5");
		VideoPlayActivity a = Robolectric.buildActivity(VideoPlayActivity.class, i).setup().get();
		run(1500);
		VideoView v = (VideoView) a.findViewById(R.id.videoView);
		assertEquals("http://media.example/nba/5.mp4", shadowOf(v).getVideoURIString());
		String log = requests();
		assertTrue(log, log.contains("GET portal.example/nba/ajax/videotj.ashx?nid=5&Lang="));
		assertTrue(log, log.contains("/sports/client/statis?Lang=") && log.contains("&info=videohit&id=5"));

		a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(a.isFinishing());
	}

	@Test
	public void audioInfoClosesOnTapOrBack() throws Exception {
		AudioInfoActivity a = Robolectric.buildActivity(AudioInfoActivity.class).setup().get();
		assertTrue(a.findViewById(R.id.audioInfoPnl).isShown());
		a.findViewById(R.id.audioInfoPnl).performClick();
		assertTrue(a.isFinishing());

		a = Robolectric.buildActivity(AudioInfoActivity.class).setup().get();
		a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(a.isFinishing());
	}
}
