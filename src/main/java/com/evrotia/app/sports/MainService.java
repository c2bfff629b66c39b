/*
 * A bound service that polls two HTTP endpoints from Timer threads and rebroadcasts changed JSON
 * to the app. The home timer fetches the home-page URL every indexupsec seconds, first after 10 s,
 * and broadcasts when its "d" field changes. The schedule timer starts only after setSocketParams.
 * It fetches the schedule URL with the last "t" token and the caller's parameters, then broadcasts
 * non-empty "d" data. paramGen, bumped under the service lock, lets a reply for replaced
 * parameters be dropped. A partial wake lock, plus a Wi-Fi lock on Wi-Fi, is held from onCreate
 * until onDestroy cancels both timers.
 */
package com.evrotia.app.sports;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.os.Binder;
import android.os.IBinder;
import android.os.PowerManager;

import com.evrotia.app.sports.common.JbApplication;
import com.evrotia.app.sports.common.SportInterfaces;
import com.evrotia.app.sports.uitl.CommonUtil;
import com.evrotia.app.sports.uitl.HttpRequestHelper;
import com.sina.weibo.sdk.log.Log;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class MainService extends Service {
	private boolean IsWifi = false;
	private PowerManager.WakeLock wakeLock = null;
	private HttpRequestHelper hrh;
	private WifiManager wifimanager;
	private WifiManager.WifiLock wifilock;
	private final Context context = this;

	private static String RequestUrl = "http://data.example/jsonInterface/index.php/Sports/Client/schedule?async=1";
	private static int upsec = 10;// 更新数据的间隔时间（秒）
	private final IBinder mBinder = new LocalBinder();
	private String realurl = "";
	private String urlparam = "";
	private String myt = "";
	/**
	 * Generation counter. Each schedule poll captures it before its request and applies the reply
	 * only if it is unchanged, so a reply for parameters replaced mid-request is discarded.
	 */
	private volatile int paramGen = 0;
	/**
	 * True while a schedule request is outstanding; MyTimerTask skips a tick rather than start an
	 * overlapping request.
	 */
	private boolean isup = false;
	private MyTimerTask mytimertask = new MyTimerTask();
	private Timer mTimer = new Timer();

	private static String HomePageUrl = SportInterfaces.indexDataUrl;
	private static int indexupsec = 60;
	private HomeTimerTask mTask = new HomeTimerTask();
	private Timer homeTimer = new Timer();
	/**
	 * Last accepted home "d" value. While it is empty, requests send hf=1.
	 */
	private String homeData = "";

	@Override
	public IBinder onBind(Intent arg0) {
		return mBinder;
	}

	@Override
	public void onCreate() {
		InitNetWork();
		acquireWakeLock();
		hrh = new HttpRequestHelper();
		// The first home poll runs 10 s after creation, then every indexupsec seconds (60 → 60000
		// ms).
		homeTimer.schedule(mTask, 10000, indexupsec * 1000);
	}

	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);

		if (intent != null) {
			String action = intent.getAction();
			if (action != null) {
				if (action.equals("")) {

				}
			}
		}
	}

	/**
	 * A cancelled TimerTask cannot be scheduled again, so a fresh task replaces it. An argument of
	 * 0 falls back to indexupsec; for example, 30 gives a first run after 5 s and then a 30000 ms
	 * period.
	 */
	public void SetHomeTimer(int updatesec) {
		if (updatesec == 0) {
			updatesec = indexupsec;
		}
		mTask.cancel();
		mTask = new HomeTimerTask();

		homeTimer.schedule(mTask, 5000, updatesec * 1000);
	}

	private class HomeTimerTask extends TimerTask {

		/**
		 * Each tick runs the request on a new thread so network I/O does not hold the Timer
		 * thread. There is no isup-style guard on this path.
		 */
		@Override
		public void run() {
			Thread.yield();
			new Thread(homeRunnable).start();
		}
	}

	Runnable homeRunnable = new Runnable() {

		@Override
		public void run() {

			String rsstr = "";
			String hf = "1";
			if (homeData != null && !homeData.equals("")) {
				hf = "0";
			}
			String homeurl = HomePageUrl + "&hf=" + hf;
			Log.i("MainService", "首页 ：" + homeurl);
			rsstr = hrh.getHttpResponse(homeurl);
			// Only a non-empty reply that starts with "{" and ends with "}" is parsed; anything
			// else is dropped without notice.
			if (!rsstr.equals("") && rsstr.startsWith("{")
					&& rsstr.endsWith("}")) {
				DealHomepageData(rsstr);
			}
		}

	};

	/**
	 * The whole response, not just "d", is broadcast on "indexmain.msg" with action "uphomejson".
	 * This happens only when "d" is non-empty and differs from homeData, which is then updated, so
	 * identical payloads send nothing. A parse error or a missing "d" leaves homeData unchanged.
	 */
	private void DealHomepageData(String jsonstr) {
		boolean isok = true;
		JSONObject jsonObject = null;
		try {
			jsonObject = new JSONObject(jsonstr);
		} catch (JSONException e) {
			isok = false;
		}

		if (isok) {
			try {
				String myd = jsonObject.getString("d");
				if (myd != null && !myd.equals("")) {
					if (!myd.equals(homeData)) {
						// 有更新

						Intent intent = new Intent(
								"com.evrotia.app.sports.indexmain.msg");
						intent.putExtra("action", "uphomejson");
						intent.putExtra("d", jsonstr);
						context.sendBroadcast(intent);
						homeData = myd;
					}
				}
			} catch (JSONException e1) {
			}
		}
	}

	String rsstr = "";
	String requrl = RequestUrl;

	Runnable runnable = new Runnable() {
		public void run() {
			try {
				// 检索数据
				final int gen = paramGen;

				if (myt == null) {
					myt = "";
				}

				if (urlparam == null) {
					urlparam = "";
				}
				rsstr = "";
				// For example, with myt "" and urlparam "a=1" this is RequestUrl + "&t=&a=1".
				// After a reply, myt carries the server's "t" into the next request.
				requrl = RequestUrl + "&t=" + myt + "&" + urlparam;
				realurl = requrl;
				isup = true;
				rsstr = hrh.getHttpResponse(requrl);

				isup = false;
				if (!rsstr.equals("") && rsstr.startsWith("{")
						&& rsstr.endsWith("}")) {
					// This uses the same lock that setSocketParams holds while it resets myt and
					// bumps paramGen, so a stale reply cannot store its "t" after that reset.
					synchronized (MainService.this) {
						if (gen == paramGen) {
							DealRefreshData(rsstr);
						}
					}
				}
			} catch (Exception e) {
				isup = false;
			} finally {
				isup = false;
			}
		}
	};

	String myd = "";

	/**
	 * "t" is stored for the next request even when "d" is empty. "d" is broadcast with action
	 * "upwebjson" unless it is empty or "[]". If "t" is missing, getString throws before the
	 * assignment and myt keeps its old value.
	 */
	private void DealRefreshData(String jsonstr) {
		Log.i("MainService", jsonstr);
		boolean isok = true;
		JSONObject jsonObject = null;
		try {
			jsonObject = new JSONObject(jsonstr);
		} catch (JSONException e) {
			isok = false;
		}

		if (isok) {
			try {
				myt = jsonObject.getString("t");
				myd = jsonObject.getString("d");
				if (myd != null && !myd.equals("") && !myd.equals("[]")) {
					Intent intent = new Intent("com.evrotia.app.sports.msg");
					intent.putExtra("action", "upwebjson");
					intent.putExtra("d", myd);
					JbApplication.context.sendBroadcast(intent);
				}
			} catch (Exception e) {

			}
		}
	}

	private class MyTimerTask extends TimerTask {
		public void run() {

			Log.i("MainService", "realurl : " + realurl);

			Thread.yield();
			if (!isup) {
				new Thread(runnable).start();
			}
		}
	};

	public void setSocketParams(String param) {
		setSocketParams(param, upsec);
	}

	/**
	 * Replaces the query parameters and clears the "t" token. It then swaps in a new task that
	 * fires at once and every upsec seconds; here the argument shadows the static field. The
	 * parameters are also copied to JbApplication.SocketParams.
	 */
	public void setSocketParams(String param, int upsec) {
		// 传递参数，并初始化线程
		urlparam = param;
		JbApplication.SocketParams = param;
		synchronized (this) {
			myt = "";
			paramGen++;
		}
		mytimertask.cancel();
		mytimertask = new MyTimerTask();
		mTimer.schedule(mytimertask, 0, upsec * 1000);
		isup = false;
	}

	/**
	 * Cancels only the current schedule task. The Timer stays alive, so setSocketParams can
	 * restart polling.
	 */
	public void stopScketParams() {
		if (mytimertask != null) {
			mytimertask.cancel();
		}
	}

	/**
	 * Keeps the CPU running for the timers with the screen off; the lock is released in stop().
	 */
	private void acquireWakeLock() {
		if (null == wakeLock) {
			PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
			wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, this
					.getClass().getCanonicalName());
			wakeLock.acquire();
		}
	}

	private void releaseWakeLock() {
		if (null != wakeLock && wakeLock.isHeld()) {
			wakeLock.release();
			wakeLock = null;
		}
	}

	/**
	 * Only on Wi-Fi does this set the default schedule interval to 10 s and take a Wi-Fi lock,
	 * which stop() releases.
	 */
	public void InitNetWork() {
		if (CommonUtil.checkIsWifi(context)) {
			upsec = 10;
			IsWifi = true;
			wifimanager = (WifiManager) this
					.getSystemService(Context.WIFI_SERVICE);
			wifilock = wifimanager.createWifiLock("KeepWifiService");
			wifilock.acquire();
		}
	}

	/**
	 * Afterwards the Timer and task fields are null, so SetHomeTimer and setSocketParams must not
	 * be called once onDestroy has run.
	 */
	private void stop() {
		releaseWakeLock();

		if (mytimertask != null) {
			mytimertask.cancel();
			mytimertask = null;
		}

		if (mTimer != null) {
			mTimer.cancel();
			mTimer = null;
		}

		if (mTask != null) {
			mTask.cancel();
			mTask = null;
		}

		if (homeTimer != null) {
			homeTimer.cancel();
			homeTimer = null;
		}

		if (wifilock != null) {
			wifilock.release();
		}
	}

	@Override
	public void onDestroy() {
		stop();
		super.onDestroy();
	}

	/**
	 * Returned from onBind so in-process clients can reach the service instance and call
	 * setSocketParams or SetHomeTimer.
	 */
	public class LocalBinder extends Binder {
		MainService getService() {
			return MainService.this;
		}
	}
}
