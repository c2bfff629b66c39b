package com.evrotia.app.sports;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;

import com.evrotia.app.sports.common.JbApplication;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Search, settings and feedback pages, sharing, and the version check. */
public class ToolPagesTest extends MainScreenCase {

	@Test
	public void searchSettingsAndFeedbackPages() throws Exception {
		start();
		send("mainPageToPage", "0");
		assertEquals(4, JbApplication.ViewId);
		assertEquals("搜索赛事", text(R.id.PTopTitle));
		assertEquals("file:///android_asset/search/index.html", url(web(13)));
		assertTrue(JbApplication.nowParam.startsWith(JbApplication.WebParam));

		// 搜索结果在弹出层内打开，结果中的比赛进入内容页；返回逐层退回
		follow(web(13), "file:///android_asset/search/result.html?k=a");
		WebView results = (WebView) main.findViewById(14);
		assertEquals("file:///android_asset/search/result.html", url(results));
		follow(results, "file:///android_asset/football/live.html?id=4&title=x");
		assertEquals(3, JbApplication.ViewId);
		key(KeyEvent.KEYCODE_BACK);
		assertEquals(4, JbApplication.ViewId);
		key(KeyEvent.KEYCODE_BACK);
		assertTrue(main.findViewById(13).isShown());
		key(KeyEvent.KEYCODE_BACK);
		assertEquals(1, JbApplication.ViewId);

		send("mainPageToPage", "1");
		assertEquals("设置", text(R.id.PTopTitle));
		assertEquals("file:///android_asset/settings.html", url(web(13)));

		send("mainPageToPage", "2");
		assertEquals("意见反馈", text(R.id.PTopTitle));
		assertEquals(View.VISIBLE, main.findViewById(R.id.FeedPnl).getVisibility());
		assertEquals("当前版本：1.0", text(R.id.FeedInfo));
		assertFalse(main.findViewById(R.id.FeedSubBon).isEnabled());
		((EditText) main.findViewById(R.id.FeedEdCon)).setText("比分慢");
		((EditText) main.findViewById(R.id.FeedEdMob)).setText("139");
		assertTrue(main.findViewById(R.id.FeedSubBon).isEnabled());
		main.findViewById(R.id.FeedSubBon).performClick();
		run(100);
		assertEquals("javascript:postFeedback(\"比分慢\",\"139\")", url(web(13)));
		assertEquals("提交成功，谢谢您的反馈", ShadowToast.getTextOfLatestToast());

		main.findViewById(R.id.FeedShareBon).performClick();
		Intent chooser = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, share.getAction());
		assertEquals("推荐一个体育应用", share.getStringExtra(Intent.EXTRA_SUBJECT));
	}

	@Test
	public void versionCheckOffersTheUpdate() throws Exception {
		serve("newdata.example/jsonInterface/index.php/sports/client/checkVersion?fg=0",
				"{\"d\":{\"t\":\"新版本\",\"c\":\"修正比分\",\"u\":\"http://downloads.sports.example/s.apk\"}}");
		start();
		send("mainPageToPage", "4");
		// 检查更新在后台线程请求，结果回到主线程显示
		until(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		assertTrue(requests().contains("checkVersion?Lang=" + JbApplication.SysLang + "&Imei=" + JbApplication.Imei + "&v=1.0&Fid="));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("修正比分", shadowOf(dialog).getMessage().toString());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		run(100);
		Intent browser = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		assertEquals("http://downloads.sports.example/s.apk", browser.getDataString());

		serve("newdata.example/jsonInterface/index.php/sports/client/checkVersion?fg=0", "{\"d\":{\"c\":\"\"}}");
		int toasts = ShadowToast.shownToastCount();
		send("mainPageToPage", "4");
		until(() -> ShadowToast.shownToastCount() > toasts);
		assertEquals("当前为最新版本，无需更新", ShadowToast.getTextOfLatestToast());
	}
}
