package com.evrotia.app.sports;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.ViewFlipper;

import com.evrotia.app.sports.bean.AdStatistics;
import com.evrotia.app.sports.bean.Advertisement;
import com.evrotia.app.sports.bean.IconGame;
import com.evrotia.app.sports.common.JbApplication;
import com.evrotia.app.sports.uitl.AdDBManager;
import com.evrotia.app.sports.uitl.SportJsonUtil;

import java.time.Duration;
import java.util.ArrayList;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;

/** 首页四个标签：MainScreen 由启动器启动，把它们嵌进 ViewPager。静态状态按刚启动的进程设好 */
public abstract class HomeCase extends AppTestCase {

	static final String API = "newdata.example/jsonInterface/index.php/";
	static final String GAME = "{\"tid\":%d,\"id\":%d,\"t\":\"T%2$d\",\"a\":%d,\"p\":\"NBA 常规赛\",\"h\":[\"H\"],\"st\":%d,\"et\":0,\"ct\":[\"X\",\"Y\"]%s}";

	protected Application app;
	protected MainScreen main;

	@Before
	public void freshProcess() {
		app = RuntimeEnvironment.getApplication();
		// 画面帧随时钟走：首页滚动条的动画不会让主线程空转不止
		ShadowChoreographer.setPaused(true);
		IndexActivityMain.iconListShow = new ArrayList<IconGame>();
		JbApplication.mainToolShow = 0;
		MainScreen.Liveid = "";
		BaseActivity.mAdStatistics = new AdStatistics();
	}

	/** 启动器启动 MainScreen，等到启动页过去、首页显示出来 */
	protected void home() throws Exception {
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		main = Robolectric.buildActivity(MainScreen.class, launch).setup().get();
		await(() -> ((ViewFlipper) main.findViewById(R.id.wholevf)).getDisplayedChild() == 1);
	}

	@SuppressWarnings("unchecked")
	protected <T extends Activity> T tab(String id) {
		return (T) main.getLocalActivityManager().getActivity(id);
	}

	/** 主线程处理到条件成立为止；时钟每次只走一帧，动画几乎不动 */
	protected void await(Callable<Boolean> done) throws Exception {
		for (int i = 0; i < 200; i++) {
			step();
			if (done.call())
				return;
			Thread.sleep(50);
		}
		throw new AssertionError("timed out; requests:\n" + requests());
	}

	/** 主线程走一帧：帧前排着的消息（广播、回调）也都处理掉 */
	protected void step() {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
	}

	/** 应用启动的下一个界面 */
	protected Intent started() {
		step();
		return shadowOf(app).getNextStartedActivity();
	}

	/** 广告表里一条广告，文字“活动<id>” */
	void ad(int id, int position) {
		ArrayList<Advertisement> ads = new ArrayList<Advertisement>();
		SportJsonUtil.parse4Ad("{\"ads\":[{\"adId\":" + id + ",\"adIsShow\":1,\"adOperator\":1,\"adOptData\":\"http://promo.example/"
				+ id + "\",\"adOrientation\":\"0_0_活动" + id + "\",\"adPicCount\":1,\"adPicPath\":\"http://imgcache.example/ad.png;x\","
				+ "\"adPositon\":" + position + ",\"adTimes\":1,\"adType\":1,\"adWord\":\"w\"}]}", ads);
		new AdDBManager(app).update(ads);
	}
}
