package com.evrotia.app.sports;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.evrotia.app.sports.ad.AdHttpHelper;
import com.evrotia.app.sports.ad.NewAdUtil;
import com.evrotia.app.sports.bean.Advertisement;
import com.evrotia.app.sports.common.JbApplication;
import com.evrotia.app.sports.uitl.AdDBManager;
import com.evrotia.app.sports.uitl.CommonUtil;
import com.evrotia.app.sports.uitl.SportJsonUtil;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileWriter;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

/** The launcher start (splash, ads, services), and the ad rules it rests on. */
public class MainScreenTest extends MainScreenCase {

	static final String ADS = "appadv.example/mobiAdv/adv.do?funid=5&fmt=1#POST";

	static String ad(int id, int pos, String pic) {
		return "{\"adId\":" + id + ",\"adIsShow\":1,\"adOperator\":1,\"adOptData\":\"http://ad.example/" + id
				+ "\",\"adOrientation\":\"0_0_活动" + id + "\",\"adPicCount\":1,\"adPicPath\":\"" + pic
				+ ";http://imgcache.example/b.png\",\"adPositon\":" + pos + ",\"adTimes\":3,\"adType\":1,\"adWord\":\"w\"}";
	}

	/** The ad server's answer: DataOutput, as AdHttpHelper reads it. */
	static byte[] adList(int position, int id, String image, String link) throws Exception {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bytes);
		out.writeUTF("2024-01-01 00:00:00");
		out.writeInt(5);
		out.writeInt(1);
		out.writeInt(position);
		out.writeInt(1);
		out.writeInt(id);
		out.writeInt(2);
		out.writeInt(1);
		out.writeUTF(image);
		out.writeUTF("退出广告");
		out.writeInt(3);
		out.writeInt(4);
		out.writeInt(0);
		out.writeInt(1);
		out.writeUTF(link);
		out.writeInt(6);
		out.writeUTF("v");
		return bytes.toByteArray();
	}

	@Test
	public void launcherShowsSplashThenHomeAndFetchesAds() throws Exception {
		// 上次运行保存的广告统计：今天，广告 12 展示 3 次、点击 1 次
		File stats = new File(android.os.Environment.getExternalStorageDirectory(), "GoSports/temp/ad/AdStatistic.txt");
		stats.getParentFile().mkdirs();
		int today = (int) (System.currentTimeMillis() / (1000 * 60 * 60 * 24));
		try (FileWriter w = new FileWriter(stats)) {
			w.write(today + "_12_3_1;");
		}
		serve(ADS, "{\"ads\":[" + ad(7, 1345, "http://imgcache.example/s.png") + "," + ad(8, 1346, "x") + "]}");
		serve("ads.example/mobiAdv/adv.do?funid=5", adList(251, 31, "http://imgcache.example/exit.png", "http://ad.example/exit"));

		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		// 启动页在窗口显示之前就已显示
		controller = org.robolectric.Robolectric.buildActivity(MainScreen.class, launch).create().start().postCreate(null).resume();
		main = controller.get();
		ViewFlipper whole = (ViewFlipper) main.findViewById(R.id.wholevf);
		assertEquals(0, whole.getDisplayedChild());
		assertEquals(View.VISIBLE, main.findViewById(R.id.splash_ad_image).getVisibility());
		controller.visible();

		for (int i = 0; i < 300 && JbApplication.ViewId == 0; i++)
			run(100);
		assertEquals(1, whole.getDisplayedChild());
		assertEquals(1, JbApplication.ViewId);
		assertEquals(4, ((ViewPager) main.findViewById(R.id.viewpaper)).getAdapter().getCount());
		assertEquals("首页", ((TextView) main.findViewById(R.id.indexTopTv1)).getText().toString());
		run(1000);

		// 统计上报：tda 是加密后的统计，info 是 tda+rd 的摘要；回复写入广告表，统计文件清空
		Matcher m = Pattern.compile("POST appadv.example/mobiAdv/adv.do\\?\\S*tda=([^&]*)&rd=(\\d+)&\\S*info=(\\w+)")
				.matcher(requests());
		assertTrue(requests(), m.find());
		String tda = URLDecoder.decode(m.group(1), "utf-8");
		assertEquals(NewAdUtil.encrypt("0_12_3_1", m.group(2)), tda);
		assertEquals(NewAdUtil.md5ToHex(NewAdUtil.md5Encrypt(tda + m.group(2))), m.group(3));
		assertEquals(0, stats.length());
		AdDBManager db = new AdDBManager(app);
		assertEquals("活动7", db.query(1345).adText);
		assertEquals(8, db.query(1346).adId);

		// 广告列表
		assertTrue(requests().contains("GET ads.example/mobiAdv/adv.do?funid=5&vps="));
		assertEquals(251, JbApplication.adDataList.get(0).m_nAdvposition);
		assertEquals("http://ad.example/exit", JbApplication.adDataList.get(0).m_strOperatorData);

		// 服务、推送、统计
		Set<String> started = new HashSet<String>();
		for (Intent i; (i = shadowOf((android.app.Application) app).getNextStartedService()) != null;)
			started.add(i.getComponent().getShortClassName());
		assertTrue(started.toString(), started.contains(".MainService") && started.contains(".NewsPushService"));
		assertTrue(ShadowLog.getLogsForTag("HuaWeiReceiver").get(0).msg.contains("belongId = 1"));
		assertTrue(ShadowLog.getLogsForTag("EasyTracker").get(0).msg.contains("activityStart " + MainScreen.class.getName()));
	}

	@Test
	public void storedSplashAdShowsLonger() throws Exception {
		ArrayList<Advertisement> ads = new ArrayList<Advertisement>();
		SportJsonUtil.parse4Ad("{\"ads\":[" + ad(7, 1345, "http://imgcache.example/splash.png") + "]}", ads);
		new AdDBManager(app).update(ads);
		serve("imgcache.example/splash.png", "png");
		// 启动页从 AppInit 写入页面参数开始，到启动页结束后请求广告列表为止
		final long[] times = new long[2];
		Thread watch = new Thread() {
			public void run() {
				try {
					while (JbApplication.WebParam.equals(""))
						sleep(10);
					times[0] = System.currentTimeMillis();
					while (!requests().contains("ads.example"))
						sleep(10);
					times[1] = System.currentTimeMillis();
				} catch (Exception e) {
				}
			}
		};
		watch.start();
		start(new Intent(app, MainScreen.class));
		watch.join(10000);
		assertTrue(times[1] - times[0] > 4500);
		assertTrue(requests().contains("GET imgcache.example/splash.png"));
		assertEquals(7, BaseActivity.mAdStatistics.items.get(0).id);
	}

	@Test
	public void firstStartFromEuroCupListOpensTheContentPage() throws Exception {
		start(new Intent(app, MainScreen.class).putExtra("From", "spc_matchlist")
				.putExtra("url", "file:///android_asset/football/live.html?id=3&title=abc%20d"));
		assertEquals(3, JbApplication.ViewId);
		assertEquals("ABC D", ((TextView) main.findViewById(R.id.BTopTitle)).getText().toString());
		assertEquals("file:///android_asset/football/live.html", url(web(12)));
	}

	@Test
	public void adAnswerReplacesTheAdsTable() {
		AdDBManager db = new AdDBManager(app);
		ArrayList<Advertisement> ads = new ArrayList<Advertisement>();
		SportJsonUtil.parse4Ad("{\"ads\":[" + ad(1, 1346, "a") + "," + ad(2, 1346, "b") + "]}", ads);
		db.update(ads);
		assertEquals(1, db.query(1346).adId);
		assertEquals("http://ad.example/1", db.query(1346).adOptData);
		// 缺少字段的条目及其后的条目都不要，之前的保留；表整个替换
		ads.clear();
		SportJsonUtil.parse4Ad("{\"ads\":[" + ad(3, 1349, "c") + ",{\"adId\":4},"	+ ad(5, 1345, "e") + "]}", ads);
		assertEquals(1, ads.size());
		db.update(ads);
		assertNull(db.query(1346));
		assertNull(db.query(1345));
		assertEquals(2, db.query(1349).adPicCount + db.query(1349).adIsShow);
	}

	@Test
	public void adListAnswerAndStatistics() throws Exception {
		// 退出广告今天展示 2 次、点击 1 次，随请求上报，成功后清零
		CommonUtil.SetCache(app, "ADTAG_GEXIT_SHOW", "2");
		CommonUtil.SetCache(app, "ADTAG_GEXIT_CLICK", "1");
		CommonUtil.SetCache(app, "ADTAG_GEXIT_DATE", new java.text.SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date()));
		CommonUtil.SetCache(app, "ADID_EXIT", "31");
		serve("ads.example/mobiAdv/adv.do?funid=5", adList(251, 31, "http://imgcache.example/exit.png", "http://ad.example/exit"));
		new AdHttpHelper(app);
		run(1500);
		assertEquals(1, JbApplication.adDataList.size());
		assertEquals("http://imgcache.example/exit.png", JbApplication.adDataList.get(0).m_multimediaDataList.get(0));
		assertEquals(31, JbApplication.adDataList.get(0).m_nAdvId);
		assertTrue(requests().matches("(?s).*&tda=[^&]+&info=\\w{32}\\s.*"));
		assertEquals("0", CommonUtil.GetCache(app, "ADTAG_GEXIT_SHOW"));
		assertEquals("0", CommonUtil.GetCache(app, "ADID_EXIT"));

		// 服务器出错：列表和统计都不变
		JbApplication.adDataList = null;
		CommonUtil.SetCache(app, "ADTAG_GEXIT_SHOW", "2");
		serve("ads.example/mobiAdv/adv.do?funid=5", "#status 500\n");
		new AdHttpHelper(app);
		run(1500);
		assertNull(JbApplication.adDataList);
		assertEquals("2", CommonUtil.GetCache(app, "ADTAG_GEXIT_SHOW"));
	}
}
