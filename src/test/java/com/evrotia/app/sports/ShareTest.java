package com.evrotia.app.sports;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.webkit.WebView;
import android.widget.EditText;

import com.evrotia.app.sports.broadcast.ui.ShareOptionActivity;
import com.evrotia.app.sports.broadcast.ui.TencentAuthActivity;
import com.evrotia.app.sports.broadcast.ui.TencentShareActivity;
import com.evrotia.app.sports.broadcast.ui.WeiboAuthActivity;
import com.evrotia.app.sports.broadcast.ui.WeiboShareActivity;
import com.evrotia.app.sports.uitl.AccessTokenKeeper;
import com.tencent.weibo.sdk.android.api.util.Util;
import com.tencent.weibo.sdk.android.component.sso.AuthHelper;
import com.tencent.weibo.sdk.android.component.sso.WeiboToken;
import com.weibo.sdk.android.Oauth2AccessToken;
import com.weibo.sdk.android.Weibo;

import java.io.File;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Sharing to Sina and Tencent Weibo, with the sign-ins on the way. */
public class ShareTest extends AppTestCase {

	Context ctx = RuntimeEnvironment.getApplication();

	@After
	public void fresh() {
		Weibo.authCode = null;
		AuthHelper.passToken = null;
		AuthHelper.clientInstalled = true;
	}

	/** The intent MenuDialog sends with a screenshot (type 12), or NewsContentActivity with the article image (13). */
	Intent share(Class<?> cls, int type) throws Exception {
		File pic = new File(Environment.getExternalStorageDirectory(), "GoSports/shot.png");
		pic.getParentFile().mkdirs();
		Files.write(pic.toPath(), NewsContentTest.png());
		return new Intent(ctx, cls).putExtra("status", "正在直播“中超”").putExtra("pic", pic.getPath())
				.putExtra("type", type).putExtra("url", "http://imgcache.example/77.png");
	}

	static void send(Activity a, int content, int send, String text) {
		((EditText) a.findViewById(content)).setText(text);
		a.findViewById(send).performClick();
	}

	@Test
	public void optionsHandOnTheShare() throws Exception {
		ShareOptionActivity a = Robolectric.buildActivity(ShareOptionActivity.class, share(ShareOptionActivity.class, 13)).setup().get();
		a.findViewById(R.id.share_option_sina).performClick();
		Intent i = shadowOf(a).getNextStartedActivity();
		assertEquals(WeiboShareActivity.class.getName(), i.getComponent().getClassName());
		assertEquals("正在直播“中超”", i.getStringExtra("status"));
		a.findViewById(R.id.share_option_tencent).performClick();
		i = shadowOf(a).getNextStartedActivity();
		assertEquals(TencentShareActivity.class.getName(), i.getComponent().getClassName());
		assertEquals(13, i.getIntExtra("type", 0));
		assertEquals("http://imgcache.example/77.png", i.getStringExtra("url"));
	}

	/** 1 to 140 characters; the token the Fuli page kept is the one this screen uses. */
	@Test
	public void weiboChecksLengthThenPostsWithPicture() throws Exception {
		AccessTokenKeeper.keepAccessToken(ctx, new Oauth2AccessToken("tok", "3600"));
		serve("upload.api.weibo.com/2/statuses/upload.json#POST", "{\"id\":2}");
		WeiboShareActivity a = Robolectric.buildActivity(WeiboShareActivity.class, share(WeiboShareActivity.class, 12)).setup().get();
		assertEquals("正在直播“中超”", ((EditText) a.findViewById(R.id.weibo_content)).getText().toString());
		send(a, R.id.weibo_content, R.id.weibo_send, "");
		assertEquals("你还没写任何内容呢～", ShadowToast.getTextOfLatestToast());
		send(a, R.id.weibo_content, R.id.weibo_send, "好".repeat(141));
		assertEquals("微博内容太长了～", ShadowToast.getTextOfLatestToast());
		run(300);
		assertFalse(requests().contains("weibo.com"));

		send(a, R.id.weibo_content, R.id.weibo_send, "好".repeat(140));
		run(1500);
		String log = requests();
		assertTrue(log, log.contains("POST upload.api.weibo.com/2/statuses/upload.json body=--"));
		assertTrue(log.contains("name=\"access_token\"\\r\\n\\r\\ntok\\r\\n") && log.contains("filename=\"shot.png\""));
		assertEquals("分享成功！", ShadowToast.getTextOfLatestToast());
		assertTrue(a.isFinishing());
	}

	@Test
	public void weiboSignsInThenPostsWithoutPicture() throws Exception {
		serve("api.weibo.com/oauth2/access_token#POST", "{\"access_token\":\"T9\",\"expires_in\":\"3600\"}");
		serve("api.weibo.com/2/statuses/update.json#POST", "{\"id\":3}");
		WeiboShareActivity a = Robolectric.buildActivity(WeiboShareActivity.class, share(WeiboShareActivity.class, 12)).setup().get();
		a.findViewById(R.id.delete_image).performClick();
		a.findViewById(R.id.weibo_send).performClick();
		assertEquals("你还没有授权哦！", ShadowToast.getTextOfLatestToast());
		Intent auth = shadowOf(a).getNextStartedActivityForResult().intent;
		assertEquals(WeiboAuthActivity.class.getName(), auth.getComponent().getClassName());

		// 默认：用户取消授权
		WeiboAuthActivity cancelled = Robolectric.buildActivity(WeiboAuthActivity.class, auth).setup().get();
		run(300);
		assertTrue(cancelled.isFinishing());
		shadowOf(a).receiveResult(auth, shadowOf(cancelled).getResultCode(), shadowOf(cancelled).getResultIntent());
		assertEquals("授权失败！", ShadowToast.getTextOfLatestToast());

		Weibo.authCode = "abc";
		WeiboAuthActivity signIn = Robolectric.buildActivity(WeiboAuthActivity.class, auth).setup().get();
		run(1000);
		assertEquals(Activity.RESULT_OK, shadowOf(signIn).getResultCode());
		shadowOf(a).receiveResult(auth, Activity.RESULT_OK, shadowOf(signIn).getResultIntent());
		run(1500);
		assertTrue(requests(), requests().contains("POST api.weibo.com/2/statuses/update.json body=access_token=T9&status="));
		assertEquals("T9", AccessTokenKeeper.readAccessToken(ctx).getToken());
		assertTrue(a.isFinishing());
	}

	/** The text is checked after the sign-in as on a tap with a token. */
	@Test
	public void weiboSignInThenEmptyTextIsNotPosted() throws Exception {
		serve("api.weibo.com/oauth2/access_token#POST", "{\"access_token\":\"T9\",\"expires_in\":\"3600\"}");
		WeiboShareActivity a = Robolectric.buildActivity(WeiboShareActivity.class, share(WeiboShareActivity.class, 12)).setup().get();
		send(a, R.id.weibo_content, R.id.weibo_send, "");
		Intent auth = shadowOf(a).getNextStartedActivityForResult().intent;
		Weibo.authCode = "abc";
		WeiboAuthActivity signIn = Robolectric.buildActivity(WeiboAuthActivity.class, auth).setup().get();
		run(1000);
		shadowOf(a).receiveResult(auth, Activity.RESULT_OK, shadowOf(signIn).getResultIntent());
		run(1500);
		assertEquals("你还没写任何内容呢～", ShadowToast.getTextOfLatestToast());
		assertFalse(requests(), requests().contains("/statuses/"));
	}

	@Test
	public void tencentSignsInThenPostsByType() throws Exception {
		serve("open.t.qq.com/api/t/add_pic#POST", "{\"ret\":0}");
		serve("open.t.qq.com/api/t/add_pic_url#POST", "{\"ret\":0}");
		AuthHelper.passToken = new WeiboToken();
		AuthHelper.passToken.accessToken = "QQT";
		AuthHelper.passToken.expiresIn = 3600;
		AuthHelper.passToken.openID = "OID";
		TencentShareActivity a = Robolectric.buildActivity(TencentShareActivity.class, share(TencentShareActivity.class, 12)).setup().get();
		a.findViewById(R.id.tencent_weibo_send).performClick();
		run(300);
		assertEquals("QQT", Util.getSharePersistent(ctx, "ACCESS_TOKEN"));
		assertFalse(requests().contains("open.t.qq.com"));

		send(a, R.id.tencent_weibo_content, R.id.tencent_weibo_send, "截图");
		run(1500);
		assertTrue(requests(), requests().contains("POST open.t.qq.com/api/t/add_pic body=--"));
		assertTrue(requests().contains("\\r\\n\\r\\nQQT\\r\\n") && requests().contains("filename=\"pic.jpg\""));
		assertEquals("发送成功！", ShadowToast.getTextOfLatestToast());
		assertTrue(a.isFinishing());

		a = Robolectric.buildActivity(TencentShareActivity.class, share(TencentShareActivity.class, 13)).setup().get();
		a.findViewById(R.id.tencent_weibo_send).performClick();
		run(1500);
		assertTrue(requests().contains("POST open.t.qq.com/api/t/add_pic_url body=oauth_consumer_key=0&access_token=QQT&openid=OID"));
		assertTrue(requests().contains("&pic_url=http%3A%2F%2Fimgcache.example%2F77.png"));
	}

	/** Without the Tencent client the sign-in page of the app opens; its answer comes back to the share. */
	@Test
	public void tencentSignsInOnThePageWithoutClient() throws Exception {
		serve("open.t.qq.com/api/t/add#POST", "{\"ret\":0}");
		AuthHelper.clientInstalled = false;
		TencentShareActivity a = Robolectric.buildActivity(TencentShareActivity.class, share(TencentShareActivity.class, 11)).setup().get();
		a.findViewById(R.id.tencent_weibo_send).performClick();
		run(300);
		Intent auth = shadowOf(a).getNextStartedActivityForResult().intent;
		assertEquals(TencentAuthActivity.class.getName(), auth.getComponent().getClassName());

		TencentAuthActivity page = Robolectric.buildActivity(TencentAuthActivity.class, auth).setup().get();
		WebView web = (WebView) page.findViewById(R.id.tencent_auth);
		assertEquals("https://open.t.qq.com/cgi-bin/oauth2/authorize?client_id=0&response_type=token&redirect_uri=http%3A%2F%2Fhome.example",
				shadowOf(web).getLastLoadedUrl());
		// the person signs in; the page goes back to the redirect address with the token
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://home.example/#access_token=PT&expires_in=600&openid=PO");
		assertTrue(page.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());

		shadowOf(a).receiveResult(auth, Activity.RESULT_OK, null);
		run(1500);
		assertTrue(requests(), requests().contains("POST open.t.qq.com/api/t/add body=oauth_consumer_key=0&access_token=PT&openid=PO"));
		assertTrue(requests().contains("&content=%E6%AD%A3%E5%9C%A8"));
		assertTrue(a.isFinishing());
	}
}
