package com.evrotia.app.sports.olympic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.evrotia.app.sports.AppTestCase;
import com.evrotia.app.sports.LinkActivity;
import com.evrotia.app.sports.MainScreen;
import com.evrotia.app.sports.NewsPushActivity;
import com.evrotia.app.sports.R;
import com.evrotia.app.sports.WebApi;
import com.evrotia.app.sports.common.JbApplication;
import com.evrotia.app.sports.common.WeiboConstants;

import java.io.File;
import java.util.Base64;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.veltarel.order.viewflow.ViewFlow;

/** The Olympic screens opened from the tabs, the push list and the start notifications. */
public class OlyScreensTest extends AppTestCase {

	private Application app;
	private Activity shown;

	@Before
	public void app() {
		app = RuntimeEnvironment.getApplication();
	}

	private <T extends Activity> T start(Class<T> c, String... extras) throws Exception {
		Intent i = new Intent(app, c);
		for (int k = 0; k < extras.length; k += 2)
			i.putExtra(extras[k], extras[k + 1]);
		T a = Robolectric.buildActivity(c, i).setup().get();
		shown = a;
		run(1000);
		return a;
	}

	private String text(int id) {
		return ((TextView) shown.findViewById(id)).getText().toString().trim();
	}

	private int shows(int id) {
		return shown.findViewById(id).getVisibility();
	}

	private void click(int id) throws Exception {
		shown.findViewById(id).performClick();
		run(200);
	}

	private Intent started(Class<?> c) {
		Intent i = shadowOf(app).getNextStartedActivity();
		assertEquals(c.getName(), i.getComponent().getClassName());
		return i;
	}

	/** Taps the comment bar and types; Robolectric keeps no window focus, so the focused edit is handed to it. */
	private void type(int bar, int edit, String text) throws Exception {
		click(bar);
		EditText e = (EditText) shown.findViewById(edit);
		assertTrue(e.isShown() && e.hasFocus());
		shadowOf(shown).setCurrentFocus(e);
		e.setText(text);
	}

	private WebView web() {
		return (WebView) ((ViewGroup) shown.findViewById(R.id.webviewPnl)).getChildAt(0);
	}

	@Test
	public void matchDetailShowsScoreReportAndLiveTextAndGoesBackToTheHub() throws Exception {
		serve("sports-data.example/goscore/Olympicdata/ScheduleContent.ashx?mid=7002", "{\"d\":{\"hn\":\"中国\",\"gn\":\"美国\","
				+ "\"hs\":\"2\",\"gs\":\"1\",\"state\":\"完场\",\"isvs\":true,\"nt\":2,\"c\":\"<p>中国队2比1取胜</p>\","
				+ "\"sk\":\"<b>第90分钟</b> 比赛结束\"}}");
		start(OlyContentActivity.class, "mid", "7002", "lid", "12");
		assertEquals(View.VISIBLE, shows(R.id.GamevsInfoPnl));
		assertEquals("2-1", text(R.id.goalTv));
		assertEquals("完场", text(R.id.stateTv));
		assertEquals(View.VISIBLE, shows(R.id.ZhanBaoBon));
		assertEquals(View.GONE, shows(R.id.QianzhanBon));
		assertEquals("中国队2比1取胜", text(R.id.newsContentTv));
		click(R.id.ShiKuangBon);
		assertEquals(View.GONE, shows(R.id.NewsPnl));
		assertEquals("第90分钟 比赛结束", text(R.id.shiKuangTv));
		click(R.id.LiveInBon);
		Intent i = started(MainScreen.class);
		assertEquals("oly_contentActivity", i.getStringExtra("From"));
		assertEquals("12", i.getStringExtra("lid"));
		click(R.id.homeIb);
		started(OlyMainActivity.class);
		assertTrue(shown.isFinishing());
	}

	@Test
	public void matchDetailFromThePushListShowsTheEventAndGoesBackToTheList() throws Exception {
		serve("sports-data.example/goscore/Olympicdata/ScheduleContent.ashx?mid=7001", "{\"d\":{\"isvs\":\"false\","
				+ "\"einfo\":\"男子100米自由泳决赛\",\"nt\":1,\"c\":\"前瞻\"}}");
		start(OlyContentActivity.class, "mid", "7001", "lid", "0", "from", "fromPush", "nback", "1");
		assertEquals(View.VISIBLE, shows(R.id.GameInfoPnl));
		assertEquals("男子100米自由泳决赛", text(R.id.gameNameTv));
		assertEquals(View.VISIBLE, shows(R.id.QianzhanBon));
		assertEquals(View.GONE, shows(R.id.LiveInPnl));
		assertEquals("暂无数据", text(R.id.shiKuangTv));
		shown.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		started(NewsPushActivity.class);
	}

	@Test
	public void articleLoadsItsPageWithCommentBarLinksShareAndCommentPage() throws Exception {
		JbApplication.fristInNews = true;
		start(OlyNewsContentActivity.class, "nid", "9101");
		Activity article = shown;
		WebView wv = web();
		assertEquals("file:///android_asset/news/content.html", shadowOf(wv).getLastLoadedUrl());
		assertEquals("t=117&id=9101&" + JbApplication.WebParam, JbApplication.nowParam);
		assertEquals("双击正文可以返回之前页", ShadowToast.getTextOfLatestToast());

		// the page reports its comment count and comment page through the bridge
		((WebApi) shadowOf(wv).getJavascriptInterface("WebApi")).ForContent("12", "news/comment.html?id=9101");
		run(100);
		type(R.id.CommonImage, R.id.CommonEdit, "好\"球");
		click(R.id.ComSayBon);
		assertEquals("javascript:window.callComment(0,\"好\\\"球\")", shadowOf(wv).getLastLoadedUrl());
		assertEquals("13", text(R.id.ComNumTextBtn));

		assertTrue(shadowOf(wv).getWebViewClient().shouldOverrideUrlLoading(wv, "http://news-api.example/oly/a.html"));
		Intent i = started(LinkActivity.class);
		assertEquals("http://news-api.example/oly/a.html", i.getStringExtra("urlToGo"));
		assertEquals("9101", i.getStringExtra("olyNewsId"));
		assertTrue(i.getBooleanExtra("isOly", false));

		click(R.id.shareIb);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		i = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, i.getAction());
		Intent send = i.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).startsWith("分享:"));

		click(R.id.ComNumBon);
		i = started(OlyNewsCommentActivity.class);
		assertEquals("9101", i.getStringExtra("nid"));
		shown = Robolectric.buildActivity(OlyNewsCommentActivity.class, i).setup().get();
		run(300);
		WebView cw = web();
		assertEquals("file:///android_asset/news/comment.html", shadowOf(cw).getLastLoadedUrl());
		type(R.id.ComCommonImage, R.id.ComCommonEdit, "加油");
		click(R.id.ComComSayBon);
		assertEquals("javascript:window.callComment(0,\"加油\")", shadowOf(cw).getLastLoadedUrl());
		click(R.id.ComCommonBack);
		assertTrue(shown.isFinishing());

		shown = article;
		click(R.id.homeIb);
		started(MainScreen.class);
	}

	@Test
	public void playerProfileShowsTheFactsAndGoesBackToTheHub() throws Exception {
		serve("sportsdata.example/olympicdata/PlayerData.ashx?pid=9", "{\"d\":{\"pimg\":\"\",\"n\":\"郑智\","
				+ "\"b\":\"1980-08-20\",\"h\":\"1.80\",\"s\":\"男\",\"info\":\"<b>中国队队长</b>\"}}");
		start(OlyPlayerActivity.class, "pid", "9");
		assertTrue(text(R.id.PlayerIntrTv).startsWith("姓名：郑智\n生日：1980-08-20\n身高：1.80\n性别：男"));
		assertEquals("中国队队长", text(R.id.BaseInfoTv));
		click(R.id.homeIb);
		started(OlyMainActivity.class);
	}

	@Test
	public void photoViewerPagesTheSetTogglesItsBarsAndSavesThePicture() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		serve("score.sports.example/goscore/Olympicdata/ImageContent.ashx?t=117&id=55",
				"{\"t\":\"开幕式\",\"i\":\"http://imgcache.example/oly/\",\"d\":[\"a.png\",\"b.png\"]}");
		serve("imgcache.example/oly/a.png", Base64.getDecoder().decode(
				"iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8BQDwAEhQGAhKmMIQAAAABJRU5ErkJggg=="));
		start(OlyPhotoContentActivity.class, "nid", "55");
		assertEquals("开幕式", text(R.id.newsTitle));
		assertEquals("(1/2)", text(R.id.TopTitle));
		ViewFlow flow = (ViewFlow) shown.findViewById(R.id.viewflow);
		flow.setSelection(1);
		assertEquals("(2/2)", text(R.id.TopTitle));
		flow.setSelection(0);

		click(R.id.TopRigBon);
		run(1500);
		assertEquals("成功将图片保存到/sdcard/3GSports/DownloadPic", ShadowToast.getTextOfLatestToast());
		assertTrue(new File(Environment.getExternalStorageDirectory(), "3GSports/DownloadPic/a.png").isFile());

		flow.performItemClick(flow.getSelectedView(), 0, 0);
		assertEquals(View.GONE, shows(R.id.TopPnl));
		assertEquals(View.GONE, shows(R.id.newsTitle));
		flow.performItemClick(flow.getSelectedView(), 0, 0);
		assertEquals(View.VISIBLE, shows(R.id.TopPnl));
		click(R.id.TopHomeBon);
		started(OlyMainActivity.class);
	}

	@Test
	public void commentPageGetsTheIdOfTheArticleItWasOpenedFor() throws Exception {
		WeiboConstants.Comment_Url = "news/comment.html?t=117";
		start(OlyNewsCommentActivity.class, "nid", "9102");
		assertEquals("file:///android_asset/news/comment.html", shadowOf(web()).getLastLoadedUrl());
		assertEquals("t=117&id=9102&" + JbApplication.WebParam, JbApplication.nowParam);
	}
}
