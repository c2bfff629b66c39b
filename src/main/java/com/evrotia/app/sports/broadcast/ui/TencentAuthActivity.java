package com.evrotia.app.sports.broadcast.ui;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.evrotia.app.sports.R;
import com.tencent.weibo.sdk.android.api.util.Util;
import com.tencent.weibo.sdk.android.component.sso.AuthHelper;
import com.tencent.weibo.sdk.android.component.sso.OnAuthListener;
import com.tencent.weibo.sdk.android.component.sso.WeiboToken;

/**
 * 腾讯微博授权界面，由分享界面 startActivityForResult 启动。
 * <p>
 * 授权成功时把 token 等信息存入 Sharepreference（与分享界面读取的键相同），返回 RESULT_OK；
 * 失败或无法授权时返回 RESULT_CANCELED。
 */
public class TencentAuthActivity extends Activity {

	private ProgressBar loading;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tencent_auth);
		loading = (ProgressBar) findViewById(R.id.tencent_auth_loading);

		final Context context = getApplicationContext();
		long appid = Long.valueOf(Util.getConfig().getProperty("APP_KEY"));
		String appSecret = Util.getConfig().getProperty("APP_KEY_SEC");
		AuthHelper.register(this, appid, appSecret, new OnAuthListener() {

			@Override
			public void onWeiBoNotInstalled() {
				authFailed();
			}

			@Override
			public void onWeiboVersionMisMatch() {
				authFailed();
			}

			@Override
			public void onAuthFail(int result, String err) {
				authFailed();
			}

			// 认证授权成功，持久化存储 Token
			@Override
			public void onAuthPassed(String name, WeiboToken token) {
				Util.saveSharePersistent(context, "ACCESS_TOKEN", token.accessToken);
				Util.saveSharePersistent(context, "EXPIRES_IN", String.valueOf(token.expiresIn));
				Util.saveSharePersistent(context, "OPEN_ID", token.openID);
				Util.saveSharePersistent(context, "REFRESH_TOKEN", "");
				Util.saveSharePersistent(context, "CLIENT_ID", Util.getConfig().getProperty("APP_KEY"));
				Util.saveSharePersistent(context, "AUTHORIZETIME", String.valueOf(System.currentTimeMillis() / 1000l));
				loading.setVisibility(View.GONE);
				setResult(RESULT_OK);
				finish();
			}
		});
		// 实际认证过程
		AuthHelper.auth(this, "");
	}

	private void authFailed() {
		loading.setVisibility(View.GONE);
		Toast.makeText(this, "授权失败！", Toast.LENGTH_SHORT).show();
		setResult(RESULT_CANCELED);
		finish();
	}
}
