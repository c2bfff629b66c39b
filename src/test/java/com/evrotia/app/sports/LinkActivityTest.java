package com.evrotia.app.sports;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.evrotia.app.sports.broadcast.ui.BrowserActivity;
import com.evrotia.app.sports.olympic.OlyMainActivity;
import com.evrotia.app.sports.olympic.OlyNewsContentActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** The in-app browsers, LinkActivity and BrowserActivity, started with their callers' extras. */
public class LinkActivityTest extends AppTestCase {

	private LinkActivity link(Intent intent) {
		return Robolectric.buildActivity(LinkActivity.class, intent).setup().get();
	}

	private Intent intent(Class<?> cls) {
		return new Intent(RuntimeEnvironment.getApplication(), cls);
	}

	@Test
	public void linkShowsThePageAndHandsApkLinksToTheSystem() {
		LinkActivity a = link(intent(LinkActivity.class).putExtra("urlToGo", "http://news.example/a.html").putExtra("title", "链接"));
		assertEquals("链接", ((TextView) a.findViewById(R.id.LinksTopTitle)).getText().toString());
		assertEquals(View.GONE, a.findViewById(R.id.TopPnl).getVisibility());
		WebView page = (WebView) ((ViewGroup) a.findViewById(R.id.LinksPnl)).getChildAt(0);
		assertEquals("http://news.example/a.html", shadowOf(page).getLastLoadedUrl());

		shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "http://downloads.sports.example/app.apk");
		Intent apk = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, apk.getAction());
		assertTrue((apk.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
		shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "http://news.example/b.html");
		assertEquals("http://news.example/b.html", shadowOf(page).getLastLoadedUrl());

		a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(a.isFinishing());
		assertEquals(null, shadowOf(a).getNextStartedActivity());
	}

	@Test
	public void olympicLinkGoesBackToTheOlympicScreens() {
		LinkActivity a = link(intent(LinkActivity.class).putExtra("urlToGo", "http://news.example/o.html").putExtra("title", "奥运")
				.putExtra("isOly", true).putExtra("olyNewsId", "88"));
		assertEquals(View.VISIBLE, a.findViewById(R.id.TopPnl).getVisibility());
		assertEquals("奥运", ((TextView) a.findViewById(R.id.topTitle)).getText().toString());
		a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(OlyNewsContentActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("88", next.getStringExtra("nid"));
		assertEquals("fromPush", next.getStringExtra("from"));

		a = link(intent(LinkActivity.class).putExtra("urlToGo", "http://news.example/o.html").putExtra("isOly", true));
		a.findViewById(R.id.homeIb).performClick();
		assertEquals(OlyMainActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		assertTrue(a.isFinishing());
	}

	@Test
	public void browserShowsTheLinkedPage() {
		Activity b = Robolectric.buildActivity(BrowserActivity.class, intent(BrowserActivity.class)
				.putExtra("text", "活动").putExtra("link", "http://promo.example/x").addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)).setup().get();
		assertEquals("活动", ((TextView) b.findViewById(R.id.webview_text)).getText().toString());
		assertEquals("http://promo.example/x", shadowOf((WebView) b.findViewById(R.id.broadcast_webview)).getLastLoadedUrl());
		b.findViewById(R.id.browser_back).performClick();
		assertTrue(b.isFinishing());
	}
}
