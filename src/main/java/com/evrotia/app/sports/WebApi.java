/*
 * Bridges script in the app's web pages to native features. Each public method either reads or
 * writes app state (the persistent cache through CommonUtil, the in-memory map and static flags in
 * JbApplication, the share fields in WeiboConstants) or posts UI work to mHandler. The constructor
 * records which activity owns the instance in ActivityNum and looks up that activity's views.
 * LoadRes or SpcLoadRes must then supply the web views that CallWebFunc, sendBroadcast and
 * ChangePaly load javascript: URLs into. An instance with ActivityNum 1 binds MainService at
 * construction, and the socket and timer methods forward to that service once conn has delivered
 * it.
 */
package com.evrotia.app.sports;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.evrotia.app.sports.common.JbApplication;
import com.evrotia.app.sports.common.WeiboConstants;
import com.evrotia.app.sports.uitl.AccessTokenKeeper;
import com.evrotia.app.sports.uitl.CommonUtil;
import com.weibo.sdk.android.Oauth2AccessToken;
import com.weibo.sdk.android.WeiboAuthListener;
import com.weibo.sdk.android.WeiboDialogError;
import com.weibo.sdk.android.WeiboException;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.URL;
import java.net.URLConnection;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.apache.http.util.EncodingUtils;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * 提供给前端页面调用的接口的实现
 * 
 */

public class WebApi {

	public static final String		TAG				= "WebApi";
	/**
	 * Owning activity: its class name selects ActivityNum, PageInit looks views up through it, and
	 * it is the Context for toasts, dialogs, intents, caches and service binding.
	 */
	private Activity				context;																		// 上下文环境

	/**
	 * Created while the constructor runs, so it posts to the looper of the thread that built this
	 * object; the page-facing methods route their view changes through it.
	 */
	private Handler					mHandler		= new Handler();
	/**
	 * Static, so shared by every instance; VerUpdate reloads it from the "VerUpS" cache key,
	 * counts browser launches up to 3, then resets it to 0 and writes it back.
	 */
	public static int				VerUpS			= 0;							// 升级跳转次数计数
	private ProgressBar				MainProgBar;
	private ProgressBar				WebProgBar;
	private ImageButton				TopRigBon;
	private ProgressBar				BWebLoading;
	private ImageButton				BTopRigBon;
	private MyWebView				IndexView;
	private MyWebView[]				MainView;
	private MyWebView				BodyView;
	private MyWebView				OtherView;
	private MyWebView				SpcMainView;
	private RelativeLayout			NavPnl;
	private TextView				NavTitle;
	private ImageButton				NavLefBon;
	private ImageButton				NavRigBon;
	private Button					NavBackBon;
	private RelativeLayout			BTopPnl;
	private RelativeLayout			CommentPnl;
	private EditText				CommonEdit;
	private Button					ComNumBon;
	private Button					ComNumTextBtn;
	private Button					ComComSayBon;
	private EditText				ComCommonEdit;
	private Button					BTopToggleBon;
	private RadioGroup				liveRoomBTabs;
	/**
	 * Written only by conn, set on connect and cleared on disconnect; the socket and timer methods
	 * drop their call while it is null.
	 */
	private MainService				wgservice		= null;
	/**
	 * 1 is MainScreen and any unlisted activity, 2 SpcMatchListActivity, 3 SpcNewsActivity, 4
	 * OlyNewsContentActivity and 5 OlyNewsCommentActivity; it picks CallWebFunc's target and the
	 * branch taken by the loading and comment methods.
	 */
	private int						ActivityNum		= 1;
	/**
	 * Written by SinaWeiboAuthListener after a token exchange; BindSinaWeibo uses a local of the
	 * same name, not this field.
	 */
	private Oauth2AccessToken		accessToken;

	/**
	 * An instance built this way has no context and no views, so only methods that touch neither,
	 * such as the memory cache calls, can run on it.
	 */
	public WebApi() {

	}

	public WebApi(Activity mcontext) {
		// context must be set before PageInit, which looks every view up through it.
		context = mcontext;
		PageInit();
		// Class names are compared exactly, so a subclass or any other activity falls through and
		// keeps the default ActivityNum of 1.
		if (context.getClass().getName().equals("com.evrotia.app.sports.MainScreen")) {
			ActivityNum = 1;
		} else if (context.getClass().getName().equals("com.evrotia.app.sports.spc.SpcMatchListActivity")) {
			ActivityNum = 2;
		} else if (context.getClass().getName().equals("com.evrotia.app.sports.spc.SpcNewsActivity")) {
			ActivityNum = 3;
		} else if (context.getClass().getName().equals("com.evrotia.app.sports.olympic.OlyNewsContentActivity")) {
			ActivityNum = 4;
		} else if (context.getClass().getName().equals("com.evrotia.app.sports.olympic.OlyNewsCommentActivity")) {
			ActivityNum = 5;
		}
		// Only ActivityNum 1 binds here; other activities reach MainService only if a socket or
		// timer method binds it later.
		if (ActivityNum == 1) {
			BindService();
		}
	}

	private void PageInit() {
		// findViewById yields null for an id missing from this activity's layout, so each method
		// that uses one of these fields needs the layout that contains it.
		MainProgBar = (ProgressBar) context.findViewById(R.id.MainLoading);
		TopRigBon = (ImageButton) context.findViewById(R.id.TopRigBon);
		WebProgBar = (ProgressBar) context.findViewById(R.id.WebLoading);

		BTopRigBon = (ImageButton) context.findViewById(R.id.BTopRigBon);
		BWebLoading = (ProgressBar) context.findViewById(R.id.BWebLoading);

		NavPnl = (RelativeLayout) context.findViewById(R.id.NavPnl);
		NavTitle = (TextView) context.findViewById(R.id.NavTitle);
		NavLefBon = (ImageButton) context.findViewById(R.id.NavLefBon);
		NavRigBon = (ImageButton) context.findViewById(R.id.NavRigBon);
		NavBackBon = (Button) context.findViewById(R.id.NavBackBon);

		BTopPnl = (RelativeLayout) context.findViewById(R.id.BTopPnl);
		CommentPnl = (RelativeLayout) context.findViewById(R.id.CommentPnl);
		CommonEdit = (EditText) context.findViewById(R.id.CommonEdit);
		ComNumBon = (Button) context.findViewById(R.id.ComNumBon);
		ComNumTextBtn = (Button) context.findViewById(R.id.ComNumTextBtn);
		ComComSayBon = (Button) context.findViewById(R.id.ComComSayBon);
		ComCommonEdit = (EditText) context.findViewById(R.id.ComCommonEdit);
		BTopToggleBon = (Button) context.findViewById(R.id.BTopToggleBon);
	}

	/**
	 * 加载WebView资源
	 */
	public void LoadRes(MyWebView indexview, MyWebView[] mainview, MyWebView bodyview, MyWebView otherview) {
		// Stores references only; MainView is indexed by CallWebFunc through MenuFlag and by
		// ChangePaly through vid, and each non-null entry receives sendBroadcast.
		IndexView = indexview;
		MainView = mainview;
		BodyView = bodyview;
		OtherView = otherview;
	}

	/**
	 * 加载竞彩资源
	 */
	public void SpcLoadRes(MyWebView spcMainView) {
		SpcMainView = spcMainView;
	}

	/*webview配置                            */
	public void LoadWebStyle(final List<String> StyleJson) {
		// Copies the strings out, empties the caller's list, then passes each one to the String
		// overload, which posts one parse per entry in list order. An empty list does nothing.
		Log.i(TAG, "LoadWebStyle 1 : " + StyleJson);
		if (StyleJson.size() > 0) {
			String[] StyleArr = new String[StyleJson.size()];
			for (int i = 0; i < StyleJson.size(); i++) {
				StyleArr[i] = StyleJson.get(i);
			}
			StyleJson.clear();
			for (int index = 0; index < StyleArr.length; index++) {
				LoadWebStyle(StyleArr[index]);
			}
		}
	}

	/*webview配置                            */
	public void LoadWebStyle(final String strJSONParam) {
		Log.i(TAG, "LoadWebStyle 2 : " + strJSONParam);
		mHandler.post(new Runnable() {
			public void run() {
				try {
					// Parsing runs inside the posted task, so malformed JSON or a missing "NavPnl"
					// object only prints a stack trace and leaves the bar unchanged.
					JSONObject jsonObject = new JSONObject(strJSONParam);
					if (jsonObject != null) {
						JSONObject JsNavPnl = jsonObject.getJSONObject("NavPnl");
						if (JsNavPnl != null) {
							try {
								// Only false hides the panel; true or a missing key leaves its
								// visibility as it was, since nothing here sets it VISIBLE.
								boolean Visibility = JsNavPnl.getBoolean("Visibility");
								if (!Visibility) {
									NavPnl.setVisibility(View.GONE);
								}
							} catch (JSONException e) {}
							// Each optional part is read in its own try, so a missing key skips
							// that part without affecting the others.
							JSONObject JsNavTitle = null;
							try {
								JsNavTitle = JsNavPnl.getJSONObject("NavTitle");
							} catch (JSONException e) {}
							if (JsNavTitle != null) {
								// A present NavTitle object shows the title even when it has no
								// "Text", in which case the title becomes empty.
								NavTitle.setVisibility(View.VISIBLE);
								String JsNavTitle_Text = "";
								try {
									JsNavTitle_Text = JsNavTitle.getString("Text");
								} catch (JSONException e) {}
								NavTitle.setText(JsNavTitle_Text);
							}
							JSONObject JsNavLefBon = null;
							try {
								JsNavLefBon = JsNavPnl.getJSONObject("NavLefBon");
							} catch (JSONException e) {}
							if (JsNavLefBon != null) {
								// The button is shown whenever its object exists, but a click
								// handler is installed only for a non-empty OnClick, so an empty
								// one keeps any earlier listener. Example:
								// {"NavPnl":{"NavLefBon":{"OnClick":"goBack()"}}} makes a click
								// load javascript:goBack() through CallWebFunc.
								NavLefBon.setVisibility(View.VISIBLE);
								String JsNavLefBon_OnClick = "";
								try {
									JsNavLefBon_OnClick = JsNavLefBon.getString("OnClick");
								} catch (JSONException e) {}
								if (!JsNavLefBon_OnClick.equals("")) {
									final String NavLefBonClickName = JsNavLefBon_OnClick;
									View.OnClickListener NavLefBon_OnClick = new View.OnClickListener() {
										@Override
										public void onClick(View v) {
											CallWebFunc(NavLefBonClickName);
										}
									};
									NavLefBon.setOnClickListener(NavLefBon_OnClick);
								}
							}
							JSONObject JsNavRigBon = null;
							try {
								JsNavRigBon = JsNavPnl.getJSONObject("NavRigBon");
							} catch (JSONException e) {}
							if (JsNavRigBon != null) {
								NavRigBon.setVisibility(View.VISIBLE);
								String JsNavRigBon_OnClick = "";
								try {
									JsNavRigBon_OnClick = JsNavRigBon.getString("OnClick");
								} catch (JSONException e) {}
								if (!JsNavRigBon_OnClick.equals("")) {
									final String NavRigBonClickName = JsNavRigBon_OnClick;
									View.OnClickListener NavRigBon_OnClick = new View.OnClickListener() {
										@Override
										public void onClick(View v) {
											CallWebFunc(NavRigBonClickName);
										}
									};
									NavRigBon.setOnClickListener(NavRigBon_OnClick);
								}
							}
							JSONObject JsNavBackBon = null;
							try {
								JsNavBackBon = JsNavPnl.getJSONObject("NavBackBon");
							} catch (JSONException e) {}
							// Unlike the other two buttons, the back button's visibility is never
							// changed; only its click handler is replaced.
							if (JsNavBackBon != null) {
								String JsNavBackBon_OnClick = "";
								try {
									JsNavBackBon_OnClick = JsNavBackBon.getString("OnClick");
								} catch (JSONException e) {}
								if (!JsNavBackBon_OnClick.equals("")) {
									final String NavBackBonClickName = JsNavBackBon_OnClick;
									View.OnClickListener NavBackBon_OnClick = new View.OnClickListener() {
										@Override
										public void onClick(View v) {
											CallWebFunc(NavBackBonClickName);
										}
									};
									NavBackBon.setOnClickListener(NavBackBon_OnClick);
								}
							}
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * 显示提示框
	 */
	public void ShowInfo(final String showmsg) {
		Log.i(TAG, "ShowInfo 1 : " + showmsg);
		// "0" is not "300", so this overload shows a short toast.
		ShowInfo(showmsg, "0");
	}

	/**
	 * 显示提示框
	 */
	public void ShowInfo(final String showmsg, String type) {
		Log.i(TAG, "ShowInfo 2 : " + showmsg);
		JsShowInfo(context, showmsg, type);
	}

	/**
	 * 显示提示框
	 */
	public void JsShowInfo(Context context, String showmsg, String type) {
		Log.i(TAG, "JsShowInfo : " + showmsg);
		// Only the exact string "300" selects the long duration; every other type gives a short
		// toast.
		if (type.equals("300")) {
			Toast.makeText(context, showmsg, Toast.LENGTH_LONG).show();
		} else {
			Toast.makeText(context, showmsg, Toast.LENGTH_SHORT).show();
		}
	}

	/*获取缓存                    */
	public String GetCache(final String strKey) {
		Log.i(TAG, "GetCache : " + strKey);
		// Reads CommonUtil's persistent cache, unlike GetMemCache, which reads the in-memory map.
		return CommonUtil.GetCache(context, strKey);
	}

	/*保存缓存                  */
	public boolean SetCache(final String strKey, final String strValue) {
		Log.i(TAG, "SetCache : " + strKey);
		return CommonUtil.SetCache(context, strKey, strValue);
	}

	/**
	 * 显示进度框
	 */
	public void showProgressDialog() {
		Log.i(TAG, "showProgressDialog");
		mHandler.post(new Runnable() {
			public void run() {
				// While JbApplication.IsHelp is true the spinner stays hidden;
				// dismissProgressDialog hides it regardless of that flag.
				if (MainProgBar != null && !JbApplication.IsHelp)
					MainProgBar.setVisibility(View.VISIBLE);
			}
		});
	}

	/**
	 * 关闭进度框
	 */
	public void dismissProgressDialog() {
		Log.i(TAG, "dismissProgressDialog");
		mHandler.post(new Runnable() {
			public void run() {
				if (MainProgBar != null)
					MainProgBar.setVisibility(View.GONE);
			}
		});
	}

	/**
	 * 显示键盘
	 */
	public void showKeyboard() {
		Log.i(TAG, "showKeyboard");
		mHandler.post(new Runnable() {
			public void run() {
				// Targets whichever view holds focus when the task runs; with no focused view
				// nothing happens.
				InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
				View view = context.getCurrentFocus();
				if (view != null)
					imm.showSoftInput(view, 0);
			}
		});
	}

	/**
	 * 设置加载状态
	 */
	public void setTopPnlLoading(final int arg) {
		Log.i(TAG, "setTopPnlLoading : " + arg);
		mHandler.post(new Runnable() {
			public void run() {
				// The main top bar serves view 2 and the two Spc activities; the B-prefixed bar
				// serves view 3 unless MenuFlag is 3, which changes nothing. arg 1 shows the
				// spinner and hides and clears the refresh button; any other value restores the
				// refresh icon and hides the spinner.
				if (JbApplication.ViewId == 2 || ActivityNum == 2 || ActivityNum == 3) {
					if (WebProgBar != null) {
						if (arg == 1) {
							WebProgBar.setVisibility(View.VISIBLE);
							TopRigBon.setImageDrawable(null);
							TopRigBon.setVisibility(View.GONE);
						} else {
							WebProgBar.setVisibility(View.GONE);
							TopRigBon.setImageResource(R.drawable.refresh);
							TopRigBon.setVisibility(View.VISIBLE);
						}
					}
				} else if (JbApplication.ViewId == 3) { //设置顶栏按键
					if (JbApplication.MenuFlag == 3) {
					} else {
						if (WebProgBar != null) {
							if (arg == 1) {
								BWebLoading.setVisibility(View.VISIBLE);
								BTopRigBon.setImageDrawable(null);
								BTopRigBon.setVisibility(View.GONE);
							} else {
								BWebLoading.setVisibility(View.GONE);
								BTopRigBon.setImageResource(R.drawable.refresh);
								BTopRigBon.setVisibility(View.VISIBLE);
							}
						}
					}
				}
			}
		});
	}

	/**
	 * 保留的接口，直接返回 OK
	 */
	public String SetLastMidified(int flag, long endtime, String data) {
		// Ignores flag and endtime.
		Log.i(TAG, "SetLastMidified : " + data);
		return "OK";
	}

	/**
	 * 通知
	 */
	public void SendNofi(final String strJSONParam) {
		Log.i(TAG, "SendNofi : " + strJSONParam);
		mHandler.post(new Runnable() {
			public void run() {
				// Defaults for absent fields. The keys are read in order and the first missing one
				// stops the rest, so with no "ringType" the three texts and nationType are set
				// while ringType stays 0 and goUrl stays empty.
				String tickerText = "";
				String contentTitle = "";
				String contentText = "";
				int nationType = 0;
				int ringType = 0;
				String goUrl = "";
				try {
					JSONObject jsonObject = new JSONObject(strJSONParam);
					if (jsonObject != null) {
						tickerText = jsonObject.getString("tickerText");
						contentTitle = jsonObject.getString("contentTitle");
						contentText = jsonObject.getString("contentText");
						nationType = Integer.parseInt(jsonObject.getString("nationType"));
						ringType = Integer.parseInt(jsonObject.getString("ringType"));
						// The target URL is lower-cased before it goes into the "GoUrl" extra.
						goUrl = jsonObject.getString("goUrl").toLowerCase();
					}
				} catch (JSONException e) {}
				NotificationManager m_NotificationManager = (NotificationManager) context
						.getSystemService(Context.NOTIFICATION_SERVICE);
				Intent m_Intent = new Intent(context, MainScreen.class);
				Bundle bundle = new Bundle();
				bundle.putString("GoUrl", goUrl);
				m_Intent.putExtras(bundle);
				// CLEAR_TOP with SINGLE_TOP delivers the intent to a running MainScreen instead of
				// stacking a new one.
				m_Intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
				// Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent and overwrites
				// its extras, so it carries the latest GoUrl.
				PendingIntent m_PendingIntent = PendingIntent.getActivity(context, 0, m_Intent,
						PendingIntent.FLAG_UPDATE_CURRENT);
				Notification m_Notification = new Notification();
				m_Notification.icon = R.drawable.icon;
				m_Notification.tickerText = tickerText;
				m_Notification.when = System.currentTimeMillis();
				m_Notification.flags |= Notification.FLAG_AUTO_CANCEL;
				Uri ringURI = Uri.parse("android.resource://com.evrotia.app.sports/raw/ballring");
				// ringType 1 picks the acring sound; every other value uses ballring.
				if (ringType == 1) {
					ringURI = Uri.parse("android.resource://com.evrotia.app.sports/raw/acring");
				}
				long[] vibrate = {1000, 1000, 1000, 1000, 1000};
				// nationType 0 gives vibration and sound, 1 vibration only, 2 sound only, and any
				// other value neither.
				switch (nationType) {
					case 0 :
						m_Notification.vibrate = vibrate;
						m_Notification.sound = ringURI;
						break;
					case 1 :
						m_Notification.vibrate = vibrate;
						break;
					case 2 :
						m_Notification.sound = ringURI;
						break;
					default :
						break;
				}
				m_Notification.setLatestEventInfo(context, contentTitle, contentText, m_PendingIntent);
				// The fixed id 0 makes each notification replace the previous one instead of
				// adding another.
				m_NotificationManager.notify(0, m_Notification);
			}
		});
	}

	/**
	 * 读取配置文件 
	 */
	public String readLanguage(String filename) {
		Log.i(TAG, "readLanguage : " + filename);
		String res = "";
		try {
			// Sizes the buffer with available(), reads once and decodes as UTF-8; any failure,
			// such as a missing asset, returns an empty string.
			InputStream in = context.getResources().getAssets().open(filename);
			int length = in.available();
			byte[] buffer = new byte[length];
			in.read(buffer);
			res = EncodingUtils.getString(buffer, "UTF-8");
			in.close();
		} catch (Exception e) {
			Log.d("GoSports", "readLanguage异常");
		}
		return res;
	}

	/**
	 * 提示框
	 */
	public void AppAlert(final String strJSONParam) {
		Log.i(TAG, "AppAlert : " + strJSONParam);
		mHandler.post(new Runnable() {
			public void run() {
				try {
					// The dialog depends on which button texts are non-empty. With both, BtnText2
					// runs VerUpdate on URL and BtnText1 clears the cache. With only BtnText2 the
					// dialog is non-cancelable and sets IsUpdate. With only BtnText1 there is a
					// single clear-cache button. With neither, nothing is shown.
					JSONObject jsonObject = new JSONObject(strJSONParam);
					if (jsonObject != null) {
						String title = "";
						String content = "";
						String btnText1 = "";
						String btnText2 = "";
						// Read in order, so the first missing key leaves the later ones empty;
						// with no "Content", for example, both button texts stay empty and no
						// dialog appears. URL has its own try, so its absence only skips the
						// update step.
						try {
							title = jsonObject.getString("Title");
							content = jsonObject.getString("Content");
							btnText1 = jsonObject.getString("BtnText1");
							btnText2 = jsonObject.getString("BtnText2");
						} catch (JSONException e) {}
						String myurl = "";
						try {
							myurl = jsonObject.getString("URL");
						} catch (JSONException e) {}
						final String upurl = myurl;
						if (btnText1 == null || btnText1.equals("") || btnText2 == null || btnText2.equals("")) {
							if (btnText1 == null || btnText1.equals("")) {
								if (!(btnText2 == null || btnText2.equals(""))) {
									// Kept in JbApplication.updialog and made non-cancelable, so
									// back cannot dismiss it; its button is the only way out.
									JbApplication.updialog = new AlertDialog.Builder(context)
											.setCancelable(false)
											.setTitle(title)
											.setMessage(content)
											.setPositiveButton(btnText2, new DialogInterface.OnClickListener() {
												public void onClick(DialogInterface dialoginterface, int i) {
													JbApplication.IsUpdate = true;
													if (!(upurl == null || upurl.equals(""))) { //更新
														VerUpdate(upurl);
													}
												}
											}).show();
								}
							} else {
								new AlertDialog.Builder(context).setTitle(title).setMessage(content)
										.setPositiveButton(btnText1, new DialogInterface.OnClickListener() {
											public void onClick(DialogInterface dialoginterface, int i) {
												CommonUtil.ClearCache(context); //更新版本 删除缓存
											}
										}).show();
							}
						} else {
							new AlertDialog.Builder(context).setTitle(title).setMessage(content)
									.setPositiveButton(btnText2, new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialoginterface, int i) {
											if (!(upurl == null || upurl.equals(""))) { //更新
												VerUpdate(upurl);
											}
										}
									}).setNegativeButton(btnText1, new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialoginterface, int i) {
											CommonUtil.ClearCache(context); //更新版本 删除缓存
										}
									}).show();
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * 版本更新 
	 */
	public boolean VerUpdate(String url) {
		Log.i(TAG, "VerUpdate1 : " + url);
		// Both shorter overloads end in the three-argument form with flag 0; pkgName is passed
		// along but not read there.
		return VerUpdate(url, "");
	}

	/**
	 * 版本更新 
	 */
	public boolean VerUpdate(String url, String pkgName) {
		Log.i(TAG, "VerUpdate2 : " + url);
		return VerUpdate(0, url, pkgName);
	}

	/**
	 * 版本更新 
	 */
	public boolean VerUpdate(int flag, String url, String pkgName) {
		Log.i(TAG, "VerUpdate3 : " + url);
		try {
			// A parsable persisted counter overrides the static one; an empty or unparsable value
			// leaves whatever earlier calls left in VerUpS.
			String upver = CommonUtil.GetCache(context, "VerUpS");
			if (!(upver == null || upver.equals(""))) {
				try {
					VerUpS = Integer.parseInt(upver);
				} catch (Exception e) {}
			}
			// flag 1 forces the reset branch. Trace with flag 0: a stored "2" becomes 3 and is
			// saved, and the next call finds 3, resets it to 0 and saves that. Both branches open
			// url in the same way.
			if (flag == 1) {
				VerUpS = 3;
			}
			if (VerUpS < 3) {
				VerUpS++;
				CommonUtil.SetCache(context, "VerUpS", String.valueOf(VerUpS));
				Uri browserUri = Uri.parse(url);
				if (browserUri != null) {
					Intent browserIntent = new Intent(Intent.ACTION_VIEW, browserUri);
					// NEW_TASK lets the browser start outside the calling activity's task.
					browserIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					try {
						context.startActivity(browserIntent);
					} catch (ActivityNotFoundException ex) {
						// Returning here skips ClearCache, so the cache survives when no app can
						// open the URL.
						return false;
					}
				}
			} else {
				VerUpS = 0;
				CommonUtil.SetCache(context, "VerUpS", String.valueOf(VerUpS));
				Uri browserUri = Uri.parse(url);
				if (browserUri != null) {
					Intent browserIntent = new Intent(Intent.ACTION_VIEW, browserUri);
					browserIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					try {
						context.startActivity(browserIntent);
					} catch (ActivityNotFoundException ex) {
						return false;
					}
				}
			}
			// Reached only after the launch did not fail; every path, success included, ends by
			// returning false.
			CommonUtil.ClearCache(context);
		} catch (Exception e) {}
		return false;
	}

	/**
	 * 启动服务
	 */
	private synchronized void BindService() {
		Log.i(TAG, "BindService");
		// Skips binding once connected. Flags 0 omit BIND_AUTO_CREATE, so the binding connects
		// only while MainService is running. bindService returns before conn is told, so wgservice
		// is still null right after this call.
		if (wgservice == null) {
			try {
				Intent intent = new Intent(context, MainService.class);
				context.bindService(intent, conn, 0);
			} catch (Exception e) {
				Log.d(TAG, "BindService异常");
			}
		}
	}

	/**
	 * 停止服务
	 */
	public void StopWgService() {
		Log.i(TAG, "StopWgService");
		try {
			// Unbinds only after conn has reported a connection; any unbind error is ignored.
			if (wgservice != null) {
				context.unbindService(conn);
			}
		} catch (Exception e) {}

	}

	private ServiceConnection conn = new ServiceConnection() {
										public void onServiceConnected(ComponentName name, IBinder service) {
											// Unwraps the binder through MainService.LocalBinder;
											// this callback and the disconnect below are the only
											// writers of wgservice.
											wgservice = ((MainService.LocalBinder) service).getService();
										}

										public void onServiceDisconnected(ComponentName name) {
											wgservice = null;
										}
									};

	/**
	 * 调用Web函数
	 */
	public void CallWebFunc(final String FuncName) {
		Log.i(TAG, "CallWebFunc : " + FuncName);
		mHandler.post(new Runnable() {
			public void run() {
				// FuncName is appended as is, so it must already be a complete script expression
				// such as "checkWeibo()"; any user text inside it needs escapeJsString first.
				String jsurl = "javascript:" + FuncName;
				Log.i(TAG, jsurl + " num : " + ActivityNum);
				if (ActivityNum == 1) {
					// In MainScreen the target follows ViewId: 1 IndexView, 2 a MainView tab, 3
					// BodyView, 4 OtherView, and any other value loads nothing. Activities 3, 4
					// and 5 have no target here, so the call is dropped.
					switch (JbApplication.ViewId) {
						case 1 :
							if (IndexView != null) {
								IndexView.loadUrl(jsurl);
							}
							break;
						case 2 :
							// MenuFlag 1 maps to tab 0 and any other value is used as the index
							// itself: MenuFlag 1 gives MainView[0], MenuFlag 2 gives MainView[2].
							// MenuFlag must stay within MainView's length.
							int mc = 0;
							if (JbApplication.MenuFlag == 1) {

							} else {
								mc = JbApplication.MenuFlag;
							}
							MyWebView myview = MainView[mc];
							if (myview != null) {
								myview.loadUrl(jsurl);
							}
							break;
						case 3 :
							if (BodyView != null) {
								BodyView.loadUrl(jsurl);
							}
							break;
						case 4 :
							if (OtherView != null) {
								OtherView.loadUrl(jsurl);
							}
							break;
					}
				} else if (ActivityNum == 2) {
					if (SpcMainView != null) {
						SpcMainView.loadUrl(jsurl);
					}
				}
			}
		});
	}

	/**
	 * 分享
	 */
	public void Share(String title, String Share_Url) {
		Log.i(TAG, "Share 1 : " + Share_Url);
		Share(title, Share_Url, "");
	}

	/**
	 * 分享
	 */
	public void Share(String title, String Share_Url, String piclink) {
		Log.i(TAG, "Share 2 : " + Share_Url);
		// Only stores the values in static WeiboConstants fields for later use; nothing is sent
		// here. The two-argument form stores an empty picture link.
		WeiboConstants.Share_Title = title;
		WeiboConstants.Share_Content = Share_Url;
		WeiboConstants.Share_Picpath = piclink;
	}

	/**
	 * 修改评论按钮
	 */
	public void ForContent(final String commentCount, final String url) {
		Log.i(TAG, "ForContent : " + url);
		mHandler.post(new Runnable() {
			public void run() {
				try {
					// ComNumBon is enabled for a non-empty url but never disabled here;
					// Comment_Url is replaced in both cases.
					ComNumTextBtn.setText(commentCount);
					WeiboConstants.Comment_Url = url;
					if (!(url == null || url.equals(""))) {
						ComNumBon.setEnabled(true);
					}
				} catch (Exception e) {}

			}
		});
	}

	/**
	 * 切换顶栏和评论栏的显示
	 */
	public void toggleScreen() {
		Log.i(TAG, "toggleScreen");
		mHandler.post(new Runnable() {
			public void run() {
				// If either panel is showing, both are hidden; both are shown only when both were
				// hidden, so a mixed state resolves to hidden.
				if (BTopPnl.getVisibility() == View.VISIBLE || CommentPnl.getVisibility() == View.VISIBLE) {
					BTopPnl.setVisibility(View.GONE);
					CommentPnl.setVisibility(View.GONE);
				} else {
					BTopPnl.setVisibility(View.VISIBLE);
					CommentPnl.setVisibility(View.VISIBLE);
				}
			}
		});
	}

	/**
	 * 评论
	 */
	public void Comment(final String commentId) {
		Log.i(TAG, "Comment : " + commentId);
		mHandler.post(new Runnable() {
			public void run() {
				// imm and view are captured once per call, and the send listener below reuses them
				// to hide the keyboard.
				final InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE); //评论获取焦点 弹起键盘
				final View view = context.getCurrentFocus();
				if (view != null)
					imm.showSoftInput(view, 0);
				// View 3 or activity 4 focuses CommonEdit, and view 4 or activity 5 focuses
				// ComCommonEdit; since ViewId is tested in the same condition, a view 3 state wins
				// even in activity 5.
				if (JbApplication.ViewId == 3 || ActivityNum == 4) {
					CommonEdit.setVisibility(View.VISIBLE);
					CommonEdit.setFocusable(true);
					CommonEdit.requestFocus();
					CommonEdit.setFocusableInTouchMode(true);

				} else if (JbApplication.ViewId == 4 || ActivityNum == 5) {
					ComCommonEdit.setVisibility(View.VISIBLE);
					ComCommonEdit.setFocusable(true);
					ComCommonEdit.requestFocus();
					ComCommonEdit.setFocusableInTouchMode(true);
					// Activity 5 gets no send listener here; elsewhere the listener is replaced on
					// every call, so it sends the latest commentId.
					if (ActivityNum != 5) {
						ComComSayBon.setOnClickListener(new View.OnClickListener() {
							public void onClick(View v) {
								// 转义输入内容，避免破坏 JS 字符串
								String text = escapeJsString(ComCommonEdit.getText().toString().trim());
								CallWebFunc("window.callComment(" + commentId + ",\"" + text + "\")");
								imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
								ComCommonEdit.setText("");
								ComCommonEdit.clearFocus();
							}
						});
					}
				}
			}
		});
	}

	/**
	 * 聊天室评论时隐藏底部标签并保存评论参数
	 */
	public void showKeyboardChatRoom(final String arg) {
		Log.i(TAG, "showKeyboardChatRoom : " + arg);
		mHandler.post(new Runnable() {
			public void run() {
				// Hides the bottom tabs when present and keeps arg in
				// JbApplication.LiveReCommentStr.
				if (liveRoomBTabs != null)
					liveRoomBTabs.setVisibility(View.GONE);
				JbApplication.LiveReCommentStr = arg;
			}
		});
	}

	/**
	 * 获取缓存内存
	 */
	public String GetMemCache(String key) {
		Log.i(TAG, "GetMemCache : " + key);
		String retStr = "";
		// An absent key returns "", the same as an empty value; SetMemCache never stores empty
		// values.
		if (JbApplication.MyHashtable.containsKey(key)) {
			retStr = JbApplication.MyHashtable.get(key);
		}
		return retStr;
	}

	/**
	 * 设置缓存内存
	 */
	public void SetMemCache(String key, String value) {
		Log.i(TAG, "SetMemCache : " + key);
		// Null or empty keys and values are ignored, so setting "" cannot clear an entry;
		// RemoveMemCache does that.
		if (key != null && !key.equals("") && value != null && !value.equals("")) {
			JbApplication.MyHashtable.put(key, value);
		}

	}

	/**
	 * 移除缓存内存
	 */
	public void RemoveMemCache(String key) {
		Log.i(TAG, "RemoveMemCache : " + key);
		if (key != null && !key.equals("")) {
			JbApplication.MyHashtable.remove(key);
		}

	}

	/**
	 * 设置socket参数
	 */
	public void setSocketParams(final String param) {
		Log.i(TAG, "setSocketParams1 : " + param);
		mHandler.post(new Runnable() {
			public void run() {
				// A call made before the connection arrives only starts binding and drops param; a
				// later call forwards it once conn has set wgservice.
				if (wgservice == null) {
					BindService();
				}
				if (wgservice != null)
					wgservice.setSocketParams(param);
			}
		});
	}

	/**
	 * 设置socket参数
	 */
	public void setSocketParams(final String param, final int period) {
		Log.i(TAG, "setSocketParams2 : " + param);
		mHandler.post(new Runnable() {
			public void run() {
				// Same bind-then-forward rule as the one-argument form; period is forwarded only
				// when already connected.
				if (wgservice == null) {
					BindService();
				}
				if (wgservice != null)
					wgservice.setSocketParams(param, period);
			}
		});
	}

	/**
	 * 停止Socket参数
	 */
	public void stopSocketParams() {
		Log.i(TAG, "stopSocketParams3");
		mHandler.post(new Runnable() {
			public void run() {
				if (wgservice == null) {
					BindService();
				}
				if (wgservice != null)
					wgservice.stopScketParams();
			}
		});
	}

	/**
	 * 设置首页定时器
	 */
	public void setHomeTimer(final int spc) {
		Log.i(TAG, "setHomeTimer : " + spc);
		mHandler.post(new Runnable() {
			public void run() {
				if (wgservice == null) {
					BindService();
				}
				if (wgservice != null)
					wgservice.SetHomeTimer(spc);
			}
		});
	}

	/**
	 * 广播发送
	 */
	public void sendBroadcast(final String data) {
		Log.i(TAG, "sendBroadcast : " + data);
		mHandler.post(new Runnable() {
			public void run() {
				String jsurl = "javascript:window.getBroadcast('" + escapeJsString(String.valueOf(data)) + "')";
				// The broadcast goes to every web view this instance holds, regardless of
				// ActivityNum or ViewId.
				if (IndexView != null) {
					IndexView.loadUrl(jsurl);
					Log.d(TAG, "sendBroadcast to IndexView");
				}
				if (MainView != null) {
					for (MyWebView myview : MainView) {
						if (myview != null) {
							myview.loadUrl(jsurl);
						}
					}
				}
				if (BodyView != null) {
					BodyView.loadUrl(jsurl);
				}
				if (OtherView != null) {
					OtherView.loadUrl(jsurl);
				}
				if (SpcMainView != null) {
					SpcMainView.loadUrl(jsurl);
				}
			}
		});
	}

	private static String escapeJsString(String value) {
		StringBuilder sb = new StringBuilder(value.length());
		for (int i = 0; i < value.length(); i++) {
			char c = value.charAt(i);
			if (c < 0x20 || c > 0x7e || c == '\\' || c == '\'' || c == '"' || c == '%' || c == '<' || c == '>') {
				sb.append(String.format("\\u%04x", (int) c));
			} else {
				sb.append(c);
			}
		}
		return sb.toString();
	}

	public void ChangePaly(final int vid, final int arg) {
		Log.i(TAG, "ChangePaly : " + arg);
		mHandler.post(new Runnable() {
			public void run() {
				// arg 1 sends onWebviewChange(1) and any other value onWebviewChange(0); vid must
				// be a valid MainView index, and LoadRes must have run.
				if (arg == 1) {
					MainView[vid].loadUrl("javascript:onWebviewChange(1)");
				} else {
					MainView[vid].loadUrl("javascript:onWebviewChange(0)");
				}
			}
		});

	}

	public void DoAfterToggle() {
		Log.i(TAG, "DoAfterToggle");
		// The page toggle is posted, while the flag flip and background change run at once on the
		// calling thread. conFlag 0 becomes 1 with bing1bgselector; any other value becomes 0 with
		// bing2bgselector.
		CallWebFunc("window.toggle()");
		if (JbApplication.conFlag == 0) {
			JbApplication.conFlag = 1;
			BTopToggleBon.setBackgroundResource(R.drawable.bing1bgselector);
		} else {
			JbApplication.conFlag = 0;
			BTopToggleBon.setBackgroundResource(R.drawable.bing2bgselector);
		}
	}

	////////////聊天室///////////////////////////////////////////////////////////////////////////////////////////
	public void LiveRoomChatNum(final int commentNum) {

	}

	/**
	 * Has no body, like LiveRoomChatNum and ChatRoomPing, so page calls to it have no effect.
	 */
	public void UserName(final String username) {

	}

	/**
	 * 聊天室PING
	 */
	public void ChatRoomPing(boolean isshow) {

	}

	/*绑定新浪微博*/
	public void BindSinaWeibo() {
		Log.i(TAG, "BindSinaWeibo");
		// A valid stored token leaves everything as is; otherwise WeiboAuthActivity is opened to
		// authorize.
		Oauth2AccessToken accessToken = AccessTokenKeeper.readAccessToken(context);//获取上次登录之前保留的令牌信息。
		if (!accessToken.isSessionValid()) //判断令牌有效性
		{
			Intent intent = new Intent(context, WeiboAuthActivity.class);
			context.startActivity(intent);
		}
	}

	/*取消绑定新浪微博*/
	public void UnBindSinaWeibo() {
		Log.i(TAG, "UnBindSinaWeibo");
		// The stored token is cleared before checkWeibo() is queued, so the page sees the unbound
		// state, and the toast follows.
		AccessTokenKeeper.clear(context);
		Log.i(TAG, "UnBindSinaWeibo");
		CallWebFunc("checkWeibo()");
		ShowInfo("成功取消绑定");
	}

	/*是否绑定了新浪微博*/
	public boolean IsBindSinaWeibo() {
		Log.i(TAG, "IsBindSinaWeibo");
		return CommonUtil.IsBindSinaWeibo(context);
	}

	//wifi设置
	public void SettingWifi() {
		Log.i(TAG, "SettingWifi");
		mHandler.post(new Runnable() {
			public void run() {
				try {
					// Opens the system wireless settings; any failure to start it is ignored.
					Intent it = new Intent(Settings.ACTION_WIRELESS_SETTINGS);
					context.startActivity(it);
				} catch (Exception e) {}
			}
		});
	}

	/*测试log记录到SD卡*/
	public void TestFileToSD(String inputStr) {
		Log.i(TAG, "TestFileToSD : " + inputStr);
		// Each entry gets "@" and a month-day time stamp, for example "@03-15 14:02:07 ok"; no
		// line break is added, so entries run together in GoSportsTest.txt.
		SimpleDateFormat tempDate = new SimpleDateFormat("MM-dd HH:mm:ss");
		String datetime = tempDate.format(new Date());
		WriteFileToSD("GoSportsTest.txt", "@" + datetime + " " + inputStr);
	}

	/*把Log信息寫入Sdcard文件 */
	public void WriteFileToSD(String fileName, String inputStr) {
		Log.i(TAG, "WriteFileToSD : " + inputStr);
		String sdassetStatus = Environment.getExternalStorageState();
		String pathName;
		String filepathName;
		// Writes only while external storage is mounted; otherwise the text is dropped without
		// notice.
		if (sdassetStatus.equals(Environment.MEDIA_MOUNTED)) {
			try {
				pathName = Environment.getExternalStorageDirectory() + "/GoSports/";
				filepathName = fileName;
				File path = new File(pathName);
				File file = new File(pathName + filepathName);
				if (!path.exists()) {
					// mkdir makes one level, which is enough for GoSports directly under the
					// storage root.
					path.mkdir();
				}
				if (!file.exists()) {
					file.createNewFile();
				}
				// Opened in append mode; the text is encoded with the platform default charset.
				FileOutputStream stream = new FileOutputStream(file, true);
				String s = inputStr;
				byte[] buf = s.getBytes();
				stream.write(buf);
				stream.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public void testsend() {
		Log.i(TAG, "testsend");
		Intent intent = new Intent("com.evrotia.app.sports.msg");
		intent.putExtra("action", "test");
		intent.putExtra("d", "22222");
		// Sends a fixed broadcast with action "test" and d "22222" through the app-wide context.
		JbApplication.context.sendBroadcast(intent);
	}

	/*获取推送带的参数*/
	public String GetUrlWithParameter() {
		Log.i(TAG, "GetUrlWithParameter");
		return JbApplication.urlWithParameter;
	}

	/*获取当前页面的参数*/
	public String GetPageParameter() {
		Log.i(TAG, "GetPageParameter");
		return JbApplication.nowParam;
	}

	/*启动新闻推送*/
	public void StartNewsPush() {
		Log.i(TAG, "StartNewsPush");
		// The switch is persisted before the push service starts, and IsNewsPushOn reads it back.
		CommonUtil.SetSafeCache(context, "OLY_NEWSPUSH_SWITCH", "on"); //on表示打开，off表示关闭。
		JbApplication.StartNewsPushService();
	}

	/*停止新闻推送*/
	public void StopNewsPush() {
		Log.i(TAG, "StopNewsPush");
		CommonUtil.SetSafeCache(context, "OLY_NEWSPUSH_SWITCH", "off"); //off表示关闭。
		JbApplication.StopNewsPushService();
	}

	/*新闻推送是否打开*/
	public boolean IsNewsPushOn() {
		Log.i(TAG, "IsNewsPushOn");
		boolean ison = true;
		// Only the exact value "off" means off; an unset or any other value counts as on.
		if (CommonUtil.GetSafeCache(context, "OLY_NEWSPUSH_SWITCH").equals("off")) //off表示关闭。
		{
			ison = false;
		}
		return ison;
	}

	/**
	 * 监听 
	 * 登录授权的回调
	 * 当登录结束后（不论是登陆成功或失败），就会回调这个接口的对应方法
	 */
	class SinaWeiboAuthListener implements WeiboAuthListener {
		@Override
		public void onComplete(Bundle values) { //请求成功后的回调
			// Exchanges the returned code for an access token with a form POST, since setDoOutput
			// makes the connection send a body. The reply is read line by line into one string,
			// with line breaks dropped, and parsed as a JSON object.
			String code = values.getString("code");
			try {
				URL url = new URL("https://api.weibo.com/oauth2/access_token");
				URLConnection con = url.openConnection();
				con.setDoOutput(true);
				con.setDoInput(true);
				PrintWriter out = new PrintWriter(con.getOutputStream());
				out
						.print("client_id=YOUR_CLIENT_ID&client_secret=YOUR_CLIENT_SECRET&grant_type=authorization_code&redirect_uri=http://redirect.example&code="
								+ code);
				out.flush();
				BufferedReader in = new BufferedReader(new InputStreamReader(con.getInputStream()));
				String resultContent = "";
				String tempString;
				while ((tempString = in.readLine()) != null) {
					resultContent += tempString;
				}
				JSONObject jsonobject = (JSONObject) new JSONTokener(resultContent).nextValue(); //JSONObject 代表json对象
				String token = jsonobject.getString("access_token");
				String expires_in = jsonobject.getString("expires_in");
				accessToken = new Oauth2AccessToken(token, expires_in);
				// Only a valid token is stored and reported to the page through checkWeibo();
				// network, parse or missing-field errors just print a stack trace.
				if (accessToken.isSessionValid()) { //判断令牌有效性
					AccessTokenKeeper.keepAccessToken(context, accessToken); //保存或更新令牌
					CallWebFunc("checkWeibo()");
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		public void onWeiboException(WeiboException e) { //微博异常回掉
			// This and the other two failure callbacks only log; no state changes and the page is
			// not called.
			Log.w(TAG, "WeiboException : " + e.getMessage());
		}

		@Override
		public void onCancel() { //取消后的回控
			Log.i(TAG, "Cancel sending weibo.");
		}

		@Override
		public void onError(WeiboDialogError e) { //错误后的回调
			Log.e(TAG, "WeiboDialogError : " + e.getMessage());
		}
	}
}
