package com.evrotia.app.sports.broadcast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.evrotia.app.sports.R;
import com.evrotia.app.sports.broadcast.bean.Nickname;
import com.evrotia.app.sports.broadcast.ui.*;

import java.io.File;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The room menu (login, share, more) and the settings screens it leads to. */
public class NewMenuTest extends RoomTestCase {

	static GridView grid(View v) {
		if (v instanceof GridView)
			return (GridView) v;
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++)
			if (grid(((ViewGroup) v).getChildAt(i)) != null)
				return grid(((ViewGroup) v).getChildAt(i));
		return null;
	}

	/** Opens the menu and taps its item i. */
	Intent menu(FragmentActivity a, int i) throws Exception {
		a.findViewById(R.id.radiobtn_for_menu).performClick();
		run(300);
		Dialog d = ShadowDialog.getLatestDialog();
		GridView g = grid(d.getWindow().getDecorView());
		assertEquals(3, g.getAdapter().getCount());
		g.performItemClick(null, i, g.getAdapter().getItemId(i));
		assertTrue(!d.isShowing());
		return started();
	}

	static String target(Intent i) {
		return i.getComponent().getClassName();
	}

	@Test
	public void menuLoginShareMoreAndSettingsScreens() throws Exception {
		FragmentActivity a = openTab(0, 50120, "综合赛事", R.id.radiobtn_for_broadcast);
		assertEquals(LoginSettingsActivity.class.getName(), target(menu(a, 0)));
		a.getSharedPreferences("app_prefs", Context.MODE_PRIVATE).edit().putString("user_name", "球迷").commit();
		assertEquals(LoginSuccessActivity.class.getName(), target(menu(a, 0)));
		Intent share = menu(a, 1);
		assertEquals(ShareOptionActivity.class.getName(), target(share));
		assertTrue(share.getStringExtra("status").startsWith("正在直播「英超 第10轮」"));
		assertEquals(12, share.getIntExtra("type", 0));
		assertTrue(share.getStringExtra("pic").endsWith("GoSports/temp/screenshot/shot.png"));
		assertTrue(new File(share.getStringExtra("pic")).length() > 0);
		Intent more = menu(a, 2);
		assertEquals(MoreOptionsActivity.class.getName(), target(more));

		Activity m = Robolectric.buildActivity(MoreOptionsActivity.class, more).setup().get();
		m.findViewById(R.id.more_settings_nickname).performClick();
		assertEquals(NicknameSettingsActivity.class.getName(), target(started()));
		m.findViewById(R.id.more_settings_suggestion).performClick();
		Intent suggestion = started();
		assertEquals(AppSuggestionActivity.class.getName(), target(suggestion));
		m.findViewById(R.id.more_settings_about).performClick();
		Intent about = started();
		assertEquals(AppAboutActivity.class.getName(), target(about));
		m.findViewById(R.id.more_settings_back).performClick();
		assertTrue(m.isFinishing());

		Activity s = Robolectric.buildActivity(AppSuggestionActivity.class, suggestion).setup().get();
		s.findViewById(R.id.suggestion_submit).performClick();
		assertEquals("你还没写任何内容呢～", ShadowToast.getTextOfLatestToast());
		((EditText) s.findViewById(R.id.suggestion_input)).setText("多些直播");
		s.findViewById(R.id.suggestion_submit).performClick();
		Intent send = started().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("多些直播", send.getStringExtra(Intent.EXTRA_TEXT));
		assertTrue(s.isFinishing());

		Activity ab = Robolectric.buildActivity(AppAboutActivity.class, about).setup().get();
		ab.findViewById(R.id.about_settings_back).performClick();
		assertTrue(ab.isFinishing());
	}

	@Test
	public void nicknameOfTenUnitsKeptWithHistoryNewestFirst() throws Exception {
		Activity n = Robolectric.buildActivity(NicknameSettingsActivity.class).setup().get();
		EditText input = (EditText) n.findViewById(R.id.nickname_input);
		input.getText().insert(0, "abcdefghijklmnopqrstuvwxyz");
		assertEquals("abcdefghijklmnopqrst", input.getText().toString());
		input.setText("");
		input.getText().insert(0, "中文名字ab中文名字abc");
		assertEquals("中文名字ab中文名字ab", input.getText().toString());
		submit(n, "小明");
		assertEquals("小明", n.getSharedPreferences("app_prefs", Context.MODE_PRIVATE).getString("nickname", ""));
		assertEquals("昵称设置成功！", ShadowToast.getTextOfLatestToast());
		submit(n, "大明");
		submit(n, "小明");
		submit(n, "3G网友");
		submit(n, "  ");
		ListView history = (ListView) n.findViewById(R.id.nickname_history);
		assertEquals(2, history.getAdapter().getCount());
		assertEquals("小明", ((Nickname) history.getAdapter().getItem(0)).nickname);
		assertEquals("小明", n.getSharedPreferences("app_prefs", Context.MODE_PRIVATE).getString("nickname", ""));
		history.performItemClick(null, 1, 0);
		assertEquals("大明", input.getText().toString());

		Activity again = Robolectric.buildActivity(NicknameSettingsActivity.class).setup().get();
		ListView kept = (ListView) again.findViewById(R.id.nickname_history);
		assertEquals(2, kept.getAdapter().getCount());
		again.findViewById(R.id.nickname_clear_history).performClick();
		assertEquals(0, kept.getAdapter().getCount());
		assertEquals(0, ((ListView) Robolectric.buildActivity(NicknameSettingsActivity.class).setup().get()
				.findViewById(R.id.nickname_history)).getAdapter().getCount());
	}

	static void submit(Activity n, String name) {
		((EditText) n.findViewById(R.id.nickname_input)).setText(name);
		n.findViewById(R.id.nickname_submit).performClick();
	}
}
