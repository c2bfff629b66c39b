package com.evrotia.app.sports;

import static org.junit.Assert.*;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import java.util.HashMap;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

public class NewsCommentListTest extends AppTestCase {

	static final String LIST = "news-api.example/jsonInterface/index.php/News/Comment?t=21&pid=8";

	@SuppressWarnings("unchecked")
	static String row(ListView lv, int i) {
		HashMap<String, Object> m = (HashMap<String, Object>) lv.getAdapter().getItem(i);
		return m.get("commentUserInfo") + "" + m.get("commentContent");
	}

	/** Opens the comment list of news item newsId in channel 21, as the article's comment button does, and lets the first page load. */
	ActivityController<NewsCommentListActivity> open(String newsId) throws Exception {
		Intent i = new Intent(RuntimeEnvironment.getApplication(), NewsCommentListActivity.class);
		i.putExtra("newsId", newsId).putExtra("channelId", "21");
		ActivityController<NewsCommentListActivity> c = Robolectric.buildActivity(NewsCommentListActivity.class, i).setup();
		run(2000);
		return c;
	}

	@Test
	public void pagesAndPostsAComment() throws Exception {
		serve(LIST, "{\"r\":[\"2\",\"1\"],\"d\":[{\"n\":\"甲\",\"ti\":\"10:01\",\"c\":\"第一\"},{\"n\":\"乙\",\"ti\":\"10:02\",\"c\":\"第二\"}]}");
		serve(LIST + "&n=2", "{\"r\":[\"0\",\"0\"],\"d\":[{\"n\":\"丙\",\"ti\":\"10:03\",\"c\":\"第三\"}]}");
		ActivityController<NewsCommentListActivity> c = open("8");
		NewsCommentListActivity a = c.get();

		ListView lv = (ListView) a.findViewById(R.id.newscommentLv);
		assertEquals(View.GONE, a.findViewById(R.id.newsMainLoading).getVisibility());
		assertEquals(2 + 1, lv.getAdapter().getCount()); // 两条加"更多"
		assertEquals("甲(10:01)说：第一", row(lv, 0));
		View more = a.findViewById(R.id.commentRoundButton);
		assertTrue(more.isShown());

		more.performClick();
		run(2000);
		assertEquals(3 + 1, lv.getAdapter().getCount());
		assertEquals("丙(10:03)说：第三", row(lv, 2));
		assertFalse(more.isShown());

		a.findViewById(R.id.newsComCommonImage).performClick();
		((EditText) a.findViewById(R.id.newsComCommonEdit)).setText("加油");
		a.findViewById(R.id.newsComComSayBon).performClick();
		run(1000);
		assertFalse(ShadowToast.showedToast("评论成功！")); // 服务器没有回复
		assertTrue(row(lv, 0), row(lv, 0).startsWith("网友("));
		assertTrue(row(lv, 0).endsWith(")说：加油"));
		assertTrue(requests().contains("GET news-api.example/jsonInterface/index.php/News/CommentSave?t=21&pid=8&c=%E5%8A%A0%E6%B2%B9"));
		c.destroy(); // 停止三分钟一次的刷新
	}

	@Test
	public void aCommentPostedAfterAnEmptyLoadIsShown() throws Exception {
		serve("news-api.example/jsonInterface/index.php/News/Comment?t=21&pid=9", "{\"r\":[\"0\",\"0\"],\"d\":[]}");
		ActivityController<NewsCommentListActivity> c = open("9");
		NewsCommentListActivity a = c.get();

		a.findViewById(R.id.newsComCommonImage).performClick();
		((EditText) a.findViewById(R.id.newsComCommonEdit)).setText("第一条");
		a.findViewById(R.id.newsComComSayBon).performClick();
		run(1000);
		ListView lv = (ListView) a.findViewById(R.id.newscommentLv);
		assertNotNull(lv.getAdapter());
		assertTrue(row(lv, 0).endsWith(")说：第一条"));
		c.destroy();
	}

	@Test
	public void backWhileWritingDiscardsTheTextAndStays() throws Exception {
		serve(LIST, "{\"r\":[\"0\",\"0\"],\"d\":[{\"n\":\"甲\",\"ti\":\"10:01\",\"c\":\"第一\"}]}");
		ActivityController<NewsCommentListActivity> c = open("8");
		NewsCommentListActivity a = c.get();

		a.findViewById(R.id.newsComCommonImage).performClick();
		EditText edit = (EditText) a.findViewById(R.id.newsComCommonEdit);
		edit.setText("写了一半");
		a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertFalse(a.isFinishing());
		assertEquals("", edit.getText().toString());
		assertEquals(View.GONE, edit.getVisibility());
		assertEquals(View.VISIBLE, a.findViewById(R.id.newsComCommonImage).getVisibility());
		c.destroy();
	}
}
