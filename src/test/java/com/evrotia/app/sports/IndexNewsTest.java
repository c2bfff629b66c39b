package com.evrotia.app.sports;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import com.evrotia.app.sports.view.MyListView;

import java.util.HashMap;

import org.junit.Test;

/** 新闻标签：频道条、新闻列表、查看更多、下拉刷新，点开文章或外链 */
public class IndexNewsTest extends HomeCase {

	static final String NEWS = API + "News/NewsList";

	static String news(String r, String items) {
		return "{\"d\":{\"r\":" + r + ",\"nt\":[{\"id\":\"0\",\"t\":\"头条\"},{\"id\":\"9\",\"t\":\"足球\"},{\"id\":\"8\",\"t\":\"篮球\"}],\"ns\":[" + items + "]}}";
	}

	static String item(String id, String ty, String t) {
		return "{\"id\":\"" + id + "\",\"cn\":\"3\",\"t\":\"" + t + "\",\"i\":\"\",\"nc\":\"摘要\",\"ty\":\"" + ty
				+ "\",\"u\":\"http://promo.example/" + id + "\",\"st\":\"4\",\"isVideo\":\"0\"}";
	}

	static String title(MyListView list, int position) {
		return (String) ((HashMap<?, ?>) list.getItemAtPosition(position)).get("t");
	}

	void touch(View v, int action, int y) {
		v.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 100, y, 0));
	}

	@Test
	public void channelsListPagingRefreshAndTaps() throws Exception {
		serve(NEWS, news("[\"p2\",\"5\"]", item("11", "1", "第一条") + "," + item("12", "2", "专题")));
		serve(NEWS + "?n=p2", news("[\"p3\",\"0\"]", item("13", "1", "第三条")));
		serve(NEWS + "?nt=9", news("[\"p2\",\"0\"]", item("21", "1", "足球新闻")));
		home();
		IndexActivityNews page = tab("news");
		MyListView list = (MyListView) page.findViewById(R.id.newsListView);
		await(() -> list.getAdapter() != null);
		run(300);

		GridView channels = (GridView) page.findViewById(R.id.channellist_grid_1);
		assertEquals("头条 足球 篮球", ((TextView) channels.getChildAt(0)).getText() + " " + ((TextView) channels.getChildAt(1)).getText()
				+ " " + ((TextView) channels.getChildAt(2)).getText());
		assertEquals("第一条|专题", title(list, 1) + "|" + title(list, 2));
		Button more = (Button) page.findViewById(R.id.roundButton);
		assertEquals(View.VISIBLE, ((View) more.getParent()).getVisibility());
		more.performClick();
		assertEquals("加载中...", more.getText().toString());
		await(() -> list.getCount() == 5);
		assertEquals("第三条", title(list, 3));
		assertEquals(View.GONE, ((View) more.getParent()).getVisibility());

		list.performItemClick(null, 1, 1);
		Intent article = started();
		assertEquals(NewsContentActivity.class.getName(), article.getComponent().getClassName());
		assertEquals("11|3|4", article.getStringExtra("nid") + "|" + article.getStringExtra("cid") + "|" + article.getStringExtra("s"));
		list.performItemClick(null, 2, 2);
		Intent link = started();
		assertEquals(LinkActivity.class.getName(), link.getComponent().getClassName());
		assertEquals("http://promo.example/12|专题", link.getStringExtra("urlToGo") + "|" + link.getStringExtra("title"));

		// 换频道：重新从第一页取
		channels.performItemClick(channels.getChildAt(1), 1, 1);
		await(() -> "足球新闻".equals(title(list, 1)));
		assertEquals(Color.WHITE, ((TextView) channels.getChildAt(1)).getCurrentTextColor());
		assertEquals(1, times("&nt=9\n"));

		// 下拉松开刷新
		run(300);
		touch(list, MotionEvent.ACTION_DOWN, 10);
		touch(list, MotionEvent.ACTION_MOVE, 400);
		touch(list, MotionEvent.ACTION_UP, 400);
		assertEquals("正在刷新...", text(page, R.id.head_tipsTextView));
		await(() -> times("&nt=9\n") == 2 && text(page, R.id.head_tipsTextView).equals("下拉刷新"));
	}

	/** 回复里没有翻页（"r"）：列出这一页，没有“查看更多” */
	@Test
	public void replyWithoutPagingListsItsPage() throws Exception {
		serve(NEWS, "{\"d\":{\"nt\":[{\"id\":\"0\",\"t\":\"头条\"}],\"ns\":[" + item("11", "1", "第一条") + "]}}");
		home();
		IndexActivityNews page = tab("news");
		MyListView list = (MyListView) page.findViewById(R.id.newsListView);
		await(() -> list.getAdapter() != null);
		assertEquals("第一条", title(list, 1));
		assertEquals(View.GONE, ((View) page.findViewById(R.id.roundButton).getParent()).getVisibility());
	}
}
