package com.evrotia.app.sports;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.evrotia.app.sports.bean.AdStatistics;
import com.evrotia.app.sports.common.JbApplication;
import com.evrotia.app.sports.common.SportContants;
import com.evrotia.app.sports.common.WeiboConstants;

import java.io.File;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

/** MainScreen's tests: the static state of a fresh process, MainScreen started and brought to home, its web views. */
public abstract class MainScreenCase extends AppTestCase {

	protected Context app;
	protected ActivityController<MainScreen> controller;
	protected MainScreen main;

	@Before
	public void freshProcess() {
		app = RuntimeEnvironment.getApplication();
		JbApplication.ViewId = JbApplication.PrevId = JbApplication.MenuPrevId = JbApplication.MenuFlag = 0;
		JbApplication.conFlag = JbApplication.mainToolShow = 0;
		JbApplication.IsFromNotfi = false;
		JbApplication.fristInNews = true;
		JbApplication.adDataList = null;
		JbApplication.nowParam = JbApplication.WebParam = "";
		JbApplication.MyHashtable.clear();
		ReflectionHelpers.setStaticField(JbApplication.class, "Mode", 0);
		MainScreen.Liveid = "";
		WebApi.VerUpS = 0;
		WeiboConstants.Comment_Url = "";
		BaseActivity.mAdStatistics = new AdStatistics();
		new File(SportContants.DEFAULT_CACHE2PATH, "OLY_NEWSPUSH_SWITCH.txt").delete();
	}

	/** Starts MainScreen with this intent and waits for the splash to end. */
	protected MainScreen start(Intent intent) throws Exception {
		controller = Robolectric.buildActivity(MainScreen.class, intent).setup();
		main = controller.get();
		for (int i = 0; i < 300 && JbApplication.ViewId == 0; i++)
			run(100);
		return main;
	}

	/** Starts MainScreen as the launcher does. */
	protected MainScreen start() throws Exception {
		return start(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
	}

	/** A broadcast to MainScreen's receiver, as the home tabs and MainService send them. */
	protected void send(String action, String d) {
		app.sendBroadcast(new Intent("com.evrotia.app.sports.msg").putExtra("action", action).putExtra("d", d));
		shadowOf(android.os.Looper.getMainLooper()).idle();
	}

	/** MainView[i] (0..4), or by id: 11 IndexView, 12 BodyView, 13 OtherView. */
	protected WebView web(int i) {
		if (i < 5)
			return (WebView) ((ViewGroup) main.findViewById(R.id.MainPnl)).getChildAt(i);
		return (WebView) main.findViewById(i);
	}

	/** The text of MainScreen's TextView with this id. */
	protected String text(int id) {
		return text(main, id);
	}

	/** A link the page in this web view follows. */
	protected void follow(WebView view, String link) {
		shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, link);
	}

	/** A key pressed on MainScreen. */
	protected void key(int code) {
		main.onKeyDown(code, new KeyEvent(KeyEvent.ACTION_DOWN, code));
	}

	protected String url(WebView view) {
		return shadowOf(view).getLastLoadedUrl();
	}

	protected WebApi bridge() {
		return (WebApi) shadowOf(web(11)).getJavascriptInterface("WebApi");
	}
}
