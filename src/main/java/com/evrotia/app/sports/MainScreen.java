/*
 * Runs the app's main screen as an ActivityGroup. A background splash phase builds the shared page
 * query, then a ViewFlipper of levels: 1 is the index pager, 2 the competition lists, 3 the
 * content body and 4 the popups, each filled by WebViews that load bundled HTML pages. Messages on
 * mHandler carry the work from the splash thread back to the UI thread. Navigation state is split
 * between JbApplication statics (ViewId, MenuFlag, PrevId, conFlag, IsFromNotfi) and fields here
 * (ActivityNum, Popid, Spid), and the back key, the button handlers and the broadcasts all read
 * and change it. Native buttons run page JavaScript through WebApi.CallWebFunc, and WebViewClients
 * catch link taps so that they open content through InMatchPageInit.
 */
package com.evrotia.app.sports;

import android.app.Activity;
import android.app.ActivityGroup;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Handler.Callback;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.GestureDetector;
import android.view.GestureDetector.OnDoubleTapListener;
import android.view.GestureDetector.OnGestureListener;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.ScaleAnimation;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.android.volley.Request.Method;
import com.android.volley.RequestQueue;
import com.android.volley.Response.Listener;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.analytics.tracking.android.EasyTracker;
import com.huawei.android.pushagent.api.PushManager;
import com.huawei.deviceCloud.microKernel.push.UpdateHelper;
import com.evrotia.advsdk.adview.AdLoadView;
import com.evrotia.app.sports.ad.AdHttpHelper;
import com.evrotia.app.sports.ad.AdLoadElement;
import com.evrotia.app.sports.ad.NewAdUtil;
import com.evrotia.app.sports.bean.AdStatistics;
import com.evrotia.app.sports.bean.AdStatisticsItem;
import com.evrotia.app.sports.bean.Advertisement;
import com.evrotia.app.sports.bean.IconGame;
import com.evrotia.app.sports.common.JbApplication;
import com.evrotia.app.sports.common.SportInterfaces;
import com.evrotia.app.sports.common.WeiboConstants;
import com.evrotia.app.sports.spc.SpcMainActivity;
import com.evrotia.app.sports.spc.SpcMatchListActivity;
import com.evrotia.app.sports.spc.SpcNewsActivity;
import com.evrotia.app.sports.uitl.AdDBManager;
import com.evrotia.app.sports.uitl.AudioHelper;
import com.evrotia.app.sports.uitl.CommonUtil;
import com.evrotia.app.sports.uitl.ConnecetionChangeReceiver;
import com.evrotia.app.sports.uitl.HttpRequestHelper;
import com.evrotia.app.sports.uitl.ImageAsync;
import com.evrotia.app.sports.uitl.MyAnimation;
import com.evrotia.app.sports.uitl.SportJsonUtil;
import com.evrotia.app.sports.uitl.TVOffAnimation;
import com.squareup.picasso.Picasso;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Locale;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements Handler.Callback so that the splash thread and the version-check thread can pass UI
 * work to the main thread through mHandler, using the message codes that handleMessage handles.
 */
public class MainScreen extends ActivityGroup implements Callback {
	private static final String TAG = "MainScreen";

	/**
	 * Alias of this for inner classes and helper constructors.
	 */
	public final Activity context = MainScreen.this;

	/**
	 * True while the splash runs. The first MainView to reach 100% progress sets it false, which
	 * ends the splash loop early; Dispose sets it true again.
	 */
	private boolean IsLoading = true;

	/**
	 * AppInit appends the device query and "&lg=1" to this before the splash thread loads it into
	 * IndexView.
	 */
	private String HomeUrl = "file:///android_asset/index.html";
	/**
	 * Device and screen query built in AppInit and appended to bundled page URLs; it is also
	 * published as JbApplication.WebParam.
	 */
	private static String webparam = "";
	/**
	 * Competition query starting with "?", built by HomeIconClick; MainChange and DealToolBt reuse
	 * it for the rank, news and popup pages.
	 */
	private String secparam = "";
	/**
	 * Content URL from the launch intent or a notification intent. NotifyToConPage opens it and
	 * then resets it to "" so it runs once.
	 */
	private String GoUrl = "";
	/**
	 * Launch intent that carried a "From" extra. It is held until the splash ends and then
	 * replayed through onNewIntent by message 2.
	 */
	private Intent FromIntent = null;
	/**
	 * Parsed from the selected icon's ty. A value of 1 picks the basketball rank page and the
	 * east/west labels; any other value picks football.
	 */
	private int BallType = 0;
	/**
	 * Category set in HomeIconClick from the icon id: 0 for -5, 1 for -1, 2 for positive ids, 3
	 * otherwise. It drives NavPnl and MstatePnl visibility and the re-application of matchState.
	 */
	private int Spid = 0;
	/**
	 * Popup shown at level 4: 0 search, 1 settings, 2 feedback, 3 comments, 4 live room.
	 * WholeChange(4), the back key and OtherView's link handling branch on it.
	 */
	private int Popid = 0;
	private boolean IsFocus = false;
	/**
	 * Matches URL last built by HomeIconClick; picking an icon that yields the same URL skips
	 * blanking and reloading the lists.
	 */
	private String Preweburl = "";
	/**
	 * Last finished URL per list WebView, stored by onPageFinished and compared in MainChange to
	 * decide whether a tab needs reloading.
	 */
	private String[] WebViewUrlArr = new String[4];
	/**
	 * Set when a search result opened a content page, so that the next back press returns to the
	 * search popup (level 4).
	 */
	private boolean IsFromSearch = false;
	/**
	 * Static live id, taken from a content URL's "lf=" parameter or from intents and broadcasts.
	 */
	public static String Liveid = "";
	/**
	 * Liveid saved when a live page opens news; leaving the news body restores it instead of
	 * flipping the view.
	 */
	private String tempLiveid = "";

	/**
	 * Splash length in ms; initAd raises it to 5000 when a splash ad image is shown. The splash
	 * loop counts it down in 100 ms steps.
	 */
	private int SplashTime = 3000;
	/**
	 * From the icon's ord: true only when ord is exactly "true". It controls RankBon and
	 * RanktypePnl in WholeChange(2).
	 */
	private boolean HasRank = false;
	/**
	 * From the icon's fid: true unless fid is "" or "0".
	 */
	private boolean HasNews = false;
	/**
	 * One-shot gate for MainProgBar. Load progress below 100 shows the bar and, for the list
	 * views, clears this; reaching 100 or starting a new navigation sets it again.
	 */
	private boolean IsShow = false;
	/**
	 * True while OtherPnl holds OtherLinkView in place of OtherView. The back key swaps back
	 * first, and the network retry reloads whichever view is shown.
	 */
	private boolean IsOtherLinkView = false;

	private final int MAIN = 0;
	private final int NEWS = 1;
	private final int LIVE = 2;
	private final int VIDEO = 3;

	// 首页布局
	public static TableLayout wholeLy;
	// 首页控制层
	private ViewFlipper WholeVf;
	// 首页
	private FrameLayout IndexPnl;

	/**
	 * Index panel that the TV-off exit animation is played on.
	 */
	private RelativeLayout index2Pnl;

	// 首页控制层(观察其消失情况)
	private ViewFlipper MainPnl;

	// 启动广告
	private ImageView splashAdImage;

	// 主页loading
	private ProgressBar MainProgBar;
	// 主页web loading
	private ProgressBar WebProgBar;
	/** 内容页web loading */
	private ProgressBar BWebLoading;
	// 正文
	private FrameLayout BodyPnl;
	// 控制层
	private FrameLayout OtherPnl;
	// 顶部
	private Button TopLefBon;
	private ImageButton TopHomeBon;
	private ImageButton TopRigBon;
	private TextView TopTitle;
	// 正文顶部
	private Button BTopLefBon;
	private ImageButton BTopRigBon;
	private TextView BTopTitle;
	// 控件顶部
	private Button PTopLefBon;
	private TextView PTopTitle;
	// 功能选项卡
	private ImageView focusTeachImageView;
	/**
	 * Static so that other classes can reach the index pager; Dispose sets it to null.
	 */
	public static ViewPager viewPager;
	private ArrayList<View> pageViews;
	private TextView indexTopTv1;
	private TextView indexTopTv2;
	private TextView indexTopTv3;
	private TextView indexTopTv4;

	/** 比分页 */
	private Button MatchesBon;
	/** 指数页 */
	private Button OddsBon;
	/** 排行页 */
	private Button RankBon;
	/** 新闻页 */
	private Button NewsBon;
	// 台标菜单控制
	private RelativeLayout NavPnl;
	private TextView NavTitle;
	// 新手引导
	private ImageView guideview;
	private ImageView bodyguideview;

	private RelativeLayout PTopPnl;
	// 评论
	private RelativeLayout CommentPnl;
	// 评论数
	private Button ComNumBon;
	// 看直播评论输入控件
	private EditText CommonEdit;
	// 发表按钮
	private Button ComSayBon;
	// 发布个数
	private Button ComNumTextBtn;
	// 输入控件图片
	private ImageView CommonImage;
	private ImageView ComCommonImage;

	// 看直播关注按钮
	private Button BTopFocusBon;

	/** 文字指示器 */
	private Button BTopToggleBon;
	// 底部比赛输入模块
	private RelativeLayout ComCommentPnl;
	private EditText ComCommonEdit;
	private Button ComComSayBon;
	private Button ComCommonBack;
	// 底部赛事状态模块
	private LinearLayout MstatePnl;
	private Button MfinishBon;
	private Button MplayingBon;
	private Button MunstartBon;

	// 足球排名模块
	private LinearLayout RanktypePnl;
	private Button RtLeftBon;
	private Button RtRightBon;

	// 意见反馈控件
	private RelativeLayout FeedPnl;
	private Button FeedShareBon;
	private EditText FeedEdCon;
	private EditText FeedEdMob;
	private Button FeedSubBon;
	private TextView FeedInfo;

	/**
	 * Bridge object shared by every WebView here; native code runs page functions through its
	 * CallWebFunc.
	 */
	private WebApi webapi = null;
	private MyWebView IndexView = null;
	/**
	 * Five list WebViews inside MainPnl, indexed by MenuFlag: 0 matches, 2 rank, 3 news. The odds
	 * tab (1) reuses view 0 and switches it with window.toggle(1).
	 */
	private MyWebView[] MainView = null;
	private MyWebView BodyView = null;
	private MyWebView OtherView = null;
	private MyWebView OtherLinkView = null;

	/**
	 * Set at the end of ViewInit; the splash thread waits for it before posting IndexView's first
	 * load.
	 */
	private boolean IsViewOk = false;

	private UpdateReceiver receiver = null;
	private ConnecetionChangeReceiver conReceiver = null;
	/**
	 * Records which outside screen opened content here, so that back can start that screen again
	 * (1 and 4 match list, 2 news, 3 main). Any non-zero value also turns off flip animations in
	 * WholeChange.
	 */
	private int ActivityNum = 0;
	// 是否返回到首页
	private boolean backToMain = false;

	// 缩放动画
	private Animation myAnimation;
	/**
	 * Only its double-tap listener acts: a double tap on a news body goes back like the back key.
	 */
	private GestureDetector newsBackGesture;

	/** tv-off 动画 */
	private TVOffAnimation tvoffAn;
	/** 广告模块 */
	private AdDBManager adDBManager;
	private Advertisement advertisement;

	/** 我的关注对应的iconGame */
	private IconGame mGame;
	protected static final int GOTO_BROADCASTROOM = 1;
	/**
	 * Volley queue used to upload the ad statistics on start.
	 */
	private RequestQueue mQueue;
	/**
	 * Main-thread handler whose messages go to handleMessage; it must exist before SplashLoading
	 * starts its thread.
	 */
	private Handler mHandler;
	/**
	 * Selected index pager tab (0–3). DealTopTextSelectd sets it and onResume reads it to record
	 * an ad impression for that tab.
	 */
	public int currentPage;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The layout is set before initAd because initAd looks up the splash image view, and the
		// queue is created before updateAdStatistics uses it.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.whole);
		mQueue = Volley.newRequestQueue(this);
		initAd();
		updateAdStatistics();
		mHandler = new Handler(this);
		SplashLoading();
		// News push starts unless the cached switch is exactly "off", so an unset value also
		// starts it.
		if (!CommonUtil.GetSafeCache(context, "OLY_NEWSPUSH_SWITCH").equals("off")) {
			JbApplication.StartNewsPushService();
		}
	}
	/**
	 * 添加广告
	 */
	private void initAd() {
		adDBManager = new AdDBManager(context);
		// Loads the ad record stored under id 1345. With no record, the splash keeps its default
		// image and its 3000 ms length.
		advertisement = adDBManager.query(1345);
		if (advertisement != null) {
			splashAdImage = (ImageView) findViewById(R.id.splash_ad_image);
			if (advertisement.adPicCount > 0) {
				Log.i(TAG, "has ad...");
				// Only the first path of the semicolon-separated picture list is shown; an
				// impression item is queued in the shared statistics.
				Picasso.with(this).load(advertisement.adPicPath.split(";")[0]).into(splashAdImage);
				BaseActivity.mAdStatistics.add(new AdStatisticsItem(advertisement.adId, 1, 0));
				SplashTime = 5000;
			}
		}
	}

	@Override
	public void onStart() {
		super.onStart();
		EasyTracker.getInstance().activityStart(this);
	}

	@Override
	public void onStop() {
		super.onStop();
		EasyTracker.getInstance().activityStop(this);
	}

	@Override
	public boolean handleMessage(Message msg) {
		// Code 1 builds the UI in a fixed order: ViewInit finds views and creates the WebViews,
		// ViewListen wires them, OtherInit creates the gesture detector used by BodyView's touch
		// listener, and initIndexPage starts the tab activities. Code 2 ends the splash, code 3
		// opens the focus list, and code 4 shows obj as a toast.
		switch (msg.what) {
		case 1:
			ViewInit();
			ViewListen();
			OtherInit();
			initIndexPage();
			break;
		case 2:
			// On splash end, the ad view is shown and level 1 appears; then any pending
			// notification URL opens, and a deferred "From" intent is replayed once and cleared.
			AdLoadView.showAdv(this, null, 1, "", context.getString(R.string.appid));
			WholeChange(1);
			if (!GoUrl.equals("")) {
				NotifyToConPage();
			}
			if (FromIntent != null) {
				onNewIntent(FromIntent);
				FromIntent = null;
			}
			break;
		case 3:
			HomeIconClick(mGame);
			break;
		case 4:
			CommonUtil.ShowInfo(context, (String) msg.obj);
			break;

		}
		// False lets Handler go on to its own handleMessage, which does nothing for a plain
		// Handler.
		return false;
	}

	private void SplashLoading() {
		// Splash worker thread: it runs AppInit off the UI thread, asks the main thread to build
		// the views, and then waits until loading finishes or SplashTime runs out.
		Thread SplashTread = new Thread() {
			@Override
			public void run() {
				try {
					boolean isload = false;
					AppInit();
					Message m = new Message();
					m.what = 1;
					mHandler.sendMessage(m);
					int waited = 0;
					// The loop polls every 100 ms, and waited grows only while IsLoading stays
					// true. With SplashTime 3000 it ends after at most 30 passes, or earlier once
					// a list page reaches 100%.
					while (MainScreen.this.IsLoading && (waited < SplashTime)) {
						Thread.yield();
						// IndexView is loaded once, only after ViewInit has set IsViewOk, and the
						// load is posted because the WebView must be used on the main thread.
						if (!isload && IsViewOk && IndexView != null) {
							mHandler.post(new Runnable() {
								public void run() {
									IndexView.loadUrl(CommonUtil.SplitUrl(HomeUrl));
								}
							});
							isload = true;
						}
						sleep(100);
						if (MainScreen.this.IsLoading) {
							waited += 100;
						}
					}
				} catch (Exception e) {
				} finally {
					// The finally block runs even when AppInit throws (the exception is
					// swallowed), so message 2 is always sent and the splash always ends.
					IsLoading = false;
					Message m = new Message();
					m.what = 2;
					mHandler.sendMessage(m);
					new AdHttpHelper(MainScreen.this.context);
				}
			}
		};

		SplashTread.start();
	}

	private void ViewInit() {

		// The panels looked up here must all exist before WebViewInit adds views to them and
		// before ViewListen attaches listeners.
		wholeLy = (TableLayout) findViewById(R.id.WholeLay);
		WholeVf = (ViewFlipper) findViewById(R.id.wholevf);
		IndexPnl = (FrameLayout) findViewById(R.id.IndexPnl);
		MainPnl = (ViewFlipper) findViewById(R.id.MainPnl);
		MainProgBar = (ProgressBar) findViewById(R.id.MainLoading);
		WebProgBar = (ProgressBar) findViewById(R.id.WebLoading);
		BWebLoading = (ProgressBar) findViewById(R.id.BWebLoading);
		BodyPnl = (FrameLayout) findViewById(R.id.BodyPnl);
		TopLefBon = (Button) findViewById(R.id.TopLefBon);
		TopHomeBon = (ImageButton) findViewById(R.id.TopHomeBon);
		TopRigBon = (ImageButton) findViewById(R.id.TopRigBon);
		TopTitle = (TextView) findViewById(R.id.TopTitle);
		BTopLefBon = (Button) findViewById(R.id.BTopLefBon);
		BTopRigBon = (ImageButton) findViewById(R.id.BTopRigBon);
		BTopTitle = (TextView) findViewById(R.id.BTopTitle);
		NavPnl = (RelativeLayout) findViewById(R.id.NavPnl);
		NavTitle = (TextView) findViewById(R.id.NavTitle);
		guideview = (ImageView) findViewById(R.id.MainGuide);
		bodyguideview = (ImageView) findViewById(R.id.BodyGuide);
		PTopPnl = (RelativeLayout) findViewById(R.id.PTopPnl);

		focusTeachImageView = (ImageView) findViewById(R.id.focusteachIv);

		index2Pnl = (RelativeLayout) findViewById(R.id.indexMainPnl);
		indexTopTv1 = (TextView) findViewById(R.id.indexTopTv1);
		indexTopTv2 = (TextView) findViewById(R.id.indexTopTv2);
		indexTopTv3 = (TextView) findViewById(R.id.indexTopTv3);
		indexTopTv4 = (TextView) findViewById(R.id.indexTopTv4);

		mainTips = (ImageView) findViewById(R.id.mainTipsPnl);

		OtherPnl = (FrameLayout) findViewById(R.id.OtherPnl);
		PTopLefBon = (Button) findViewById(R.id.PTopLefBon);
		PTopTitle = (TextView) findViewById(R.id.PTopTitle);
		CommentPnl = (RelativeLayout) findViewById(R.id.CommentPnl);
		ComNumBon = (Button) findViewById(R.id.ComNumBon);
		CommonEdit = (EditText) findViewById(R.id.CommonEdit);
		ComSayBon = (Button) findViewById(R.id.ComSayBon);
		ComNumTextBtn = (Button) findViewById(R.id.ComNumTextBtn);
		CommonImage = (ImageView) findViewById(R.id.CommonImage);
		ComCommonImage = (ImageView) findViewById(R.id.ComCommonImage);
		BTopFocusBon = (Button) findViewById(R.id.BTopFocusBon);
		BTopToggleBon = (Button) findViewById(R.id.BTopToggleBon);
		ComCommentPnl = (RelativeLayout) findViewById(R.id.ComCommentPnl);
		ComCommonEdit = (EditText) findViewById(R.id.ComCommonEdit);
		ComComSayBon = (Button) findViewById(R.id.ComComSayBon);
		ComCommonBack = (Button) findViewById(R.id.ComCommonBack);
		MstatePnl = (LinearLayout) findViewById(R.id.MstatePnl);
		MfinishBon = (Button) findViewById(R.id.MfinishBon);
		MplayingBon = (Button) findViewById(R.id.MplayingBon);
		MunstartBon = (Button) findViewById(R.id.MunstartBon);
		RanktypePnl = (LinearLayout) findViewById(R.id.RanktypePnl);
		RtLeftBon = (Button) findViewById(R.id.RtLeftBon);
		RtRightBon = (Button) findViewById(R.id.RtRightBon);
		FeedPnl = (RelativeLayout) findViewById(R.id.FeedPnl);
		FeedShareBon = (Button) findViewById(R.id.FeedShareBon);
		FeedEdCon = (EditText) findViewById(R.id.FeedEdCon);
		FeedEdMob = (EditText) findViewById(R.id.FeedEdMob);
		FeedSubBon = (Button) findViewById(R.id.FeedSubBon);
		// Feedback submit starts disabled; the TextWatcher in ViewListen enables it once the
		// content field has text.
		FeedSubBon.setClickable(false);
		FeedSubBon.setEnabled(false);
		FeedInfo = (TextView) findViewById(R.id.FeedInfo);

		MatchesBon = (Button) findViewById(R.id.MatchesBon);
		OddsBon = (Button) findViewById(R.id.OddsBon);
		RankBon = (Button) findViewById(R.id.RankBon);
		NewsBon = (Button) findViewById(R.id.NewsBon);

		// IsViewOk is set only after the WebViews exist, so the splash thread never loads a null
		// IndexView.
		WebViewInit();
		IsViewOk = true;
	}

	/**
	 * Tip overlay on the index page, hidden by a tap.
	 */
	private ImageView mainTips;

	/**
	 * 初始化首页四个标签页
	 */
	private void initIndexPage() {
		// Builds the four index tabs: each tab activity is started in the LocalActivityManager,
		// and its decor view becomes a pager page.
		viewPager = (ViewPager) findViewById(R.id.viewpaper);

		pageViews = new ArrayList<View>();
		View view1 = getLocalActivityManager().startActivity("main",
				new Intent(MainScreen.this, IndexActivityMain.class)).getDecorView();
		View view2 = getLocalActivityManager().startActivity("news",
				new Intent(MainScreen.this, IndexActivityNews.class)).getDecorView();
		View view3 = getLocalActivityManager().startActivity("live",
				new Intent(MainScreen.this, IndexActivityLive.class)).getDecorView();
		View view4 = getLocalActivityManager().startActivity("video",
				new Intent(MainScreen.this, IndexActivityVideo.class)).getDecorView();
		// 只有最后启动的标签页处于运行状态：先显示的首页重新置为运行，它的直播刷新才会继续
		getLocalActivityManager().startActivity("main", new Intent(MainScreen.this, IndexActivityMain.class));
		pageViews.add(view1);
		pageViews.add(view2);
		pageViews.add(view3);
		pageViews.add(view4);
		// The adapter serves a fixed list of prebuilt views: instantiateItem adds the stored view
		// and destroyItem removes it, so the tab activities and their state live on while pages
		// scroll off.
		viewPager.setAdapter(new PagerAdapter() {

			@Override
			public int getCount() {
				return pageViews.size();
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}

			@Override
			public int getItemPosition(Object object) {
				return super.getItemPosition(object);
			}

			@Override
			public void destroyItem(View container, int position, Object object) {
				((ViewPager) container).removeView(pageViews.get(position));
			}

			@Override
			public Object instantiateItem(View container, int position) {
				((ViewPager) container).addView(pageViews.get(position));
				return pageViews.get(position);
			}
		});

		// Swiping to a page goes through the same highlight and notification path as tapping its
		// header.
		viewPager.setOnPageChangeListener(new OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				DealTopTextSelectd(position);

			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}

		});
		mainTips.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				mainTips.setVisibility(View.GONE);
			}
		});
	}

	/**
	 * 处理视频，直播，新闻顶部文字选中情况
	 * 
	 * @param c
	 */
	private void DealTopTextSelectd(int c) {
		// Highlights one header, records currentPage and tells the tab's activity by broadcast:
		// "update" for the live tab (2) and "selected" for the video tab (3). Values outside 0–3
		// change no header and leave currentPage as it was.
		switch (c) {
		case 0:
			indexTopTv1.setBackgroundResource(R.drawable.index_top_texthover);
			indexTopTv2.setBackgroundResource(R.color.transparent);
			indexTopTv3.setBackgroundResource(R.color.transparent);
			indexTopTv4.setBackgroundResource(R.color.transparent);
			currentPage = 0;
			break;
		case 1:
			indexTopTv1.setBackgroundResource(R.color.transparent);
			indexTopTv2.setBackgroundResource(R.drawable.index_top_texthover);
			indexTopTv3.setBackgroundResource(R.color.transparent);
			indexTopTv4.setBackgroundResource(R.color.transparent);
			currentPage = 1;
			break;
		case 2:
			indexTopTv1.setBackgroundResource(R.color.transparent);
			indexTopTv2.setBackgroundResource(R.color.transparent);
			indexTopTv3.setBackgroundResource(R.drawable.index_top_texthover);
			indexTopTv4.setBackgroundResource(R.color.transparent);
			currentPage = 2;
			Intent intent = new Intent("com.evrotia.app.sports.indexlive.msg");
			intent.putExtra("action", "update");
			context.sendBroadcast(intent);
			break;
		case 3:
			indexTopTv1.setBackgroundResource(R.color.transparent);
			indexTopTv2.setBackgroundResource(R.color.transparent);
			indexTopTv3.setBackgroundResource(R.color.transparent);
			indexTopTv4.setBackgroundResource(R.drawable.index_top_texthover);
			currentPage = 3;
			Intent intent2 = new Intent("com.evrotia.app.sports.indexvideo.msg");
			intent2.putExtra("action", "selected");
			context.sendBroadcast(intent2);
			break;
		}
		// Records an ad impression for the matches tab (slot 1346) or the video tab (slot 1349);
		// the news and live tabs record none.
		switch (currentPage) {
		case 0:
			advertisement = adDBManager.query(1346);
			if (advertisement != null) {
				BaseActivity.mAdStatistics.add(new AdStatisticsItem(advertisement.adId, 1, 0));
			}
			break;
		case 1:
			break;
		case 3:
			advertisement = adDBManager.query(1349);
			if (advertisement != null) {
				BaseActivity.mAdStatistics.add(new AdStatisticsItem(advertisement.adId, 1, 0));
			}
			break;
		}
	}

	// 转义用户输入，以便安全地放入JS字符串
	private static String escapeJs(String s) {
		// Backslashes are doubled first so that the backslashes added for quotes and line breaks
		// are not doubled again. For example, a"b\ becomes a\"b\\, and a line break becomes the
		// two characters \n.
		return s.replace("\\", "\\\\").replace("\"", "\\\"").replace("\n", "\\n").replace("\r", "\\r");
	}

	/**
	 * Wires every native control. Most handlers either call into the current page through webapi
	 * or change the level through WholeChange.
	 */
	private void ViewListen() {
		// Dismissing either guide overlay also clears JbApplication.IsHelp, which lets the
		// progress callbacks show MainProgBar again.
		guideview.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				JbApplication.IsHelp = false;
				if (guideview != null) {
					guideview.setVisibility(View.GONE);
				}
			}
		});

		bodyguideview.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				JbApplication.IsHelp = false;
				if (bodyguideview != null) {
					bodyguideview.setVisibility(View.GONE);
				}
			}
		});

		// List-level back: nothing happens at level 1 or below. From level 3 or higher with a
		// MenuFlag above 3 it returns to PrevId, otherwise one level down.
		TopLefBon.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				webapi.dismissProgressDialog();
				if (JbApplication.ViewId > 1) {
					if ((JbApplication.ViewId > 2 && JbApplication.MenuFlag > 3)) {
						WholeChange(JbApplication.PrevId);
					} else {
						WholeChange(JbApplication.ViewId - 1);
					}
				}
			}
		});

		TopHomeBon.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// ActivityNum 3 means the focus list was opened from the outside main screen, so
				// home starts that screen again instead of flipping to level 1.
				if (ActivityNum == 3) {
					Intent intent = new Intent(MainScreen.this, SpcMainActivity.class);
					MainScreen.this.startActivity(intent);
					ActivityNum = 0;
				} else {
					WholeChange(1);
				}
			}
		});

		BTopLefBon.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				if (JbApplication.ViewId > 1) {
					// Same as the list back button, except that level 4 always returns to PrevId.
					if ((JbApplication.ViewId > 2 && JbApplication.MenuFlag > 3) || JbApplication.ViewId == 4) {
						WholeChange(JbApplication.PrevId);
					} else {
						WholeChange(JbApplication.ViewId - 1);
					}
				}
			}
		});

		PTopLefBon.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				WholeChange(JbApplication.PrevId);
			}
		});

		// Refresh of the current list: MenuFlag 1 maps to view 0 because odds share the matches
		// view. When the current URL contains "404", the cached "_preUrl" is loaded instead.
		TopRigBon.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				if (MainView != null) {
					int curviewindex = 0;
					if (JbApplication.MenuFlag != 1) {
						curviewindex = JbApplication.MenuFlag;
					}
					if (!MainView[curviewindex].getUrl().contains("404")) {
						MainView[curviewindex].loadUrl(CommonUtil.SplitUrl(MainView[curviewindex].getUrl()));
					} else {
						MainView[curviewindex].loadUrl(CommonUtil.SplitUrl(webapi.GetCache("_preUrl")));
					}
				}
			}
		});

		MatchesBon.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				MainChange(0);
			}
		});

		OddsBon.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				MainChange(1);
			}
		});

		RankBon.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				MainChange(2);
			}
		});

		NewsBon.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				MainChange(3);
			}
		});

		// Match status tabs call the page's window.change(n) and mirror the highlight;
		// DealMstateButtonState also stores n so that reloaded status pages get it back.
		MfinishBon.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				webapi.CallWebFunc("window.change(0)");
				DealMstateButtonState(0);
			}
		});

		MplayingBon.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				webapi.CallWebFunc("window.change(1)");
				DealMstateButtonState(1);
			}
		});

		MunstartBon.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				webapi.CallWebFunc("window.change(2)");
				DealMstateButtonState(2);
			}
		});

		// Rank tabs reuse the page's window.change, with 0 for the left list and 1 for the right.
		RtLeftBon.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				webapi.CallWebFunc("window.change(0)");
				DealRanktypeButtonState(0);
			}
		});

		RtRightBon.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				webapi.CallWebFunc("window.change(1)");
				DealRanktypeButtonState(1);
			}
		});

		FeedEdCon.addTextChangedListener(new TextWatcher() {
			public void afterTextChanged(Editable s) {
			}

			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			// Untrimmed length decides this, so whitespace alone enables submit, while the submit
			// handler sends the trimmed text.
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if (s.length() > 0) {
					FeedSubBon.setClickable(true);
					FeedSubBon.setEnabled(true);
					FeedSubBon.setBackgroundResource(R.drawable.subbgselector);
					FeedSubBon.refreshDrawableState();
				} else {
					FeedSubBon.setClickable(false);
					FeedSubBon.setEnabled(false);
					FeedSubBon.setBackgroundResource(R.drawable.submit);
					FeedSubBon.refreshDrawableState();
				}
			}
		});

		// Sends the trimmed, escaped content and mobile to the page's postFeedback; clearing the
		// field afterwards fires the watcher, which disables submit again.
		FeedSubBon.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				String mobile = FeedEdMob.getText().toString().trim();
				String message = FeedEdCon.getText().toString().trim();
				webapi.CallWebFunc("postFeedback(\"" + escapeJs(message) + "\",\"" + escapeJs(mobile) + "\")");
				FeedEdCon.setText("");
				CommonUtil.hideSoftInput(MainScreen.this);
				webapi.ShowInfo(context.getString(R.string.submitok_str));
			}
		});

		FeedShareBon.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				Intent it = new Intent(Intent.ACTION_SEND);
				it.setType("text/plain");
				it.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.sharetitle_str));
				it.putExtra(Intent.EXTRA_TEXT, getResources().getString(R.string.sharecontent_str));
				startActivity(Intent.createChooser(it, getResources().getString(R.string.feedshare_str)));
			}
		});

		// Opens the comments popup: Popid 3 must be set before WholeChange(4) reads it, and
		// LoadBlank hides the previous page while the comment page loads.
		ComNumBon.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				Popid = 3;
				LoadBlank(OtherView);
				OtherView.loadUrl(CommonUtil.SplitUrl("file:///android_asset/" + WeiboConstants.Comment_Url));
				WholeChange(4);
			}
		});

		// Tapping the icon reveals the input and focuses it, which triggers the focus listener
		// below.
		CommonImage.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				CommonEdit.setVisibility(View.VISIBLE);
				CommonEdit.requestFocus();
				CommonEdit.setFocusableInTouchMode(true);
			}
		});

		CommonEdit.setOnFocusChangeListener(new OnFocusChangeListener() {
			// Focused: count buttons are hidden and the field widens to 265dp. Unfocused with
			// text: it shrinks to 205dp so the count buttons and send fit. Unfocused and empty: it
			// collapses back to the icon.
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					CommonImage.setVisibility(View.GONE);
					ComNumBon.setVisibility(View.GONE);
					ComNumTextBtn.setVisibility(View.GONE);
					webapi.showKeyboard();
					ComSayBon.setVisibility(View.VISIBLE);
					CommonEdit.getLayoutParams().width = CommonUtil.dip2px(JbApplication.context, 265);
				} else {
					ComNumBon.setVisibility(View.VISIBLE);
					ComNumTextBtn.setVisibility(View.VISIBLE);
					if ((CommonEdit.getText() != null) && !CommonEdit.getText().toString().equals("")) {
						ComSayBon.setVisibility(View.VISIBLE);
						CommonEdit.getLayoutParams().width = CommonUtil.dip2px(JbApplication.context, 205);
					} else {

						CommonImage.setVisibility(View.VISIBLE);
						CommonEdit.setVisibility(View.GONE);
						ComSayBon.setVisibility(View.GONE);
						CommonEdit.getLayoutParams().width = CommonUtil.dip2px(JbApplication.context, 265);
					}
				}
			}
		});

		// Posts the comment through window.callComment and raises the shown count by one, so "12"
		// becomes "13". A label that is not a number, such as the "?" set while a news page loads,
		// makes the parse fail, CommentNum stays 0 and the label is left as it is.
		ComSayBon.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				webapi.CallWebFunc("window.callComment(0,\"" + escapeJs(CommonEdit.getText().toString().trim()) + "\")");
				String CommentNumStr = ComNumTextBtn.getText().toString();
				int CommentNum = 0;
				try {
					CommentNum = Integer.parseInt(CommentNumStr) + 1;
				} catch (Exception e) {
				}
				if (CommentNum > 0) {
					ComNumTextBtn.setText(Integer.toString(CommentNum));
				}
				CommonEdit.setText("");
				CommonEdit.clearFocus();
			}
		});

		ComCommonImage.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				ComCommonEdit.setVisibility(View.VISIBLE);
				ComCommonEdit.requestFocus();
				ComCommonEdit.setFocusableInTouchMode(true);
			}
		});

		// Same expand and collapse rules as the comment bar above, for the popup's comment input;
		// the back button hides while typing.
		ComCommonEdit.setOnFocusChangeListener(new OnFocusChangeListener() {
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					ComCommonImage.setVisibility(View.GONE);
					webapi.showKeyboard();
					ComCommonBack.setVisibility(View.GONE);
					ComComSayBon.setVisibility(View.VISIBLE);
					ComCommonEdit.getLayoutParams().width = CommonUtil.dip2px(JbApplication.context, 265);
				} else {
					ComCommonBack.setVisibility(View.VISIBLE);
					if ((ComCommonEdit.getText() != null) && !ComCommonEdit.getText().toString().equals("")) {
						ComComSayBon.setVisibility(View.VISIBLE);
						ComCommonEdit.getLayoutParams().width = CommonUtil.dip2px(JbApplication.context, 205);
					} else {
						ComCommonImage.setVisibility(View.VISIBLE);
						ComCommonEdit.setVisibility(View.GONE);
						ComComSayBon.setVisibility(View.GONE);
						ComCommonEdit.getLayoutParams().width = CommonUtil.dip2px(JbApplication.context, 265);
					}
				}
			}
		});

		ComComSayBon.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				webapi.CallWebFunc("window.callComment(0,\"" + escapeJs(ComCommonEdit.getText().toString().trim()) + "\")");
				ComCommonEdit.setText("");
				ComCommonEdit.clearFocus();
			}
		});

		ComCommonBack.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				WholeChange(JbApplication.PrevId);
			}
		});

		// Asks the page to toggle focus, then flips the icon locally. The starting state comes
		// from the "f=" parameter in InMatchPageInit.
		BTopFocusBon.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				webapi.CallWebFunc("window.focus()");
				if (IsFocus == true) {
					BTopFocusBon.setBackgroundResource(R.drawable.graylaba);
					IsFocus = false;
				} else {
					BTopFocusBon.setBackgroundResource(R.drawable.goldlaba);
					IsFocus = true;
				}
			}
		});

		// Refresh of the content body, with the same "404" fallback to the cached "_preUrl" as the
		// list refresh.
		BTopRigBon.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				if (BodyView != null) {
					if (!BodyView.getUrl().contains("404")) {
						BodyView.loadUrl(CommonUtil.SplitUrl(BodyView.getUrl()));
					} else {
						BodyView.loadUrl(CommonUtil.SplitUrl(webapi.GetCache("_preUrl")));
					}
				}
			}
		});
		focusTeachImageView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				focusTeachImageView.setVisibility(View.GONE);
			}
		});
		// Runs MyAnimation's rotation on the whole flipper with argument 3.
		BTopToggleBon.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				MyAnimation myAnim = new MyAnimation(context, WholeVf, webapi);
				myAnim.applyRotation(3);
			}
		});

		// Header taps set the highlight and then move the pager.
		indexTopTv1.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				DealTopTextSelectd(0);
				viewPager.setCurrentItem(0);
			}
		});
		indexTopTv2.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				DealTopTextSelectd(1);
				viewPager.setCurrentItem(1);
			}
		});
		indexTopTv3.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				DealTopTextSelectd(2);
				viewPager.setCurrentItem(2);
			}
		});
		indexTopTv4.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				DealTopTextSelectd(3);
				viewPager.setCurrentItem(3);
			}
		});
	}

	@Override
	protected void onResume() {
		// Each resume records an impression for the shown tab, matching DealTopTextSelectd.
		// adDBManager already exists because initAd runs in onCreate.
		switch (currentPage) {
		case 0:
			advertisement = adDBManager.query(1346);
			if (advertisement != null) {
				BaseActivity.mAdStatistics.add(new AdStatisticsItem(advertisement.adId, 1, 0));
			}
			break;
		case 1:
			break;
		case 3:
			advertisement = adDBManager.query(1349);
			if (advertisement != null) {
				BaseActivity.mAdStatistics.add(new AdStatisticsItem(advertisement.adId, 1, 0));
			}
			break;
		}
		super.onResume();
		// WebView platform notifications are enabled here and disabled again in onPause.
		WebView.enablePlatformNotifications();
	}

	@Override
	protected void onPause() {

		super.onPause();

		WebView.disablePlatformNotifications();
	}

	/**
	 * Runs on the splash thread. wvscreen is the screen height from CommonUtil.GetH minus the
	 * height of the platform's call status icon; for example, 1280 - 38 gives 1242. The page
	 * layout receives it through webparam.
	 */
	public void AppInit() {
		Drawable d;
		d = getResources().getDrawable(android.R.drawable.stat_sys_phone_call);
		int height = d.getIntrinsicHeight();
		int fullscreenHeight = CommonUtil.GetH(this);
		webparam = "Lang=" + JbApplication.SysLang + "&Imei=" + JbApplication.Imei + "&Screen=" + JbApplication.Screen
				+ "&Sdk=" + android.os.Build.VERSION.SDK + "&Ver=" + JbApplication.AppVer + "&Fid="
				+ JbApplication.FromId + "&wvscreen=" + (fullscreenHeight - height);
		JbApplication.WebParam = webparam;

		HomeUrl += ("?" + webparam + "&lg=1");
		JbApplication.activity = context;

		myAnimation = new ScaleAnimation(1.0f, 1.4f, 1.0f, 1.4f, Animation.RELATIVE_TO_SELF, 0.5f,
				Animation.RELATIVE_TO_SELF, 0.5f);
		myAnimation.setDuration(100);
		// Registers the broadcast receivers, so they are live before the views exist.
		// UpdateReceiver callbacks that use webapi or the views assume the UI has been built.
		startreceiver();
		JbApplication.ChangeMode(1);
		JbApplication.StartService();
		JbApplication.StopNotifyService();

		CommonUtil.GetNetworkInfo(context);
		// New-user status is dropped as soon as the "NewUser" cache entry holds anything.
		if (JbApplication.IsNewUser) {
			if (!CommonUtil.GetCache(context, "NewUser").equals("")) {
				JbApplication.IsNewUser = false;
			}
		}

		Intent it = getIntent();
		if (it != null) {
			Bundle mBund = it.getExtras();
			// A launch intent carrying "From" is deferred to the end of the splash; any other
			// extras are read as a GoUrl and lowercased.
			if (mBund != null) {
				// 由欧洲杯、奥运页面返回时(From)，启动页结束后按 onNewIntent 处理
				if (mBund.getString("From") != null) {
					FromIntent = it;
				} else {
					GoUrl = mBund.getString("GoUrl").toLowerCase();
				}
			}
		}
	}

	/**
	 * Runs after ViewInit and ViewListen, because it sets the language images on buttons found
	 * there.
	 */
	public void OtherInit() {
		DealControlByLang();
		tvoffAn = new TVOffAnimation();
		tvoffAn.setStartOffset(100);
		tvoffAn.setAnimationListener(new AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// Dispose and finish run on a new thread, and any exception there is swallowed.
				new Thread() {
					public void run() {
						try {
							Dispose();
							MainScreen.this.finish();
						} catch (Exception e) {
						}
					}
				}.start();

			}
		});

		// Every handler of the base listener returns false, so only the double-tap listener set
		// below acts.
		newsBackGesture = new GestureDetector(new OnGestureListener() {

			@Override
			public boolean onDown(MotionEvent e) {
				return false;
			}

			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
				return false;
			}

			@Override
			public void onLongPress(MotionEvent e) {

			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
				return false;
			}

			@Override
			public void onShowPress(MotionEvent e) {

			}

			@Override
			public boolean onSingleTapUp(MotionEvent e) {
				return false;
			}

		});

		newsBackGesture.setOnDoubleTapListener(new OnDoubleTapListener() {

			@Override
			public boolean onDoubleTap(MotionEvent e) {
				// Acts only on the content body (ViewId 3) in news mode (MenuFlag 3), and follows
				// the same unwinding as the back key's default branch: to level 1 after
				// "mainPageToNews", restoring Liveid after "livePageToNews", otherwise one level
				// down.
				if (JbApplication.ViewId == 3 && JbApplication.MenuFlag == 3) {
					if (!JbApplication.IsFromNotfi) {
						if (backToMain) {
							WholeChange(1);
							webapi.dismissProgressDialog();
							backToMain = false;
							JbApplication.MenuFlag = 0;
						} else {
							if (!tempLiveid.equals("")) {
								Liveid = tempLiveid;
								JbApplication.MenuFlag = 0;
							} else
								WholeChange(JbApplication.ViewId - 1);
						}
					} else {
						// Content opened from a notification returns to PrevId, and the
						// notification flag is cleared.
						WholeChange(JbApplication.PrevId);
						JbApplication.IsFromNotfi = false;
					}
				}
				return false;
			}

			@Override
			public boolean onDoubleTapEvent(MotionEvent e) {
				return false;
			}

			@Override
			public boolean onSingleTapConfirmed(MotionEvent e) {
				return false;
			}

		});
		startHuaWeiPushService();
	}

	/**
	 * Checks the push SDK for updates and requests a push token.
	 */
	private void startHuaWeiPushService() {
		UpdateHelper.check(this, new HuaWeiUpdateNotifyHelper(this));
		PushManager.requestToken(this);

	}

	/**
	 * Sets up the target level's chrome, picks a flip animation, records vid in JbApplication,
	 * shows the child, refreshes the menu highlight, resets the rank tabs and checks the network.
	 * Levels 1 and other values get no chrome setup.
	 */
	private void WholeChange(int vid) {
		switch (vid) {
		case 1:
			break;
		case 2:
			if (ActivityNum == 3) {
				TopHomeBon.setBackgroundResource(R.drawable.gobackselector);
			} else {
				TopHomeBon.setBackgroundResource(R.drawable.homebgselector);
			}

			// NavPnl is shown for Spid 2 or 3 only on matches or odds; for Spid 2 or 3 on another
			// tab its visibility is left unchanged.
			if (Spid == 2 || Spid == 3) {
				if (JbApplication.MenuFlag == 0 || JbApplication.MenuFlag == 1)
					NavPnl.setVisibility(View.VISIBLE);
			} else
				NavPnl.setVisibility(View.GONE);

			if (HasRank == true) {
				RankBon.setVisibility(View.VISIBLE);
				if (JbApplication.MenuFlag != 2)
					RanktypePnl.setVisibility(View.GONE);
			} else {
				RankBon.setVisibility(View.GONE);
				RanktypePnl.setVisibility(View.GONE);
			}

			if (HasNews == true)
				NewsBon.setVisibility(View.VISIBLE);
			else
				NewsBon.setVisibility(View.GONE);

			if (Spid == 1)
				MstatePnl.setVisibility(View.VISIBLE);
			else
				MstatePnl.setVisibility(View.GONE);

			// The focus teaching overlay appears only on the first level-2 visit; the cache key is
			// written at once so later visits hide it.
			String firstFocusString = CommonUtil.GetCache(context, "firstFocusString");
			if (firstFocusString.equals("")) {
				CommonUtil.SetCache(context, "firstFocusString", "true");
				focusTeachImageView.setVisibility(View.VISIBLE);
			} else {
				focusTeachImageView.setVisibility(View.GONE);
			}
			break;

		case 3:
			int tempmenuflag = 0;
			// Content opened from a notification is set up as a match page (0) whatever MenuFlag
			// holds. A MenuFlag of 2 matches no case and leaves the bars as they were.
			if (JbApplication.IsFromNotfi) {
				tempmenuflag = 0;
			} else {
				tempmenuflag = JbApplication.MenuFlag;
			}
			switch (tempmenuflag) {
			case 0:
			case 1:
				BTopRigBon.setVisibility(View.VISIBLE);
				BTopToggleBon.setVisibility(View.VISIBLE);
				CommentPnl.setVisibility(View.GONE);
				break;
			case 3:// 新闻
				CommentPnl.setVisibility(View.VISIBLE);

				BTopRigBon.setVisibility(View.GONE);
				BTopFocusBon.setVisibility(View.GONE);
				BTopToggleBon.setVisibility(View.GONE);
				BWebLoading.setVisibility(View.GONE);
				break;
			}
			break;
		case 4:
			PTopPnl.setVisibility(View.VISIBLE);
			// Popid chooses the popup chrome. Feedback (2) shows the native FeedPnl with the app
			// version put in place of "$ver$". The live room (4) hides both OtherPnl and the top
			// bar.
			switch (Popid) {
			case 0:
				OtherPnl.setVisibility(View.VISIBLE);
				FeedPnl.setVisibility(View.GONE);
				PTopTitle.setText(R.string.searchMatch_str);
				ComCommentPnl.setVisibility(View.GONE);
				break;
			case 1:
				OtherPnl.setVisibility(View.VISIBLE);
				FeedPnl.setVisibility(View.GONE);
				PTopTitle.setText(R.string.set_str);
				ComCommentPnl.setVisibility(View.GONE);
				break;
			case 2:
				FeedPnl.setVisibility(View.VISIBLE);
				OtherPnl.setVisibility(View.GONE);
				PTopTitle.setText(R.string.feedtitle_str);
				String feedinfo = getResources().getString(R.string.feedinfo_str).replace("$ver$",
						CommonUtil.Version(context));
				FeedInfo.setText(feedinfo);
				ComCommentPnl.setVisibility(View.GONE);
				break;
			case 3:// 评论
				OtherPnl.setVisibility(View.VISIBLE);
				FeedPnl.setVisibility(View.GONE);
				PTopTitle.setText(R.string.comment_str);
				ComCommentPnl.setVisibility(View.VISIBLE);
				break;
			case 4:// 直播间标题栏
				OtherPnl.setVisibility(View.VISIBLE);
				FeedPnl.setVisibility(View.GONE);
				OtherPnl.setVisibility(View.GONE);
				PTopTitle.setText(R.string.liveroom_str);
				ComCommentPnl.setVisibility(View.GONE);
				PTopPnl.setVisibility(View.GONE);
				break;
			default:
				break;
			}
			break;

		default:
			break;
		}

		// Animations are used only when ActivityNum is 0. Going forward slides left, for example 2
		// to 3; going back slides right, for example 3 to 2; leaving level 0 fades over 500 ms;
		// the same level has no animation.
		if (ActivityNum == 0) {
			if (JbApplication.ViewId < vid) {
				if (JbApplication.ViewId != 0) {
					WholeVf.setInAnimation(JbApplication.context, R.anim.left_view_in);
					WholeVf.setOutAnimation(JbApplication.context, R.anim.left_view_out);
				} else {
					AlphaAnimation myinAnimation_Alpha = new AlphaAnimation(0, 1);// 参数 开始的alpha 参数
																					// 结束的alpha 参数
					AlphaAnimation myoutAnimation_Alpha = new AlphaAnimation(1, 0);// 参数 开始的alpha 参数
																					// 结束的alpha 参数
					myinAnimation_Alpha.setDuration(500);// 参数 动画的延续时间 参数类型为long
					myoutAnimation_Alpha.setDuration(500);// 参数 动画的延续时间 参数类型为long
					WholeVf.setInAnimation(myinAnimation_Alpha);// 设置 ViewFlipper 中的child 的出场动画
																// 参数为动画效果(Animation) 对象
					WholeVf.setOutAnimation(myoutAnimation_Alpha);// 设置 ViewFlipper 中的child 的移除动画
																	// 参数为动画效果(Animation) 对象
				}

			} else if (JbApplication.ViewId > vid) {
				WholeVf.setInAnimation(JbApplication.context, R.anim.right_view_in);
				WholeVf.setOutAnimation(JbApplication.context, R.anim.right_view_out);
			} else {
				WholeVf.setInAnimation(null);
				WholeVf.setOutAnimation(null);
			}
		} else {
			WholeVf.setInAnimation(null);
			WholeVf.setOutAnimation(null);
		}
		// The comparisons above read JbApplication.ViewId before this call records vid, so this
		// order keeps them seeing the old level.
		JbApplication.ChangeView(vid);
		WholeVf.setDisplayedChild(vid);
		DealMenuButtonState();
		DealRanktypeButtonState(0);
		CheckNetWork();

	}

	/**
	 * Switches list tabs: it stores MenuFlag before any page callback runs, reloads the tab's page
	 * when its competition differs, sets the sub-panels and tells the pages which tab is active.
	 */
	private void MainChange(int vid) {
		IsShow = true;
		StopOtherWebViewLoad(vid);
		int preMenuFlag = JbApplication.MenuFlag;
		JbApplication.MenuFlag = vid;
		String url = "";
		// Odds read the URL of view 0, which they share, and send a hit to the statistics URL on a
		// background thread.
		if (vid == 1) {
			url = WebViewUrlArr[0];
			new Thread(new Runnable() {// 指数后台传送

				@Override
				public void run() {
					String url = SportInterfaces.statisUrl + "&info" + "=" + "oddshit";
					HttpRequestHelper hrh = new HttpRequestHelper();
					hrh.getHttpResponse(url);
				}
			}).start();
		} else
			url = WebViewUrlArr[vid];

		// A tab that has never finished loading has a null entry; "" keeps the parameter reads and
		// contains checks below from failing.
		if (url == null)
			url = "";
		String urlid = CommonUtil.GetUrlParam(url, "id=");
		String urlty = CommonUtil.GetUrlParam(url, "ty=");

		switch (vid) {
		case 0:
		case 1:
			String matchurl = "file:///android_asset/matches.html" + secparam + "&" + webparam;
			urlid = CommonUtil.GetUrlParam(matchurl, "id=");
			urlty = CommonUtil.GetUrlParam(matchurl, "ty=");
			if (!urlid.equals(CommonUtil.GetUrlParam(matchurl, "id="))
					|| !urlty.equals(CommonUtil.GetUrlParam(matchurl, "ty="))) {
				MainView[0].loadUrl(CommonUtil.SplitUrl(matchurl));
			}
			break;
		// Rank reloads when the competition id differs or the tab's last page was not the rank
		// page for the current ball type, for example after switching from football to basketball.
		case 2:// 排行
			String rankurl = "";
			if (BallType == 1) {
				rankurl = "file:///android_asset/basketball/rank.html" + secparam + "&" + webparam;
				if (!urlid.equals(CommonUtil.GetUrlParam(rankurl, "id="))
						|| !url.toLowerCase().contains("basketball/rank.html")) {
					MainView[vid].loadUrl(CommonUtil.SplitUrl(rankurl));
				}
			} else {
				rankurl = "file:///android_asset/football/rank.html" + secparam + "&" + webparam;
				if (!urlid.equals(CommonUtil.GetUrlParam(rankurl, "id="))
						|| !url.toLowerCase().contains("football/rank.html")) {
					MainView[vid].loadUrl(CommonUtil.SplitUrl(rankurl));
				}
			}
			break;
		case 3:// 新闻
			// News reloads when the id or the ty differs, or when the tab is not showing the news
			// index.
			String newsurl = "file:///android_asset/news/index.html" + secparam + "&" + webparam;
			if (!urlid.equals(CommonUtil.GetUrlParam(newsurl, "id=")) || !urlty.equals(CommonUtil.GetUrlParam(newsurl, "ty="))
					|| !url.toLowerCase().contains("news/index.html")) {
				MainView[vid].loadUrl(CommonUtil.SplitUrl(newsurl));
			}
			break;
		default:
			break;
		}
		if ((Spid == 2 && (vid == 0 || vid == 1)) || (Spid == 3 && (vid == 0 || vid == 1)))
			NavPnl.setVisibility(View.VISIBLE);
		else
			NavPnl.setVisibility(View.GONE);
		if (vid == 2) {
			// Rank sub-tabs appear for football, and for basketball only when secparam's id is 1;
			// the two cases get different labels.
			if (BallType == 0 || (BallType == 1 && Integer.parseInt(CommonUtil.GetUrlParam(secparam, "id=")) == 1)) {
				RanktypePnl.setVisibility(View.VISIBLE);
				if (BallType == 0) {
					RtLeftBon.setText(R.string.jifenbang_str);
					RtRightBon.setText(R.string.sheshoubang_str);
				} else {
					RtLeftBon.setText(R.string.east_str);
					RtRightBon.setText(R.string.west_str);
				}
			} else {
				RanktypePnl.setVisibility(View.GONE);
			}
		} else {
			RanktypePnl.setVisibility(View.GONE);
		}
		// Matches and odds are toggled inside the shared page. Other tabs call ChangePaly with the
		// previous tab and 0, then with the new tab and 1.
		if (vid == 1) {
			Log.i(TAG, "toggle here 123");
			webapi.CallWebFunc("window.toggle(1)");
		} else if (vid == 0) {
			webapi.CallWebFunc("window.toggle(0)");
		} else {
			webapi.ChangePaly(preMenuFlag, 0);
			webapi.ChangePaly(vid, 1);
		}

		// Odds show flipper child 0 because they share the matches view.
		if (vid != 1) {
			MainPnl.setDisplayedChild(vid);
		} else {
			MainPnl.setDisplayedChild(0);
		}

		DealMenuButtonState();
		// Returning to matches puts the rank tab highlight back on its left button.
		if (vid == 0) {
			DealRanktypeButtonState(0);
		}

	}

	private void StopOtherWebViewLoad(int vid) {
		// Hides the list progress bar before the tab switch.
		WebProgBar.setVisibility(View.GONE);

	}

	private void WebViewInit() {
		webapi = new WebApi(context);
		// IndexView swallows every link tap: it only logs the URL and returns true, so nothing
		// loads.
		IndexView = new MyWebView(context, webapi, 11);
		IndexView.setWebViewClient(new WebViewClient() {
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				Log.i(TAG, "" + url);
				return true;
			}
		});
		IndexPnl.addView(IndexView);

		// The five list WebViews take ids 0–4 and are added to MainPnl in index order, so flipper
		// child n is MainView[n].
		MainView = new MyWebView[5];
		for (int i = 0; i < 5; i++) {
			// Final copy of i for the client callbacks below, which store the URL under this
			// index.
			final int vi = i;
			MainView[i] = new MyWebView(context, webapi, i);
			MainView[i].setWebViewClient(new WebViewClient() {
				// A finished load with MenuFlag 1 switches the shared page to odds and resets
				// MenuFlag to 0. A "404" page shows the refresh button, and status lists (Spid 1)
				// get the stored matchState back.
				public void onPageFinished(WebView view, String url) {
					Log.i(TAG, url);
					Log.i(TAG, "MenuFlag : " + JbApplication.MenuFlag);

					if (JbApplication.MenuFlag == 1) {
						webapi.CallWebFunc("window.toggle(1)");
						JbApplication.MenuFlag = 0;
					}

					WebViewUrlArr[vi] = url;
					if (url.contains("404")) {
						MainProgBar.setVisibility(View.GONE);
						WebProgBar.setVisibility(View.GONE);
						TopRigBon.setAlpha(255);
						TopRigBon.setImageResource(R.drawable.refresh);
						TopRigBon.setVisibility(View.VISIBLE);
					}

					if (Spid == 1) {// 赛事状况
						webapi.CallWebFunc("window.change(" + matchState + ")");
					}
					super.onPageFinished(view, url);
				}

				// Link taps on a list open content in BodyView, with conFlag 0 from matches and 1
				// from other tabs. On an error page the tap instead reloads the view in place
				// after clearing it.
				public boolean shouldOverrideUrlLoading(WebView view, String url) {
					Log.i(TAG, "url : " + url);
					if (!view.getUrl().contains("404")) {
						if (JbApplication.MenuFlag == 0) {
							JbApplication.conFlag = 0;
						} else {
							JbApplication.conFlag = 1;
						}
						InMatchPageInit(url);
					} else {
						LoadBlank(view);
						view.loadUrl(CommonUtil.SplitUrl(url));
					}

					return true;
				}

				public void onPageStarted(WebView view, String url, Bitmap favicon) {
					Log.i(TAG, url);
					super.onPageStarted(view, url, favicon);
				}

			});

			MainView[vi].setWebChromeClient(new WebChromeClient() {
				// Reaching 100% ends the splash and re-arms IsShow. Below 100, MainProgBar is
				// shown once per load, unless the guide overlay is up or the splash is still
				// running, and the refresh button is hidden while loading.
				public void onProgressChanged(WebView view, int progress) {
					if (progress == 100) {
						if (IsLoading) {
							IsLoading = false;
						}
						IsShow = true;
					} else {
						if (!JbApplication.IsHelp && IsShow && !IsLoading) {
							if (MainProgBar != null) {
								MainProgBar.setVisibility(View.VISIBLE);
							}
							IsShow = false;
						}

						WebProgBar.setVisibility(View.VISIBLE);
						TopRigBon.setVisibility(View.GONE);
						TopRigBon.setImageDrawable(null);
					}
				}
			});
			MainPnl.addView(MainView[i]);

		}

		BodyView = new MyWebView(context, webapi, 12);
		// The listeners here return false, so the detector's result normally leaves the touch to
		// the WebView for scrolling.
		BodyView.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return newsBackGesture.onTouchEvent(event);
			}
		});

		BodyView.setWebChromeClient(new WebChromeClient() {
			// In news (MenuFlag 3) only MainProgBar may appear; other content shows its own
			// loading bar and hides the refresh button.
			public void onProgressChanged(WebView view, int progress) {
				if (progress == 100) {
					IsShow = true;
				} else {
					if (IsShow && !JbApplication.IsHelp) {
						if (MainProgBar != null) {
							MainProgBar.setVisibility(View.VISIBLE);
						}
					}
					if (JbApplication.MenuFlag != 3) {
						BWebLoading.setVisibility(View.VISIBLE);
						BTopRigBon.setVisibility(View.GONE);
						BTopRigBon.setImageDrawable(null);
					}
				}
			}
		});

		BodyView.setWebViewClient(new WebViewClient() {
			// Every link inside the content body loads in place.
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(CommonUtil.SplitUrl(url));
				return true;
			}

			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				// While a news page loads, the comment count shows "?" and its button is disabled;
				// for matches and odds, the focus button hides until the page finishes.
				if (JbApplication.MenuFlag == 3) {
					ComNumTextBtn.setText("?");
					ComNumBon.setEnabled(false);
				}
				if (JbApplication.MenuFlag == 0 || JbApplication.MenuFlag == 1) {
					BTopFocusBon.setVisibility(View.GONE);
				}
				super.onPageStarted(view, url, favicon);
			}

			public void onPageFinished(WebView view, String url) {
				if (JbApplication.MenuFlag == 0 || JbApplication.MenuFlag == 1) {
					BTopFocusBon.setVisibility(View.VISIBLE);
				}
				// On a "404" body page the loaders hide, and outside news the refresh button
				// appears.
				if (url.contains("404")) {
					MainProgBar.setVisibility(View.GONE);
					BWebLoading.setVisibility(View.GONE);
					if (JbApplication.MenuFlag != 3) {
						BTopRigBon.setAlpha(255);
						BTopRigBon.setImageResource(R.drawable.refresh);
						BTopRigBon.setVisibility(View.VISIBLE);
					}
				}
				super.onPageFinished(view, url);
			}

		});
		BodyPnl.addView(BodyView);

		OtherView = new MyWebView(context, webapi, 13);
		OtherView.setWebViewClient(new WebViewClient() {
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// In popups other than the live room, a link opens in OtherLinkView, which takes
				// OtherView's place in OtherPnl. In the live room the link opens LinkActivity with
				// the URL under "urlToGo".
				if (!view.getUrl().contains("404")) {
					if (Popid != 4) {
						OtherPnl.removeAllViews();
						LoadBlank(OtherLinkView);
						OtherLinkView.loadUrl(CommonUtil.SplitUrl(url));
						OtherPnl.addView(OtherLinkView);
						IsOtherLinkView = true;
					} else {
						Intent intent = new Intent();
						Bundle b = new Bundle();
						b.putString("urlToGo", url);
						intent.putExtras(b);
						intent.setClass(MainScreen.this, LinkActivity.class);
						MainScreen.this.startActivity(intent);
					}
				} else {
					LoadBlank(view);
					view.loadUrl(CommonUtil.SplitUrl(url));
				}
				return true;
			}
		});
		OtherView.setWebChromeClient(new WebChromeClient() {
			public void onProgressChanged(WebView view, int progress) {
				// Reaching 100% hides MainProgBar and re-arms IsShow. Loading an error page never
				// shows the bar.
				if (progress == 100) {
					MainProgBar.setVisibility(View.GONE);
					IsShow = true;
				} else {
					if (!view.getUrl().contains("404")) {
						if (IsShow) {
							if (MainProgBar != null) {
								MainProgBar.setVisibility(View.VISIBLE);
							}
						}
					}
				}
			}
		});
		OtherPnl.addView(OtherView);

		OtherLinkView = new MyWebView(context, webapi, 14);
		OtherLinkView.setWebViewClient(new WebViewClient() {
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Only the search popup (Popid 0) acts on links here: the result opens as match
				// content, and IsFromSearch lets back return to the search. Link taps in other
				// popups load nothing.
				if (!view.getUrl().contains("404")) {
					if (Popid == 0) {
						JbApplication.conFlag = 0;
						JbApplication.MenuFlag = 0;
						InMatchPageInit(url);
						IsFromSearch = true;
					}
				} else {
					LoadBlank(view);
					view.loadUrl(CommonUtil.SplitUrl(url));
				}
				return true;
			}
		});
		OtherLinkView.setWebChromeClient(new WebChromeClient() {
			public void onProgressChanged(WebView view, int progress) {
				if (progress == 100) {
					MainProgBar.setVisibility(View.GONE);
					IsShow = true;
				} else {
					if (IsShow) {
						if (MainProgBar != null) {
							MainProgBar.setVisibility(View.VISIBLE);
						}
					}
				}
			}
		});

		// Passes the index, list, body and popup views to webapi, then publishes webapi through
		// JbApplication.
		webapi.LoadRes(IndexView, MainView, BodyView, OtherView);
		JbApplication.webapi = webapi;
	}

	private void InFocusPage() {
		// Builds an icon with id -5, which HomeIconClick treats as the focus list (Spid 0) and
		// loads at once.
		mGame = new IconGame(-5, 0, 0, 0, 0, 0, "我的关注", "", "", "", "false");
		webapi.CallWebFunc("window.clickIcon(\"" + mGame.ty + "\",\"" + mGame.id + "\")");
		HomeIconClick(mGame);
	}

	/**
	 * Opens url in the content body (level 3). The title, the focus flag and the live id come from
	 * the url's title=, f= and lf= parameters.
	 */
	private void InMatchPageInit(String url) {
		LoadBlank(BodyView);
		BodyView.loadUrl(CommonUtil.SplitUrl(url));

		String title = CommonUtil.GetUrlParam(url, "title=");
		String fStr = CommonUtil.GetUrlParam(url, "f=");
		Liveid = CommonUtil.GetUrlParam(url, "lf=");// 看直播id
		if (!title.equals("")) {
			try {
				// The title is URL-decoded and then uppercased in the default locale, so "abc%20d"
				// is shown as "ABC D". The decode step cannot fail here because UTF-8 is always
				// supported.
				title = URLDecoder.decode(title, "utf-8");
				title = title.toUpperCase(Locale.getDefault());// 改变title中英文的大小写
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
		BTopTitle.setText(title);
		if (fStr.equals("1")) {
			BTopFocusBon.setBackgroundResource(R.drawable.goldlaba);
			IsFocus = true;
		} else {
			BTopFocusBon.setBackgroundResource(R.drawable.graylaba);
			IsFocus = false;
		}
		// conFlag chooses the toggle button's image: 0 for content opened from matches or a
		// notification, 1 otherwise.
		if (JbApplication.conFlag == 0) {
			BTopToggleBon.setBackgroundResource(R.drawable.bing2bgselector);
		} else {
			BTopToggleBon.setBackgroundResource(R.drawable.bing1bgselector);
		}
		if (Liveid != null && !Liveid.equals("") && !Liveid.equals("0")) {
		} else {
		}
		WholeChange(3);
		// The double-tap hint is shown only on the first news body, and fristInNews is cleared
		// right after.
		if (JbApplication.MenuFlag == 3) {
			if (JbApplication.fristInNews) {
				CommonUtil.ShowInfo(context, "双击正文可以返回之前页", "1");
				JbApplication.fristInNews = false;
			}
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		if (intent != null) {
			Bundle mBund = intent.getExtras();
			if (mBund != null) {
				String From = mBund.getString("From");
				if (From != null && From.contains("spc_")) {
					// 这里不能return了
					if (From.equals("spc_main")) {
						// ActivityNum is held at 1 during the flip so that it has no animation,
						// then reset to 0.
						ActivityNum = 1;
						WholeChange(1);
						ActivityNum = 0;
					}
					// The match list opens content as odds (MenuFlag 1); the news lists open it as
					// news (MenuFlag 3), with ActivityNum 2 or 4 telling the back key where to go.
					if (From.equals("spc_matchlist")) {
						ActivityNum = 1;
						JbApplication.MenuFlag = 1;
						String url = mBund.getString("url");
						InMatchPageInit(url);
					} else if (From.contains("spc_newslist")) {
						if (From.equals("spc_newslist1")) {
							ActivityNum = 2;
						} else if (From.equals("spc_newslist2")) {
							ActivityNum = 4;
						}
						JbApplication.MenuFlag = 3;
						String url = mBund.getString("url");
						InMatchPageInit(url);
					} else if (From.equals("spc_mainfocus")) {
						ActivityNum = 3;
						InFocusPage();
					}
				} else if (From != null && From.contains("oly_")) {
					// The "oly_" news and content screens only store the live id; no view changes.
					if (From.equals("oly_mainActivity")) {
						ActivityNum = 1;
						WholeChange(1);
						ActivityNum = 0;
					} else if (From.equals("oly_newsActivity")) {
						ActivityNum = 5;
						String liveid = mBund.getString("lid");
						MainScreen.Liveid = liveid;
					} else if (From.equals("oly_contentActivity")) {
						ActivityNum = 6;
						String liveid = mBund.getString("lid");
						MainScreen.Liveid = liveid;
					}
				} else {
					GoUrl = mBund.getString("GoUrl").toLowerCase();
					NotifyToConPage();
				}
				mBund.clear();
			}
		}
	}

	private void NotifyToConPage() {
		if ((GoUrl != null) && !GoUrl.equals("")) {
			if ((GoUrl.indexOf("http://") < 0) && (GoUrl.indexOf("file://") < 0)) {
				GoUrl = "file:///android_asset/" + GoUrl;
			}
			JbApplication.conFlag = 0;
			JbApplication.IsFromNotfi = true;
			InMatchPageInit(GoUrl);
			GoUrl = "";
		}
	}

	/**
	 * Key order: an open guide overlay takes any key and closes; search is swallowed; menu sends
	 * "showmenu" to the index tab; back unwinds one step; other keys go to the platform. Every
	 * branch handled here returns true.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean retValue = true;
		if (guideview != null && guideview.getVisibility() == android.view.View.VISIBLE) {
			guideview.setVisibility(View.GONE);
			JbApplication.IsHelp = false;
		} else {
			if (bodyguideview != null && bodyguideview.getVisibility() == android.view.View.VISIBLE) {
				bodyguideview.setVisibility(View.GONE);
				JbApplication.IsHelp = false;
			} else {
				if (keyCode == KeyEvent.KEYCODE_SEARCH) {

				} else if (keyCode == KeyEvent.KEYCODE_MENU) {
					Intent intent = new Intent("com.evrotia.app.sports.indexmain.msg");
					intent.putExtra("action", "showmenu");
					context.sendBroadcast(intent);
				} else if (keyCode == KeyEvent.KEYCODE_BACK) {
					if (webapi != null) {
						webapi.dismissProgressDialog();
					}

					// Back from content opened by a search result returns to the search popup
					// first.
					if (IsFromSearch) {
						WholeChange(4);
						IsFromSearch = false;
					} else {
						if (JbApplication.ViewId > 1) {
							// At level 4 a shown link view closes first. Then search, settings and
							// feedback return to MenuPrevId, and comments and the live room return
							// to PrevId.
							if (JbApplication.ViewId == 4) {
								if (IsOtherLinkView == true) {
									OtherPnl.removeAllViews();
									OtherPnl.addView(OtherView);
									IsOtherLinkView = false;
								} else {
									if (Popid == 0 || Popid == 1 || Popid == 2) {
										WholeChange(JbApplication.MenuPrevId);
									} else {
										WholeChange(JbApplication.PrevId);
									}
								}
							} else {
								if (!JbApplication.IsFromNotfi) {
									// For content not opened by a notification, ActivityNum
									// chooses the target. 0 and the other unmatched values unwind
									// as the double tap does; 1 and 4 start the match list, 2 the
									// news list and 3 the main screen, each resetting ActivityNum
									// to 0.
									switch (ActivityNum) {
									default:
										if (backToMain) {
											WholeChange(1);
											webapi.dismissProgressDialog();
											backToMain = false;
											JbApplication.MenuFlag = 0;
										} else {
											if (!tempLiveid.equals("")) {
												Liveid = tempLiveid;
												JbApplication.MenuFlag = 0;
											} else {
												WholeChange(JbApplication.ViewId - 1);
											}
										}
										break;
									case 1:
									case 4:
										// back to spc match activity
										Intent intent = new Intent(MainScreen.this, SpcMatchListActivity.class);
										startActivity(intent);
										ActivityNum = 0;
										break;
									case 2:
										// back to spc news activity
										Intent intent2 = new Intent(MainScreen.this, SpcNewsActivity.class);
										startActivity(intent2);
										ActivityNum = 0;
										break;
									case 3:
										// back to spc main activity
										Intent intent3 = new Intent(MainScreen.this, SpcMainActivity.class);
										startActivity(intent3);
										ActivityNum = 0;
										break;
									}
								} else {
									WholeChange(JbApplication.PrevId);
									JbApplication.IsFromNotfi = false;
								}
							}
						} else {
							// At level 1, back first hides the index tool panel when mainToolShow
							// is positive; only a second back asks to exit.
							if (JbApplication.mainToolShow > 0) {
								Intent intent = new Intent("com.evrotia.app.sports.indexmain.msg");
								intent.putExtra("action", "hidetoolpnl");
								context.sendBroadcast(intent);
							} else {
								AppExit();
							}
						}
					}
				} else {
					retValue = super.onKeyDown(keyCode, event);
				}
			}
		}
		return retValue;
	}

	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// The search key is consumed on key up as well as key down.
		if (keyCode == KeyEvent.KEYCODE_SEARCH) {
			return true;
		} else
			return super.onKeyUp(keyCode, event);
	}

	/**
	 * Exit dialog with an optional ad image. Confirm plays the TV-off animation, whose end
	 * listener disposes the app state and finishes; cancel only closes the dialog.
	 */
	private void AppExit() {
		LayoutInflater inflater = LayoutInflater.from(this);
		View layout = inflater.inflate(R.layout.exitdialog, (ViewGroup) findViewById(R.id.exitPnl));
		ImageView exitAdIv = (ImageView) layout.findViewById(R.id.exitAdIv);
		exitAdIv.setImageBitmap(null);

		InitExitAd(exitAdIv);
		new AlertDialog.Builder(this).setView(layout)
				.setPositiveButton(R.string.confirm_str, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						if (index2Pnl != null) {
							index2Pnl.startAnimation(tvoffAn);
						}
					}
				}).setNegativeButton(R.string.cancel_str, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
					}
				}).show();
	}

	/**
	 * Tears down app state on exit. needNotifyService reads the cached focus lists and settings,
	 * and it runs before CommonUtil.ClearCache.
	 */
	private void Dispose() {
		IsLoading = true;
		JbApplication.activity = null;
		JbApplication.ChangeMode(-1);
		JbApplication.StopService();
		viewPager = null;
		if (needNotifyService()) {
			JbApplication.StartNotifyService();
		}
		CommonUtil.ClearCache(context);
		stopreceiver();

		if (AudioHelper.getInstance(context).getIsAudioRun()) {
			AudioHelper.getInstance(context).mainStopAudio();
		}
	}

	@Override
	protected void onDestroy() {
		// Ad statistics are saved first because the process is terminated right after.
		BaseActivity.mAdStatistics.save();
		android.os.Process.killProcess(android.os.Process.myPid());
		System.exit(0);
		super.onDestroy();
	}

	/**
	 * Stops, clears and drops history, so a reused view shows neither the old page nor back
	 * entries from it. A null view is ignored.
	 */
	private void LoadBlank(WebView view) {
		if (view != null) {
			view.stopLoading();
			view.clearView();
			view.clearHistory();
		}
	}

	/**
	 * Puts OtherView back into OtherPnl after a link view was shown.
	 */
	private void OtherViewChange() {
		OtherPnl.removeAllViews();
		OtherPnl.addView(OtherView);
		IsOtherLinkView = false;
	}

	/**
	 * Tool actions come from the "mainPageToPage" broadcast: 0 search, 1 settings, 2 feedback, 3
	 * exit, 4 version check. Popid is set before WholeChange(4) reads it.
	 */
	private void DealToolBt(int type) {
		LoadBlank(OtherView);
		switch (type) {
		case 0:// 搜索
			IsShow = true;
			OtherViewChange();
			Popid = 0;
			OtherView.loadUrl(CommonUtil
					.SplitUrl("file:///android_asset/search/index.html?" + webparam + "&" + secparam));
			WholeChange(4);
			break;
		case 1:// 设置
			IsShow = true;
			OtherViewChange();
			Popid = 1;
			OtherView.loadUrl(CommonUtil.SplitUrl("file:///android_asset/settings.html?" + webparam + "&" + secparam));
			WholeChange(4);
			break;
		case 2:// 反馈
			IsShow = true;
			OtherViewChange();
			Popid = 2;
			OtherView.loadUrl(CommonUtil.SplitUrl("file:///android_asset/feedback-blank.html?" + webparam + "&" + secparam));
			WholeChange(4);
			break;
		case 3:// 退出
			AppExit();
			break;
		case 4: // 检查更新
			// The version check makes a blocking HTTP call, so it runs off the main thread and
			// reports back through mHandler.
			new Thread() {
				public void run() {
					checkVersion();
				}
			}.start();
			break;
		default:
			break;
		}
	}

	private void startreceiver() {
		// 注册广播接收器
		if (receiver == null) {
			// 注册广播接收器
			receiver = new UpdateReceiver();
			IntentFilter filter = new IntentFilter();
			filter.addAction("com.evrotia.app.sports.msg");
			registerReceiver(receiver, filter, "com.evrotia.app.sports.permission.MSG", null);
		}
		if (conReceiver == null) {
			// 注册网络变化接收器
			conReceiver = new ConnecetionChangeReceiver();
			IntentFilter filter = new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE");
			registerReceiver(conReceiver, filter);
		}
	}

	/**
	 * Unregisters both receivers on dispose.
	 */
	private void stopreceiver() {
		// 取消注册广播接收器
		if (receiver != null) {
			unregisterReceiver(receiver);
		}
		if (conReceiver != null) {
			unregisterReceiver(conReceiver);
		}
	}

	// 图标操作动作
	private void HomeIconClick(final IconGame game) {
		IsShow = true;
		String id = game.id + "";
		String fid = game.fid + "";
		String title = game.t;
		String q = game.q + "";
		String ty = game.ty;
		String ord = game.ord + "";
		String c = game.c + "";

		// 关注赋值
		webapi.CallWebFunc("window.clickIcon(\"" + ty + "\",\"" + id + "\")");
		// The focused football (suffix 1) and basketball (suffix 2) lists are cached JSON arrays.
		// A cache that does not parse leaves its list empty.
		String focusedFootball = CommonUtil.GetCache(context, "FocusedMatches_" + "1");
		String focusedBasketball = CommonUtil.GetCache(context, "FocusedMatches_" + "2");
		String f = "&1=";
		String b = "&2=";
		try {
			JSONArray fja = null;
			JSONArray bja = null;
			try {
				fja = new JSONArray(focusedFootball);
			} catch (Exception e1) {
			}
			try {
				bja = new JSONArray(focusedBasketball);
			} catch (Exception e1) {
			}

			JSONObject jo;
			if (fja != null) {
				for (int i = 0; i < fja.length(); i++) {
					jo = fja.getJSONObject(i);
					f += jo.getString("id");
					if (i != fja.length() - 1) {
						f += ",";
					}
				}
			}
			if (bja != null) {
				for (int i = 0; i < bja.length(); i++) {
					jo = bja.getJSONObject(i);
					b += jo.getString("id");
					if (i != bja.length() - 1) {
						b += ",";
					}
				}
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
		// With focused football ids 5 and 9 and no basketball, id 12 and ty 0 give
		// "lg=12&ty=0&1=5,9&2=". A JSONException raised partway stops the id lists where it
		// happened.
		String params = "lg=" + id + "&ty=" + ty + f + b;
		webapi.setSocketParams(params);

		if (ord.equals("") || !ord.equals("true")) {
			HasRank = false;
		} else {
			HasRank = true;
		}
		if (fid.equals("") || fid.equals("0")) {
			HasNews = false;
		} else {
			HasNews = true;
		}

		// ty "0" gives t=10 and keeps fid as st. ty "1" moves fid into t and leaves st empty. Any
		// other ty leaves t empty.
		String t = "";
		if (ty.equals("0")) {
			t = "10";
		} else if (ty.equals("1")) {
			t = fid;
			fid = "";
		}
		secparam = "?t=" + t + "&st=" + fid + "&id=" + id + "&ty=" + ty + "&q=" + q + "&title=" + title + "&ord="
				+ ord + "&c=" + c + "&lang=" + JbApplication.SysLang;
		String url = "file:///android_asset/matches.html" + secparam + "&" + webparam;

		// A non-numeric ty or id makes parseInt throw.
		if (!ty.equals("")) {
			BallType = Integer.parseInt(ty);
		}
		if (!id.equals("")) {
			int mid = Integer.parseInt(id);
			// The focus list (-5) is loaded into view 0 at once, whether or not the URL changed.
			if (mid == -5) {
				// 我的关注
				Spid = 0;
				MainView[0].loadUrl(CommonUtil.SplitUrl(url));
			} else if (mid == -1) {
				// 赛事状况
				Spid = 1;
			} else if (mid > 0) {
				// 足球或者篮球
				Spid = 2;
			} else {
				// 港。奥视新闻
				Spid = 3;
			}
			TopTitle.setText(title);
		}

		// A new URL resets the menu to matches, blanks all five lists, selects the "playing"
		// status and loads the matches page into view 0, which it also shows.
		if (!url.equals(Preweburl)) {
			JbApplication.MenuFlag = 0;
			NavTitle.setText("");

			for (int mi = 0; mi < 5; mi++) {
				LoadBlank(MainView[mi]);
			}
			DealMstateButtonState(1);
			MainView[JbApplication.MenuFlag].loadUrl(CommonUtil.SplitUrl(url));
			MainPnl.setDisplayedChild(JbApplication.MenuFlag);
		}
		WholeChange(2);
		Preweburl = url;
	}

	/**
	 * Odds and news have language variants: the zh-hk and zh-tw images for those two locales, the
	 * zh-cn images for all others. Each case highlights the button for the current MenuFlag.
	 */
	private void DealMenuButtonState() {
		Drawable Peilv, Peilvhover, Xinwen, Xinwenhover;
		if (JbApplication.SysLang.equals("zh-hk") || JbApplication.SysLang.equals("zh-tw")) {
			Peilv = getResources().getDrawable(R.drawable.peilv_zh_hk);
			Peilvhover = getResources().getDrawable(R.drawable.peilv_hover_zh_hk);
			Xinwen = getResources().getDrawable(R.drawable.xinwen_zh_hk);
			Xinwenhover = getResources().getDrawable(R.drawable.xinwen_hover_zh_hk);
		} else {
			Peilv = getResources().getDrawable(R.drawable.peilv_zh_cn);
			Peilvhover = getResources().getDrawable(R.drawable.peilv_hover_zh_cn);
			Xinwen = getResources().getDrawable(R.drawable.xinwen_zh_cn);
			Xinwenhover = getResources().getDrawable(R.drawable.xinwen_hover_zh_cn);
		}
		switch (JbApplication.MenuFlag) {
		case 0:
			MatchesBon.setBackgroundResource(R.drawable.bifen_hover_zh_cn);
			OddsBon.setBackgroundDrawable(Peilv);
			RankBon.setBackgroundResource(R.drawable.paihang_zh_cn);
			NewsBon.setBackgroundDrawable(Xinwen);
			break;

		case 1:
			MatchesBon.setBackgroundResource(R.drawable.bifen_zh_cn);
			OddsBon.setBackgroundDrawable(Peilvhover);
			RankBon.setBackgroundResource(R.drawable.paihang_zh_cn);
			NewsBon.setBackgroundDrawable(Xinwen);
			break;
		case 2:
			MatchesBon.setBackgroundResource(R.drawable.bifen_zh_cn);
			OddsBon.setBackgroundDrawable(Peilv);
			RankBon.setBackgroundResource(R.drawable.paihang_hover_zh_cn);
			NewsBon.setBackgroundDrawable(Xinwen);
			break;
		case 3:
			MatchesBon.setBackgroundResource(R.drawable.bifen_zh_cn);
			OddsBon.setBackgroundDrawable(Peilv);
			RankBon.setBackgroundResource(R.drawable.paihang_zh_cn);
			NewsBon.setBackgroundDrawable(Xinwenhover);
			break;
		}
	}

	/**
	 * Last chosen match status tab (default 1); list pages of Spid 1 receive it again after each
	 * load.
	 */
	private int matchState = 1;

	/**
	 * Stores type even when it is outside 0–2, where no button changes. The highlighted button
	 * gets the hover background and white text, the rest black text.
	 */
	private void DealMstateButtonState(int type) {
		matchState = type;
		switch (type) {
		case 0:
			MfinishBon.setBackgroundResource(R.drawable.nav_tab_bg_hover);
			MfinishBon.setTextColor(Color.argb(255, 255, 255, 255));
			MplayingBon.setBackgroundResource(R.drawable.nav_tab_bg);
			MplayingBon.setTextColor(Color.argb(255, 0, 0, 0));
			MunstartBon.setBackgroundResource(R.drawable.nav_tab_bg);
			MunstartBon.setTextColor(Color.argb(255, 0, 0, 0));
			break;

		case 1:
			MfinishBon.setBackgroundResource(R.drawable.nav_tab_bg);
			MfinishBon.setTextColor(Color.argb(255, 0, 0, 0));
			MplayingBon.setBackgroundResource(R.drawable.nav_tab_bg_hover);
			MplayingBon.setTextColor(Color.argb(255, 255, 255, 255));
			MunstartBon.setBackgroundResource(R.drawable.nav_tab_bg);
			MunstartBon.setTextColor(Color.argb(255, 0, 0, 0));
			break;

		case 2:
			MfinishBon.setBackgroundResource(R.drawable.nav_tab_bg);
			MfinishBon.setTextColor(Color.argb(255, 0, 0, 0));
			MplayingBon.setBackgroundResource(R.drawable.nav_tab_bg);
			MplayingBon.setTextColor(Color.argb(255, 0, 0, 0));
			MunstartBon.setBackgroundResource(R.drawable.nav_tab_bg_hover);
			MunstartBon.setTextColor(Color.argb(255, 255, 255, 255));
			break;
		}
	}

	/**
	 * Highlights the left (0) or right (1) rank button; other values change nothing.
	 */
	private void DealRanktypeButtonState(int type) {
		switch (type) {
		case 0:
			RtLeftBon.setBackgroundResource(R.drawable.nav_tab_bg_hover);
			RtLeftBon.setTextColor(Color.argb(255, 255, 255, 255));
			RtRightBon.setBackgroundResource(R.drawable.nav_tab_bg);
			RtRightBon.setTextColor(Color.argb(255, 0, 0, 0));
			break;

		case 1:
			RtLeftBon.setBackgroundResource(R.drawable.nav_tab_bg);
			RtLeftBon.setTextColor(Color.argb(255, 0, 0, 0));
			RtRightBon.setBackgroundResource(R.drawable.nav_tab_bg_hover);
			RtRightBon.setTextColor(Color.argb(255, 255, 255, 255));
			break;
		}
	}

	/**
	 * Sets the starting menu images for the language; DealMenuButtonState replaces them on each
	 * level change.
	 */
	private void DealControlByLang() {
		if (JbApplication.SysLang.equals("zh-hk") || JbApplication.SysLang.equals("zh-tw")) {
			OddsBon.setBackgroundResource(R.drawable.peilv_zh_hk);
			NewsBon.setBackgroundResource(R.drawable.xinwen_zh_hk);
		} else {
			OddsBon.setBackgroundResource(R.drawable.peilv_zh_cn);
			NewsBon.setBackgroundResource(R.drawable.xinwen_zh_cn);
		}
		MatchesBon.setBackgroundResource(R.drawable.bifen_zh_cn);
		RankBon.setBackgroundResource(R.drawable.bifen_zh_cn);
	}

	/**
	 * Runs after every WholeChange. When offline, it offers the wireless settings or a retry of
	 * the current level's page: index, the list for MenuFlag (odds use view 0), the body, or
	 * whichever popup view is shown.
	 */
	private void CheckNetWork() {
		boolean iswork = CommonUtil.checkNetworkInfo(context);
		if (!iswork) {
			new AlertDialog.Builder(this).setTitle(R.string.neterror_str).setMessage(R.string.neterrmsg_str)
					.setPositiveButton(R.string.setting_str, new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							context.startActivity(new Intent(android.provider.Settings.ACTION_WIRELESS_SETTINGS));
						}
					}).setNegativeButton(R.string.retry_str, new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							if (JbApplication.ViewId == 1) {
								if (IndexView != null) {
									LoadBlank(IndexView);
									IndexView.loadUrl(CommonUtil.SplitUrl(IndexView.getUrl()));
								}
							} else if (JbApplication.ViewId == 2) {
								if (MainView[JbApplication.MenuFlag] != null) {
									if (JbApplication.MenuFlag != 1) {
										MainView[JbApplication.MenuFlag].loadUrl(CommonUtil.SplitUrl(MainView[JbApplication.MenuFlag].getUrl()));
									} else {
										MainView[0].loadUrl(CommonUtil.SplitUrl(MainView[0].getUrl()));
									}
								}
							} else if (JbApplication.ViewId == 3) {
								if (BodyView != null) {
									BodyView.loadUrl(CommonUtil.SplitUrl(BodyView.getUrl()));
								}
							} else if (JbApplication.ViewId == 4) {
								if (!IsOtherLinkView) {
									if (OtherView != null) {
										OtherView.loadUrl(CommonUtil.SplitUrl(OtherView.getUrl()));
									}
								} else {
									if (OtherLinkView != null) {
										OtherLinkView.loadUrl(CommonUtil.SplitUrl(OtherLinkView.getUrl()));
									}
								}
							}
						}
					}).show();
		}
	}

	/**
	 * True only when the settings JSON has notify_enable "1" and at least one focus list is
	 * neither "" nor "[]". Settings that do not parse leave notify_enable "" and give false.
	 */
	private boolean needNotifyService() {
		boolean ret = false;
		String focusedFootball = CommonUtil.GetCache(context, "FocusedMatches_" + "1");
		String focusedBasketball = CommonUtil.GetCache(context, "FocusedMatches_" + "2");

		String settings = CommonUtil.GetCache(context, "settings");
		String notify_enable = "";
		try {
			notify_enable = new JSONObject(settings).getString("notify_enable");
		} catch (JSONException e) {
			e.printStackTrace();
		}

		if (notify_enable.equals("1")
				&& ((!focusedFootball.equals("") && !focusedFootball.equals("[]")) || (!focusedBasketball.equals("") && !focusedBasketball
						.equals("[]")))) {
			ret = true;
		}
		return ret;
	}

	/**
	 * Shows the exit ad only when exactly one ad of type 251 exists; the image loads only when
	 * that ad has exactly one media item. Shows and clicks are counted, and a click opens the
	 * operator URL in LinkActivity.
	 */
	private void InitExitAd(ImageView adIv) {
		if (JbApplication.adDataList != null) {
			ArrayList<AdLoadElement> eAdList = CommonUtil.GetAdListByAdType(JbApplication.adDataList, 251);
			if (eAdList.size() == 1) {
				if ((eAdList.get(0).m_multimediaDataList != null) && (eAdList.get(0).m_multimediaDataList.size() == 1)) {
					adIv.setTag(eAdList.get(0).m_multimediaDataList.get(0));
					ImageAsync.getImageAscnc().execute(adIv, true);
					CommonUtil.cacheAdStatistics(context, "ADTAG_GEXIT_SHOW", "ADTAG_GEXIT_DATE");

					CommonUtil.SetCache(context, "ADID_EXIT", String.valueOf(eAdList.get(0).m_nAdvId));
				}

				final String urltogo = eAdList.get(0).m_strOperatorData;
				if (urltogo != null && !urltogo.equals("")) {
					adIv.setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {
							CommonUtil.cacheAdStatistics(context, "ADTAG_GEXIT_CLICK", "ADTAG_GEXIT_DATE");
							Intent intent = new Intent();
							Bundle bundle = new Bundle();
							bundle.putString("urlToGo", urltogo);
							bundle.putString("title", "链接");
							intent.putExtras(bundle);
							intent.setClass(context, LinkActivity.class);
							context.startActivity(intent);
						}
					});
				}
			}
		}
	}

	/**
	 * Runs on a worker thread. A response whose "d" object has a non-empty "c" shows an update
	 * alert through webapi, built from its t, c and u; any other parsed response reports up to
	 * date, and any exception reports an error, both as toasts through message 4. A null or empty
	 * response shows nothing.
	 */
	public void checkVersion() {
		try {
			String checkUrl = "http://newdata.example/jsonInterface/index.php/sports/client/checkVersion?"
					+ JbApplication.VerImeiFidLang.replace("&Ver=", "&v=")
					+ "&screen=" + JbApplication.Screen + "&fg=" + "0";
			HttpRequestHelper hrh = new HttpRequestHelper();
			String data = hrh.getHttpResponse(checkUrl);
			if (data != null && !data.equals("")) {
				JSONObject jsonObject = new JSONObject(data);
				jsonObject = jsonObject.optJSONObject("d");
				if (jsonObject != null && !jsonObject.optString("c").equals("")) {

					JSONObject njo = new JSONObject();
					njo.put("Title", jsonObject.optString("t"));
					njo.put("Content", jsonObject.optString("c"));
					njo.put("URL", jsonObject.optString("u"));
					njo.put("BtnText2", "立即更新");
					njo.put("BtnText1", "取消");

					webapi.AppAlert(njo.toString());

				} else {
					mHandler.obtainMessage(4, "当前为最新版本，无需更新").sendToTarget();
				}
			}
		} catch (Exception e) {
			mHandler.obtainMessage(4, "检查更新出错，请稍候再试").sendToTarget();
		}

	}

	/**
	 * POSTs the statistics with every value in the query string. No error listener is passed, so a
	 * failed upload leaves the stored statistics for the next start.
	 */
	private StringRequest newAdStatisticsRequest(String tda, String rd, String vps, String info, String fmt) {
		String url = "http://appadv.example:8083/mobiAdv/adv.do?funid=5&pos=0&pid=YOUR_PID&gps=0_0&n=10&ts=&tda=" + tda
				+ "&rd=" + rd + "&vps=" + vps + "&info=" + info + "&fmt=" + fmt;
		return new StringRequest(Method.POST, url, new UpdateAdStatisticsListener(), null);
	}

	private void updateAdStatistics() {
		// rd is a random number from 0 to 999999. info is the MD5 hex of the unencoded tda
		// followed by rd, and only after that is tda URL-encoded for the query.
		String rd = new Random().nextInt(1000000) + "";
		String data = AdStatistics.load();
		String source = AdStatistics.parse(data);
		String tda = NewAdUtil.encrypt(source, rd);
		String vps = NewAdUtil.getVps(this);
		String info = NewAdUtil.md5ToHex(NewAdUtil.md5Encrypt(tda + rd));
		String etda = "";
		try {
			etda = URLEncoder.encode(tda, "utf-8");
			mQueue.add(newAdStatisticsRequest(etda, rd, vps, info, "1"));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}

	private class UpdateAdStatisticsListener implements Listener<String> {

		/**
		 * A successful upload clears the stored statistics and replaces the ad records with those
		 * parsed from the response.
		 */
		@Override
		public void onResponse(String response) {
			AdStatistics.clear();
			ArrayList<Advertisement> ads = new ArrayList<Advertisement>();
			SportJsonUtil.parse4Ad(response, ads);
			AdDBManager adDBManager = new AdDBManager(context);
			adDBManager.update(ads);
		}

	}

	/**
	 * Handles app messages by their "action" extra, with the payload in "d". Most actions do
	 * nothing when "d" is missing or empty.
	 */
	public class UpdateReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent != null) {
				String action = intent.getStringExtra("action");
				String data = intent.getStringExtra("d");

				if (action != null) {
					// "upwebjson" passes the payload to the pages through webapi.
					if (action.equals("upwebjson")) {
						if (data != null && !data.equals("")) {
							Log.i(TAG, "update : " + data);
							webapi.sendBroadcast(data);
						}
					} else if (action.equals("scrollIntoLiveRoom")) {
						if (data != null && !data.equals("")) {
							Liveid = data;
						}
					} else if (action.equals("roomIntoLiveRoom")) {
						if (data != null && !data.equals("")) {
							Liveid = data;
						}
					} else if (action.equals("mainPageToNews")) {
						if (data != null && !data.equals("")) {
							backToMain = true;
							JbApplication.MenuFlag = 3;
							InMatchPageInit(data);
						}
					} else if (action.equals("livePageToNews")) {
						if (data != null && !data.equals("")) {
							tempLiveid = Liveid;
							JbApplication.MenuFlag = 3;
							InMatchPageInit(data);
						}
					} else if (action.equals("mainPageToFocus")) {
						InFocusPage();
					} else if (action.equals("mainPageToPage")) {
						// The payload must be a tool number for DealToolBt; a non-numeric value
						// makes Integer.valueOf throw.
						if (data != null && !data.equals("")) {
							DealToolBt(Integer.valueOf(data));
						}
					} else if (action.equals("mainPageToMatchList")) {
						// The match list action carries the chosen IconGame as a serializable
						// extra named "object".
						IconGame game = (IconGame) intent.getExtras().getSerializable("object");
						HomeIconClick(game);
					} else if (action.equals("audiooff")) {
					}
				}
			}
		}
	}

}
