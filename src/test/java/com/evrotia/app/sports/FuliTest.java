package com.evrotia.app.sports;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;

import com.evrotia.app.sports.common.JbApplication;
import com.evrotia.app.sports.uitl.AccessTokenKeeper;
import com.weibo.sdk.android.Oauth2AccessToken;
import com.weibo.sdk.android.Weibo;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** The Fuli ticket campaign and the Weibo binding a page asks for. */
public class FuliTest extends AppTestCase {

	MyWebView page;

	/** What MainScreen leaves behind: the app's WebApi with its home page showing. */
	void homePage() {
		WebApi webapi = new WebApi();
		page = new MyWebView(RuntimeEnvironment.getApplication(), webapi, 1);
		webapi.LoadRes(page, null, null, null);
		JbApplication.webapi = webapi;
		JbApplication.ViewId = 1;
	}

	@After
	public void fresh() {
		Weibo.authCode = null;
		JbApplication.webapi = null;
		JbApplication.ViewId = 0;
	}

	@Test
	public void mapAndPostWithStoredTokenStartsCountdown() throws Exception {
		Context ctx = RuntimeEnvironment.getApplication();
		AccessTokenKeeper.keepAccessToken(ctx, new Oauth2AccessToken("tok", "3600"));
		serve("api.weibo.com/2/statuses/update.json#POST", "{\"id\":1}");
		FuliGrabTicketActivity a = Robolectric.buildActivity(FuliGrabTicketActivity.class).setup().get();
		assertEquals(View.VISIBLE, a.findViewById(R.id.fuli_join_action).getVisibility());

		a.findViewById(R.id.ticket_show_map_btn).performClick();
		Intent map = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, map.getAction());
		assertEquals("geo:23.125617434237782,113.2823192995362", map.getDataString());

		a.findViewById(R.id.fl_weibo_btn).performClick();
		Intent post = shadowOf(a).getNextStartedActivityForResult().intent;
		FuliWeiboActivity w = Robolectric.buildActivity(FuliWeiboActivity.class, post).setup().get();
		assertEquals(ctx.getString(R.string.fuli_weibo_default_content), text(w, R.id.fuli_weibo_content));
		w.findViewById(R.id.fuli_weibo_send).performClick();
		run(1500);
		assertTrue(w.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(w).getResultCode());
		assertTrue(requests().contains("POST api.weibo.com/2/statuses/update.json body=access_token=tok&status=%E6%88%91"));

		shadowOf(a).receiveResult(post, Activity.RESULT_OK, null);
		run(1500);
		assertEquals(View.VISIBLE, a.findViewById(R.id.fuli_time_content).getVisibility());
		assertEquals(View.GONE, a.findViewById(R.id.fuli_join_action).getVisibility());
		assertTrue(text(a, R.id.fuli_timer), text(a, R.id.fuli_timer).startsWith("89:5"));
		assertTrue(a.getSharedPreferences("3gsport", 0).getBoolean("fuliIsBegin", false));
	}

	@Test
	public void signsInExchangesCodeTellsPageThenPosts() throws Exception {
		homePage();
		Weibo.authCode = "c0de";
		serve("api.weibo.com/oauth2/access_token#POST", "{\"access_token\":\"T2\",\"expires_in\":\"86400\"}");
		FuliGrabTicketActivity a = Robolectric.buildActivity(FuliGrabTicketActivity.class).setup().get();
		a.findViewById(R.id.fl_weibo_btn).performClick();
		run(1000);
		assertTrue(requests().contains("POST api.weibo.com/oauth2/access_token body=client_id=YOUR_WEIBO_APP_KEY&client_secret=YOUR_WEIBO_APP_SECRET&grant_type=authorization_code&redirect_uri=http://sports.example&code=c0de"));
		assertEquals("T2", AccessTokenKeeper.readAccessToken(a).getToken());
		assertEquals("javascript:checkWeibo()", shadowOf(page).getLastLoadedUrl());
		assertEquals(FuliWeiboActivity.class.getName(), shadowOf(a).getNextStartedActivityForResult().intent.getComponent().getClassName());
	}

	@Test
	public void cancelledSignInOpensNothing() throws Exception {
		FuliGrabTicketActivity a = Robolectric.buildActivity(FuliGrabTicketActivity.class).setup().get();
		a.findViewById(R.id.fl_weibo_btn).performClick();
		run(500);
		assertNull(shadowOf(a).getNextStartedActivity());
		assertFalse(requests().contains("api.weibo.com"));
	}

	@Test
	public void failedTokenExchangeOpensNothing() throws Exception {
		Weibo.authCode = "c0de";
		serve("api.weibo.com/oauth2/access_token#POST", "{\"error\":\"invalid_grant\"}");
		FuliGrabTicketActivity a = Robolectric.buildActivity(FuliGrabTicketActivity.class).setup().get();
		a.findViewById(R.id.fl_weibo_btn).performClick();
		run(1000);
		assertTrue(requests().contains("code=c0de"));
		assertNull(shadowOf(a).getNextStartedActivityForResult());
	}

	/** The countdown goes on from the stored start after a restart, and ends after 90 minutes. */
	@Test
	public void countdownKeptAcrossRestarts() throws Exception {
		SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("3gsport", 0);
		prefs.edit().putBoolean("fuliIsBegin", true).putLong("fulitime", System.currentTimeMillis() - 30 * 60000).commit();
		FuliGrabTicketActivity a = Robolectric.buildActivity(FuliGrabTicketActivity.class).setup().get();
		run(500);
		assertEquals(View.VISIBLE, a.findViewById(R.id.fuli_time_content).getVisibility());
		assertTrue(text(a, R.id.fuli_timer), text(a, R.id.fuli_timer).matches("(60:00|59:5\\d)"));

		prefs.edit().putBoolean("fuliIsBegin", true).putLong("fulitime", System.currentTimeMillis() - 91 * 60000).commit();
		a = Robolectric.buildActivity(FuliGrabTicketActivity.class).setup().get();
		run(500);
		assertEquals("谢谢参与，你今天抢到票了吗？", text(a, R.id.fuli_timer));
		assertFalse(prefs.getBoolean("fuliIsBegin", true));
		assertEquals(0, prefs.getLong("fulitime", -1));
	}

	@Test
	public void pageBindsSinaWeibo() throws Exception {
		homePage();
		Weibo.authCode = "b1nd";
		serve("api.weibo.com/oauth2/access_token#POST", "{\"access_token\":\"T3\",\"expires_in\":3600}");
		// WebApi.BindSinaWeibo starts it with no extras when there is no valid token
		WeiboAuthActivity a = Robolectric.buildActivity(WeiboAuthActivity.class).setup().get();
		run(1000);
		assertTrue(requests().contains("redirect_uri=http://home.example&code=b1nd"));
		assertTrue(AccessTokenKeeper.readAccessToken(a).isSessionValid());
		assertEquals("javascript:checkWeibo()", shadowOf(page).getLastLoadedUrl());
		assertTrue(a.isFinishing());
	}
}
