/*
 * Drives a sports home screen: a news image gallery with up to four position dots, a two-line
 * ticker that cycles live games or headlines, a grid of category icons, and a pop-up tool menu.
 * The BaseActivity hooks AppInit, ViewInit, ViewListen and DataInit build views and listeners and
 * queue two Volley requests. DataInit depends on views from ViewInit and on lp2 from AppInit. The
 * home-data response is parsed by DataPrase into titleNews, lnList, snList and the icon list,
 * which initImagePnl, InitScrollPnl and initMainGridView then render. The live-games response
 * fills cGames and the id-keyed rGames, which ticker taps use to open rooms through mHandler,
 * while UpdateReceiver applies pushed home JSON, icon edits and menu toggles.
 */
package com.evrotia.app.sports;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;
import com.google.analytics.tracking.android.EasyTracker;
import com.evrotia.app.sports.bean.AdStatisticsItem;
import com.evrotia.app.sports.bean.Advertisement;
import com.evrotia.app.sports.bean.GameItem;
import com.evrotia.app.sports.bean.IconGame;
import com.evrotia.app.sports.bean.TitleNews;
import com.evrotia.app.sports.broadcast.data.Data;
import com.evrotia.app.sports.broadcast.ui.BrowserActivity;
import com.evrotia.app.sports.broadcast.ui.GeneralActivity;
import com.evrotia.app.sports.broadcast.ui.NewGeneralActivity;
import com.evrotia.app.sports.broadcast.util.UpdateRunnable;
import com.evrotia.app.sports.broadcast.util.Utf8HttpRequest;
import com.evrotia.app.sports.common.JbApplication;
import com.evrotia.app.sports.common.SportInterfaces;
import com.evrotia.app.sports.uitl.AdDBManager;
import com.evrotia.app.sports.uitl.CommonUtil;
import com.evrotia.app.sports.uitl.IconGamesDBManager;
import com.evrotia.app.sports.uitl.IndexIconAdapter;
import com.evrotia.app.sports.uitl.NewsImageAdapter;
import com.evrotia.app.sports.uitl.SportJsonUtil;
import com.evrotia.app.sports.view.MyGallery;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class IndexActivityMain extends BaseActivity {

	public static final int HOME_LIVE_GAME = 0;
	private static final String TAG = "IndexActivityMain";
	/**
	 * Alias of the activity itself, so anonymous listeners can pass it wherever a Context or
	 * Activity is needed.
	 */
	public final Activity context = this;

	private ProgressBar MainLoading;

	private MyGallery photoGallery;
	private NewsImageAdapter newsImageAdapter;
	private ImageView pic_point1, pic_point2, pic_point3, pic_point4;

	private RelativeLayout scrollPnl, sp1, spinner1, sp2, spinner2;

	private RelativeLayout foucsBtn, moreBtn, appInfoBtn;
	private RelativeLayout toolBgPnl, toolPnl;
	private TextView sptv1, sptv2;
	private ImageView sp_liveicon1, sp_liveicon2;
	/**
	 * True when DataPrase built lnList from live entries and current games, false when it used
	 * headlines; ticker taps use it to choose between opening a room and opening an article.
	 */
	private boolean hasLive = false;
	/**
	 * Set only when there is exactly one live entry and snList holds headlines; line one then
	 * stays fixed and line two cycles snList.
	 */
	private boolean isOneLive = false;

	private ImageView shezhiIv, sousuoIv, banbenIv, tuichuIv, fankuiIv,
			guanbiIv;
	private RelativeLayout customBgPnl;
	private Button bt1, bt2, bt3;
	private RelativeLayout mainPnl;
	private GridView mainGridView;
	private IndexIconAdapter indexIconAdapter;

	private IconGamesDBManager gamesDBManager;
	private AdDBManager adDBManager;
	private Advertisement advertisement;

	private RelativeLayout.LayoutParams lp;
	private RelativeLayout.LayoutParams lp2;

	/**
	 * cGames holds the parsed live games; rGames holds the same items keyed by game id, so a
	 * ticker entry's id string can be turned into its game.
	 */
	private ArrayList<GameItem> cGames = new ArrayList<GameItem>();
	private SparseArray<GameItem> rGames = new SparseArray<GameItem>();

	/**
	 * Static backing list of the icon grid, shared with the adapter. After rendering, it may end
	 * with the ad icon and then the customize entry. onDestroy empties it.
	 */
	public static ArrayList<IconGame> iconListShow = new ArrayList<IconGame>();

	/**
	 * Positions below this count are server-defined icons that cannot be long-pressed for editing.
	 * MAX_ICON_LENGTH caps the list before the ad or customize entry is appended.
	 */
	private static final int DEFAULT_ICON_LENGTH = 12; // iconListShow const
														// default size
	private static final int MAX_ICON_LENGTH = 16; // iconListShow const max
													// size

	protected static final int GOTO_BROADCASTROOM = 2;

	private TranslateAnimation mRollInAnimationLive;
	private TranslateAnimation mRollOutAnimationLive1, mRollOutAnimationLive2;

	private Animation meunShowAn, meunHideAn;

	/**
	 * Indices of the entries currently shown on ticker lines one and two. Line two indexes snList
	 * instead of lnList when isOneLive is set.
	 */
	private int curNum1, curNum2;
	private ArrayList<HashMap<String, Object>> lnList;
	private ArrayList<HashMap<String, Object>> snList;

	private UpdateReceiver receiver;

	private Thread thread;

	/**
	 * Grid position picked by the last long-press; the edit and delete buttons and the updateIcon
	 * broadcast act on it.
	 */
	private int customInt = 0;
	private boolean toolShow = false;
	/**
	 * Text built by IconListInite that maps "id<id>" to each icon's q value, for example
	 * {"id5":3,"id7":1}.
	 */
	private String Qstr = "";

	private ArrayList<TitleNews> titleNews = new ArrayList<TitleNews>();
	/**
	 * These two fields control the auto-scroll thread. Clearing isImgAlive, or pointing imgThread
	 * at another thread, ends the loop after its current sleep; volatile makes the change visible
	 * across threads.
	 */
	private volatile boolean isImgAlive = false;
	private volatile Thread imgThread = null;
	private int cur_image = 0;

	/**
	 * Cleared on every touch-down, so the auto-scroll thread skips its next fling after the user
	 * touches the gallery.
	 */
	private boolean canScoll = false;

	protected static final int GALLERY_FLING = 1;
	// the fixed "自定义" (customize) entry of iconListShow
	private IconGame customizedGame = new IconGame(0, 0, 0, 0, 0, 0, "自定义", "",
			"", "", "false");
	/**
	 * Remembers the previous live state for dealHomeTimer.
	 */
	private boolean tempHasLive = true;
	/**
	 * Grid icon built from the advertisement. updateIconDB and the customIcon handler drop it
	 * before writing to the database.
	 */
	private IconGame adGame = null;

	/**
	 * Runs on the main thread. Both the auto-scroll thread and the ticker click listeners post to
	 * it.
	 */
	Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case GALLERY_FLING:
				// Fakes a swipe, with null events and an x velocity of -1000, so the gallery moves
				// by one item as if the user had flung it.
				photoGallery.onFling(null, null, -1000, 0);
				break;
			case GOTO_BROADCASTROOM:
				GameItem game = (GameItem) msg.obj;
				Intent mIntent = new Intent();
				mIntent.putExtra("gameId", game.id);
				mIntent.putExtra("hasAudio", game.hasAudio);
				mIntent.putExtra("roomType", game.tid);
				// Requires the game's h list to have at least one element.
				mIntent.putExtra("emcee", game.h.get(0));
				mIntent.putExtra("gameSt", game.status);
				mIntent.putExtra("roomName", game.t);
				if (game.id > 50000) {// 新聊天室的id大于5万
					mIntent.setClass(IndexActivityMain.this,
							Data.newRooms.get(game.tid) == null ? NewGeneralActivity.class
									: Data.newRooms.get(game.tid));
				} else if (game.id > 20000 && game.id < 50000) {
					mIntent.setClass(IndexActivityMain.this,
							Data.oldRooms.get(game.tid) == null ? GeneralActivity.class
									: Data.oldRooms.get(game.tid));
				}
				// Without a component nothing is started, so ids outside both ranges are ignored.
				if (mIntent.getComponent() != null) {
					startActivity(mIntent);
				}
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Registers the receiver, loads the ticker and menu animations, and builds layout parameters.
	 * lp2 stretches mainPnl between buttonPnl and scrollPnl. The advertisement is read from the
	 * local ad database and stays null when none is stored.
	 */
	@Override
	protected void AppInit() {
		setContentView(R.layout.indexlayout_main);

		startreceiver();

		mRollInAnimationLive = (TranslateAnimation) AnimationUtils
				.loadAnimation(this, R.anim.roll_in);
		// Line one and line two each get their own roll-out instance, so each listener advances
		// only its own index.
		mRollOutAnimationLive1 = (TranslateAnimation) AnimationUtils
				.loadAnimation(this, R.anim.roll_out);
		mRollOutAnimationLive2 = (TranslateAnimation) AnimationUtils
				.loadAnimation(this, R.anim.roll_out);

		meunShowAn = AnimationUtils.loadAnimation(context, R.anim.menu_show);
		meunHideAn = AnimationUtils.loadAnimation(context, R.anim.menu_hide);

		lp = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		lp.bottomMargin = 80;

		lp2 = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.FILL_PARENT,
				RelativeLayout.LayoutParams.FILL_PARENT);
		lp2.addRule(RelativeLayout.ABOVE, R.id.buttonPnl);
		lp2.addRule(RelativeLayout.BELOW, R.id.scrollPnl);

		adDBManager = new AdDBManager(context);
		advertisement = adDBManager.query(1346);

	}

	@Override
	protected void ViewInit() {
		MainLoading = (ProgressBar) findViewById(R.id.MainLoading);

		photoGallery = (MyGallery) findViewById(R.id.photoGallery);
		photoGallery.setSpacing(0);
		pic_point1 = (ImageView) findViewById(R.id.pic_point1);
		pic_point2 = (ImageView) findViewById(R.id.pic_point2);
		pic_point3 = (ImageView) findViewById(R.id.pic_point3);
		pic_point4 = (ImageView) findViewById(R.id.pic_point4);
		photoGallery.setmPager(MainScreen.viewPager);

		scrollPnl = (RelativeLayout) findViewById(R.id.scrollPnl);
		sp1 = (RelativeLayout) findViewById(R.id.sp1);
		spinner1 = (RelativeLayout) findViewById(R.id.spinner1);
		sptv1 = (TextView) findViewById(R.id.sptv1);
		sp_liveicon1 = (ImageView) findViewById(R.id.sp_liveicon1);
		sp2 = (RelativeLayout) findViewById(R.id.sp2);
		spinner2 = (RelativeLayout) findViewById(R.id.spinner2);
		sptv2 = (TextView) findViewById(R.id.sptv2);
		sp_liveicon2 = (ImageView) findViewById(R.id.sp_liveicon2);

		foucsBtn = (RelativeLayout) findViewById(R.id.foucsBtn);
		moreBtn = (RelativeLayout) findViewById(R.id.moreBtn);
		appInfoBtn = (RelativeLayout) findViewById(R.id.appInfoBtn);
		toolBgPnl = (RelativeLayout) findViewById(R.id.toolBgPnl);
		toolPnl = (RelativeLayout) findViewById(R.id.toolPnl);

		shezhiIv = (ImageView) findViewById(R.id.shezhiIv);
		sousuoIv = (ImageView) findViewById(R.id.sousuoIv);
		banbenIv = (ImageView) findViewById(R.id.banbenIv);
		tuichuIv = (ImageView) findViewById(R.id.tuichuIv);
		fankuiIv = (ImageView) findViewById(R.id.fankuiIv);
		guanbiIv = (ImageView) findViewById(R.id.guanbiIv);

		customBgPnl = (RelativeLayout) findViewById(R.id.customBgPnl);
		bt1 = (Button) findViewById(R.id.customBt1);
		bt2 = (Button) findViewById(R.id.customBt2);
		bt3 = (Button) findViewById(R.id.customBt3);

		mainPnl = (RelativeLayout) findViewById(R.id.mainPnl);
		mainGridView = (GridView) findViewById(R.id.mainGridView);
		mainGridView.setSelector(R.drawable.menuitemshape);

	}

	/**
	 * Wires the ticker animation chain, the gallery and grid handlers, the tool-menu items and the
	 * long-press edit overlay.
	 */
	@Override
	protected void ViewListen() {

		// When line one has rolled out, it rolls back in showing the next lnList title, wrapping
		// to 0. With three entries the index runs 0, 1, 2, 0.
		mRollOutAnimationLive1.setAnimationListener(new AnimationListener() {

			@Override
			public void onAnimationEnd(Animation animation) {
				spinner1.startAnimation(mRollInAnimationLive);
				if (curNum1 + 1 < lnList.size()) {
					curNum1++;
				} else {
					curNum1 = 0;
				}
				sptv1.setText(CommonUtil.GetItemStr(lnList, curNum1, "title"));
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationStart(Animation animation) {
			}
		});

		// Line two advances the same way, but over snList when isOneLive is set, because line two
		// then shows headlines instead of live entries.
		mRollOutAnimationLive2.setAnimationListener(new AnimationListener() {

			@Override
			public void onAnimationEnd(Animation animation) {
				spinner2.startAnimation(mRollInAnimationLive);
				if (isOneLive) {
					if (curNum2 + 1 < snList.size()) {
						curNum2++;
					} else {
						curNum2 = 0;
					}
					sptv2.setText(CommonUtil.GetItemStr(snList, curNum2,
							"title"));
				} else {
					if (curNum2 + 1 < lnList.size()) {
						curNum2++;
					} else {
						curNum2 = 0;
					}
					sptv2.setText(CommonUtil.GetItemStr(lnList, curNum2,
							"title"));
				}
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationStart(Animation animation) {

			}
		});

		// One roll-in instance is shared by both spinners. When it ends, line two rolls out again,
		// and line one does too unless isOneLive keeps it fixed, so the cycle keeps going.
		mRollInAnimationLive.setAnimationListener(new AnimationListener() {

			@Override
			public void onAnimationEnd(Animation animation) {
				if (!isOneLive) {
					spinner1.startAnimation(mRollOutAnimationLive1);
				}
				spinner2.startAnimation(mRollOutAnimationLive2);
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationStart(Animation animation) {
			}
		});

		// With no live data, a tap opens the current headline with s set to "-1". With live data,
		// the entry id must parse as an int and must match a current game in rGames; otherwise the
		// tap does nothing.
		sp1.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (hasLive == false) {
					Intent intent = new Intent();
					intent.setClass(context, NewsContentActivity.class);
					Bundle bl = new Bundle();
					bl.putString("nid",
							CommonUtil.GetItemStr(lnList, curNum1, "id"));
					bl.putString("cid",
							CommonUtil.GetItemStr(lnList, curNum1, "chn"));
					bl.putString("s", "-1");
					intent.putExtras(bl);
					context.startActivity(intent);
				} else {
					GameItem game = rGames
							.get(Integer.valueOf(CommonUtil.GetItemStr(lnList,
									curNum1, "id")));
					if (game != null)
						mHandler.obtainMessage(GOTO_BROADCASTROOM, game)
								.sendToTarget();
				}
			}
		});

		sp2.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (hasLive == false) {
					Intent intent = new Intent();
					intent.setClass(context, NewsContentActivity.class);
					Bundle bl = new Bundle();
					bl.putString("nid",
							CommonUtil.GetItemStr(lnList, curNum2, "id"));
					bl.putString("cid",
							CommonUtil.GetItemStr(lnList, curNum2, "chn"));
					bl.putString("s", "-1");
					intent.putExtras(bl);
					context.startActivity(intent);
				} else {
					// When isOneLive is set, line two shows a headline from snList, so the tap
					// opens the article instead of a room.
					if (isOneLive == false) {
						GameItem game = rGames
								.get(Integer.valueOf(CommonUtil.GetItemStr(
										lnList, curNum2, "id")));
						if (game != null)
							mHandler.obtainMessage(GOTO_BROADCASTROOM, game)
									.sendToTarget();
					} else {
						Intent intent = new Intent();
						intent.setClass(context, NewsContentActivity.class);
						Bundle bl = new Bundle();
						bl.putString("nid",
								CommonUtil.GetItemStr(snList, curNum2, "id"));
						bl.putString("cid",
								CommonUtil.GetItemStr(snList, curNum2, "chn"));
						bl.putString("s", "-1");
						intent.putExtras(bl);
						context.startActivity(intent);
					}
				}
			}

		});

		// Gallery positions are reduced modulo the number of headlines, so with four items
		// position 9 maps to item 1. An id of "" or 0 marks a link item. Links to the live-room
		// host broadcast scrollIntoLiveRoom with the lid parameter, and other links open in
		// LinkActivity. A link item with an empty link does nothing.
		photoGallery.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(final AdapterView<?> parent, View v,
					final int position, long id) {

				if (titleNews != null) {
					String idstr = String.valueOf(titleNews.get(position
							% titleNews.size()).id);
					String lkstr = titleNews.get(position % titleNews.size()).lk;
					String titlestr = titleNews.get(position % titleNews.size()).title;
					if (idstr.equals("") || idstr.equals("0")) {
						if (!lkstr.equals("")) {
							if (lkstr.contains("liveroom.example")) {
								String lidStr = CommonUtil.GetUrlParam(lkstr,
										"lid=");
								Intent intent = new Intent(
										"com.evrotia.app.sports.msg");
								intent.putExtra("action", "scrollIntoLiveRoom");
								intent.putExtra("d", lidStr);
								context.sendBroadcast(intent);
							} else {
								Intent intent = new Intent();
								intent.setClass(context, LinkActivity.class);
								Bundle bl = new Bundle();
								bl.putString("urlToGo", lkstr);
								bl.putString("title", titlestr);
								intent.putExtras(bl);
								context.startActivity(intent);
							}
						}
					} else {
						Intent intent = new Intent();
						intent.setClass(context, NewsContentActivity.class);
						Bundle bl = new Bundle();
						bl.putString(
								"nid",
								String.valueOf(titleNews
										.get(position % titleNews.size()).id));
						bl.putString(
								"cid",
								String.valueOf(titleNews
										.get(position % titleNews.size()).chn));
						bl.putString(
								"s",
								titleNews
										.get(position % titleNews.size()).n);
						intent.putExtras(bl);
						context.startActivity(intent);
					}
				}
			}
		});

		photoGallery.setOnItemSelectedListener(new OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				// Keeps cur_image within range. DealPicPointSelected then highlights the matching
				// dot.
				if (titleNews != null && titleNews.size() > 0) {
					cur_image = position % titleNews.size();
				}
				DealPicPointSelected(cur_image);
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});

		photoGallery.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Returns false, so the gallery still handles the touch; the reset only delays the
				// next automatic fling.
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					canScoll = false;
				}

				return false;
			}
		});

		// Leaves navigation to whatever receiver handles the app's shared msg broadcast.
		foucsBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				Intent intent = new Intent("com.evrotia.app.sports.msg");
				intent.putExtra("action", "mainPageToFocus");
				context.sendBroadcast(intent);
			}
		});

		moreBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				ToolShowOrHide(true);
			}
		});

		appInfoBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(context, RecommendSoftwareActivity.class);
				context.startActivity(intent);
			}
		});

		toolBgPnl.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				ToolShowOrHide(false);
			}
		});

		// Each menu item closes the menu first, then asks for a page by the index string in "d".
		shezhiIv.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				ToolShowOrHide(false);
				Intent intent = new Intent("com.evrotia.app.sports.msg");
				intent.putExtra("action", "mainPageToPage");
				intent.putExtra("d", "1");
				context.sendBroadcast(intent);
			}
		});

		sousuoIv.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				ToolShowOrHide(false);
				Intent intent = new Intent("com.evrotia.app.sports.msg");
				intent.putExtra("action", "mainPageToPage");
				intent.putExtra("d", "0");
				context.sendBroadcast(intent);
			}
		});

		banbenIv.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				ToolShowOrHide(false);

				Intent intent = new Intent("com.evrotia.app.sports.msg");
				intent.putExtra("action", "mainPageToPage");
				intent.putExtra("d", "4");
				context.sendBroadcast(intent);

			}
		});

		// Opens the same screen as appInfoBtn after closing the menu.
		tuichuIv.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				ToolShowOrHide(false);
				Intent intent = new Intent(context,
						RecommendSoftwareActivity.class);
				context.startActivity(intent);
			}
		});

		fankuiIv.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				ToolShowOrHide(false);
				Intent intent = new Intent("com.evrotia.app.sports.msg");
				intent.putExtra("action", "mainPageToPage");
				intent.putExtra("d", "2");
				context.sendBroadcast(intent);
			}
		});

		guanbiIv.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				ToolShowOrHide(false);
			}
		});

		// The backdrop is hidden only when the hide animation ends, so the panel can finish
		// sliding out before it disappears.
		meunHideAn.setAnimationListener(new AnimationListener() {

			@Override
			public void onAnimationEnd(Animation animation) {
				if (toolBgPnl != null) {
					toolBgPnl.setVisibility(View.GONE);
				}
			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationStart(Animation animation) {
			}
		});

		// Routes a grid tap by the icon's title. The customize entry and two fixed titles open
		// their own activities. The ad title logs a statistics item and opens the ad link in
		// BrowserActivity. Every other icon is broadcast as mainPageToMatchList with the IconGame
		// serialized. Because matching is by title, a server icon whose title equals the ad text
		// also takes the ad branch.
		mainGridView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				IconGame game = (IconGame) parent.getItemAtPosition(position);
				if (game.t.equals("自定义")) {
					Intent intent = new Intent(context, CustomIconActivity.class);
					context.startActivity(intent);
				} else if (game.t.equals("富力抢票")) {
					Intent intent = new Intent(context,
							FuliGrabTicketActivity.class);
					startActivity(intent);
				} else if (game.t.equals("网球")) {
					Intent intent = new Intent(context,
							TennisFragmentActivity.class);
					startActivity(intent);
				} else if (advertisement != null
						&& game.t.equals(advertisement.adText)) {
					mAdStatistics.add(new AdStatisticsItem(
							advertisement.adId, 0, 1));
					Log.i("ASI", "asi : " + mAdStatistics.toString());
					Intent intent = new Intent(IndexActivityMain.this,
							BrowserActivity.class);
					intent.putExtra("text", advertisement.adText);
					intent.putExtra("link", advertisement.adOptData);
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					IndexActivityMain.this.startActivity(intent);
				} else {
					Intent intent = new Intent("com.evrotia.app.sports.msg");
					intent.putExtra("action", "mainPageToMatchList");
					Bundle b = new Bundle();
					b.putSerializable("object", game);
					intent.putExtras(b);
					context.sendBroadcast(intent);
				}
			}
		});

		// Only user-added icons at positions 12 and above, other than the customize entry, open
		// the edit overlay. mainToolShow = 1 tells the hidetoolpnl broadcast which overlay to
		// close. Returning true stops a click from following the long-press.
		mainGridView.setOnItemLongClickListener(new OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {
				if (position > DEFAULT_ICON_LENGTH - 1) {
					IconGame game = (IconGame) parent
							.getItemAtPosition(position);
					if (!game.t.equals("自定义")) {
						customBgPnl.setVisibility(View.VISIBLE);
						customInt = position;
						JbApplication.mainToolShow = 1;
					}
				}
				return true;
			}
		});

		// The empty listener makes the overlay clickable, so taps on it are consumed and do not
		// reach the grid below.
		customBgPnl.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

			}
		});

		// Edit opens CustomIconActivity with the long-pressed position. The edited icon comes back
		// through the updateIcon broadcast, which writes it at customInt.
		bt1.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				customBgPnl.setVisibility(View.GONE);
				Intent intent = new Intent(context, CustomIconActivity.class);
				intent.putExtra("position", customInt);
				context.startActivity(intent);
			}
		});

		// Delete removes the icon at customInt, saves the list and refreshes the grid.
		bt2.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				customBgPnl.setVisibility(View.GONE);
				deleteIcon(customInt);
				indexIconAdapter.notifyDataSetChanged();
				mainPnl.setLayoutParams(lp2);
			}
		});

		bt3.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				customBgPnl.setVisibility(View.GONE);
				JbApplication.mainToolShow = 0;
			}
		});

	}

	/**
	 * Removes the entry, saves the list without the ad icon, then re-appends the customize entry
	 * if the list is under 16 and does not already end with it. For example, 16 icons with no
	 * customize entry drop to 15, and customize is appended to make 16 again. The list must not be
	 * empty after the removal.
	 */
	private void deleteIcon(int nowIndex) {
		iconListShow.remove(nowIndex);
		updateIconDB();
		if (iconListShow.size() < 16
				&& !iconListShow.get(iconListShow.size() - 1).t
						.equals("自定义")) {
			// append the customize entry again if it is not last
			iconListShow.add(customizedGame);
		}
	}

	// 广告图标不存入 icongames
	private void updateIconDB() {
		// Saves a copy so that removing the ad icon leaves the grid list unchanged. A customize
		// entry in the list is saved along with the rest.
		ArrayList<IconGame> games = new ArrayList<IconGame>(iconListShow);
		games.remove(adGame);
		gamesDBManager.update(games);
	}

	/**
	 * Loads the stored icons into the shared list, binds the grid adapter, then queues the
	 * home-data and live-games requests. Their responses can arrive in either order.
	 */
	@Override
	protected void DataInit() {
		gamesDBManager = new IconGamesDBManager(context);
		gamesDBManager.query(iconListShow);
		indexIconAdapter = new IndexIconAdapter(context, iconListShow);
		mainGridView.setAdapter(indexIconAdapter);
		mainPnl.setLayoutParams(lp2);

		mQueue.add(newGetMainRequest());
		mQueue.add(newGetCurrentGamesRequest());
	}

	/**
	 * Shows one dot per headline, up to four. With no headlines all dots are hidden.
	 */
	private void initPicPoint() {

		if (titleNews != null && titleNews.size() > 0) {
			if (titleNews.size() > 0) {
				pic_point1.setVisibility(View.VISIBLE);
			}
			if (titleNews.size() > 1) {
				pic_point2.setVisibility(View.VISIBLE);
			}
			if (titleNews.size() > 2) {
				pic_point3.setVisibility(View.VISIBLE);
			}
			if (titleNews.size() > 3) {
				pic_point4.setVisibility(View.VISIBLE);
			}
		} else {
			pic_point1.setVisibility(View.GONE);
			pic_point2.setVisibility(View.GONE);
			pic_point3.setVisibility(View.GONE);
			pic_point4.setVisibility(View.GONE);
		}
	}

	/**
	 * Highlights only the dot at pos. A pos outside 0 to 3 leaves every dot unchanged.
	 */
	private void DealPicPointSelected(int pos) {
		if (pos == 0) {
			pic_point1.setBackgroundResource(R.drawable.point_hover);
			pic_point2.setBackgroundResource(R.drawable.point);
			pic_point3.setBackgroundResource(R.drawable.point);
			pic_point4.setBackgroundResource(R.drawable.point);
		} else if (pos == 1) {
			pic_point1.setBackgroundResource(R.drawable.point);
			pic_point2.setBackgroundResource(R.drawable.point_hover);
			pic_point3.setBackgroundResource(R.drawable.point);
			pic_point4.setBackgroundResource(R.drawable.point);
		} else if (pos == 2) {
			pic_point1.setBackgroundResource(R.drawable.point);
			pic_point2.setBackgroundResource(R.drawable.point);
			pic_point3.setBackgroundResource(R.drawable.point_hover);
			pic_point4.setBackgroundResource(R.drawable.point);
		} else if (pos == 3) {
			pic_point1.setBackgroundResource(R.drawable.point);
			pic_point2.setBackgroundResource(R.drawable.point);
			pic_point3.setBackgroundResource(R.drawable.point);
			pic_point4.setBackgroundResource(R.drawable.point_hover);
		}
	}

	/**
	 * mainToolShow = 2 marks the menu as open for the hidetoolpnl broadcast. When hiding, the
	 * backdrop stays until meunHideAn ends.
	 */
	private void ToolShowOrHide(boolean isShow) {
		if (isShow) {
			toolPnl.startAnimation(meunShowAn);
			toolBgPnl.setVisibility(View.VISIBLE);
			JbApplication.mainToolShow = 2;
		} else {
			toolPnl.startAnimation(meunHideAn);
			JbApplication.mainToolShow = 0;
		}
		toolShow = isShow;
	}

	/**
	 * Shows the loading spinner while building the request; GetMainListener hides it once the
	 * response has been rendered.
	 */
	private StringRequest newGetMainRequest() {
		MainLoading.setVisibility(View.VISIBLE);
		return new StringRequest(Method.GET,
				SportInterfaces.indexDataUrl, new GetMainListener(), null);
	}

	private Utf8HttpRequest newGetCurrentGamesRequest() {
		return new Utf8HttpRequest(
				Method.GET,
				"http://games-live.example/now/category/1/programs/status/living",
				new GetCurrentGamesListener(), null);
	}

	/**
	 * An empty response skips parsing, but the panels are still rendered from the earlier data and
	 * the spinner is hidden.
	 */
	private class GetMainListener implements Response.Listener<String> {

		@Override
		public void onResponse(String response) {

			if (response != null && !"".equals(response)) {
				DataPrase(response);
			}

			initImagePnl();
			InitScrollPnl();
			initMainGridView();

			MainLoading.setVisibility(View.GONE);
		}
	}

	private class GetCurrentGamesListener implements Response.Listener<String> {

		@Override
		public void onResponse(String response) {
			SportJsonUtil.parse4GameItem(response, cGames);
			// rGames is rebuilt from cGames, so it only holds games from the latest response.
			rGames.clear();
			for (int i = 0; i < cGames.size(); i++)
				rGames.put(cGames.get(i).id, cGames.get(i));
		}

	}

	/**
	 * Rebuilds titleNews, lnList and snList from scratch, so each call replaces the earlier data.
	 * A missing key read with getLong, getInt or getString throws JSONException, which stops the
	 * rest of the parse and leaves the lists partly filled.
	 */
	private void DataPrase(String str) {

		JSONObject jo;
		titleNews = new ArrayList<TitleNews>();
		lnList = new ArrayList<HashMap<String, Object>>();
		snList = new ArrayList<HashMap<String, Object>>();

		isOneLive = false;

		try {
			JSONObject jsonObjTmp = new JSONObject(str);
			JSONObject jsonObjData = jsonObjTmp.optJSONObject("d");
			JSONArray jsonArray = jsonObjData.optJSONArray("p");

			int i = 0;
			if (jsonArray != null) {
				// At most four headline images are kept, one for each position dot.
				while (i < jsonArray.length() && i < 4) {
					TitleNews ls = new TitleNews();
					jo = jsonArray.optJSONObject(i);
					ls.id = jo.getLong("id");
					ls.chn = jo.getInt("cn");
					ls.title = jo.getString("t");
					ls.lk = jo.getString("lk");
					ls.n = jo.getString("n");
					ls.iurl = jo.getString("i");

					ls.bm = CommonUtil.getResource(ls.iurl);

					synchronized (titleNews) {
						titleNews.add(ls);
					}

					i++;
				}
			}

			JSONArray jsonArray2 = jsonObjData.optJSONArray("lv");
			// Takes the live branch when "lv" exists and either it or cGames is non-empty. It
			// merges the "lv" entries with whatever games the live-games request has delivered so
			// far. If "lv" is missing, the headlines in "ns" are used instead and cGames is
			// ignored.
			if (jsonArray2 != null
					&& (jsonArray2.length() > 0 || cGames.size() > 0)) {

				i = 0;

				while (i < jsonArray2.length()) {

					HashMap<String, Object> map = new HashMap<String, Object>();
					jo = jsonArray2.optJSONObject(i);
					map.put("id", jo.optString("id"));

					map.put("title", jo.optString("t"));

					synchronized (lnList) {
						lnList.add(map);
					}

					i++;
				}

				i = 0;

				while (i < cGames.size()) {

					HashMap<String, Object> map = new HashMap<String, Object>();
					GameItem game = cGames.get(i);
					map.put("id", String.valueOf(game.id));
					// Builds a title such as "Cup | A VS B" and adds an audio marker when hasAudio
					// is set. Each current game needs at least two entries in ct.
					map.put("title", game.t + " | " + game.ct.get(0)
							+ " VS " + game.ct.get(1)
							+ (game.hasAudio ? " (音频)" : ""));

					synchronized (lnList) {
						lnList.add(map);
					}

					i++;
				}

				hasLive = true;

			} else {
				jsonArray2 = jsonObjData.optJSONArray("ns");
				if (jsonArray2 != null && jsonArray2.length() > 0) {
					i = 0;

					while (i < jsonArray2.length()) {
						HashMap<String, Object> map = new HashMap<String, Object>();
						jo = jsonArray2.optJSONObject(i);
						map.put("id", jo.optString("id"));
						map.put("title", jo.optString("t"));
						map.put("chn", jo.optString("cn"));

						synchronized (lnList) {
							lnList.add(map);
						}
						i++;
					}
				}

				hasLive = false;
			}

			// With a single live entry, headlines from "ns" are loaded into snList so line two has
			// something to cycle. For example, one "lv" entry and no current games give lnList
			// size 1, and a non-empty "ns" then sets isOneLive.
			if (hasLive && lnList.size() == 1) {

				jsonArray2 = jsonObjData.optJSONArray("ns");

				if (jsonArray2 != null && jsonArray2.length() > 0) {

					i = 0;
					while (i < jsonArray2.length()) {
						HashMap<String, Object> map = new HashMap<String, Object>();
						jo = jsonArray2.optJSONObject(i);
						map.put("id", jo.optString("id"));
						map.put("title", jo.optString("t"));
						map.put("chn", jo.optString("cn"));
						synchronized (snList) {
							snList.add(map);
						}
						i++;
					}
				}

				if (snList != null && snList.size() > 0) {
					isOneLive = true;
				}
			}

			// The icon list comes from "rs"; false means the parsed q values are cached.
			JSONArray lgJsonArray = jsonObjData.optJSONArray("rs");
			DealIconList(lgJsonArray, false);
		} catch (JSONException e) {
			Log.e(TAG, "DataPrase错误" + e);
		}

	}

	/**
	 * Lays out the ticker by the size of lnList. Size 1 shows one fixed line, and line two either
	 * cycles snList or is hidden. Size 2 shows both entries without animating. Above 2, both lines
	 * animate. curNum2 starts at 1 because line two shows the second entry.
	 */
	private void InitScrollPnl() {
		if (lnList == null) {
			scrollPnl.setVisibility(View.GONE);
			return;
		}
		synchronized (lnList) {
			if (lnList != null && lnList.size() > 0) {
				curNum1 = 0;
				curNum2 = 1;

				if (hasLive == false) {
					sp_liveicon1.setVisibility(View.GONE);
					sp_liveicon2.setVisibility(View.GONE);
				} else {
					sp_liveicon1.setVisibility(View.VISIBLE);
					sp_liveicon2.setVisibility(View.VISIBLE);
				}

				sp2.setVisibility(View.VISIBLE);
				if (lnList.size() == 1) {
					sptv1.setText(CommonUtil.GetItemStr(lnList, 0, "title"));
					if (isOneLive) {
						curNum2 = 0;
						sptv2.setText(CommonUtil.GetItemStr(snList, 0, "title"));
						// Line two shows a headline here, so its live icon is hidden.
						sp_liveicon2.setVisibility(View.GONE);

						spinner2.startAnimation(mRollInAnimationLive);
					} else {
						sp2.setVisibility(View.GONE);
					}
				} else if (lnList.size() == 2) {
					sptv1.setText(CommonUtil.GetItemStr(lnList, 0, "title"));
					sptv2.setText(CommonUtil.GetItemStr(lnList, 1, "title"));
				} else if (lnList.size() > 2) {
					sptv1.setText(CommonUtil.GetItemStr(lnList, 0, "title"));
					sptv2.setText(CommonUtil.GetItemStr(lnList, 1, "title"));

					// Starting both spinners with the shared roll-in begins the chain set up in
					// ViewListen. With three entries, the lines show 0 and 1 first, then 1 and 2.
					spinner1.startAnimation(mRollInAnimationLive);
					spinner2.startAnimation(mRollInAnimationLive);
				}

				scrollPnl.setVisibility(View.VISIBLE);
			} else {
				scrollPnl.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Binds the headline images and starts the auto-scroll thread at most once, and only when
	 * there are at least two images. Each loop posts a fling only if canScoll is set, then sets it
	 * and sleeps 5000 ms. Because canScoll starts false, the first move comes about 5 s after the
	 * thread starts.
	 */
	private void initImagePnl() {
		synchronized (titleNews) {
			initPicPoint();

			if (titleNews != null && titleNews.size() > 0) {
				photoGallery.setVisibility(View.VISIBLE);
				newsImageAdapter = new NewsImageAdapter(context, titleNews);
				photoGallery.setAdapter(newsImageAdapter);

				if (!isImgAlive && titleNews.size() > 1) {
					isImgAlive = true;

					imgThread = new Thread(new Runnable() {

						@Override
						public void run() {
							while (isImgAlive && imgThread == Thread.currentThread()) {
								if (canScoll) {
									Message msg = mHandler.obtainMessage(
											GALLERY_FLING, 0, 0);
									mHandler.sendMessage(msg);
								}
								try {
									canScoll = true;
									Thread.sleep(5000);
								} catch (InterruptedException e) {
									e.printStackTrace();
								}
							}
						}
					});
					imgThread.start();

				}

			} else {
				photoGallery.setVisibility(View.GONE);
				// Clearing isImgAlive lets a running thread exit after its sleep, and lets a later
				// call start a new one.
				isImgAlive = false;
			}
		}
	}

	/**
	 * Fills an empty or "0" ad text with a fixed label. It builds the ad icon from the first
	 * semicolon-separated path, but only when adPicCount is above 0. Then it appends the ad icon
	 * and the customize entry while the list is under 16. For example, 12 icons become 13 with the
	 * ad and 14 with customize.
	 */
	private void initMainGridView() {
		if (advertisement != null) {
			if (advertisement.adText.trim().length() == 0
					|| advertisement.adText.equals("0")) {
				advertisement.adText = "活动";
			}
			if (advertisement.adPicCount > 0) {
				adGame = new IconGame(0, 0, 0, 0, 0, 0, advertisement.adText,
						advertisement.adPicPath.split(";")[0], "", "", "false");
			}
		}
		if (iconListShow.size() < MAX_ICON_LENGTH && adGame != null) {
			iconListShow.add(adGame);
		}
		if (iconListShow.size() < MAX_ICON_LENGTH) {
			iconListShow.add(customizedGame);
		}
		indexIconAdapter.notifyDataSetChanged();
		mainPnl.setLayoutParams(lp2);
	}

	/**
	 * Home-timer setup, traced from tempHasLive true. Each call without live data sets 300 and
	 * leaves tempHasLive false, so the next call with live data sets 60. Consecutive calls with
	 * live data alternate between changing nothing and setting 60.
	 */
	private void dealHomeTimer() {
		if (tempHasLive == false && hasLive == true) {
			JbApplication.webapi.setHomeTimer(60);
			tempHasLive = true;
		} else if (!hasLive) {
			tempHasLive = true;
			JbApplication.webapi.setHomeTimer(300);
			tempHasLive = false;
		} else {
			tempHasLive = false;
		}
	}

	/**
	 * The back key is reported as unhandled, and super's default handling is skipped for it; all
	 * other keys go to super.
	 */
	public boolean onKeyDown(int keyCode, android.view.KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			return false;
		}
		return super.onKeyDown(keyCode, event);
	};

	/**
	 * onStart and onStop pair the analytics tracker's start and stop calls for this activity.
	 */
	@Override
	public void onStart() {
		super.onStart();
		EasyTracker.getInstance().activityStart(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		EasyTracker.getInstance().activityStop(this);
	}

	/**
	 * Ends the auto-scroll loop, unregisters the receiver and empties the static icon list, so the
	 * next instance rebuilds it from the database.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		isImgAlive = false;

		stopreceiver();
		iconListShow.clear();
	}

	private void startreceiver() {
		if (receiver == null) {
			receiver = new UpdateReceiver();
			IntentFilter mfilter = new IntentFilter();
			mfilter.addAction("com.evrotia.app.sports.indexmain.msg");
			// Registered with a permission, so only senders holding that permission can deliver
			// these actions.
			registerReceiver(receiver, mfilter, "com.evrotia.app.sports.permission.MSG", null);
		}
	}

	private void stopreceiver() {
		if (receiver != null) {
			unregisterReceiver(receiver);
		}
	}

	/**
	 * Dispatches on the "action" extra. uphomejson re-parses and re-renders the home JSON in "d"
	 * and updates the home timer. customIcon and updateIcon save icon edits. showmenu and
	 * hidetoolpnl open and close the overlays.
	 */
	public class UpdateReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent != null) {
				String obj = intent.getStringExtra("action");
				String para = intent.getStringExtra("d");
				if (obj != null) {
					if (obj.equals("uphomejson")) {
						if (para != null && !para.equals("")) {
							DataPrase(para);
							initImagePnl();
							InitScrollPnl();
							initMainGridView();
							dealHomeTimer();
						}
					} else if (obj.equals("customIcon")) {
						Bundle b = intent.getExtras();
						IconGame game = (IconGame) b.getSerializable("object");
						// The new icon replaces the last entry, which is expected to be the
						// customize slot. For example, [12 server icons, ad, customize] becomes
						// [12 server icons, ad, new]; the ad is removed and the 13 icons are
						// saved, then ad and customize are appended to give 15.
						iconListShow.set(iconListShow.size() - 1, game);
						if (adGame != null
								&& iconListShow.contains(adGame)) {
							iconListShow.remove(adGame);
						}
						gamesDBManager.update(iconListShow);
						if (adGame != null
								&& iconListShow.size() < MAX_ICON_LENGTH) {
							iconListShow.add(adGame);
						}
						if (iconListShow.size() < MAX_ICON_LENGTH) {
							iconListShow.add(customizedGame); // add customized
																// game
						}
						indexIconAdapter.notifyDataSetChanged();
						mainPnl.setLayoutParams(lp2);
					} else if (obj.equals("showmenu")) {
						if (IndexActivityMain.this.toolShow) {
							ToolShowOrHide(false);
						} else {
							ToolShowOrHide(true);
						}
					} else if (obj.equals("hidetoolpnl")) {
						// mainToolShow tells which overlay is open: 1 for the long-press edit
						// overlay, 2 for the tool menu.
						if (JbApplication.mainToolShow == 1) {
							customBgPnl.setVisibility(View.GONE);
						} else if (JbApplication.mainToolShow == 2) {
							ToolShowOrHide(false);
						}
						JbApplication.mainToolShow = 0;
					} else if (obj.equals("updateIcon")) {
						Bundle b = intent.getExtras();
						IconGame game = (IconGame) b.getSerializable("object");
						// Writes the edited icon at the position saved by the last long-press,
						// then saves the list without the ad icon.
						iconListShow.set(customInt, game);
						updateIconDB();
						indexIconAdapter.notifyDataSetChanged();
						mainPnl.setLayoutParams(lp2);
					}
				}
			}

		}
	}

	/**
	 * Each run re-posts itself on mHandler after 5 * 60 * 1000 = 300000 ms and queues a live-games
	 * request. Clearing keepRun makes the next scheduled run do neither, which ends the chain.
	 */
	public UpdateRunnable task = new UpdateRunnable() {
		@Override
		public void run() {
			if (keepRun) {
				mHandler.postDelayed(this, 5 * 60 * 1000);
				mQueue.add(newGetCurrentGamesRequest());
			}
		}
	};

	/**
	 * onPause stops the refresh chain. onResume re-enables it and makes the first run on a new
	 * thread; later runs come through mHandler on the main thread.
	 */
	protected void onPause() {
		super.onPause();
		task.keepRun = false;
		thread = null;
	};

	protected void onResume() {
		super.onResume();
		task.keepRun = true;
		thread = new Thread(task);
		thread.start();
	};

	/**
	 * Reloads the stored icons, then merges in the server icons. An empty store takes the server
	 * list. A store with 12 or more overwrites its first entries with the server ones and keeps
	 * the user-added icons after them; for example, with 14 stored and 12 from the server,
	 * positions 0 to 11 are replaced and 12 to 13 kept. A store of 1 to 11 icons is left
	 * unchanged.
	 */
	private synchronized void DealIconList(JSONArray lgJsonArray, boolean isdefault) {
		gamesDBManager.query(iconListShow);
		ArrayList<IconGame> iconList = IconListInite(lgJsonArray, isdefault);
		if (iconListShow.size() == 0) {
			iconListShow.addAll(iconList);
			gamesDBManager.update(iconListShow);
		} else if (iconListShow.size() >= DEFAULT_ICON_LENGTH) {
			// The server list has at most DEFAULT_ICON_LENGTH entries and the store has at least
			// that many here, so every index passed to set is in range.
			for (int i = 0; i < iconList.size(); i++) {
				iconListShow.set(i, iconList.get(i));
			}
			gamesDBManager.update(iconListShow);
			return;
		}
	}

	/**
	 * Parses at most 12 icons from the server array. A missing key throws JSONException, which is
	 * caught silently, so the entries parsed so far are returned and Qstr is left uncached.
	 */
	private ArrayList<IconGame> IconListInite(JSONArray lgJsonArray, boolean isdefault ) {
		ArrayList<IconGame> iconList = new ArrayList<IconGame>();
		if (lgJsonArray != null) {
			try {
				if (lgJsonArray.length() > 0) {
					iconList.clear();
					
					Qstr = "{";

					synchronized (iconList) {
						int i = 0;
						while (i < lgJsonArray.length() && i < DEFAULT_ICON_LENGTH) {
							IconGame ls = new IconGame();
							JSONObject jo = lgJsonArray.optJSONObject(i);
							ls.id = jo.getInt("id");
							ls.n = jo.getInt("n");
							ls.fid = jo.getInt("fid");
							ls.l = jo.getInt("l");
							ls.t = jo.getString("t");
							ls.q = jo.getInt("q");
							ls.i = jo.getString("i");
							ls.ty = jo.getString("ft");
							ls.ord = jo.getString("ord");
							ls.c = jo.getInt("c");

							iconList.add(ls);
							Qstr += "\"" + "id" + jo.getString("id") + "\":"
									+ jo.getString("q") + ",";
							i++;
						}
						// Drops the trailing comma before closing the brace. Only a string with at
						// least one entry, longer than 2 characters, is cached under "homeq", and
						// only when isdefault is false.
						Qstr = Qstr.substring(0, Qstr.length() - 1) + "}";

						if (Qstr.length() > 2 && !isdefault) {
							CommonUtil.SetCache(context, "homeq", Qstr);
						}

					}
				}
			} catch (JSONException ex) {

			}
		}
		return iconList;
	}
}
