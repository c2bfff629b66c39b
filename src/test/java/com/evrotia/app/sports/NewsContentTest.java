package com.evrotia.app.sports;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.evrotia.app.sports.bean.Advertisement;
import com.evrotia.app.sports.broadcast.ui.BrowserActivity;
import com.evrotia.app.sports.uitl.AdDBManager;

import java.io.ByteArrayOutputStream;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class NewsContentTest extends AppTestCase {

	static final String CONTENT = "newdata.example/jsonInterface/index.php/News/NewsContent?t=10&id=77";

	static byte[] png() {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		return out.toByteArray();
	}

	static void ad(int position, String text) {
		Advertisement ad = new Advertisement();
		ad.adId = 9;
		ad.adIsShow = 1;
		ad.adPosition = position;
		ad.adText = text;
		ad.adPicCount = 1;
		ad.adPicPath = "http://ads.example/a.png";
		ad.adOptData = "http://promo.example/go";
		new AdDBManager(RuntimeEnvironment.getApplication()).add(ad);
	}

	NewsContentActivity open(String... extras) throws Exception {
		Intent i = new Intent(RuntimeEnvironment.getApplication(), NewsContentActivity.class);
		for (int k = 0; k < extras.length; k += 2)
			i.putExtra(extras[k], extras[k + 1]);
		NewsContentActivity a = Robolectric.buildActivity(NewsContentActivity.class, i).setup().get();
		run(3000);
		return a;
	}

	@Test
	public void readsArticleWithPhotosAdAndComments() throws Exception {
		serve(CONTENT, "{\"d\":{\"t\":\"中超首轮\",\"date\":\"2014-03-08\",\"c\":\"第一段<br/>第二段\",\"url\":\"http://news.example/77\",\"v\":\"\","
				+ "\"i\":\"http://imgcache.example/77.png\",\"d\":[{\"PhotoPath\":\"http://imgcache.example/p1.png\",\"PhotoTitle\":\"一\"},{\"PhotoPath\":\"http://imgcache.example/p2.png\",\"PhotoTitle\":\"二\"}]}}");
		serve("imgcache.example/77.png", png());
		serve("comment.example/jsonInterface/index.php/News/Comment?t=10&pid=77", "{\"r\":[\"2\",\"10\",\"12\"]}");
		ad(1347, "看比赛");
		NewsContentActivity a = open("nid", "77", "cid", "10", "s", "1");

		assertEquals("中超首轮", text(a, R.id.newsTitelTv));
		assertEquals("2014-03-08", text(a, R.id.dateTv));
		assertEquals("第一段\n第二段", text(a, R.id.contentTv));
		assertEquals(View.VISIBLE, a.findViewById(R.id.albumTv).getVisibility());
		assertEquals(View.GONE, a.findViewById(R.id.videoPlayIv).getVisibility());
		assertNotNull(((ImageView) a.findViewById(R.id.videoIv)).getDrawable());
		assertEquals("12", text(a, R.id.NewsComNumTextBtn));

		// 文字广告，点击打开浏览器
		assertEquals("看比赛", text(a, R.id.ad_link_text));
		a.findViewById(R.id.ad_link_text).performClick();
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(BrowserActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("http://promo.example/go", next.getStringExtra("link"));

		// 图集
		a.findViewById(R.id.videoIv).performClick();
		next = shadowOf(a).getNextStartedActivity();
		assertEquals(ImageListActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("http://imgcache.example/p1.png&一&http://imgcache.example/p2.png&二", next.getStringExtra("data"));
		assertEquals("12", next.getStringExtra("count"));

		// 评论列表
		a.findViewById(R.id.NewsComNumBon).performClick();
		next = shadowOf(a).getNextStartedActivity();
		assertEquals(NewsCommentListActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("77", next.getStringExtra("newsId"));
		assertEquals("10", next.getStringExtra("channelId"));
	}

	/** Each post goes out with its own comment and nothing of the one before. */
	@Test
	public void eachCommentGetsItsOwnUrl() throws Exception {
		serve(CONTENT, "{\"d\":{\"t\":\"T\"}}");
		NewsContentActivity a = open("nid", "77", "cid", "10", "s", "1");
		for (String c : new String[] { "好球", "a&b" }) {
			a.findViewById(R.id.NewsCommonImage).performClick();
			assertEquals(View.VISIBLE, a.findViewById(R.id.NewsComSayBon).getVisibility());
			((EditText) a.findViewById(R.id.NewsCommonEdit)).setText(c);
			a.findViewById(R.id.NewsComSayBon).performClick();
			run(500);
		}
		// 服务器没有回复：不报评论成功
		assertFalse(ShadowToast.showedToast("评论成功！"));
		String log = requests();
		assertTrue(log, log.contains("comment.example/jsonInterface/index.php/News/CommentSave?t=10&pid=77&c=%E5%A5%BD%E7%90%83\n"));
		assertTrue(log, log.contains("comment.example/jsonInterface/index.php/News/CommentSave?t=10&pid=77&c=a%26b\n"));
	}

	@Test
	public void videoFromPushWithBannerAndBackToPushList() throws Exception {
		serve("newdata.example/jsonInterface/index.php/News/NewsContent?t=21&id=5", "{\"d\":{\"t\":\"V\",\"v\":\"http://media.example/sports/5.mp4\",\"i\":\"http://imgcache.example/none.png\"}}");
		ad(1348, "0");
		Intent i = new Intent(RuntimeEnvironment.getApplication(), NewsContentActivity.class);
		i.putExtra("nid", "5").putExtra("cid", "21").putExtra("from", "push").putExtra("position", 0);
		NewsContentActivity a = Robolectric.buildActivity(NewsContentActivity.class, i).setup().get();
		run(3000);

		assertEquals(View.VISIBLE, a.findViewById(R.id.videoPlayIv).getVisibility());
		assertEquals(View.VISIBLE, a.findViewById(R.id.ad_push_banner).getVisibility());
		a.findViewById(R.id.videoIv).performClick();
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(VideoPlayActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("http://media.example/sports/5.mp4", next.getStringExtra("vu"));
		assertEquals("5", next.getStringExtra("nid"));

		a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(NewsPushActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		assertTrue(a.isFinishing());
	}
}
