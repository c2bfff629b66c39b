package com.evrotia.app.sports.broadcast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.text.style.ImageSpan;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.evrotia.app.sports.R;
import com.evrotia.app.sports.RecommendSoftwareActivity;
import com.evrotia.app.sports.broadcast.bean.NewSpeech;
import com.evrotia.app.sports.broadcast.ui.BrowserActivity;
import com.evrotia.app.sports.broadcast.ui.ImageViewActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The text live tab of a room (here the points room, whose speeches carry the score). */
public class NewLiveTest extends RoomTestCase {

	static final String SPEECH = "[{\"id\":\"5a000010aa\",\"ctx\":{\"ty\":1,\"c\":\"[url=http://news.example/1]战报[/url] 精彩\",\"n\":\"小李\"},"
			+ "\"act\":{\"sp\":{\"score\":[2,1]}}},"
			+ "{\"id\":\"5a000008bb\",\"ctx\":{\"ty\":2,\"c\":\"好球[/呵呵][img]http://imgcache.example/a_b_164.jpg[/img]\",\"h\":\"主持\"}},"
			+ "{\"id\":\"5a000004cc\",\"ctx\":{\"ty\":1,\"c\":\"{\\\"name\\\":\\\"小李\\\",\\\"val\\\":3}\",\"n\":\"球迷\"}}]";
	static final String LIVE = "nlive.sports.example/live/program/50030/";

	@Test
	public void speechesLinksImagesGiftsScoresPagingAndPoll() throws Exception {
		serve(LIVE + "speech", SPEECH);
		serve(LIVE + "prev/5a000004cc", "[{\"id\":\"5a000001dd\",\"ctx\":{\"ty\":1,\"c\":\"开场\",\"n\":\"小李\"}}]");
		FragmentActivity a = openTab(4, 50030, "积分赛", R.id.radiobtn_for_broadcast);
		ListView list = (ListView) a.findViewById(R.id.broadcast_room_comments);
		assertEquals(3, count(list));
		assertEquals("主播 : 小李", text(a, R.id.broadcast_room_emecc));
		assertEquals("2", text(a, R.id.host_score));
		assertEquals("1", text(a, R.id.guest_score));

		TextView link = (TextView) row(list, 0).findViewById(R.id.comment_content);
		assertTrue(link.getText().toString().startsWith("战报 精彩    "));
		((Spanned) link.getText()).getSpans(0, 2, ClickableSpan.class)[0].onClick(link);
		Intent browser = started();
		assertEquals(BrowserActivity.class.getName(), browser.getComponent().getClassName());
		assertEquals("http://news.example/1", browser.getStringExtra("link"));

		View picture = row(list, 1);
		Spanned emoji = (Spanned) ((TextView) picture.findViewById(R.id.comment_content)).getText();
		assertEquals(1, emoji.getSpans(0, emoji.length(), ImageSpan.class).length);
		picture.findViewById(R.id.comment_image).performClick();
		Intent image = started();
		assertEquals(ImageViewActivity.class.getName(), image.getComponent().getClassName());
		Robolectric.buildActivity(ImageViewActivity.class, image).setup();
		run(800);
		assertTrue(requests().contains("GET imgcache.example/a_b_307.jpg"));

		assertTrue(text(row(list, 2), R.id.comment_content).startsWith("向小李赠送了3朵鲜花"));

		more(list);
		run(800);
		assertEquals(4, count(list));
		assertEquals("开场", ((NewSpeech) item(list, 3)).content);

		drag(list, 400);
		run(800);
		assertEquals(2, times("GET " + LIVE + "speech"));
		assertEquals(3, count(list));

		// the next poll brings a newer speech
		serve(LIVE + "next/5a000010aa", "[{\"id\":\"5a000020ee\",\"ctx\":{\"ty\":1,\"c\":\"进球\",\"n\":\"小李\"},\"act\":{\"sp\":{\"score\":[3,1]}}}]");
		tick();
		assertEquals(4, count(list));
		assertEquals("进球", ((NewSpeech) item(list, 0)).content);
		assertEquals("3", text(a, R.id.host_score));

		TextView ad = (TextView) a.findViewById(R.id.broadcast_room_hyperlink_text);
		assertEquals("看广告", ad.getText().toString());
		((Spanned) ad.getText()).getSpans(0, 3, ClickableSpan.class)[0].onClick(ad);
		assertEquals("http://promo.example/a", started().getStringExtra("link"));

		a.findViewById(R.id.app_recommendation).performClick();
		assertEquals(RecommendSoftwareActivity.class.getName(), started().getComponent().getClassName());
	}

	/** A pause and a resume within the 15 s of the live tab's poll leave one poll, not two. */
	@Test
	public void pauseAndResumeKeepOnePoll() throws Exception {
		serve(LIVE + "speech", SPEECH);
		openTab(4, 50030, "积分赛", R.id.radiobtn_for_broadcast);
		assertEquals(requests(), 2, pollsAfterPauseAndResume("GET " + LIVE + "next/"));
	}

	/** A pull to refresh or a load more that fails stops its indicator. */
	@Test
	public void failedRefreshAndMoreStopTheirIndicators() throws Exception {
		serve(LIVE + "speech", SPEECH);
		FragmentActivity a = openTab(4, 50030, "积分赛", R.id.radiobtn_for_broadcast);
		ListView list = (ListView) a.findViewById(R.id.broadcast_room_comments);
		assertEquals(3, count(list));
		serve(LIVE + "speech", "#status 500\n");
		serve(LIVE + "prev/5a000004cc", "#status 500\n");
		drag(list, 400);
		assertEquals(View.VISIBLE, list.findViewById(R.id.xlistview_header_progressbar).getVisibility());
		run(800);
		assertEquals(View.INVISIBLE, list.findViewById(R.id.xlistview_header_progressbar).getVisibility());
		more(list);
		assertEquals(View.VISIBLE, list.findViewById(R.id.xlistview_footer_progressbar).getVisibility());
		run(800);
		assertEquals(View.INVISIBLE, list.findViewById(R.id.xlistview_footer_progressbar).getVisibility());
		assertEquals(3, count(list));
	}
}
