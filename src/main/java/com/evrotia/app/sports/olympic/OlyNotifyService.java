/*
 * Runs in the background and, every 180 seconds, checks the matches the user follows, posting a
 * notification for each one that started within the last interval. onCreate reads the ring and
 * vibrate choices from the cached settings JSON and starts a Timer. Each tick starts a thread that
 * fetches the schedule for the followed ids, and dataParse passes each match that has just started
 * to the handler, which stores it in shared fields and calls sendNotify. A started match is moved
 * from OLY_FOUCS_IDS to OLY_FOUCS_PASS_IDS, which changes the id list and makes the next tick
 * fetch again.
 */
package com.evrotia.app.sports.olympic;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;

import com.evrotia.app.sports.R;
import com.evrotia.app.sports.uitl.CommonUtil;
import com.evrotia.app.sports.uitl.HttpRequestHelper;
import com.evrotia.app.sports.uitl.TimeConverter;

import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 比赛通知
 */
public class OlyNotifyService extends Service {
	private Timer mTimer = new Timer();
	/**
	 * Serves both as the timer period and as the start window in dataParse, so a match that starts
	 * between two ticks is caught by the next one.
	 */
	private int notifySec = 3 * 60;// 检测间隔（秒）180
	private Context context = null;
	// 用户设定
	private String notifyEnable = "";
	private String notifyRing = "";
	private String notifyShake = "";
	/**
	 * Defaults to 3, which no case in sendNotify matches, so the notification is silent. It stays
	 * 3 when neither setting is "1" or when the settings JSON fails to parse.
	 */
	private int nationType = 3;
	
	/**
	 * The last id list that fetched successfully, and its response; comparing against it avoids
	 * fetching again while the list is unchanged.
	 */
	private String oldFoucsIds = "";
	private String oldData = "";
	/**
	 * Set by the handler just before sendNotify reads them, on the handler's thread.
	 */
	private String matchId = "";
	private String liveId = "";
	private String matchInfo = "";
	private String event = "";
	private HttpRequestHelper hrh = new HttpRequestHelper();
	
	/*
	 * 处理通知
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Built without a Looper in a field initializer, this handler runs on the thread that
			// created the service, so notifications are posted there rather than on the fetch
			// thread. Message 1 carries {mid, lid, text, event}.
			switch (msg.what) {
			case 1:
				String[] info = (String[]) msg.obj;
				matchId = info[0];
				liveId = info[1];
				matchInfo = info[2];
				event = info[3];
				sendNotify();
				break;
			}
			super.handleMessage(msg);
		}
	};

	@Override
	public IBinder onBind(Intent arg0) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		context = this;
		
		//获取通知设置：铃声，震动，开启
		String settings = CommonUtil.GetCache(context, "settings"); 
		try {
			JSONObject setjo = new JSONObject(settings);
			notifyEnable = setjo.getString("notify_enable");
			notifyRing = setjo.getString("notify_ring");
			notifyShake = setjo.getString("notify_shake");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Both settings on gives 0, vibrate only gives 1, and ring only gives 2.
		if(notifyRing.equals("1") && notifyShake.equals("1")){
			nationType = 0;//全部提醒
		}else if(notifyShake.equals("1")){
			nationType = 1;//震动提醒
		}else if(notifyRing.equals("1")){
			nationType = 2;//铃声提醒
		}
		
		// The first check runs at once (delay 0), then every 180000 ms.
		mTimer.schedule(mTask, 0, notifySec * 1000);
	}

	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
	}

	TimerTask mTask = new TimerTask() {
		@Override
		public void run() {
			Thread.yield();
			// Each tick runs the fetch on a new thread, so the network request does not run on the
			// Timer thread.
			new Thread(notiRunnable).start();
		}
	};
	
	Runnable notiRunnable = new Runnable() {
		
		@Override
		public void run() {
			//先获取关注列表字符串并且过滤
			String foucsIds = CommonUtil.GetCache(context, "OLY_FOUCS_IDS").replace(",,", ",");
			// Cleans the list, for example ",12,,34," becomes ",12,34," and then "12,34".
			if(foucsIds.startsWith(",")){
				foucsIds = foucsIds.substring(1);
			}
			if(foucsIds.endsWith(",")){
				foucsIds = foucsIds.substring(0, foucsIds.length() - 1);
			}
			// A fetch happens only when the list changed; otherwise the earlier oldData is parsed
			// again on every tick. A failed, empty response leaves oldFoucsIds unchanged so the
			// next tick retries.
			if(foucsIds.equals("")){//关注列表为空
				// An empty list clears the cache, so the parse below is skipped.
				oldData = ""; //set之前数据为空
				oldFoucsIds = "";
			}else if(!foucsIds.equals(oldFoucsIds)){//重新获取数据
				String data = hrh.getHttpResponse("http://scores.example/goscore/Olympicdata/Schedule.ashx?mid=" + foucsIds);
				if(!data.equals("")){
					oldData = data;
					oldFoucsIds = foucsIds;
				}
			}
			if((oldData != null) && !oldData.equals("")){
				dataParse(oldData);//解析数据
			}
		}
	};

	private void dataParse(String dataStr){
		try {
			JSONObject jsonObject;
			JSONArray jsonArray;
			JSONObject jo;
			// Expects {"d":{"m":[...]}}; if d or m is missing, no notification is sent.
			jsonObject = new JSONObject(dataStr).optJSONObject("d");
			if(jsonObject != null){
				jsonArray = jsonObject.optJSONArray("m");
				if(jsonArray != null){
					for (int i = 0; i < jsonArray.length(); i++) {
						jo = jsonArray.getJSONObject(i);
						//比较每场比赛与当前的时间
						Date matchDate = TimeConverter.otherStringToDate(jo.optString("date"));
						long matchDateLong = matchDate.getTime();
						long nowDateLong = new Date().getTime();
						
						// A non-negative diff means the match has started. A start 120 s ago gives
						// 120000, which is at most 180000, so it notifies; a match 60 s ahead
						// gives -60000 and waits.
						long diff = nowDateLong - matchDateLong;
						if(diff >= 0 && diff <= notifySec * 1000){//在检测时间之内
							String mid = jo.optString("mid");
							String info = jo.optString("ename") + jo.optString("info");
							// Versus matches also get the home and guest names from hn and gn,
							// joined by "vs".
							if(jo.optString("isvs").equals("true")){//对阵比赛
								info += (jo.optString("hn") + "vs" + jo.optString("gn"));
							}
							Message msg = new Message();
							msg.what = 1;
							msg.obj = new String[] { mid, jo.optString("lid"), info, "比赛开始" };
							handler.sendMessage(msg);
							
							//从关注列表删除，添加到已过列表
							CommonUtil.delFoucsId(context, mid, "OLY_FOUCS_IDS");
							CommonUtil.addFoucsId(context, mid, "OLY_FOUCS_PASS_IDS");
						}
					}
				}
			}
		} catch (Exception e) {
			Log.e("iws", "dataParse错误" + e);
		}
	}
	
	private void sendNotify() {
		NotificationManager m_NotificationManager = (NotificationManager) context
				.getSystemService(NOTIFICATION_SERVICE);

		Intent m_Intent = new Intent(context, OlyContentActivity.class);

		m_Intent.putExtra("mid", matchId);
		m_Intent.putExtra("lid", liveId);
		m_Intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
				| Intent.FLAG_ACTIVITY_CLEAR_TOP);
		// With request code 0 and FLAG_UPDATE_CURRENT, the same pending intent is reused, and its
		// extras are replaced by the latest match.
		PendingIntent m_PendingIntent = PendingIntent.getActivity(context, 0,
				m_Intent, PendingIntent.FLAG_UPDATE_CURRENT);

		Notification m_Notification = new Notification();
		m_Notification.icon = R.drawable.icon;

		m_Notification.tickerText = matchInfo;
		m_Notification.when = System.currentTimeMillis();

		m_Notification.flags |= Notification.FLAG_AUTO_CANCEL;
		
		String packAlarm = "android.resource://com.evrotia.app.sports/";
		String alarmPath = "raw/acring";
		Uri ringURI = Uri.parse(packAlarm + alarmPath);
		// The pattern waits 1 s, then alternates 1 s of vibration and 1 s of pause.
		long[] vibrate = new long[] { 1000, 1000, 1000, 1000, 1000 };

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
		default:
			break;
		}

		m_Notification.setLatestEventInfo(context, matchInfo, event,
				m_PendingIntent);

		// Every post uses id 0, so a new match notification replaces the previous one.
		m_NotificationManager.notify(0, m_Notification);
	}
	
	/**
	 * Cancels the task and the timer and sets both to null; called from onDestroy.
	 */
	private void StopRelease() {
		if (mTask != null) {
			mTask.cancel();
			mTask = null;
		}

		if (mTimer != null) {
			mTimer.cancel();
			mTimer = null;
		}
	}
	
	@Override
	public void onDestroy() {
		StopRelease();
		super.onDestroy();
	}
}
