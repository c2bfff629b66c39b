package com.evrotia.app.sports.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;

import com.evrotia.app.sports.MainService;
import com.evrotia.app.sports.NewsPushService;
import com.evrotia.app.sports.NotifyService;
import com.evrotia.app.sports.R;
import com.evrotia.app.sports.WebApi;
import com.evrotia.app.sports.WidgetService;
import com.evrotia.app.sports.ad.AdLoadElement;
import com.evrotia.app.sports.olympic.OlyNotifyService;
import com.evrotia.app.sports.spc.SpcTeamEntity;
import com.evrotia.app.sports.uitl.CommonUtil;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Properties;

/**
 * 全局应用：启动时取得设备与版本信息，保存各界面共用的状态，并负责后台服务的启停
 */
public class JbApplication extends Application {
	/** 应用上下文 */
	public static Context context;
	/** 当前主界面 */
	public static Activity activity;
	public static WebApi webapi;

	/** 语言，如 zh-cn */
	public static String SysLang = "";
	public static String Imei = "";
	/** 屏幕分辨率，格式 宽*高 */
	public static String Screen = "";
	public static String AppVer = "";
	/** 渠道号 */
	public static String FromId = "";
	/** 请求公共参数，不带开头的 & 或 ? */
	public static String VerImeiFidLang = "";
	/** 页面公共参数，MainScreen 初始化时写入 */
	public static String WebParam = "";

	/** 当前视图 0 启动页,1 首页,2 列表,3 内容,4 弹出层 */
	public static int ViewId = 0;
	/** 上一个视图 */
	public static int PrevId = 0;
	/** 打开弹出层之前的视图 */
	public static int MenuPrevId = 0;
	/** 0 赛程,1 指数,2 排名,3 新闻 */
	public static int MenuFlag = 0;
	public static int conFlag = 0;
	public static boolean IsHelp = false;
	public static boolean IsFromNotfi = false;
	public static boolean IsNewUser = true;
	public static boolean IsUpdate = false;
	public static boolean fristInNews = true;
	public static int mainToolShow = 0;
	/** 0 无网络,1 cmwap,2 移动网络,3 wifi */
	public static int NetworkMode = 0;
	public static String nowParam = "";
	public static String urlWithParameter = "";
	public static String LiveReCommentStr = "";
	public static String SocketParams = "";
	public static AlertDialog updialog;
	/** 页面内存缓存 */
	public static Hashtable<String, String> MyHashtable = new Hashtable<String, String>();
	public static ArrayList<AdLoadElement> adDataList;
	/** 欧洲杯球队 */
	public static ArrayList<SpcTeamEntity> EurTeamList;

	/** dock 层动画 */
	public static Animation leftViewIn;
	public static Animation leftViewPartOut;
	public static Animation rightViewPartIn;
	public static Animation rightViewOut;
	public static Animation logoAnimation;
	/** dock 旁空白区域的布局参数 */
	public static ViewGroup.LayoutParams dockBlankLp;

	/** 使用模式：1 应用界面,2 桌面插件，按位记录 */
	private static int Mode = 0;

	@Override
	public void onCreate() {
		super.onCreate();
		context = getApplicationContext();

		SysLang = CommonUtil.getLang(context);
		Screen = CommonUtil.GetScreen(context);
		Imei = GetImei(context);
		AppVer = CommonUtil.Version(context);
		FromId = GetFromId(context);
		VerImeiFidLang = "Lang=" + SysLang + "&Imei=" + Imei + "&Ver=" + AppVer + "&Fid=" + FromId;

		EurTeamList = SpcTeamEntity.GetEurTeamList();

		leftViewIn = AnimationUtils.loadAnimation(context, R.anim.left_view_in);
		leftViewPartOut = AnimationUtils.loadAnimation(context, R.anim.left_view_part_out);
		rightViewPartIn = AnimationUtils.loadAnimation(context, R.anim.right_view_part_in);
		rightViewOut = AnimationUtils.loadAnimation(context, R.anim.right_view_out);
		logoAnimation = AnimationUtils.loadAnimation(context, R.anim.tiny_shake);

		// dock 展开后，右侧留出五分之一屏宽的空白，点击可收起
		dockBlankLp = new LinearLayout.LayoutParams(CommonUtil.GetW(context) / 5,
				LinearLayout.LayoutParams.MATCH_PARENT);
	}

	/**
	 * 取设备号，取不到时用本机生成的用户id
	 */
	private static String GetImei(Context c) {
		String imei = null;
		try {
			TelephonyManager tm = (TelephonyManager) c.getSystemService(Context.TELEPHONY_SERVICE);
			imei = tm.getDeviceId();
		} catch (Exception e) {
		}
		if (imei == null || imei.equals("")) {
			imei = CommonUtil.getUserId(c);
		}
		return imei;
	}

	/**
	 * 从 raw/appconfig 读取渠道号（Fid=...）
	 */
	private static String GetFromId(Context c) {
		String fid = "";
		try {
			InputStream is = c.getResources().openRawResource(R.raw.appconfig);
			Properties p = new Properties();
			p.load(is);
			is.close();
			fid = p.getProperty("Fid", "");
		} catch (Exception e) {
		}
		return fid;
	}

	/**
	 * 切换视图，记录上一个视图；弹出层记住打开它的视图，经搜索结果(3)返回时不变
	 */
	public static void ChangeView(int vid) {
		if (vid == ViewId) return;
		if (vid == 4 && ViewId != 3) {
			MenuPrevId = ViewId;
		}
		PrevId = ViewId;
		ViewId = vid;
	}

	/**
	 * 设置使用模式：正数打开，负数关闭（1 应用界面,2 桌面插件）
	 */
	public static void ChangeMode(int m) {
		if (m > 0) {
			Mode |= m;
		} else {
			Mode &= ~(-m);
		}
	}

	/** 启动数据服务 */
	public static void StartService() {
		context.startService(new Intent(context, MainService.class));
	}

	/** 停止已无使用模式需要的服务 */
	public static void StopService() {
		if ((Mode & 1) == 0) {
			context.stopService(new Intent(context, MainService.class));
		}
		if ((Mode & 2) == 0) {
			context.stopService(new Intent(context, WidgetService.class));
		}
	}

	/** 关注比赛提醒服务 */
	public static void StartNotifyService() {
		context.startService(new Intent(context, NotifyService.class));
	}

	public static void StopNotifyService() {
		context.stopService(new Intent(context, NotifyService.class));
	}

	/** 新闻推送服务 */
	public static void StartNewsPushService() {
		context.startService(new Intent(context, NewsPushService.class));
	}

	public static void StopNewsPushService() {
		context.stopService(new Intent(context, NewsPushService.class));
	}

	/** 奥运比赛提醒服务 */
	public static void StartOlyNotifyService() {
		context.startService(new Intent(context, OlyNotifyService.class));
	}

	public static void StopOlyNotifyService() {
		context.stopService(new Intent(context, OlyNotifyService.class));
	}
}
