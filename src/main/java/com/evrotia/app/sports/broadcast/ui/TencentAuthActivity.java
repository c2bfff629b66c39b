package com.evrotia.app.sports.broadcast.ui;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.evrotia.app.sports.R;
import com.tencent.weibo.sdk.android.api.util.Util;

/**
 * 腾讯微博应用内授权界面：手机没有安装（或版本不支持）腾讯微博客户端时，由分享界面 startActivityForResult 启动。
 * <p>
 * 在网页中打开授权页，授权完成后页面跳回 redirect_uri，token 在 # 之后。成功时把 token 等信息存入
 * Sharepreference（与分享界面读取的键相同），返回 RESULT_OK；失败或按返回键时为 RESULT_CANCELED。
 */
public class TencentAuthActivity extends Activity {

	private static final String AUTHORIZE_URL = "https://open.t.qq.com/cgi-bin/oauth2/authorize";
	private static final String REDIRECT_URL = "http://home.example";

	private WebView webView;
	private ProgressBar loading;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tencent_auth);
		loading = (ProgressBar) findViewById(R.id.tencent_auth_loading);
		webView = (WebView) findViewById(R.id.tencent_auth);

		final Context context = getApplicationContext();
		final String appKey = Util.getConfig().getProperty("APP_KEY");
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebViewClient(new WebViewClient() {

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				if (!url.startsWith(REDIRECT_URL)) {
					return false;
				}
				// 跳回 redirect_uri：#access_token=...&expires_in=...&openid=...
				Uri result = Uri.parse("?" + Uri.parse(url).getFragment());
				String token = result.getQueryParameter("access_token");
				if (token == null || token.equals("")) {
					loading.setVisibility(View.GONE);
					Toast.makeText(TencentAuthActivity.this, "授权失败！", Toast.LENGTH_SHORT).show();
					finish();
					return true;
				}
				// 认证授权成功，持久化存储 Token
				Util.saveSharePersistent(context, "ACCESS_TOKEN", token);
				Util.saveSharePersistent(context, "EXPIRES_IN", result.getQueryParameter("expires_in"));
				Util.saveSharePersistent(context, "OPEN_ID", result.getQueryParameter("openid"));
				Util.saveSharePersistent(context, "REFRESH_TOKEN", "");
				Util.saveSharePersistent(context, "CLIENT_ID", appKey);
				Util.saveSharePersistent(context, "AUTHORIZETIME", String.valueOf(System.currentTimeMillis() / 1000l));
				setResult(RESULT_OK);
				finish();
				return true;
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				loading.setVisibility(View.GONE);
			}
		});
		webView.loadUrl(AUTHORIZE_URL + "?client_id=" + appKey + "&response_type=token&redirect_uri="
				+ Uri.encode(REDIRECT_URL));
	}
}
