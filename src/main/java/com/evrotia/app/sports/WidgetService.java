/*
 * Runs a background service that feeds two home-screen widgets with live scores of followed
 * matches: a compact one showing one match and a larger one showing two per page. A Timer tick
 * calls getData on a new thread. getData builds a URL from the followed-match lists kept in the
 * app cache. It does a full load into MainDataTable and keyList the first time, or after those
 * lists change, and after that asks only for matches that have started and not ended, copying
 * their scores in. Each widget tap comes back as a service start whose action onStart sends to
 * paging, a forced refresh, audio playback or opening the main screen, after which the click
 * handlers are bound again. The match table, the cursors mId and mId2 and the RemoteViews are
 * shared across threads, and the methods that load data, page or draw are synchronized on the
 * service instance.
 */
package com.evrotia.app.sports;

import android.app.PendingIntent;
import android.app.Service;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.View;
import android.widget.RemoteViews;
import android.widget.Toast;

import com.evrotia.app.sports.common.JbApplication;
import com.evrotia.app.sports.uitl.AudioHelper;
import com.evrotia.app.sports.uitl.CommonUtil;
import com.evrotia.app.sports.uitl.HttpRequestHelper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WidgetService extends Service {
	/**
	 * Set to the service itself in onCreate; used for cache reads, RemoteViews package names,
	 * toasts and starting activities.
	 */
	private Context context = null;

	/**
	 * Views for the compact widget (layout sport_appwidget), created once in StartWidget and
	 * reused, so each update edits this one object and pushes it whole with updateAppWidget.
	 */
	private RemoteViews myFocusViews = null;
	/**
	 * Component of WidgetProvider, assigned in ViewListen; every compact-widget push targets it.
	 */
	private ComponentName thisWidget = null;

	/**
	 * Large-widget counterparts of the two fields above, for layout sport_appwidget_large and
	 * WidgetProviderLarge.
	 */
	private RemoteViews myFocusViews_ = null;
	private ComponentName thisWidget_ = null;

	private AppWidgetManager manager = null;

	/**
	 * Guards against overlapping forced refreshes: reflash clears it when it starts a reload for
	 * the compact widget and the reload thread sets it back after getData returns;
	 * reflashflaglarge does the same for the large widget.
	 */
	private boolean reflashflag = true;
	private boolean reflashflaglarge = true;

	/**
	 * Last seen cached focus lists as JSON array text; GetRequestUrl compares the cache against
	 * these to detect a change, and reflash blanks them to force one.
	 */
	private String focusedFootball = "";
	private String focusedBasketball = "";

	/**
	 * isfocusChanged makes the next getData do a full load even when MainData is filled; isup
	 * marks a request in flight. getData's finally block resets both.
	 */
	private boolean isfocusChanged = false;
	private boolean isup = false;

	/**
	 * Value sent as &t= on incremental requests; a null is turned into an empty string before use.
	 */
	private String myt = "";

	private WifiManager wifimanager;
	private WifiManager.WifiLock wifilock;

	/**
	 * Server host, read from the sports.widget.host system property with a fallback default.
	 */
	private static final String WidgetHost = System.getProperty("sports.widget.host", "192.168.219.11");
	/**
	 * Full-load URL; GetRequestUrl appends &1= and &2= id lists to it and stores the result in
	 * MainDataUrl.
	 */
	private static final String MainUrl = "http://" + WidgetHost + "/zend/jsoninterface/index.php/sports/client/schedule?lg=-5&"
			+ JbApplication.VerImeiFidLang + "&wd=1";
	/**
	 * Incremental URL carrying off=1; needRequest appends the ids of live matches to it and stores
	 * the result in FinalRequestUrl.
	 */
	private static final String RequestUrl = "http://" + WidgetHost + "/zend/jsoninterface/index.php/sports/client/schedule?off=1&lg=-5&"
			+ JbApplication.VerImeiFidLang + "&wd=1";

	/**
	 * Current full-load URL, rebuilt from MainUrl by GetRequestUrl before each request.
	 */
	private String MainDataUrl = MainUrl;
	/**
	 * Endpoint for the audio broadcast info that DealAudioData parses.
	 */
	private final String AudioDataUrl = "http://widgetdata.example/GoSportsData/RecentVideoForWidget.ashx?"
			+ JbApplication.VerImeiFidLang + "&wd=1";
	private String FinalRequestUrl = "";

	/**
	 * Set whenever a match is drawn and cleared once the empty state has been drawn, so
	 * updateViews pushes the empty state only once until data returns; needToUpdateUI2 is the
	 * large widget's flag.
	 */
	private boolean needToUpdateUI = true;
	private boolean needToUpdateUI2 = true;

	/**
	 * Separate helpers for match requests and audio requests.
	 */
	private HttpRequestHelper hrh;
	private HttpRequestHelper audiohrh;
	/**
	 * Raw body of the accepted full load. Non-empty means a full load is in place, which switches
	 * getData to incremental requests parsed by DealRefreshData.
	 */
	private String MainData = "";

	/**
	 * Matches by id, with keyList holding their ids in arrival order so that mId and mId2 can
	 * index them for paging.
	 */
	private Hashtable<Integer, MatchEntity> MainDataTable;
	private ArrayList<Integer> keyList = new ArrayList<Integer>();

	/**
	 * Number of entries to page through, taken from keyList in DealMainData and from the table
	 * size at the end of getData.
	 */
	private int mCount = 0;
	/**
	 * Index into keyList of the match on the compact widget; mId2 indexes the large widget's top
	 * row, and its bottom row shows mId2 + 1.
	 */
	private int mId = -1;
	private int mId2 = -1;

	private Timer updateTimer = new Timer();
	/**
	 * Poll period in seconds; InitWork multiplies it by 1000, so 300 gives a tick every 300000 ms,
	 * five minutes.
	 */
	private int updateSec = 300;

	/**
	 * Milliseconds since a match's start time, computed per match in DealMainData; negative for
	 * matches yet to start.
	 */
	private long focusDate = 0;

	/**
	 * Matches last drawn on the compact widget, the large top row and the large bottom row;
	 * naviagateParentApp opens the one under the tapped area. The empty state sets them to null.
	 */
	private MatchEntity navigateEntity;
	private MatchEntity navigateEntity1;
	private MatchEntity navigateEntity2;

	/**
	 * Audio channel from the last audio reply; zero means none is known yet, which makes listen
	 * fetch audio data first.
	 */
	private int channelId = 0;

	/**
	 * Raw st value of the audio reply and the toast text built from it; with an empty
	 * audioInfoString showAudioToast stays silent and updateAudioImageView shows a fixed message.
	 */
	private String audio_date = "";
	private String audioInfoString = "";

	@Override
	public IBinder onBind(Intent arg0) {
		// Returning null refuses binding; the service is driven only by start intents.
		return null;
	}

	@Override
	public void onCreate() {
		// Order matters: context must be set before the helpers use it, and the views and manager
		// must exist before InitWork schedules the timer, whose first tick has zero delay and can
		// reach updateViews.
		context = this;
		StartWidget();
		InitWork();
	}

	public WidgetService() {
	}

	/**
	 * These actions both build the PendingIntents in ViewListen and ViewListenLarge and select the
	 * branch in onStart; since every PendingIntent uses request code 0, only the differing action
	 * keeps them apart.
	 */
	private static final String ACTION_PRE_CLICK = "android.appwidget.WidgetService.ACTION_PRE_CLICK";
	private static final String ACTION_NEXT_CLICK = "android.appwidget.WidgetService.ACTION_NEXT_CLICK";
	private static final String ACTION_REFLASH_CLICK = "android.appwidget.WidgetService.ACTION_REFLASH_CLICK";
	private static final String ACTION_AUDIO_CLICK = "android.appwidget.WidgetService.ACTION_AUDIO_CLICK";
	private static final String ACTION_NAVIGATE_CLICK = "android.appwidget.WidgetService.ACTION_NAVIGATE_CLICK";

	private static final String ACTION_PRE_CLICK_LARGE = "android.appwidget.WidgetService.ACTION_PRE_CLICK_LARGE";
	private static final String ACTION_NEXT_CLICK_LARGE = "android.appwidget.WidgetService.ACTION_NEXT_CLICK_LARGE";
	private static final String ACTION_REFLASH_CLICK_LARGE = "android.appwidget.WidgetService.ACTION_REFLASH_CLICK_LARGE";
	private static final String ACTION_AUDIO_CLICK_LARGE = "android.appwidget.WidgetService.ACTION_AUDIO_CLICK_LARGE";
	private static final String ACTION_NAVIGATE_CLICK_LARGE = "android.appwidget.WidgetService.ACTION_NAVIGATE_CLICK_LARGE";
	private static final String ACTION_NAVIGATE_CLICK_LARGE_SECOND = "android.appwidget.WidgetService.ACTION_NAVIGATE_CLICK_LARGE_SECOND";
	private static final String ACTION_NAVIGATE_CLICK_LARGE_NULL = "android.appwidget.WidgetService.ACTION_NAVIGATE_CLICK_LARGE_NULL";
	/**
	 * Pattern for the start date and time shown for matches that have not begun, applied with
	 * Android's DateFormat.
	 */
	private static final CharSequence formatStr = "MM月dd日  kk:mm";

	@Override
	public void onStart(Intent intent, int startId) {
		// Each widget tap arrives here as a service start with one of the action strings; an
		// intent with none of them, such as a plain start, goes straight to the finally block.
		try {
			if (ACTION_PRE_CLICK.equals(intent.getAction())) {
				pre_and_next_btn(0, 0);
			} else if (ACTION_NEXT_CLICK.equals(intent.getAction())) {
				pre_and_next_btn(1, 0);
			} else if (ACTION_REFLASH_CLICK.equals(intent.getAction())) {
				// Refreshes run on their own thread because reflash takes the service lock, which
				// a poll may be holding during a network request.
				new Thread(new Runnable() {
					@Override
					public void run() {
						reflash(0);
					}
				}).start();
			} else if (ACTION_AUDIO_CLICK.equals(intent.getAction())) {
				listen(0);
			} else if (ACTION_NAVIGATE_CLICK.equals(intent.getAction())) {
				naviagateParentApp(0);
			} else if (ACTION_PRE_CLICK_LARGE.equals(intent.getAction())) {
				pre_and_next_btn(0, 1);
			} else if (ACTION_NEXT_CLICK_LARGE.equals(intent.getAction())) {
				pre_and_next_btn(1, 1);
			} else if (ACTION_REFLASH_CLICK_LARGE.equals(intent.getAction())) {
				new Thread(new Runnable() {
					@Override
					public void run() {
						reflash(1);
					}
				}).start();
			} else if (ACTION_AUDIO_CLICK_LARGE.equals(intent.getAction())) {
				listen(1);
			} else if (ACTION_NAVIGATE_CLICK_LARGE.equals(intent.getAction())) {
				naviagateParentApp(1);
			} else if (ACTION_NAVIGATE_CLICK_LARGE_SECOND.equals(intent
					.getAction())) {
				naviagateParentApp(2);
			} else if (ACTION_NAVIGATE_CLICK_LARGE_NULL.equals(intent
					.getAction())) {
				naviagateParentApp(3);
			}

		} catch (Exception e) {
			// The finally block below still runs after this return.
			return;
		} finally {
			// Both layouts get their click handlers bound again and are pushed after every start,
			// including one whose handler threw.
			ViewListen();
			ViewListenLarge();
		}

	}

	/**
	 * Creates each RemoteViews and the manager only when still null; later calls leave them in
	 * place.
	 */
	public void StartWidget() {
		if (null == myFocusViews) {
			myFocusViews = new RemoteViews(context.getPackageName(),
					R.layout.sport_appwidget);
		}

		if (null == myFocusViews_) {
			myFocusViews_ = new RemoteViews(context.getPackageName(),
					R.layout.sport_appwidget_large);
		}

		if (null == manager) {
			manager = AppWidgetManager.getInstance(this);
		}
	}

	/**
	 * MainDataTable must exist before GetRequestUrl, which clears it when the cached lists differ
	 * from the last seen ones, which start empty. The timer's first tick has zero delay, so the
	 * first load begins at once.
	 */
	private void InitWork() {
		InitNetWork();
		MainDataTable = new Hashtable<Integer, MatchEntity>();
		hrh = new HttpRequestHelper();
		audiohrh = new HttpRequestHelper();
		GetRequestUrl();
		updateTimer.schedule(mTask, 0, updateSec * 1000);
	}

	public void InitNetWork() {
		HttpParams httpParameters = new BasicHttpParams();
		HttpConnectionParams.setStaleCheckingEnabled(httpParameters, false);
		HttpConnectionParams.setConnectionTimeout(httpParameters, 20000);
		HttpConnectionParams.setSoTimeout(httpParameters, 120000);
		HttpConnectionParams.setSocketBufferSize(httpParameters, 8192);

		// Only on Wi-Fi, a Wi-Fi lock is acquired to keep the radio awake for polling; stop
		// releases it when held.
		if (CommonUtil.checkIsWifi(context)) {
			wifimanager = (WifiManager) getSystemService(WIFI_SERVICE);
			wifilock = wifimanager.createWifiLock("KeepWifiService");
			wifilock.acquire();
		}
	}

	/**
	 * Reads the cached focus lists, records whether they changed, and rebuilds MainDataUrl with
	 * their ids. Example: a football cache of [{"id":"12"},{"id":"34"}] and a basketball cache of
	 * [] give MainUrl + "&1=12,34&2=".
	 */
	private synchronized void GetRequestUrl() {
		String ffootballString = CommonUtil.GetCache(context,
				"FocusedMatches_1");
		String fbasketballString = CommonUtil.GetCache(context,
				"FocusedMatches_2");

		// Changed lists drop all loaded data, so getData's next request is a full load built from
		// the new ids.
		if (ffootballString.equals(focusedFootball)
				&& fbasketballString.equals(focusedBasketball)) {
			isfocusChanged = false;
		} else {
			// 关注变化：清空旧数据，下次请求走全量加载
			isfocusChanged = true;
			MainData = "";
			MainDataTable.clear();
			keyList.clear();
		}

		if (!ffootballString.equals(focusedFootball)) {
			focusedFootball = ffootballString;
		}

		if (!fbasketballString.equals(focusedBasketball)) {
			focusedBasketball = fbasketballString;
		}

		try {

			String fParam = "&1=";
			String bParam = "&2=";
			JSONArray fja = null;
			JSONArray bja = null;
			// A parse failure leaves the array null, so that sport's parameter stays as "&1=" or
			// "&2=" while the other is still built.
			try {
				fja = new JSONArray(ffootballString);
			} catch (Exception e) {
			}
			try {
				bja = new JSONArray(fbasketballString);
			} catch (Exception e) {
			}

			if (fja != null) {
				JSONObject fjo;
				for (int i = 0; i < fja.length(); i++) {
					fjo = fja.getJSONObject(i);
					fParam += fjo.getString("id");
					// Commas go only between ids, never after the last one.
					if (i != fja.length() - 1) {
						fParam += ",";
					}
				}
			}

			JSONObject bjo;

			if (bja != null) {
				for (int i = 0; i < bja.length(); i++) {
					bjo = bja.getJSONObject(i);
					bParam += bjo.getString("id");
					if (i != bja.length() - 1) {
						bParam += ",";
					}
				}
			}

			// Goes back to the base URL before appending, so ids from an earlier call are
			// replaced, not added on.
			if (MainDataUrl.contains("&1=") || MainDataUrl.contains("&2=")
					|| MainDataUrl.contains("&t=")) {
				MainDataUrl = MainUrl;
			}

			MainDataUrl += fParam + bParam;

		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Full-load parser: turns array d into MatchEntity objects and adds those with a positive id
	 * that started less than 24 hours ago, or have not started, to MainDataTable and keyList. A
	 * body that is not a JSON object is ignored.
	 */
	private synchronized void DealMainData(String jsonstr) {
		boolean isok = true;
		JSONObject jsonObject = null;
		try {
			jsonObject = new JSONObject(jsonstr);
		} catch (JSONException e) {
			isok = false;
		}

		if (!isok) {
			return;
		}

		try {
			JSONArray ja = jsonObject.getJSONArray("d");
			if (ja != null && ja.length() > 0) {
				Date dateNow = new Date();
				for (int i = 0; i < ja.length(); i++) {
					MatchEntity match = MatchEntity.JsonToEntity(ja
							.getJSONObject(i));

					focusDate = dateNow.getTime()
							- match.getstarttime().getTime();
					boolean dateFlag = false;

					// 24 * 3600 * 1000 = 86400000 ms. Example: a match that began 25 hours ago
					// gives 90000000 and is left out; one starting tomorrow gives a negative value
					// and is kept.
					if (focusDate >= (24 * 3600 * 1000)) {
						dateFlag = true;
					}

					if (match != null && match.getid() > 0 && !dateFlag) {
						MainDataTable.put(match.getid(), match);
						keyList.add(match.getid());
					}
				}
			}
			// mCount keeps its old value when nothing was added.
			if (keyList.size() > 0) {
				mCount = keyList.size();
				Log.v("widget", "mCount:" + String.valueOf(mCount));
			}
		} catch (JSONException e) {
			Log.d("iws", "处理主数据异常" + e);
		}
	}

	/**
	 * Incremental parser: it changes only matches already loaded and adds none, so keyList, mCount
	 * and the paging order stay as the full load left them.
	 */
	private synchronized void DealRefreshData(String jsonstr) {
		boolean isok = true;
		JSONObject jsonObject = null;
		try {
			jsonObject = new JSONObject(jsonstr);
		} catch (JSONException e) {
			isok = false;
		}

		if (!isok) {
			return;
		}

		try {
			JSONArray ja = jsonObject.getJSONArray("d");
			if (ja != null && ja.length() > 0) {
				for (int i = 0; i < ja.length(); i++) {
					MatchEntity match = MatchEntity.JsonToEntity(ja
							.getJSONObject(i));
					if (match != null && match.getid() > 0) {
						// Precondition: every id in a refresh response must already be in
						// MainDataTable. The goals, state and minute are copied; the other fields
						// keep the values from the full load.
						MainDataTable.get(match.getid())
								.sethostgoal(match.gethostgoal());
						MainDataTable.get(match.getid())
								.setguestgoal(match.getguestgoal());
						MainDataTable.get(match.getid()).setstate(match.getstate());
						MainDataTable.get(match.getid()).setminute(match.getminute());
					}
				}
			}
		} catch (JSONException e) {
			Log.d("iws", "处理主数据异常" + e);
		}
	}

	/**
	 * Binds the five compact-widget tap areas to PendingIntents that start this service, so each
	 * tap comes back through onStart, then pushes the layout.
	 */
	protected void ViewListen() {

		Intent PrevIntent = new Intent();
		PrevIntent.setAction(ACTION_PRE_CLICK);

		// With flags 0, an existing PendingIntent for an equal intent and request code is returned
		// as is; the distinct actions keep the five from sharing one.
		PendingIntent PrevPendingIntent = PendingIntent.getService(this, 0,
				PrevIntent, 0);

		myFocusViews.setOnClickPendingIntent(R.id.widget_pre_btn,
				PrevPendingIntent);

		Intent NextIntent = new Intent(ACTION_NEXT_CLICK);

		PendingIntent NextPendingIntent = PendingIntent.getService(this, 0,
				NextIntent, 0);

		myFocusViews.setOnClickPendingIntent(R.id.widget_next_btn,
				NextPendingIntent);

		Intent ReflashIntent = new Intent(ACTION_REFLASH_CLICK);

		PendingIntent ReflashPendingIntent = PendingIntent.getService(this, 0,
				ReflashIntent, 0);

		myFocusViews.setOnClickPendingIntent(R.id.widget_reflash,
				ReflashPendingIntent);

		Intent AudioIntent = new Intent(ACTION_AUDIO_CLICK);

		PendingIntent AudioPendingIntent = PendingIntent.getService(this, 0,
				AudioIntent, 0);

		myFocusViews.setOnClickPendingIntent(R.id.widget_audio,
				AudioPendingIntent);

		Intent NavigateIntent = new Intent(ACTION_NAVIGATE_CLICK);

		PendingIntent NavigatePendingIntent = PendingIntent.getService(this, 0,
				NavigateIntent, 0);

		myFocusViews.setOnClickPendingIntent(R.id.widget_score_info,
				NavigatePendingIntent);

		// Names WidgetProvider as the push target, which also sets thisWidget for updateViews and
		// updateAudioImageView.
		manager = AppWidgetManager.getInstance(this);
		thisWidget = new ComponentName(this, WidgetProvider.class);
		manager.updateAppWidget(thisWidget, myFocusViews);
	}

	/**
	 * Large-widget version of ViewListen with seven tap areas: the top and bottom match rows open
	 * different matches, and the empty-state message opens the main screen without a match.
	 */
	protected void ViewListenLarge() {

		Intent PrevIntent = new Intent();
		PrevIntent.setAction(ACTION_PRE_CLICK_LARGE);

		PendingIntent PrevPendingIntent = PendingIntent.getService(this, 0,
				PrevIntent, 0);

		myFocusViews_.setOnClickPendingIntent(R.id.widget_pre_btn_large,
				PrevPendingIntent);

		Intent NextIntent = new Intent(ACTION_NEXT_CLICK_LARGE);

		PendingIntent NextPendingIntent = PendingIntent.getService(this, 0,
				NextIntent, 0);

		myFocusViews_.setOnClickPendingIntent(R.id.widget_next_btn_large,
				NextPendingIntent);

		Intent ReflashIntent = new Intent(ACTION_REFLASH_CLICK_LARGE);

		PendingIntent ReflashPendingIntent = PendingIntent.getService(this, 0,
				ReflashIntent, 0);

		myFocusViews_.setOnClickPendingIntent(R.id.widget_reflash_large,
				ReflashPendingIntent);

		Intent AudioIntent = new Intent(ACTION_AUDIO_CLICK_LARGE);

		PendingIntent AudioPendingIntent = PendingIntent.getService(this, 0,
				AudioIntent, 0);

		myFocusViews_.setOnClickPendingIntent(R.id.widget_audio_large,
				AudioPendingIntent);

		Intent NavigateIntent = new Intent(ACTION_NAVIGATE_CLICK_LARGE);

		PendingIntent NavigatePendingIntent = PendingIntent.getService(this, 0,
				NavigateIntent, 0);

		myFocusViews_.setOnClickPendingIntent(R.id.score_msg_large_top,
				NavigatePendingIntent);

		Intent NavigateIntent_ = new Intent(ACTION_NAVIGATE_CLICK_LARGE_SECOND);

		PendingIntent NavigatePendingIntent_ = PendingIntent.getService(this, 0,
				NavigateIntent_, 0);

		myFocusViews_.setOnClickPendingIntent(R.id.score_msg_large_bottom,
				NavigatePendingIntent_);

		Intent NavigateIntent_Null = new Intent(ACTION_NAVIGATE_CLICK_LARGE_NULL);

		PendingIntent NavigateNullPendingIntent_ = PendingIntent.getService(this, 0,
				NavigateIntent_Null, 0);

		myFocusViews_.setOnClickPendingIntent(R.id.null_msg_large,
				NavigateNullPendingIntent_);

		manager = AppWidgetManager.getInstance(this);
		thisWidget_ = new ComponentName(this, WidgetProviderLarge.class);
		manager.updateAppWidget(thisWidget_, myFocusViews_);

	}

	/**
	 * Forced reload for one widget (flag 0 compact, otherwise large). It empties the data and the
	 * remembered focus lists, so GetRequestUrl reports a change and getData does a full load; the
	 * reload runs on a new thread, so this method releases the lock at once.
	 */
	private synchronized void reflash(int flag) {
		if (flag == 0) {
			if (reflashflag) {
				reflashflag = false;

				if (!MainData.equals("")) {
					MainData = "";
				}
				if (MainDataTable.size() > 0) {
					MainDataTable.clear();
				}
				if (keyList.size() > 0) {
					keyList.clear();
				}

				// Blanking the lists makes the next GetRequestUrl treat them as changed even when
				// the cache holds the same text.
				isfocusChanged = true;
				focusedFootball = "";
				focusedBasketball = "";

				Thread t = new Thread(new Runnable() {

					@Override
					public void run() {
						// Audio info is fetched first so the toast text is current; after the
						// reload toastFlag is set again so the next page turn shows it, and the
						// updated-list toast appears only when matches were loaded.
						getAudioData();

						getData(0);

						reflashflag = true;
						toastFlag = true;

						if (MainDataTable.size() > 0) {
							Message msg = new Message();
							msg.what = MESSAGE_REFLASH;
							reflashHandler.sendMessage(msg);
						}
					}
				});
				t.start();
			}
		} else {
			if (reflashflaglarge) {
				reflashflaglarge = false;

				if (!MainData.equals("")) {
					MainData = "";
				}
				if (MainDataTable.size() > 0) {
					MainDataTable.clear();
				}
				if (keyList.size() > 0) {
					keyList.clear();
				}

				isfocusChanged = true;
				focusedFootball = "";
				focusedBasketball = "";

				Thread t = new Thread(new Runnable() {

					@Override
					public void run() {
						getAudioData();

						getData(1);

						reflashflaglarge = true;
						toastFlag = true;

						if (MainDataTable.size() > 0) {
							Message msg = new Message();
							msg.what = MESSAGE_REFLASH_LARGE;
							reflashHandler.sendMessage(msg);
						}
					}
				});
				t.start();
			}
		}
	}

	/**
	 * mId and mId2 start at -1. They are set to 0 before drawing so keyList.get never sees a
	 * negative index, or one past a list that has shrunk.
	 */
	private void dataInite(int flag) {
		if (flag == 0) {
			if (mId == -1 || mId >= keyList.size()) {
				mId = 0;
			}
		} else {
			if (mId2 < 0 || mId2 >= keyList.size()) {
				mId2 = 0;
			}
		}
		// updateViews draws the entry at the corrected index, or the empty state when the table is
		// empty.
		updateViews(flag);
	}

	/**
	 * Moves one widget's cursor with wrap-around (flag 0 back, 1 forward; wFlag 0 compact, 1
	 * large) and redraws. Nothing happens until a full load has filled MainData.
	 */
	private synchronized void pre_and_next(int flag, int wFlag) {

		if (!MainData.equals("")) {

			if (wFlag == 0) {
				if (flag == 0) {
					// Compact example with mCount = 5: back from 0 gives -1, which wraps to 4;
					// forward from 4 gives 5, which wraps to 0.
					mId--;
					if (mId <= -1) {
						mId = mCount - 1;
					}
				} else {
					mId++;
					if (mId >= mCount) {
						mId = 0;
					}
				}
			} else if (wFlag == 1) {
				if (flag == 0) {
					// The large widget pages two at a time. Back from 0 with mCount = 5 (odd)
					// wraps to 4, a last page with one match; with mCount = 4 (even) it wraps to
					// 2, the last full pair. Forward from 4 with mCount = 5 gives 6, which wraps
					// to 0.
					mId2 -= 2;
					if ((mCount % 2) != 0) {
						if (mId2 <= -1) {
							mId2 = mCount - 1;
						}
					} else {
						if (mId2 <= -1) {
							mId2 = mCount - 2;
						}
					}
				} else {
					mId2 += 2;
					if (mId2 >= mCount) {
						mId2 = 0;
					}
				}
			}
			updateViews(wFlag);
			// After the first page turn the audio toast stops until a refresh sets toastFlag
			// again.
			toastFlag = false;
		}
	}

	long space = 0;
	/**
	 * When true, the next page turn first shows the audio info toast; it starts true, pre_and_next
	 * clears it and a finished refresh sets it again.
	 */
	boolean toastFlag = true;

	/**
	 * The toast is shown on the calling thread, which has a looper, and the move runs on a new
	 * thread so that waiting for the service lock never holds up onStart.
	 */
	private void pre_and_next_btn(final int flag, final int wFlag) {
		showAudioToast(toastFlag);
		new Thread(new Runnable() {
			@Override
			public void run() {
				pre_and_next(flag, wFlag);
			}
		}).start();
	}

	/**
	 * Message codes for the refresh-complete toast handled by reflashHandler.
	 */
	private final int MESSAGE_REFLASH = 300;
	private final int MESSAGE_REFLASH_LARGE = 301;

	/**
	 * Bound to the looper of the thread that constructs the service, so toasts and callbacks sent
	 * from worker threads run there.
	 */
	Handler reflashHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MESSAGE_REFLASH:
				Toast.makeText(context, "列表已更新！", Toast.LENGTH_SHORT).show();
				break;
			case MESSAGE_REFLASH_LARGE:
				Toast.makeText(context, "列表已更新！", Toast.LENGTH_SHORT).show();
				break;
			}
		}
	};

	/**
	 * Draws the current entry into one widget's RemoteViews and pushes it. A failure while filling
	 * the fields is logged, and the partly updated views are still pushed.
	 */
	private synchronized void updateViews(int flag) {
		if (MainDataTable.size() > 0) {
			if (flag == 0) {
				try {
					needToUpdateUI = true;
					String startTime = "";
					MatchEntity mEntity = MainDataTable.get(keyList.get(mId));

					navigateEntity = mEntity;

					// Time column: live football shows the running minute adjusted per period,
					// live basketball shows the clock, and a state of 0 or below shows the
					// formatted start date instead.
					if (mEntity.getstate() > 0) {
						if (mEntity.gettype() == 1) {
							if (mEntity.getstate() == 2) {
								startTime = "";
							} else if (mEntity.getstate() == 3) {
								// Example: state 3 with minute "10" gives "55'", state 4 with
								// minute "5" gives "95'", and another live state such as 1 with
								// "30" gives "30'".
								startTime = (Integer.parseInt(mEntity
										.getminute()) + 45)
										+ "'";
							} else if (mEntity.getstate() == 4) {
								startTime = (90 + Integer.parseInt(mEntity
										.getminute())) + "'";
							} else {
								startTime = mEntity.getminute() + "'";
							}
						}

						if (mEntity.gettype() == 2) {
							if (mEntity.getstate() == 50) {
								startTime = "";
							} else {
								// A minute with a dot has the dot turned into an apostrophe, so
								// "5.30" becomes "5'30". A whole number is shown only above 12, so
								// "15" gives "15'" while "8" leaves the field empty.
								if (!mEntity.getminute().contains(".")) {
									Integer time = Integer.parseInt(mEntity
											.getminute());
									if (time > 12) {
										startTime = mEntity.getminute() + "'";
									}
								} else {
									startTime = mEntity.getminute().replace(
											'.', '\'');
								}
							}
						}
					} else {
						startTime = DateFormat.format(formatStr,
								mEntity.getstarttime()).toString();
					}

					String stateStr = getStateString(mEntity.gettype(),
							mEntity.getstate());

					myFocusViews.setViewVisibility(R.id.score_msg, View.VISIBLE);
					myFocusViews.setViewVisibility(R.id.null_msg, View.GONE);

					myFocusViews.setTextViewText(R.id.status, stateStr);

					myFocusViews.setTextViewText(R.id.time, startTime);

					myFocusViews.setTextViewText(R.id.hostname,
							mEntity.gethostname());

					myFocusViews.setTextViewText(R.id.guestname,
							mEntity.getguestname());

					myFocusViews.setTextViewText(R.id.hostgoal,
							String.valueOf(mEntity.gethostgoal()));

					myFocusViews.setTextViewText(R.id.guestgoal,
							String.valueOf(mEntity.getguestgoal()));

					myFocusViews.setTextViewText(R.id.vs, "-");

				} catch (Exception e) {
					Log.v("jz", "updateView():" + e);
				}

				// Pushed outside the try so the widget is still refreshed after a failure.
				manager.updateAppWidget(thisWidget, myFocusViews);

			} else if (flag == 1) {
				String startTime = "";
				try {
					needToUpdateUI2 = true;
					// Top row of the large widget; the bottom row shows the next entry when there
					// is one.
					MatchEntity mEntity = MainDataTable.get(keyList.get(mId2));

					navigateEntity1 = mEntity;

					if (mEntity.getstate() > 0) {
						if (mEntity.gettype() == 1) {
							if (mEntity.getstate() == 2) {
								startTime = "";
							} else if (mEntity.getstate() == 3) {
								startTime = (Integer.parseInt(mEntity
										.getminute()) + 45)
										+ "'";
							} else if (mEntity.getstate() == 4) {
								startTime = (90 + Integer.parseInt(mEntity
										.getminute())) + "'";
							} else {
								startTime = mEntity.getminute() + "'";
							}
						}

						if (mEntity.gettype() == 2) {
							if (mEntity.getstate() == 50) {
								startTime = "";
							} else {
								if (!mEntity.getminute().contains(".")) {
									Integer time = Integer.parseInt(mEntity
											.getminute());
									if (time > 12) {
										startTime = mEntity.getminute() + "'";
									}
								} else {
									startTime = mEntity.getminute().replace(
											'.', '\'');
								}
							}
						}
					} else {
						startTime = DateFormat.format(formatStr,
								mEntity.getstarttime()).toString();
					}

					String stateStr = getStateString(mEntity.gettype(),
							mEntity.getstate());

					myFocusViews_.setViewVisibility(R.id.score_msg_large_top,
							View.VISIBLE);
					myFocusViews_.setViewVisibility(R.id.score_time_large_top,
							View.VISIBLE);

					myFocusViews_.setViewVisibility(R.id.img_line, View.VISIBLE);
					myFocusViews_.setViewVisibility(R.id.null_msg_large, View.GONE);

					myFocusViews_.setTextViewText(R.id.status_large_top,
							stateStr);

					myFocusViews_.setTextViewText(R.id.time_large_top,
							startTime);

					myFocusViews_.setTextViewText(R.id.hostname_large_top,
							mEntity.gethostname());

					myFocusViews_.setTextViewText(R.id.guestname_large_top,
							mEntity.getguestname());

					myFocusViews_.setTextViewText(R.id.hostgoal_large_top,
							String.valueOf(mEntity.gethostgoal()));

					myFocusViews_.setTextViewText(R.id.guestgoal_large_top,
							String.valueOf(mEntity.getguestgoal()));

					myFocusViews_.setTextViewText(R.id.vs_large_top, "-");

					// With an odd count the last page has no second entry, so the bottom row is
					// blanked; for example mCount = 5 and mId2 = 4 fails this test.
					if ((mId2 + 1) < mCount) {
						Log.v("widget", "2");
						mEntity = MainDataTable.get(keyList.get(mId2 + 1));

						navigateEntity2 = mEntity;

						startTime = "";
						if (mEntity.getstate() > 0) {
							if (mEntity.gettype() == 1) {
								if (mEntity.getstate() == 2) {
									startTime = "";
								} else if (mEntity.getstate() == 3) {
									startTime = (Integer.parseInt(mEntity
											.getminute()) + 45)
											+ "'";
								} else if (mEntity.getstate() == 4) {
									startTime = (90 + Integer.parseInt(mEntity
											.getminute())) + "'";
								} else {
									startTime = mEntity.getminute() + "'";
								}
							}

							if (mEntity.gettype() == 2) {
								if (mEntity.getstate() == 50) {
									startTime = "";
								} else {
									if (!mEntity.getminute().contains(".")) {
										Integer time = Integer
												.parseInt(mEntity.getminute());
										if (time > 12) {
											startTime = mEntity.getminute()
													+ "'";
										}
									} else {
										startTime = mEntity.getminute()
												.replace('.', '\'');
									}
								}
							}
						} else {
							startTime = DateFormat.format(formatStr,
									mEntity.getstarttime()).toString();
						}

						stateStr = getStateString(mEntity.gettype(),
								mEntity.getstate());

						myFocusViews_.setViewVisibility(
								R.id.score_msg_large_bottom, View.VISIBLE);
						myFocusViews_.setViewVisibility(
								R.id.score_time_large_bottom, View.VISIBLE);

						myFocusViews_.setTextViewText(
								R.id.status_large_bottom, stateStr);

						myFocusViews_.setTextViewText(R.id.time_large_bottom,
								startTime);

						myFocusViews_.setTextViewText(
								R.id.hostname_large_bottom,
								mEntity.gethostname());

						myFocusViews_.setTextViewText(
								R.id.guestname_large_bottom,
								mEntity.getguestname());

						myFocusViews_.setTextViewText(
								R.id.hostgoal_large_bottom,
								String.valueOf(mEntity.gethostgoal()));

						myFocusViews_.setTextViewText(
								R.id.guestgoal_large_bottom,
								String.valueOf(mEntity.getguestgoal()));

						myFocusViews_.setTextViewText(R.id.vs_large_bottom, "-");
					} else {
						myFocusViews_.setTextViewText(
								R.id.status_large_bottom, "");

						myFocusViews_.setTextViewText(R.id.time_large_bottom,
								"");

						myFocusViews_.setTextViewText(
								R.id.hostname_large_bottom, "");

						myFocusViews_.setTextViewText(
								R.id.guestname_large_bottom, "");

						myFocusViews_.setTextViewText(
								R.id.hostgoal_large_bottom, "");

						myFocusViews_.setTextViewText(
								R.id.guestgoal_large_bottom, "");

						myFocusViews_.setTextViewText(R.id.vs_large_bottom, "");
					}
				} catch (Exception e) {
					Log.v("widget", "reflash:" + e);
				}

				manager.updateAppWidget(thisWidget_, myFocusViews_);
			}
		} else {
			if (flag == 0) {
				// The empty state is pushed once per loss of data; clearing navigateEntity makes a
				// tap open the main screen with no match.
				if (needToUpdateUI) {
					navigateEntity = null;
					myFocusViews.setTextViewText(R.id.status, "");

					myFocusViews.setTextViewText(R.id.time, "");

					myFocusViews.setViewVisibility(R.id.score_msg, View.GONE);
					myFocusViews.setViewVisibility(R.id.null_msg, View.VISIBLE);

					needToUpdateUI = false;

					manager.updateAppWidget(thisWidget, myFocusViews);
				}
			} else {
				if (needToUpdateUI2) {
					navigateEntity1 = null;
					navigateEntity2 = null;

					myFocusViews_.setViewVisibility(R.id.score_msg_large_top, View.GONE);
					myFocusViews_.setViewVisibility(R.id.score_time_large_top, View.GONE);
					myFocusViews_.setViewVisibility(R.id.score_msg_large_bottom, View.GONE);
					myFocusViews_.setViewVisibility(R.id.score_time_large_bottom, View.GONE);

					myFocusViews_.setViewVisibility(R.id.img_line, View.GONE);
					myFocusViews_.setViewVisibility(R.id.null_msg_large, View.VISIBLE);

					needToUpdateUI2 = false;

					manager.updateAppWidget(thisWidget_, myFocusViews_);
				}
			}
		}
	}

	/**
	 * Timer poll for both widgets: refreshes the focus URL, drops all data when nothing is
	 * followed, otherwise sends a full or incremental request and redraws both widgets.
	 * getData(int) does the same for one widget.
	 */
	private synchronized void getData() {
		try {
			GetRequestUrl();
			// Empty or "[]" caches for both sports mean nothing is followed, so the data is
			// dropped and both widgets show the empty state.
			if ((focusedBasketball.equals("[]") || focusedBasketball.equals(""))
					&& (focusedFootball.equals("[]") || focusedFootball.equals(""))) {
				if (!MainData.equals("")) {
					MainData = "";
				}
				if (MainDataTable.size() > 0) {
					MainDataTable.clear();
				}
				if (keyList.size() > 0) {
					keyList.clear();
				}
				dataInite(0);
				dataInite(1);
				return;
			}

			// While isup is still set and data exists, the call returns without a request.
			if (isup && !MainData.equals("")) {
				return;
			}

			try {
				isup = true;
				String reqUrl = MainDataUrl;

				// Full load when no data exists or the focus lists changed; otherwise the
				// incremental URL from needRequest is used, and with no live match no request is
				// sent. Returning here still runs the finally block.
				if (MainData != null && !MainData.equals("")
						&& !isfocusChanged) {

					if (!needRequest()) {
						return;
					}

					if (myt == null) {
						myt = "";
					}

					reqUrl = FinalRequestUrl + "&t=" + myt;
				}

				String rsstr = hrh.getHttpResponse(reqUrl);

				// A reply is used only when it is non-empty and shaped like a JSON object;
				// anything else leaves the data as it was, though both widgets are still redrawn.
				if (!rsstr.equals("") && rsstr.startsWith("{")
						&& rsstr.endsWith("}")) {
					// MainData picks the parser: the first accepted reply is kept and parsed in
					// full, and later ones only update the loaded matches.
					if (MainData != null && !MainData.equals("")) {
						DealRefreshData(rsstr);
					} else {
						MainData = rsstr;
						DealMainData(rsstr);
					}
				}
				dataInite(0);
				dataInite(1);
			} catch (Exception e) {
				isup = false;
			} finally {
				// Both flags are cleared on every exit, early returns included, and mCount is set
				// to the table size.
				isfocusChanged = false;
				isup = false;

				if (MainDataTable != null && MainDataTable.size() > 0) {
					mCount = MainDataTable.size();
					Log.v("widget", String.valueOf(mCount));
				}
			}
		} catch (Exception e) {
			Log.v("jz", "getdate():" + e);
		}
	}

	/**
	 * Same steps as getData() but redraws only the widget named by flag; reflash calls it.
	 */
	private synchronized void getData(int flag) {
		try {
			GetRequestUrl();
			if ((focusedBasketball.equals("[]") || focusedBasketball.equals(""))
					&& (focusedFootball.equals("[]") || focusedFootball.equals(""))) {
				if (!MainData.equals("")) {
					MainData = "";
				}
				if (MainDataTable.size() > 0) {
					MainDataTable.clear();
				}
				if (keyList.size() > 0) {
					keyList.clear();
				}
				dataInite(flag);
				return;
			}

			if (isup && !MainData.equals("")) {
				return;
			}

			try {
				isup = true;
				String reqUrl = MainDataUrl;

				if (MainData != null && !MainData.equals("")
						&& !isfocusChanged) {

					if (!needRequest()) {
						return;
					}

					if (myt == null) {
						myt = "";
					}

					reqUrl = FinalRequestUrl + "&t=" + myt;
				}

				String rsstr = hrh.getHttpResponse(reqUrl);

				if (!rsstr.equals("") && rsstr.startsWith("{")
						&& rsstr.endsWith("}")) {
					if (MainData != null && !MainData.equals("")) {
						DealRefreshData(rsstr);
					} else {
						MainData = rsstr;
						DealMainData(rsstr);
					}
				}
				dataInite(flag);

			} catch (Exception e) {
				isup = false;
			} finally {
				isfocusChanged = false;
				isup = false;

				if (MainDataTable != null && MainDataTable.size() > 0) {
					mCount = MainDataTable.size();
					Log.v("widget", String.valueOf(mCount));
				}
			}
		} catch (Exception e) {
			Log.v("jz", "getdate():" + e);
		}
	}

	/**
	 * Rebuilds FinalRequestUrl from RequestUrl with the ids of matches whose start time has passed
	 * and whose state is not -1, split by type, and returns whether any exist. Example: live
	 * football ids 12 and 34 and no basketball give RequestUrl + "&1=12,34,&2=".
	 */
	private boolean needRequest() {
		boolean needreq = false;
		String fParam = "&1=";
		String bParam = "&2=";

		// Hashtable keys come in no fixed order, so the ids in each list may appear in any order.
		Enumeration<Integer> en = MainDataTable.keys();
		while (en.hasMoreElements()) {
			Object ele = en.nextElement();
			MatchEntity match = MainDataTable.get(ele);
			// A match is polled again once its start time has passed and it has not ended (-1),
			// so a match shown as not started is asked for its kick-off too.
			if (match != null
					&& match.getstarttime().before(
							new Date(System.currentTimeMillis()))
					&& match.getstate() != -1) {
				needreq = true;
				if (match.gettype() == 1) {
					fParam = fParam + match.getid() + ",";
				} else if (match.gettype() == 2) {
					bParam = bParam + match.getid() + ",";
				}
			}
		}

		if (FinalRequestUrl.contains("&1=") || FinalRequestUrl.contains("&2=")
				|| FinalRequestUrl.contains("&t=")) {
			FinalRequestUrl = RequestUrl;
		}

		// Built from RequestUrl on every call, so ids from an earlier call never carry over.
		FinalRequestUrl = RequestUrl + fParam + bParam;

		return needreq;
	}

	/**
	 * Maps a sport type and state code to its label; an unknown type or state gives an empty
	 * string. For football, 1000 and 10000 get the same label as 0, and basketball's 50 gets the
	 * same label as football's 2.
	 */
	private String getStateString(int type, int state) {
		String stateString = "";
		if (type == 1) { // 足球
			switch (state) {
			case -1: {
				stateString = "已结束";
			}
				break;
			case 0: {
				stateString = "未开始";
			}
				break;
			case 1: {
				stateString = "上半场";
			}
				break;
			case 2: {
				stateString = "中场休息";
			}
				break;
			case 3: {
				stateString = "下半场";
			}
				break;
			case 4: {
				stateString = "加时";
			}
				break;
			case -14: {
				stateString = "推迟";
			}
				break;
			case 1000: {
				stateString = "未开始";
			}
				break;
			case 10000: {
				stateString = "未开始";
			}
				break;
			case -1000: {
				stateString = "中断";
			}
				break;
			}
		} else if (type == 2) {// 篮球
			switch (state) {
			case 0: {
				stateString = "未开始";
			}
				break;
			case 1: {
				stateString = "第一节";
			}
				break;
			case 2: {
				stateString = "第二节";
			}
				break;
			case 3: {
				stateString = "第三节";
			}
				break;
			case 4: {
				stateString = "第四节";
			}
				break;
			case 5: {
				stateString = "加时(1)";
			}
				break;
			case 6: {
				stateString = "加时(2)";
			}
				break;
			case 7: {
				stateString = "加时(3)";
			}
				break;
			case 8: {
				stateString = "加时(4)";
			}
				break;
			case -2: {
				stateString = "待定";
			}
				break;
			case -3: {
				stateString = "中断";
			}
				break;
			case 50: {
				stateString = "中场休息";
			}
				break;
			case -4: {
				stateString = "取消";
			}
				break;
			case -1: {
				stateString = "已结束";
			}
				break;
			case -14: {
				stateString = "推迟";
			}
				break;
			}
		}

		return stateString;
	}

	/**
	 * Opens MainScreen for the match under the tapped area (flag 0 compact, 1 large top, 2 large
	 * bottom, 3 empty-state message). With a match, a GoUrl extra such as
	 * football/live.html?f=1&ty=1&lid=... is added; without one the main screen opens with no
	 * extra.
	 */
	private void naviagateParentApp(int flag) {
		Intent intent = new Intent(context, MainScreen.class);

		MatchEntity entity = new MatchEntity();

		switch (flag) {
		case 0:
			entity = this.navigateEntity;
			break;
		case 1:
			entity = this.navigateEntity1;
			break;
		case 2:
			entity = this.navigateEntity2;
			break;
		case 3:
			entity = null;
			break;
		default:
			break;
		}

		if (entity != null) {
			String inergourl = "";
			if (entity.gettype() == 1) {
				inergourl = "football";
			} else if (entity.gettype() == 2) {
				inergourl = "basketball";
			}

			inergourl += "/live.html" + "?f=1&ty=" + entity.gettype() + "&lid="
					+ entity.getid() + "&title=" + CommonUtil.EscapeUrlParam(entity.getleague()) + "&lf="
					+ entity.getliveid() + "&lang=" + JbApplication.SysLang;

			Bundle bundle = new Bundle();
			bundle.putString("GoUrl", inergourl);
			intent.putExtras(bundle);
		}

		// NEW_TASK is needed to start an activity from a service context; CLEAR_TOP brings an
		// existing MainScreen forward instead of stacking another.
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
				| Intent.FLAG_ACTIVITY_NEW_TASK);

		startActivity(intent);
	}

	/**
	 * Toggles audio for one widget. With no channel known it first fetches audio info on a worker
	 * thread and posts back to reflashHandler, where a positive channel re-enters listen to play
	 * and otherwise the idle icon and info toast are shown.
	 */
	private void listen(final int flag) {
		if (channelId == 0) {
			new Thread(new Runnable() {
				@Override
				public void run() {
					getAudioData();
					reflashHandler.post(new Runnable() {
						@Override
						public void run() {
							if (channelId > 0) {
								listen(flag);
							} else {
								updateAudioImageView(false, flag);
							}
						}
					});
				}
			}).start();
			return;
		}

		if (channelId > 0) {
			// A running stream is stopped; otherwise playback starts, and the pressed icon is
			// shown only when playAudio reports success.
			if (AudioHelper.getInstance(context).getIsAudioRun()) {
				AudioHelper.getInstance(context).stopAudio();
				updateAudioImageView(false, flag);
			} else {
				if (AudioHelper.getInstance(context).playAudio(channelId)) {
					updateAudioImageView(true, flag);
				}
			}
		} else {
			// A negative channel id also lands here and shows the idle icon.
			updateAudioImageView(false, flag);
		}
	}

	/**
	 * Blocking network call; listen and reflash run it on worker threads.
	 */
	private void getAudioData() {
		String rsstr = audiohrh.getHttpResponse(AudioDataUrl);

		if (!rsstr.equals("")) {
			DealAudioData(rsstr);
		}
	}

	/**
	 * Reads object d of the audio reply: channelid sets channelId, st is parsed as yyyy-MM-dd
	 * HH:mm, and audioInfoString becomes a live text naming hn and gn when a channel exists,
	 * otherwise a no-broadcast text when st is past or an upcoming text naming st, hn and gn.
	 */
	private void DealAudioData(String jsonstr) {
		boolean isok = true;
		JSONObject jsonObject = null;
		try {
			jsonObject = new JSONObject(jsonstr);
		} catch (JSONException e) {
			isok = false;
		}

		try {
			if (isok) {
				JSONObject jo = jsonObject.optJSONObject("d");

				if (jo != null) {
					SimpleDateFormat sdf = new SimpleDateFormat(
							"yyyy-MM-dd HH:mm");

					Date startTimeDate = new Date();

					if (jo.has("channelid")) {
						channelId = jo.getInt("channelid");
					}

					if (jo.has("st")) {
						audio_date = jo.getString("st");

						// An st that does not parse throws, and the catch below keeps the old
						// audioInfoString while channelId may already hold the new value.
						startTimeDate = sdf.parse(jo.getString("st"));

						Log.v("jz", "startTimeDate:" + startTimeDate.toString());
					}

					StringBuffer stringBuffer = new StringBuffer();

					if (channelId > 0) {
						stringBuffer.append("当前正音频直播 ");
						stringBuffer.append(jo.optString("hn"));
						stringBuffer.append("-");
						stringBuffer.append(jo.optString("gn"));
						stringBuffer.append(",可点击直播按钮收听！");
					} else {
						if (startTimeDate.getTime() - new Date().getTime() < 0) {
							stringBuffer.append("暂无音频直播！");
						} else {
							stringBuffer.append("下一场音频直播将在 ");
							stringBuffer.append(audio_date);
							stringBuffer.append(",");
							stringBuffer.append("直播:");
							stringBuffer.append(jo.optString("hn"));
							stringBuffer.append("-");
							stringBuffer.append(jo.optString("gn"));
						}
					}
					audioInfoString = stringBuffer.toString();
				}
			}
		} catch (Exception e) {
			Log.v("jz", "DealAudioData():" + e);
		}

	}

	/**
	 * Always shows a toast with the audio info, or a fixed text when there is none, then sets one
	 * widget's audio icon (true pressed, false idle) and pushes that widget.
	 */
	private void updateAudioImageView(boolean flag, int widgetflag) {

		if (audioInfoString.equals("")) {
			Toast.makeText(this, "暂无音频直播！", Toast.LENGTH_LONG).show();
		} else {
			Toast.makeText(this, audioInfoString, Toast.LENGTH_LONG).show();
		}

		if (!flag) {
			if (widgetflag == 0) {
				myFocusViews.setImageViewResource(R.id.widget_audio,
						R.drawable.listen_sel);
			} else if (widgetflag == 1) {
				myFocusViews_.setImageViewResource(R.id.widget_audio_large,
						R.drawable.listen_sel);
			}
		} else {
			if (widgetflag == 0) {
				myFocusViews.setImageViewResource(R.id.widget_audio,
						R.drawable.widget_audio_img_down);
			} else if (widgetflag == 1) {
				myFocusViews_.setImageViewResource(R.id.widget_audio_large,
						R.drawable.widget_audio_img_down);
			}
		}

		if (widgetflag == 0) {
			manager.updateAppWidget(thisWidget, myFocusViews);
		} else if (widgetflag == 1) {
			manager.updateAppWidget(thisWidget_, myFocusViews_);
		}
	}

	private void showAudioToast(boolean flag) {
		if (flag && !audioInfoString.equals("")) {
			Toast.makeText(this, audioInfoString, Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Cancels polling and releases the Wi-Fi lock when held; any error is swallowed so onDestroy
	 * still reaches super.onDestroy.
	 */
	private void stop() {
		try {
			if (updateTimer != null) {
				updateTimer.cancel();
				updateTimer = null;
			}

			if (mTask != null) {
				mTask.cancel();
			}

			if (wifilock != null && wifilock.isHeld()) {
				wifilock.release();
			}
		} catch (Exception e) {
		}
	}

	@Override
	public void onDestroy() {
		stop();
		super.onDestroy();
	}

	/**
	 * Runs on the Timer's own thread and hands each tick to a new thread; getData is synchronized,
	 * so a tick that overlaps a slow request waits for it.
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
			getData();
		}
	};

}
