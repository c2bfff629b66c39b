package com.evrotia.app.sports;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.evrotia.app.sports.bean.AdStatisticsItem;
import com.evrotia.app.sports.bean.NewsVideo;
import com.evrotia.app.sports.bean.TitleNews;
import com.evrotia.app.sports.view.MyGallery;
import com.evrotia.app.sports.view.ScrollGridView;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** 视频标签：第一次切到本页时取幻灯和视频格子，最热/最新，拉到底翻页，点开视频、广告 */
public class IndexVideoTest extends HomeCase {

	static final String VIDEO = API + "News/VideoList";

	static String videos(String r, String items) {
		return "{\"d\":{\"r\":" + r + ",\"p\":[{\"id\":31,\"cn\":5,\"t\":\"S31\",\"i\":\"\"},{\"id\":32,\"cn\":5,\"t\":\"S32\",\"i\":\"\"}],\"ns\":[" + items + "]}}";
	}

	static String video(int id, String v) {
		return "{\"id\":" + id + ",\"cn\":" + (id == 0 ? 0 : 5) + ",\"t\":\"V" + id + "\",\"i\":\"\"" + v + "}";
	}

	void drag(View v) {
		v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 300, 0));
		for (int y = 250; y >= 150; y -= 50)
			v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 100, y, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 100, 150, 0));
	}

	@Test
	public void videoTabSlidesGridSortPagingAndTaps() throws Exception {
		ad(8, 1349);
		serve(VIDEO + "?sort=1", videos("[2,1]", video(41, "") + "," + video(0, ",\"v\":\"http://media.example/ad.mp4\"") + "," + video(0, "")));
		// 下一页没有幻灯：幻灯仍是第一页的
		serve(VIDEO + "?sort=1&n=2", "{\"d\":{\"r\":[3,0],\"ns\":[" + video(42, "") + "]}}");
		serve(VIDEO + "?sort=2", videos("[2,0]", video(51, "")));
		home();
		assertEquals(0, times("VideoList"));
		ViewPager pager = (ViewPager) main.findViewById(R.id.viewpaper);
		pager.setCurrentItem(3);
		IndexActivityVideo page = tab("video");
		ScrollGridView grid = (ScrollGridView) page.findViewById(R.id.gridView);
		await(() -> grid.getAdapter() != null && grid.getCount() == 3);
		MyGallery gallery = (MyGallery) page.findViewById(R.id.photoGallery);
		assertEquals("S31", ((TitleNews) gallery.getAdapter().getItem(0)).title);
		assertEquals(View.VISIBLE, page.findViewById(R.id.pic_point2).getVisibility());
		assertEquals(View.GONE, page.findViewById(R.id.pic_point3).getVisibility());
		// 再次切到本页不再取
		pager.setCurrentItem(0);
		pager.setCurrentItem(3);
		run(300);
		assertEquals(1, times("&sort=1"));

		// 最新、最热
		page.findViewById(R.id.newBt).performClick();
		await(() -> grid.getAdapter() != null && grid.getCount() == 1);
		assertEquals("V51", ((NewsVideo) grid.getItemAtPosition(0)).title);
		assertEquals(page.getResources().getColor(R.color.video_type_text), ((TextView) page.findViewById(R.id.hotTv)).getCurrentTextColor());
		page.findViewById(R.id.hotBt).performClick();
		await(() -> grid.getAdapter() != null && grid.getCount() == 3);

		// 拉到底部翻页，没有剩下的就不再取
		run(300);
		ScrollView scroll = (ScrollView) page.findViewById(R.id.scorllView);
		scroll.scrollTo(0, 10000);
		drag(scroll);
		await(() -> grid.getCount() == 4);
		assertEquals("V42", ((NewsVideo) grid.getItemAtPosition(3)).title);
		drag(scroll);
		run(300);
		assertEquals(1, times("&sort=1&n="));

		grid.performItemClick(null, 0, 0);
		Intent article = started();
		assertEquals(NewsContentActivity.class.getName(), article.getComponent().getClassName());
		assertEquals("41|5", article.getStringExtra("nid") + "|" + article.getStringExtra("cid"));
		gallery.performItemClick(null, 3, 3);
		assertEquals("32", started().getStringExtra("nid"));
		// 广告视频：记一次点击并直接播放；没有视频地址的只提示
		grid.performItemClick(null, 1, 1);
		Intent play = started();
		assertEquals(VideoPlayActivity.class.getName(), play.getComponent().getClassName());
		assertEquals("0|http://media.example/ad.mp4", play.getStringExtra("nid") + "|" + play.getStringExtra("vu"));
		assertEquals(1, BaseActivity.mAdStatistics.query(new AdStatisticsItem(8, 0, 0)).click);
		grid.performItemClick(null, 2, 2);
		assertEquals("该视频暂时无法播放", ShadowToast.getTextOfLatestToast());
	}

	/** 幻灯图片取到后显示；翻页的回复里也有幻灯，但幻灯仍是第一页的，它的图片不去取 */
	@Test
	public void slideImagesShownAndNextPageSlidesNotFetched() throws Exception {
		serve(VIDEO + "?sort=1", "{\"d\":{\"r\":[2,1],\"p\":[{\"id\":31,\"cn\":5,\"t\":\"S31\",\"i\":\"http://imgcache.example/v31.png\"},{\"id\":32,\"cn\":5,\"t\":\"S32\",\"i\":\"\"}],\"ns\":["
				+ video(41, "") + "," + video(43, "") + "," + video(44, "") + "]}}");
		serve(VIDEO + "?sort=1&n=2", "{\"d\":{\"r\":[3,0],\"p\":[{\"id\":33,\"cn\":5,\"t\":\"S33\",\"i\":\"http://imgcache.example/v33.png\"}],\"ns\":[" + video(42, "") + "]}}");
		serve("imgcache.example/v31.png", NewsContentTest.png());
		serve("imgcache.example/v33.png", NewsContentTest.png());
		home();
		((ViewPager) main.findViewById(R.id.viewpaper)).setCurrentItem(3);
		IndexActivityVideo page = tab("video");
		ScrollGridView grid = (ScrollGridView) page.findViewById(R.id.gridView);
		MyGallery gallery = (MyGallery) page.findViewById(R.id.photoGallery);
		await(() -> grid.getAdapter() != null && grid.getCount() == 3 && ((TitleNews) gallery.getAdapter().getItem(0)).bm != null);
		await(() -> gallery.getChildCount() > 0 && ((ImageView) gallery.getChildAt(0).findViewById(R.id.newsImage)).getDrawable() != null);

		run(300);
		ScrollView scroll = (ScrollView) page.findViewById(R.id.scorllView);
		scroll.scrollTo(0, 10000);
		drag(scroll);
		await(() -> grid.getCount() == 4);
		run(300);
		assertEquals("S31", ((TitleNews) gallery.getAdapter().getItem(0)).title);
		assertEquals(0, times("v33.png"));
	}
}
