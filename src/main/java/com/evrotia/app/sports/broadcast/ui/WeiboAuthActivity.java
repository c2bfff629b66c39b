package com.evrotia.app.sports.broadcast.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;

import com.evrotia.app.sports.R;
import com.evrotia.app.sports.broadcast.util.AccessTokenKeeper;
import com.weibo.sdk.android.Oauth2AccessToken;
import com.weibo.sdk.android.Weibo;
import com.weibo.sdk.android.WeiboAuthListener;
import com.weibo.sdk.android.WeiboDialogError;
import com.weibo.sdk.android.WeiboException;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * 新浪微博授权界面，由分享界面 startActivityForResult 启动。
 * <p>
 * 授权得到 code 后换取 access token 并保存，成功时返回 RESULT_OK，extra "result" 为换取 token 的 JSON 字符串
 * （含 access_token、expires_in）；取消或失败时返回 RESULT_CANCELED。
 */
public class WeiboAuthActivity extends Activity {
	public static final String TAG = "WeiboAuthActivity";

	private static final String APP_KEY = "YOUR_WEIBO_APP_KEY";
	private static final String APP_SECRET = "YOUR_WEIBO_APP_SECRET";
	private static final String REDIRECT_URL = "http://home.example";
	private static final String ACCESS_TOKEN_URL = "https://api.weibo.com/oauth2/access_token";

	private static final int AUTH_OK = 0;
	private static final int AUTH_FAIL = 1;

	private Weibo weibo;
	private ProgressBar loading;

	/**
	 * 换取 token 在后台线程进行，结果交回 UI 线程设置返回值并关闭界面。
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case AUTH_OK:
				Intent data = new Intent();
				data.putExtra("result", (String) msg.obj);
				setResult(RESULT_OK, data);
				break;
			case AUTH_FAIL:
				setResult(RESULT_CANCELED);
				break;
			}
			finish();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_auth);
		loading = (ProgressBar) findViewById(R.id.weibo_auth_loading);
		loading.setVisibility(View.GONE);

		weibo = Weibo.getInstance(APP_KEY, REDIRECT_URL, "");
		weibo.anthorize(this, new ImpWeiboAuthListener());
	}

	class ImpWeiboAuthListener implements WeiboAuthListener {

		@Override
		public void onComplete(Bundle values) {
			final String code = values.getString("code");
			loading.setVisibility(View.VISIBLE);
			new Thread(new Runnable() {

				@Override
				public void run() {
					requestAccessToken(code);
				}
			}).start();
		}

		@Override
		public void onError(WeiboDialogError e) {
			Log.e(TAG, String.valueOf(e.getMessage()));
			handler.obtainMessage(AUTH_FAIL).sendToTarget();
		}

		@Override
		public void onCancel() {
			handler.obtainMessage(AUTH_FAIL).sendToTarget();
		}

		@Override
		public void onWeiboException(WeiboException e) {
			Log.e(TAG, String.valueOf(e.getMessage()));
			handler.obtainMessage(AUTH_FAIL).sendToTarget();
		}
	}

	/**
	 * 用授权 code 换取 access token，有效时保存并返回 JSON 原文，否则返回失败。
	 */
	private void requestAccessToken(String code) {
		HttpURLConnection con = null;
		try {
			con = (HttpURLConnection) new URL(ACCESS_TOKEN_URL).openConnection();
			con.setDoOutput(true);
			con.setDoInput(true);
			PrintWriter out = new PrintWriter(con.getOutputStream());
			out.print("client_id=" + APP_KEY + "&client_secret=" + APP_SECRET
					+ "&grant_type=authorization_code&redirect_uri=" + REDIRECT_URL
					+ "&code=" + code);
			out.flush();
			out.close();
			BufferedReader reader = new BufferedReader(new InputStreamReader(con.getInputStream()));
			String result = "";
			String line;
			try {
				while ((line = reader.readLine()) != null) {
					result += line;
				}
			} finally {
				reader.close();
			}

			JSONObject json = (JSONObject) new JSONTokener(result).nextValue();
			Oauth2AccessToken accessToken = new Oauth2AccessToken(json.getString("access_token"),
					json.getString("expires_in"));
			if (accessToken.isSessionValid()) {
				AccessTokenKeeper.keepAccessToken(WeiboAuthActivity.this, accessToken);
				handler.obtainMessage(AUTH_OK, result).sendToTarget();
				return;
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (con != null)
				con.disconnect();
		}
		handler.obtainMessage(AUTH_FAIL).sendToTarget();
	}
}
