/*
 * Runs a background service that polls a sports JSON schedule service every 30 seconds and posts a
 * status-bar notification when a tracked match changes. onCreate sets up the HTTP client, reads
 * the cached focused-match lists and notification settings, builds the first request URL and
 * starts the timer. Each timer tick starts a worker thread. The first good response fills
 * MainDataTable, keyed by match id. Later responses are compared against that table, and a found
 * change is handed through the Handler to sendNotify on the service's main thread using the shared
 * event, matchinfo, gourl and ringtype fields.
 */
package com.evrotia.app.sports;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;

import com.evrotia.app.sports.common.JbApplication;
import com.evrotia.app.sports.uitl.CommonUtil;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Timer;
import java.util.TimerTask;
import java.util.zip.GZIPInputStream;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NotifyService extends Service {
	private static final String TAG = "NotifyService";

	private Timer notiTimer = new Timer();
	private int notifySec = 30; // 每30秒检查一次
	private Context context = null;
	/**
	 * Holds the current known state of every match, keyed by match id; it is filled by
	 * DealMainData and updated in place by DealRefreshData.
	 */
	private Hashtable<Integer, MatchEntity> MainDataTable;
	private boolean IsWifi = false;
	private HttpClient httpclient = null;
	private WifiManager.WifiLock wifilock;
	private WifiManager wifimanager;

	private String focusedFootball = "";// 所有足球关注比赛
	private String focusedBasketball = "";// 所有篮球关注比赛

	private String MainDataUrl = "http://newdata.example/jsonInterface/index.php/Sports/Client/"
			+ "schedule?lg=-5&lang=" + JbApplication.SysLang;
	private String RequestUrl = "http://newdata.example/jsonInterface/index.php/Sports/Client/"
			+ "schedule?off=1&lg=-5&lang=" + JbApplication.SysLang;
	private String FinalRequestUrl = "";
	/**
	 * Set while a request is running so later ticks skip polling until the current one finishes or
	 * fails.
	 */
	private boolean isup = false;
	/**
	 * Holds the "t" value from the last refresh response; it is sent back as "&t=" on the next
	 * refresh request.
	 */
	private String myt = "";
	private String MainData = "";
	private String event = "";
	private String matchinfo = "";
	private String gourl = "";
	private int ringtype = 0;// 0:进球/红牌,1:比赛状态变化

	private String notifyRing = "";
	private String notifyShake = "";
	/**
	 * Stays 3 when neither the ring nor the shake setting is "1"; sendNotify has no case for 3, so
	 * the notification then has no sound and no vibration.
	 */
	private int nationType = 3;// 0:振动和响声,1:振动,2:响声

	private String fState = "";
	private String fRedcard = "";
	private String fGoal = "";

	private String bState = "";
	private String bHalf = "";

	/**
	 * Created on the thread that builds the service, so sendNotify runs there rather than on the
	 * polling worker thread.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				sendNotify();
				break;
			}
			super.handleMessage(msg);
		}
	};

	/**
	 * Starts a new thread on every tick so the network call does not block the Timer's own thread.
	 */
	TimerTask mTask = new TimerTask() {
		@Override
		public void run() {
			Thread.yield();
			new Thread(notiRunnable).start();
		}
	};

	Runnable notiRunnable = new Runnable() {

		@Override
		public void run() {
			// needRequest is called first on every tick, so FinalRequestUrl is rebuilt even when
			// the initial load is still pending; an empty MainData forces a request even though
			// the table is still empty.
			if (!isup && (needRequest() || MainData.equals(""))) {
				try {
					isup = true;
					String rsstr = "";
					String reqUrl = "";
					if (MainData == null || MainData.equals("")) {
						reqUrl = MainDataUrl;// 第一次请求
					} else {
						if (myt == null) {
							myt = "";
						}
						// Refresh requests use the id list built by needRequest plus the last "t"
						// token, which is empty before the first refresh.
						reqUrl = FinalRequestUrl + "&t=" + myt;
					}
					HttpGet httpRequest = new HttpGet(reqUrl);
					// The server may answer gzip-compressed, so the stream is only wrapped when
					// the Content-Encoding header says gzip.
					httpRequest.addHeader("Accept-Encoding", "gzip");

					HttpResponse httpResponse = httpclient.execute(httpRequest);
					HttpEntity entity = httpResponse.getEntity();
					if (httpResponse.getStatusLine().getStatusCode() == 200
							&& entity != null) {
						InputStream in = entity.getContent();
						try {
						/* 处理Gzip数据 */
						Header header = httpResponse
								.getFirstHeader("Content-Encoding");
						if (header != null
								&& header.getValue().equalsIgnoreCase("gzip")) {
							in = new GZIPInputStream(in);
						}
						ByteArrayOutputStream bos = new ByteArrayOutputStream();
						int ch = 0;
						// Reads the body in 128-byte chunks until read returns -1 and collects the
						// bytes; the String is then built with the platform default charset.
						byte[] resp = new byte[128];
						while (true) {
							ch = in.read(resp);
							if (ch == -1) {
								break;
							}
							bos.write(resp, 0, ch);
						}
						bos.flush();
						byte[] datas = bos.toByteArray();
						rsstr = new String(datas);
						} finally {
							in.close();
						}
					}
					if (entity != null) {
						// Consuming the entity lets the client reuse its connection even when the
						// status was not 200.
						entity.consumeContent();
					}
					isup = false;
					// Only a body that looks like a JSON object is handled; any other response is
					// dropped and the next tick tries again.
					if (!rsstr.equals("") && rsstr.startsWith("{")
							&& rsstr.endsWith("}")) {
						// The first accepted response becomes MainData and is never replaced, so
						// every later response is treated as a refresh.
						if (MainData == null || MainData.equals("")) {
							MainData = rsstr;
							DealMainData(MainData);
						} else {
							DealRefreshData(rsstr);
						}
					}
				} catch (Exception e) {
					isup = false;
					Log.d(TAG, "notify.ser.run异常" + ":" + e);
				} finally {
					isup = false;
				}
			}
		}
	};

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		MainDataTable = new Hashtable<Integer, MatchEntity>(20);
		// The HTTP client must exist before the timer runs, because the first tick fires at once.
		InitNetWork();
		context = this;
		focusedFootball = CommonUtil
				.GetCache(context, "FocusedMatches_1");
		focusedBasketball = CommonUtil.GetCache(context, "FocusedMatches_2");
		// Builds MainDataUrl from the focused lists before the timer starts, since the first
		// request uses it.
		GetRequestUrl();

		String settings = CommonUtil.GetCache(context, "settings");
		JSONObject setjo;
		try {
			// If the settings cache is not valid JSON, or a key is missing, getString throws, so
			// the flags read after that point stay empty and count as off.
			setjo = new JSONObject(settings);
			notifyRing = setjo.getString("notify_ring");
			notifyShake = setjo.getString("notify_shake");

			fState = setjo.getString("football_state_1");
			fRedcard = setjo.getString("football_event_203");
			fGoal = setjo.getString("football_event_1");

			bState = setjo.getString("basketball_state_1");
			bHalf = setjo.getString("basketball_state_3");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		if (notifyRing.equals("1") && notifyShake.equals("1")) {
			nationType = 0;
		} else if (notifyShake.equals("1")) {
			nationType = 1;
		} else if (notifyRing.equals("1")) {
			nationType = 2;
		}
		// Delay 0 means the first poll runs at once, and then every notifySec seconds (30 000 ms).
		notiTimer.schedule(mTask, 0, notifySec * 1000);
	}

	@Override
	public void onStart(Intent intent, int startId) {
	}
	/*
	 * 获取请求地址
	 */
	private void GetRequestUrl() {
		try {
			String fParam = "&1=";
			String bParam = "&2=";
			JSONArray fja = null;
			JSONArray bja = null;
			try {
				fja = new JSONArray(focusedFootball);
			} catch (Exception e) {
			}
			try {
				bja = new JSONArray(focusedBasketball);
			} catch (Exception e) {
			}
			JSONObject jo;
			if (fja != null) {
				for (int i = 0; i < fja.length(); i++) {
					jo = fja.getJSONObject(i);
					fParam += jo.getString("id");
					if (i != fja.length() - 1)
						fParam += ",";
				}
			}
			if (bja != null) {
				for (int i = 0; i < bja.length(); i++) {
					jo = bja.getJSONObject(i);
					bParam += jo.getString("id");
					if (i != bja.length() - 1)
						bParam += ",";
				}
			}
			MainDataUrl += fParam + bParam;
			Log.i(TAG, MainDataUrl);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/*
	 * 处理主数据
	 */
	private void DealMainData(String jsonstr) {
		JSONObject jsonObject = null;
		boolean isok = true;
		try {
			jsonObject = new JSONObject(jsonstr);
		} catch (JSONException e) {
			isok = false;
		}
		try {
			if (isok) {
				JSONArray ja = jsonObject.getJSONArray("d");
				if (ja != null && ja.length() > 0) {
					for (int i = 0; i < ja.length(); i++) {
						MatchEntity match = MatchEntity.JsonToEntity(ja
								.getJSONObject(i));
						if (match != null && match.getid() > 0) {
							MainDataTable.put(match.getid(), match);// 主数据放到内存
						}
					}
				}
			}
		} catch (JSONException e) {
			Log.d(TAG, "处理主数据异常" + e);
		}
	}
	/*
	 * 处理变化数据
	 */
	private void DealRefreshData(String jsonstr) {
		JSONObject jsonObject = null;
		boolean isok = true;
		try {
			jsonObject = new JSONObject(jsonstr);
		} catch (JSONException e) {
			isok = false;
		}
		try {
			if (isok) {
				myt = jsonObject.getString("t");
				JSONArray ja = jsonObject.getJSONArray("d");
				if (ja != null && ja.length() > 0) {
					// These are reset only when the batch has entries, so an empty refresh leaves
					// the previous values untouched and sends nothing.
					event = "";
					matchinfo = "";
					gourl = "";
					ringtype = 0;
					for (int i = 0; i < ja.length(); i++) {
						MatchEntity match = MatchEntity.JsonToEntity(ja
								.getJSONObject(i));
						if (match != null && match.getid() > 0) {
							MatchEntity cmatch = MainDataTable
									.get(match.getid());
							if (cmatch != null && cmatch.getid() > 0) {
								boolean haschange = false;
								boolean changeInfo = false;
								if (match.getguestred() > cmatch.getguestred()) {
									cmatch.setguestred(match.getguestred());
									// The type 1 check limits red-card and goal texts to football;
									// for other types the stored count is still updated but no
									// text is set.
									if (cmatch.gettype() == 1
											&& fRedcard.equals("1")) {
										event = cmatch.getguestname() + " "
												+ getResources().getString(R.string.redcard_str);
										changeInfo = true;
									}
									haschange = true;
									ringtype = 0;
								}
								if (match.gethostred() > cmatch.gethostred()) {
									cmatch.sethostred(match.gethostred());
									if (cmatch.gettype() == 1
											&& fRedcard.equals("1")) {
										event = cmatch.gethostname() + " "
												+ getResources().getString(R.string.redcard_str);
										changeInfo = true;
									}
									haschange = true;
									ringtype = 0;
								}

								if (match.getguestgoal() > cmatch.getguestgoal()) {
									cmatch.setguestgoal(match.getguestgoal());
									if (cmatch.gettype() == 1
											&& fGoal.equals("1")) {
										event = cmatch.getguestname() + " "
												+ getResources().getString(R.string.goal_str);
										changeInfo = true;
									}
									haschange = true;
									ringtype = 0;
								}
								if (match.gethostgoal() > cmatch.gethostgoal()) {
									cmatch.sethostgoal(match.gethostgoal());
									if (cmatch.gettype() == 1
											&& fGoal.equals("1")) {
										event = cmatch.gethostname() + " "
												+ getResources().getString(R.string.goal_str);
										changeInfo = true;
									}
									haschange = true;
									ringtype = 0;
								}

								// Handles three transitions. From 0, 1000 or 10000 to 1 gives the
								// start text. From 1–9 to -1 gives the end text. From 50 or 2 to 3
								// gives the half-start text, for basketball only. Any other state
								// change is stored without text.
								if (match.getstate() != cmatch.getstate()) {
									if ((cmatch.getstate() == 0
											|| cmatch.getstate() == 10 * 100
											|| cmatch.getstate() == 10 * 1000)
											&& match.getstate() == 1) {
										if ((cmatch.gettype() == 1 && fState
												.equals("1"))
												|| cmatch.gettype() == 2
												&& bState.equals("1")) {
											event = getResources().getString(R.string.gamestart_str);// 比赛开始
											changeInfo = true;
										}
										haschange = true;
									}
									if (cmatch.getstate() > 0
											&& cmatch.getstate() < 10
											&& match.getstate() == -1) {
										if ((cmatch.gettype() == 1 && fState
												.equals("1"))
												|| cmatch.gettype() == 2
												&& bState.equals("1")) {
											event = getResources().getString(R.string.gameend_str);// 比赛结束
											changeInfo = true;
										}
										haschange = true;
									}
									if ((cmatch.getstate() == 50 || cmatch.getstate() == 2)
											&& match.getstate() == 3) {
										if (cmatch.gettype() == 2
												&& bHalf.equals("1")) {
											event = getResources().getString(R.string.halfstart_str);// 半场开始
											changeInfo = true;
										}
										haschange = true;
									}
									cmatch.setstate(match.getstate());
									// Any state change, even one with no text, switches the sound
									// to the second ring; a later goal or card in the same batch
									// sets it back to 0.
									ringtype = 1;
								}
								if (haschange) {
									if (changeInfo) {
										// Uses the goals from the refresh data, e.g. "Home 2-1
										// Away" for host goal 2 and guest goal 1.
										String inerinfo = cmatch.gethostname()
												+ " "
												+ match.gethostgoal() + "-"
												+ match.getguestgoal() + " "
												+ cmatch.getguestname();
										String inergourl = "";
										if (cmatch.gettype() == 1) {
											inergourl = "football";
										} else if (cmatch.gettype() == 2) {
											inergourl = "basketball";
										}
										// Builds the page path passed to MainScreen, e.g.
										// "football/live.html?f=1&ty=1&lid=…"; the league name is
										// escaped because it goes into a query parameter.
										inergourl += "/live.html?f=1&ty="
												+ cmatch.gettype() + "&lid="
												+ cmatch.getid() + "&title="
												+ CommonUtil.EscapeUrlParam(cmatch.getleague()) + "&lf="
												+ cmatch.getliveid()
												+ "&lang=" + JbApplication.SysLang;
										matchinfo = inerinfo;
										gourl = inergourl;
									}
									MainDataTable.put(cmatch.getid(), cmatch);// 主数据放到内存
								}
							}
						}
					}
					// gourl is always non-empty once changeInfo was set, so in practice this
					// requires an event text from a change the user enabled.
					if ((!event.equals("")) && (!matchinfo.equals(""))
							&& (!gourl.equals(""))) {
						Message msg = new Message();
						msg.what = 1;
						handler.sendMessage(msg);
					}
				}
			}
		} catch (Exception e) {
			Log.d(TAG, "变化数据通知异常" + e);
		}
	}
	/*
	 * 发通知
	 */
	private void sendNotify() {
		NotificationManager m_NotificationManager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		Intent m_Intent = new Intent(context, MainScreen.class);
		Bundle bundle = new Bundle();
		bundle.putString("GoUrl", gourl);
		m_Intent.putExtras(bundle);
		// 避免创建重复的Activty
		m_Intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
				| Intent.FLAG_ACTIVITY_CLEAR_TOP);
		// Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent and replaces its
		// extras, so tapping opens the latest GoUrl.
		PendingIntent m_PendingIntent = PendingIntent.getActivity(context, 0,
				m_Intent, PendingIntent.FLAG_UPDATE_CURRENT);
		Notification m_Notification = new Notification();
		m_Notification.icon = R.drawable.icon;
		m_Notification.tickerText = event;
		m_Notification.when = System.currentTimeMillis();
		m_Notification.flags |= Notification.FLAG_AUTO_CANCEL;

		Uri ringURI = Uri
				.parse("android.resource://com.evrotia.app.sports/raw/ballring");
		if (ringtype == 1) {
			ringURI = Uri
					.parse("android.resource://com.evrotia.app.sports/raw/acring");
		}
		// Android reads this as wait 1 s, vibrate 1 s, pause 1 s, vibrate 1 s, pause 1 s.
		long[] vibrate = { 1000, 1000, 1000, 1000, 1000 };
		switch (nationType) {
		case 0:
			m_Notification.vibrate = vibrate;
			m_Notification.sound = ringURI;
			break;
		case 1:
			m_Notification.vibrate = vibrate;
			break;
		case 2:
			m_Notification.sound = ringURI;
			break;
		}

		m_Notification.setLatestEventInfo(context, matchinfo, event,
				m_PendingIntent);
		// Id 0 is fixed, so each new notification replaces the previous one instead of stacking
		// up.
		m_NotificationManager.notify(0, m_Notification);
	}
	/*
	 * 是否需要请求
	 */
	private boolean needRequest() {
		boolean needreq = false;
		String fParam = "&1=";
		String bParam = "&2=";
		Enumeration<Integer> en = MainDataTable.keys();
		while (en.hasMoreElements()) {
			Object ele = en.nextElement();
			MatchEntity match = MainDataTable.get(ele);
			if (match != null) {
				if ((match.getstate() > 0 && match.getstate() < 10)
						|| match.getstate() == 50) {
					needreq = true;
					if (match.gettype() == 1) {
						fParam += match.getid() + ",";
					} else if (match.gettype() == 2) {
						bParam += match.getid() + ",";
					}
				} else if ((match.getstate() == 0 || match.getstate() == 10 * 100 || match
						.getstate() == 10 * 1000)) {
					if (match.getstarttime().before(
							new Date(System.currentTimeMillis() + 5 * 60 * 1000))) {
						needreq = true;
						if (match.gettype() == 1) {
							fParam += match.getid() + ",";
						} else if (match.gettype() == 2) {
							bParam += match.getid() + ",";
						}
					}
				}
			}
		}
		FinalRequestUrl = RequestUrl + fParam + bParam;
		return needreq;
	}
	
	//*------------------网络相关------------------*//
	private void InitNetWork() {
		// 创建 HttpParams 以用来设置 HTTP 参数
		HttpParams httpParameters = new BasicHttpParams();
		// Sets a 20 s connect timeout, a 120 s read timeout and an 8 KB socket buffer, with
		// stale-connection checking turned off.
		HttpConnectionParams.setStaleCheckingEnabled(httpParameters, false);
		HttpConnectionParams.setConnectionTimeout(httpParameters, 20000);
		HttpConnectionParams.setSoTimeout(httpParameters, 120000);
		HttpConnectionParams.setSocketBufferSize(httpParameters, 8192);
		// 创建已设置好参数的 HttpClient 对象
		httpclient = new DefaultHttpClient(httpParameters);
		// The Wi-Fi lock is taken only if Wi-Fi was active when the service was created; any
		// failure leaves wifilock null.
		if (CommonUtil.checkIsWifi(this)) {
			IsWifi = true;
			try {
				wifimanager = (WifiManager) getSystemService(Context.WIFI_SERVICE);
				wifilock = wifimanager.createWifiLock("KeepWifiService");
				// 锁定Wifi
				wifilock.acquire();
			} catch (Exception e) {
			}
		}
	}

	/*
	 * 停止释放
	 */
	private void StopRelease() {
		// Cancelling the timer stops future ticks, but a worker thread that has already started
		// still runs to its end.
		if (mTask != null) {
			mTask.cancel();
			mTask = null;
		}
		if (notiTimer != null) {
			notiTimer.cancel();
			notiTimer = null;
		}

		try {
			// Shutting down the connection manager closes pooled connections; an in-flight request
			// then fails and its exception is logged.
			httpclient.getConnectionManager().shutdown();
		} catch (Exception e) {
		}
		if (wifilock != null) {
			wifilock.release();// 解锁
		}
	}

	@Override
	public void onDestroy() {
		StopRelease();
		super.onDestroy();
	}
}
