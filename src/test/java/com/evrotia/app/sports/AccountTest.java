package com.evrotia.app.sports;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.EditText;
import android.widget.TextView;

import com.evrotia.app.sports.broadcast.ui.LoginSettingsActivity;
import com.evrotia.app.sports.broadcast.ui.LoginSuccessActivity;

import org.junit.Test;
import stubs.AppStart;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class AccountTest extends AppTestCase {

	static LoginSettingsActivity submit(String name, String passwd, int button) throws Exception {
		LoginSettingsActivity a = Robolectric.buildActivity(LoginSettingsActivity.class).setup().get();
		((EditText) a.findViewById(R.id.login_name_input)).setText(name);
		((EditText) a.findViewById(R.id.login_passwd_input)).setText(passwd);
		int toasts = ShadowToast.shownToastCount();
		a.findViewById(button).performClick();
		for (int k = 0; k < 100 && ShadowToast.shownToastCount() == toasts; k++)
			AppStart.run(100);
		return a;
	}

	@Test
	public void logsInShowsUserAndLogsOut() throws Exception {
		// 空账号：服务器的提示里没有账号，不算登录
		serve("accounts.example/i/user/login#POST", "{\"message\":\"用户名不能为空\"}");
		LoginSettingsActivity empty = submit("", "", R.id.login_with_3g);
		assertEquals("用户名不能为空", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(empty).getNextStartedActivity());
		assertNull(empty.getSharedPreferences("app_prefs", 0).getString("user_name", null));

		serve("accounts.example/i/user/login#POST", "{\"code\":0,\"user_name\":\"bob\"}");
		LoginSettingsActivity a = submit("bob", "pw", R.id.login_with_3g);
		assertTrue(requests().contains("POST accounts.example/i/user/login body=user_name=bob&user_passwd=pw"));
		assertEquals("登陆成功", ShadowToast.getTextOfLatestToast());
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(LoginSuccessActivity.class.getName(), next.getComponent().getClassName());

		LoginSuccessActivity s = Robolectric.buildActivity(LoginSuccessActivity.class, next).setup().get();
		assertEquals("bob", ((TextView) s.findViewById(R.id.account_info_name)).getText().toString());
		s.findViewById(R.id.account_info_logout).performClick();
		SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("app_prefs", 0);
		assertEquals("", prefs.getString("user_name", null));
		assertEquals("", prefs.getString("user_passwd", null));
		assertTrue(s.isFinishing());
	}

	@Test
	public void passwordIsNotKeptAfterLoginOrRegistration() throws Exception {
		SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("app_prefs", 0);
		serve("accounts.example/i/user/login#POST", "{\"code\":0,\"user_name\":\"bob\"}");
		submit("bob", "pw", R.id.login_with_3g);
		assertEquals("登陆成功", ShadowToast.getTextOfLatestToast());
		assertEquals("bob", prefs.getString("user_name", null));
		assertNull(prefs.getString("user_passwd", null));

		serve("accounts.example/i/login/reg#POST", "{\"msg\":\"注册成功\"}");
		submit("amy", "pw2", R.id.register_with_3g);
		assertEquals("注册成功", ShadowToast.getTextOfLatestToast());
		assertEquals("amy", prefs.getString("user_name", null));
		assertNull(prefs.getString("user_passwd", null));
	}

	@Test
	public void registersOrToldWhy() throws Exception {
		serve("accounts.example/i/login/reg#POST", "{\"msg\":\"错误:账号名已注册\"}");
		LoginSettingsActivity a = submit("amy", "pw", R.id.register_with_3g);
		assertTrue(requests().contains("POST accounts.example/i/login/reg body=FT_USER_ACCOUNT=amy&FT_USER_PASS=pw"));
		assertEquals("账号名已注册", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(a).getNextStartedActivity());

		serve("accounts.example/i/login/reg#POST", "{\"msg\":\"错误:验证码错误\"}");
		submit("amy", "pw", R.id.register_with_3g);
		assertEquals("操作过于频繁，请稍后再试！", ShadowToast.getTextOfLatestToast());

		serve("accounts.example/i/login/reg#POST", "{\"msg\":\"注册成功\"}");
		a = submit("amy", "pw", R.id.register_with_3g);
		assertEquals(LoginSuccessActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		assertEquals("amy", a.getSharedPreferences("app_prefs", 0).getString("user_name", ""));
	}
}
