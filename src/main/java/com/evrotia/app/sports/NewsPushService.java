/*
 * Polls the server in the background and posts a status-bar notification for each new pushed item.
 * A Timer fires mTask, which posts message 1 to the handler, and the handler starts a new thread
 * that runs NewsPush, so network calls stay off the main thread. NewsPush chooses which report
 * types to fetch by the hour of day, and dealData parses and de-duplicates each reply. The type,
 * newsId, newsTitle, newsContent and channelId fields carry the parsed values from dealData into
 * sendNotify, so they must be set before it is called.
 */
package com.evrotia.app.sports;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import com.evrotia.app.sports.olympic.OlyDataUrl;
import com.evrotia.app.sports.uitl.CommonUtil;
import com.evrotia.app.sports.uitl.HttpRequestHelper;

import java.util.Calendar;
import java.util.Timer;
import java.util.TimerTask;

public class NewsPushService extends Service {
	private static final String PUSHED_NEWSID = "PUSHED_NEWSID";

	private Timer mTimer = new Timer();
	private int newsPushSec = 600;

	private Context context = null;
	private HttpRequestHelper hrh = new HttpRequestHelper();

	private String type = "";
	private String newsId = "";
	private String newsTitle = "";
	private String newsContent = "";
	private String channelId = "0";

	@Override
	public IBinder onBind(Intent intent) { 
		return null;
	}

	@Override
	public void onCreate() { 
		super.onCreate();

		context = this;
		// The first poll runs 5000 ms after creation and then repeats every 600 × 1000 = 600000 ms
		// (ten minutes).
		mTimer.schedule(mTask, 5000, newsPushSec*1000);

	}

	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				Thread.yield();
				// Each timer tick starts its own thread for the network work.
				new Thread(new Runnable() {
					@Override
					public void run() {
						NewsPush();
					}
				}).start();
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}
	};
	TimerTask mTask = new TimerTask() {
		@Override
		public void run() {
			handler.sendEmptyMessage(1);
		}
	};

	private void NewsPush() {
		// Type 3 is fetched from 6 through 23, type 1 from 6 through 12, and type 2 from 18
		// through 23. At hour 9 the service fetches types 3 and 1; from 0 to 5 it fetches nothing.
		int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);

		if (hour >= 6 && hour <= 23) {
			String dataStr = hrh.getHttpResponse(OlyDataUrl.pushReport
					+ "&t=3");
			dealData(dataStr);
		}

		if (hour >= 6 && hour <= 12) {
			String dayNews = hrh.getHttpResponse(OlyDataUrl.pushReport
					+ "&t=1");
			dealData(dayNews);
		}

		if (hour >= 18 && hour <= 23) {
			String nightNews = hrh.getHttpResponse(OlyDataUrl.pushReport
					+ "&t=2");
			dealData(nightNews);
		}

	}

	private void dealData(String dataStr) {
		if (dataStr == null || dataStr.equals(""))
			return;

		// The reply is a pipe-separated record with quotes removed, and it needs at least seven
		// fields. Fields 4 and 5 are unused. For "3|123|Title|Body|x|y|5", type is 3, newsId is
		// 123 and channelId is 5.
		String[] strArr = dataStr.replace("\"", "").split("\\|");
		if (strArr == null || strArr.length < 7)
			return;

		type = strArr[0];
		newsId = strArr[1];
		newsTitle = strArr[2];
		newsContent = strArr[3];
		channelId = strArr[6];

		// The cache key is per type, for example PUSHED_NEWSID_3, so each type keeps its own
		// last-notified id. Repeating that id, or an id or type of "0", produces no notification.
		String pushedId = CommonUtil.GetSafeCache(context, PUSHED_NEWSID+"_"+type); 
		if (pushedId.equals(newsId) || newsId.equals("0")||type.equals("0")||newsId.equals("")
				|| newsId == null || newsId.equals("0") || newsId.equals("")) {
			return;
		} 
		// The id is stored before notifying, so later polls returning the same item are skipped.
		CommonUtil.SetSafeCache(context, PUSHED_NEWSID+"_"+type, newsId);
		sendNotify();
	}

	private void sendNotify() {

		// 消息通知栏 
		NotificationManager m_NotificationManager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		// 定义Notification的各种属性

		Intent m_Intent ;
		// Type 3 opens the article directly; other types open the list screen, whose onNewIntent
		// reads "nty".
		if(type.equals("3")){
			m_Intent = new Intent();
			m_Intent.setClass(context, NewsContentActivity.class);  
			Bundle bundle = new Bundle();
			bundle.putString("nid", newsId);  
			bundle.putString("cid", channelId);
			m_Intent.putExtras(bundle);
		}else{
			m_Intent = new Intent(context, NewsPushActivity.class);
			m_Intent.putExtra("nty", type);
		} 

		m_Intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		// Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent and replaces its extras
		// with the latest item.
		PendingIntent m_PendingIntent = PendingIntent.getActivity(
				context, 0, m_Intent, PendingIntent.FLAG_UPDATE_CURRENT);
		// 创建并设置一个新的Notification
		Notification m_Notification = new Notification();
		m_Notification.icon = R.drawable.icon; 
		m_Notification.tickerText = newsTitle; // 滚动文字
		m_Notification.when = System.currentTimeMillis();
		m_Notification.flags |= Notification.FLAG_AUTO_CANCEL;
		// 获得铃声路径
		Uri ringURI = Uri.parse("android.resource://com.evrotia.app.sports/raw/acring");
		long[] vibreat = { 1000, 1000 };
		// 震动
		m_Notification.vibrate = vibreat;
		int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
		// Sound plays only from 6 through 20; vibration is set at any hour.
		if (hour >= 6 && hour <= 20) {
			m_Notification.sound = ringURI;
		} 
		// 设置信息到Notification中
		m_Notification.setLatestEventInfo(context, newsTitle, newsContent,
				m_PendingIntent);

		// Notification id 1 is fixed, so a new notification replaces the previous one.
		if(newsTitle!=null && !newsTitle.equals("")){
			m_NotificationManager.notify(1, m_Notification);
		} 

	}

	/**
	 * Cancelling both the task and the timer stops further polls after the service is destroyed.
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
