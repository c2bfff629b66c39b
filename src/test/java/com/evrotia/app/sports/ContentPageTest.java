package com.evrotia.app.sports;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.evrotia.app.sports.common.JbApplication;
import com.evrotia.app.sports.common.WeiboConstants;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** The content page (BodyView) from a list link, in news mode, and from a deep link. */
public class ContentPageTest extends MainScreenCase {

	@Test
	public void listLinkOpensContentPageWithFocusAndToggle() throws Exception {
		start();
		send("mainPageToFocus", null);
		follow(web(0), "file:///android_asset/football/live.html?id=5&title=%E8%8B%B1%E8%B6%85abc&f=1&lf=77");
		assertEquals(3, JbApplication.ViewId);
		assertEquals("英超ABC", text(R.id.BTopTitle));
		assertEquals("file:///android_asset/football/live.html", url(web(12)));
		assertEquals("id=5&title=%E8%8B%B1%E8%B6%85abc&f=1&lf=77", JbApplication.nowParam);
		assertEquals("77", MainScreen.Liveid);

		main.findViewById(R.id.BTopFocusBon).performClick();
		run(100);
		assertEquals("javascript:window.focus()", url(web(12)));

		// 3D 翻转之后页面切换显示
		main.findViewById(R.id.BTopToggleBon).performClick();
		run(1500);
		assertEquals("javascript:window.toggle()", url(web(12)));
		assertEquals(1, JbApplication.conFlag);

		main.findViewById(R.id.BTopLefBon).performClick();
		assertEquals(2, JbApplication.ViewId);
	}

	@Test
	public void newsPageHasCommentBarAndCommentPage() throws Exception {
		start();
		send("mainPageToFocus", null);
		main.findViewById(R.id.NewsBon).performClick();
		follow(web(3), "file:///android_asset/news/content.html?id=9&title=news");
		assertEquals(3, JbApplication.ViewId);
		assertEquals(View.VISIBLE, main.findViewById(R.id.CommentPnl).getVisibility());
		assertEquals("双击正文可以返回之前页", ShadowToast.getTextOfLatestToast());

		// 页面给出评论数和评论页
		bridge().ForContent("12", "news/comment.html?id=9");
		run(100);
		assertEquals("12", text(R.id.ComNumTextBtn));
		// 页面上点“评论”：输入框出现并得到焦点
		bridge().Comment("0");
		run(100);
		assertTrue(main.findViewById(R.id.CommonEdit).isFocused());
		main.findViewById(R.id.CommonImage).performClick();
		((EditText) main.findViewById(R.id.CommonEdit)).setText("好\"球");
		main.findViewById(R.id.ComSayBon).performClick();
		run(100);
		assertEquals("javascript:window.callComment(0,\"好\\\"球\")", url(web(12)));
		assertEquals("13", text(R.id.ComNumTextBtn));

		main.findViewById(R.id.ComNumBon).performClick();
		assertEquals(4, JbApplication.ViewId);
		assertEquals("file:///android_asset/news/comment.html", url(web(13)));
		assertEquals("news/comment.html?id=9", WeiboConstants.Comment_Url);
		assertEquals("评论", text(R.id.PTopTitle));
		assertEquals(View.VISIBLE, main.findViewById(R.id.ComCommentPnl).getVisibility());
		main.findViewById(R.id.ComCommonImage).performClick();
		((EditText) main.findViewById(R.id.ComCommonEdit)).setText("顶");
		main.findViewById(R.id.ComComSayBon).performClick();
		run(100);
		assertEquals("javascript:window.callComment(0,\"顶\")", url(web(13)));
		main.findViewById(R.id.ComCommonBack).performClick();
		assertEquals(3, JbApplication.ViewId);

		// 双击正文返回列表
		long t = SystemClock.uptimeMillis();
		for (int i = 0; i < 2; i++) {
			web(12).dispatchTouchEvent(MotionEvent.obtain(t, t + i * 100, MotionEvent.ACTION_DOWN, 50, 50, 0));
			web(12).dispatchTouchEvent(MotionEvent.obtain(t, t + i * 100 + 10, MotionEvent.ACTION_UP, 50, 50, 0));
		}
		assertEquals(2, JbApplication.ViewId);
	}

	@Test
	public void deepLinkOpensContentPage() throws Exception {
		start(new Intent(app, MainScreen.class).putExtra("GoUrl", "football/live.html?f=1&ty=1&lid=3&title=Abc&lf=9"));
		assertEquals(3, JbApplication.ViewId);
		assertTrue(JbApplication.IsFromNotfi);
		assertEquals("ABC", text(R.id.BTopTitle));
		assertEquals("file:///android_asset/football/live.html", url(web(12)));
		// 返回键回到打开前的首页
		key(KeyEvent.KEYCODE_BACK);
		assertEquals(1, JbApplication.ViewId);
	}
}
