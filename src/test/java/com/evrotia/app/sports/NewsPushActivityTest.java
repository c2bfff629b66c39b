package com.evrotia.app.sports;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;

import com.evrotia.app.sports.uitl.CommonUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** The morning/evening push list, opened from the push notification. */
public class NewsPushActivityTest extends AppTestCase {

	@Test
	public void pushListShowsTheReportAndOpensItsRows() throws Exception {
		serve("push-news.example/jsonInterface/index.php/News/PushReportList?t=1", "{\"m\":[{\"mid\":\"301\","
				+ "\"date\":\"2012-07-28 20:30:00\",\"il\":\"true\",\"lid\":\"55\",\"isvs\":\"true\",\"hn\":\"中国\",\"gn\":\"日本\","
				+ "\"info\":\"男足小组赛\",\"ename\":\"足球\",\"eid\":\"1\",\"st\":\"0\"}],\"d\":[{\"tid\":\"3\",\"id\":\"901\","
				+ "\"t\":\"国足出线\",\"s\":\"国足2-0取胜\",\"i\":\"\"},{\"tid\":\"3\",\"id\":\"902\",\"t\":\"刘翔复出\",\"s\":\"110米栏\",\"i\":\"\"}]}");
		Intent push = new Intent(RuntimeEnvironment.getApplication(), NewsPushActivity.class).putExtra("nty", "1")
				.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		ActivityController<NewsPushActivity> controller = Robolectric.buildActivity(NewsPushActivity.class, push).setup();
		NewsPushActivity activity = controller.get();
		ListView list = (ListView) activity.findViewById(R.id.newsPushListView);
		until(() -> list.getChildCount() >= 3);
		assertTrue(requests().contains("/News/PushReportList?Lang="));
		assertEquals("早报.3G门户体育", text(activity, R.id.TopTitle));

		View match = list.getChildAt(0), news = list.getChildAt(1);
		assertEquals("赛事推荐 07/28 20:30 足球 男足小组赛中国VS日本", text(match, R.id.leftInfoTv) + " " + text(match, R.id.endTv)
				+ " " + text(match, R.id.timeTv) + " " + text(match, R.id.gameNameInfo) + " " + text(match, R.id.otherInfo));
		assertEquals("最新资讯 国足出线 国足2-0取胜", text(news, R.id.leftInfoTv) + " " + text(news, R.id.newsTitleTv) + " "
				+ text(news, R.id.newsContentTv));
		assertEquals(View.GONE, list.getChildAt(2).findViewById(R.id.infoPnl).getVisibility());

		news.findViewById(R.id.dataPnl).performClick();
		Intent article = shadowOf(activity).getNextStartedActivity();
		assertEquals(NewsContentActivity.class.getName(), article.getComponent().getClassName());
		assertEquals("901 3 push 1", article.getStringExtra("nid") + " " + article.getStringExtra("cid") + " "
				+ article.getStringExtra("from") + " " + article.getIntExtra("position", -1));
		match.findViewById(R.id.matchInfo).performClick();
		Intent game = shadowOf(activity).getNextStartedActivity();
		assertEquals("com.evrotia.app.sports.olympic.OlyContentActivity 301 55 fromPush 1", game.getComponent().getClassName()
				+ " " + game.getStringExtra("mid") + " " + game.getStringExtra("lid") + " " + game.getStringExtra("from") + " "
				+ game.getStringExtra("nback"));

		// 看完新闻返回：Android 把返回的 intent 交给已开的列表（singleTask），行和标题不变；另一类推送换标题
		NewsContentActivity content = Robolectric.buildActivity(NewsContentActivity.class, article).setup().get();
		content.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		Intent back = shadowOf(content).getNextStartedActivity();
		assertEquals(ActivityInfo.LAUNCH_SINGLE_TASK, activity.getPackageManager().getActivityInfo(back.getComponent(), 0).launchMode);
		controller.newIntent(back);
		assertEquals("早报.3G门户体育 3", text(activity, R.id.TopTitle) + " " + list.getAdapter().getCount());
		controller.newIntent(new Intent(push).putExtra("nty", "2"));
		assertEquals("晚报.3G门户体育", text(activity, R.id.TopTitle));

		// 设置：关闭推送
		activity.findViewById(R.id.TopRigBon).performClick();
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		View switcher = dialog.findViewById(R.id.settingIv);
		assertEquals(R.drawable.ti, shadowOf(switcher.getBackground()).getCreatedFromResId());
		switcher.performClick();
		assertEquals(R.drawable.ti_off, shadowOf(switcher.getBackground()).getCreatedFromResId());
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		run(100);
		assertEquals("off", CommonUtil.GetSafeCache(activity, "OLY_NEWSPUSH_SWITCH"));
		assertEquals(NewsPushService.class.getName(),
				shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService().getComponent().getClassName());

		activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(activity.isFinishing());
		assertEquals(MainScreen.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}

	/** Opened with no push type (as the back from an article does); the evening push then arrives and is shown. */
	@Test
	public void pushArrivingAtAListOpenedWithoutTypeShowsIt() throws Exception {
		serve("push-news.example/jsonInterface/index.php/News/PushReportList?t=2", "{\"d\":[{\"tid\":\"3\",\"id\":\"903\","
				+ "\"t\":\"晚间快讯\",\"s\":\"摘要\",\"i\":\"\"}]}");
		Intent bare = new Intent(RuntimeEnvironment.getApplication(), NewsPushActivity.class);
		ActivityController<NewsPushActivity> controller = Robolectric.buildActivity(NewsPushActivity.class, bare).setup();
		controller.newIntent(new Intent(bare).putExtra("nty", "2"));
		ListView list = (ListView) controller.get().findViewById(R.id.newsPushListView);
		until(() -> list.getChildCount() >= 1);
		assertEquals("晚报.3G门户体育", text(controller.get(), R.id.TopTitle));
		assertEquals("晚间快讯", text(list.getChildAt(0), R.id.newsTitleTv));
		assertTrue(last("PushReportList").endsWith("&t=2"));
	}
}
