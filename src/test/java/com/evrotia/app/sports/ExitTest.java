package com.evrotia.app.sports;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.view.KeyEvent;

import com.evrotia.app.sports.bean.AdStatisticsItem;
import com.evrotia.app.sports.common.JbApplication;
import com.evrotia.app.sports.uitl.CommonUtil;

import java.io.File;
import java.nio.file.Files;
import java.security.Permission;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowProcess;

/** MENU, back through the views, and the exit (dialog, exit ad, TV-off, Dispose, onDestroy). */
public class ExitTest extends MainScreenCase {

	private String lastBroadcastAction() {
		java.util.List<Intent> sent = shadowOf((Application) app).getBroadcastIntents();
		return sent.get(sent.size() - 1).getStringExtra("action");
	}

	@Test
	public void menuAndBackStepThroughTheViews() throws Exception {
		start();
		key(KeyEvent.KEYCODE_MENU);
		assertEquals("showmenu", lastBroadcastAction());
		JbApplication.mainToolShow = 1;
		key(KeyEvent.KEYCODE_BACK);
		assertEquals("hidetoolpnl", lastBroadcastAction());
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		JbApplication.mainToolShow = 0;

		// 首页 -> 设置 -> 首页；首页 -> 列表 -> 内容 -> 列表 -> 首页
		send("mainPageToPage", "1");
		assertEquals(4, JbApplication.ViewId);
		key(KeyEvent.KEYCODE_BACK);
		assertEquals(1, JbApplication.ViewId);
		send("mainPageToFocus", null);
		follow(web(0), "file:///android_asset/football/live.html?id=1");
		assertEquals(3, JbApplication.ViewId);
		key(KeyEvent.KEYCODE_BACK);
		assertEquals(2, JbApplication.ViewId);
		key(KeyEvent.KEYCODE_BACK);
		assertEquals(1, JbApplication.ViewId);
		assertEquals(2, JbApplication.PrevId);
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void exitShowsTheExitAdThenDisposes() throws Exception {
		serve("ads.example/mobiAdv/adv.do?funid=5",
				MainScreenTest.adList(251, 31, "http://imgcache.example/exit.png", "http://ad.example/exit"));
		CommonUtil.SetCache(app, "settings", "{\"notify_enable\":\"1\"}");
		CommonUtil.SetCache(app, "FocusedMatches_1", "[{\"id\":3,\"time\":1}]");
		start();
		run(1000);
		BaseActivity.mAdStatistics.add(new AdStatisticsItem(12, 2, 1));

		key(KeyEvent.KEYCODE_BACK);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		android.view.View ad = dialog.findViewById(R.id.exitAdIv);
		assertEquals("http://imgcache.example/exit.png", ad.getTag());
		assertEquals("31", CommonUtil.GetCache(app, "ADID_EXIT"));
		assertEquals("1", CommonUtil.GetCache(app, "ADTAG_GEXIT_SHOW"));
		ad.performClick();
		Intent link = shadowOf(main).getNextStartedActivity();
		assertEquals(LinkActivity.class.getName(), link.getComponent().getClassName());
		assertEquals("http://ad.example/exit", link.getStringExtra("urlToGo"));
		assertEquals("链接", link.getStringExtra("title"));
		assertEquals("1", CommonUtil.GetCache(app, "ADTAG_GEXIT_CLICK"));

		// 确认：关电视动画之后释放并结束
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		for (int i = 0; i < 30 && !main.isFinishing(); i++)
			run(100);
		assertTrue(main.isFinishing());
		assertNull(JbApplication.activity);
		String stopped = "", started = "";
		for (Intent i; (i = shadowOf((Application) app).getNextStoppedService()) != null;)
			stopped += i.getComponent().getShortClassName();
		for (Intent i; (i = shadowOf((Application) app).getNextStartedService()) != null;)
			started = i.getComponent().getShortClassName();
		assertTrue(stopped.contains(".MainService"));
		assertEquals(".NotifyService", started);

		// onDestroy 保存广告统计后退出进程；退出在这里被拦下
		SecurityManager refuseExit = new SecurityManager() {
			public void checkPermission(Permission perm) {
			}

			public void checkExit(int status) {
				throw new SecurityException("exit " + status);
			}
		};
		System.setSecurityManager(refuseExit);
		try {
			controller.destroy();
			throw new AssertionError("no exit");
		} catch (SecurityException e) {
			assertEquals("exit 0", e.getMessage());
		} finally {
			System.setSecurityManager(null);
		}
		assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
		File stats = new File(Environment.getExternalStorageDirectory(), "GoSports/temp/ad/AdStatistic.txt");
		assertTrue(new String(Files.readAllBytes(stats.toPath())).endsWith("_12_2_1;"));
	}
}
