package com.evrotia.app.sports;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.evrotia.app.sports.common.JbApplication;
import com.evrotia.app.sports.uitl.AccessTokenKeeper;
import com.weibo.sdk.android.Oauth2AccessToken;
import com.weibo.sdk.android.Weibo;
import com.weibo.sdk.android.WeiboAuthListener;
import com.weibo.sdk.android.WeiboDialogError;
import com.weibo.sdk.android.WeiboException;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.URL;
import java.net.URLConnection;

import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * After a successful Weibo share, runs a 90-minute countdown that survives restarts through the
 * "fuliIsBegin" and "fulitime" preferences.
 */
public class FuliGrabTicketActivity extends BaseActivity {

	public static final String TAG = "FuliGrabTicketActivity";

	public static final int FULI_WEIBO_SHARE = 0;

	private Button fuliMap;
	private Button fuliWeibo;
	
	private ImageButton fuliBack;
	/**
	 * 倒计时剩余时间
	 */
	private TextView fuliTime;
	
	private SharedPreferences prefs;
	private SharedPreferences.Editor editor;
	
	private long fuliPassTime;
	private boolean isBegin;

	private CountDownTimer timer;

	/**
	 * 参与抽奖按钮，微博验证、微博分享
	 */
	private RelativeLayout fuliJoinAction;

	/**
	 * 微博倒计时内容
	 */
	private LinearLayout fuliTimeContent;

	private Weibo weibo;

	private Oauth2AccessToken accessToken;
	
	/**
	 * Default of timing for 90 minutes
	 */
	private static final long DEFAULT_START_TIME = 5400000;

	private Handler handler = new Handler() {

		public void handleMessage(Message msg) {

			switch (msg.what) {

			// Message 123 swaps the join button for the countdown area.
			case 123:
				fuliJoinAction.setVisibility(View.GONE);
				fuliTimeContent.setVisibility(View.VISIBLE);
				break;
			}
		}
	};

	@Override
	protected void AppInit() {
		setContentView(R.layout.fl_ticket);
	}

	@Override
	protected void ViewInit() {
		fuliBack = (ImageButton) findViewById(R.id.fuli_back);
		fuliMap = (Button) findViewById(R.id.ticket_show_map_btn);
		fuliWeibo = (Button) findViewById(R.id.fl_weibo_btn);
		fuliTime = (TextView) findViewById(R.id.fuli_timer);
		fuliJoinAction = (RelativeLayout) findViewById(R.id.fuli_join_action);
		fuliTimeContent = (LinearLayout) findViewById(R.id.fuli_time_content);
	}

	@Override
	protected void ViewListen() {
		fuliBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (timer != null) {
					timer.cancel();
				}
				finish();
			}
		});
		fuliMap.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("geo:"
						+ 23.125617434237782 + ","
						+ 113.2823192995362));
				startActivity(intent);
			}
		});
		fuliWeibo.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// A still-valid stored token goes straight to the share screen; otherwise Weibo
				// authorization runs first and its listener opens the share screen.
				if (AccessTokenKeeper.readAccessToken(
						FuliGrabTicketActivity.this).isSessionValid()) {
					Intent intent = new Intent(FuliGrabTicketActivity.this,
							FuliWeiboActivity.class);
					startActivityForResult(intent, FULI_WEIBO_SHARE);
				} else {
					weibo = Weibo.getInstance("YOUR_WEIBO_APP_KEY", "http://sports.example", "");
					weibo.anthorize(FuliGrabTicketActivity.this,
							new ImpWeiboAuthListener());
				}
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only RESULT_OK from the share screen starts the countdown; the start time is stored so a
		// later launch can resume it.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case FULI_WEIBO_SHARE:
				Log.i(TAG, "准备倒计时");
				isBegin = true;
				editor.putBoolean("fuliIsBegin", isBegin);
				editor.putLong("fulitime", System.currentTimeMillis());
				editor.commit();
				handler.obtainMessage(123).sendToTarget();
				startTimer(DEFAULT_START_TIME);
				break;

			}
		}
	}
	
	@Override
	protected void DataInit() {
		// Also runs from onResume, so on a first launch it runs twice; prefs and editor must be
		// set here before onResume and onPause use them.
		prefs = getSharedPreferences("3gsport", Context.MODE_PRIVATE);
		editor = prefs.edit();
		
		isBegin = prefs.getBoolean("fuliIsBegin", false);
		if (isBegin) {
			if (prefs.getLong("fulitime", 0) != 0) {
				// Elapsed time since the stored start; a stored 0 counts as no time passed. E.g.
				// started 30 minutes ago: 1800000 ms passed, 3600000 ms left.
				fuliPassTime = System.currentTimeMillis()
						- prefs.getLong("fulitime", 0);
			} else {
				fuliPassTime = 0;
			}
			// Once 90 minutes have passed, show the closing text and clear the stored state; the
			// countdown area still stays visible.
			if (fuliPassTime >= DEFAULT_START_TIME) {
				fuliTime.setText("谢谢参与，你今天抢到票了吗？");
				isBegin = false;
				editor.putBoolean("fuliIsBegin", isBegin);
				editor.putLong("fulitime", 0);
				editor.commit();
			}
			fuliJoinAction.setVisibility(View.GONE);
			fuliTimeContent.setVisibility(View.VISIBLE);
		} else {
			fuliTimeContent.setVisibility(View.GONE);
			fuliJoinAction.setVisibility(View.VISIBLE);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		DataInit();
		if (isBegin) {
			handler.obtainMessage(123).sendToTarget();
			// Resumes with the remaining time, e.g. 5400000 - 1800000 = 3600000 ms.
			startTimer(DEFAULT_START_TIME - fuliPassTime);
		}
		Log.i(TAG, "run onResume()");
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Persists only the flag; the start time is written when the countdown begins or ends.
		editor.putBoolean("fuliIsBegin", isBegin);
		editor.commit();
		if (timer != null) {
			timer.cancel();
		}
		Log.i(TAG, "run onPause()");
	}

	class ImpWeiboAuthListener implements WeiboAuthListener {

		@Override
		public void onComplete(Bundle values) {
			// Trades the returned authorization code for an access token, on a thread of its own, and
			// stores it only if the session is valid; the toast and the share screen go to the UI thread.
			final String code = values.getString("code");
			new Thread(new Runnable() {
				@Override
				public void run() {
					try {

						URL u = new URL("https://api.weibo.com/oauth2/access_token");

						URLConnection con = u.openConnection();

						con.setDoOutput(true);
						con.setDoInput(true);

						// 获取URLConnection对象对应的输出流
						PrintWriter out = new PrintWriter(con.getOutputStream());
						// 发送请求参数
						out.print("client_id=YOUR_WEIBO_APP_KEY&"
								+ "client_secret=YOUR_WEIBO_APP_SECRET&"
								+ "grant_type=authorization_code&"
								+ "redirect_uri=http://sports.example&" + "code=" + code);

						// flush输出流的缓冲
						out.flush();
						out.close();

						// 定义BufferedReader输入流来读取URL的响应
						BufferedReader reader = new BufferedReader(
								new InputStreamReader(con.getInputStream()));

						String tempString = "";
						String resultContent = "";

						while ((tempString = reader.readLine()) != null) {
							resultContent += tempString;
						}
						reader.close();

						// 将JSON转为Object对象
						JSONObject resultJson = (JSONObject) new JSONTokener(
								resultContent).nextValue();

						// 获取Token
						String token = resultJson.getString("access_token");

						// 获取有效期
						String expires_in = resultJson.getString("expires_in");

						// 保存起来
						accessToken = new Oauth2AccessToken(token, expires_in);

						if (accessToken.isSessionValid()) {
							// 保存AccessToken
							AccessTokenKeeper
									.keepAccessToken(FuliGrabTicketActivity.this,
											accessToken);

							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									Toast.makeText(FuliGrabTicketActivity.this, "认证成功",
											Toast.LENGTH_SHORT).show();
								}
							});

							// 通知Web
							JbApplication.webapi.CallWebFunc("checkWeibo()");
						}

					} catch (Exception e) {
						e.printStackTrace();
						return;
					}

					// Reached only when the exchange completed without an exception.
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							Intent intent = new Intent(FuliGrabTicketActivity.this,
									FuliWeiboActivity.class);
							startActivityForResult(intent, FULI_WEIBO_SHARE);
						}
					});
				}
			}).start();
		}

		@Override
		public void onError(WeiboDialogError e) {
			Log.e(TAG, e.getMessage());
		}

		@Override
		public void onCancel() {

		}

		@Override
		public void onWeiboException(WeiboException e) {

		}
	}

	private void startTimer(long time) {

		Log.i(TAG, "开始倒计时");

		if (timer != null) {
			timer.cancel();
		}

		// Ticks every 100 ms; onFinish clears the same stored state as the expiry check in
		// DataInit.
		timer = new CountDownTimer(time, 100) {

			long secondsUntilFinished;

			int minutes;

			int seconds;

			@Override
			public void onTick(long millisUntilFinished) {
				// Formats as mm:ss, e.g. 754321 ms gives 754 s, shown as "12:34"; single digits
				// get a leading zero.
				secondsUntilFinished = millisUntilFinished / 1000;
				minutes = (int) (secondsUntilFinished / 60);
				seconds = (int) (secondsUntilFinished % 60);
				fuliTime.setText((minutes >= 10 ? minutes : "0" + minutes)
						+ ":" + (seconds >= 10 ? seconds : "0" + seconds));
			}

			@Override
			public void onFinish() {
				fuliTime.setText("谢谢参与，你今天抢到票了吗？");
				isBegin = false;
				editor.putBoolean("fuliIsBegin", isBegin);
				editor.putLong("fulitime", 0);
				editor.commit();
			}
		};

		timer.start();
	}
}
