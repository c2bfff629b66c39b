/*
 * Hosts the Olympic section: a bottom bar of five tabs drives a ViewFlipper whose pages are inner
 * activities, each started through a LocalActivityManager the first time its tab is chosen. A
 * slide-in dock shows an event list fetched by a background task; picking an event stores
 * eventId/eventName and broadcasts them so the shown inner page can reload, and eventId also
 * decides which tabs are visible. A registered receiver lets inner pages ask this screen to close,
 * open the dock, hide or show the button bar, or switch tabs. The cached push switch starts and
 * stops the notification services. DataInit reads FlipperPnl and settingIv, so it relies on
 * ViewInit having found them first.
 */
package com.evrotia.app.sports.olympic;

import android.app.Activity;
import android.app.LocalActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.evrotia.advsdk.adview.AdLoadView;
import com.evrotia.app.sports.BaseActivity;
import com.evrotia.app.sports.MainScreen;
import com.evrotia.app.sports.R;
import com.evrotia.app.sports.common.JbApplication;
import com.evrotia.app.sports.uitl.CommonUtil;
import com.evrotia.app.sports.uitl.HttpRequestHelper;
import com.evrotia.app.sports.view.ScrollGridView;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OlyMainActivity extends BaseActivity
{
	/**
	 * Alias for this, so anonymous listeners and the inner task can pass the activity where this
	 * would be the listener object itself.
	 */
	public final Activity context = this;
	//顶部dock按钮
	private ImageButton TopDockBon, TopHomeBon;
	//主界面，主ViewPanel
	private RelativeLayout ContentPnl, BtnPnl;
	private ViewFlipper FlipperPnl;
	//界面底部几个按钮,资讯，奖牌，赛程
	private LinearLayout ziXunLayout, jiangPaiLayout, saiChengLayout, tuJiLayout, ziLiaoLayout;
	private ImageView ziXunPicUp, jiangPaiPicUp, saiChengPicUp, tuJiPicUp, ziLiaoPicUp;
	private TextView ziXunWordDown, jiangPaiWordDown, saiChengWordDown, tuJiWordDown,
			ziLiaoWordDown;
	//dock界面 dock_main
	private LinearLayout DockPnl;
	private RelativeLayout dockFrame;
	private FrameLayout blankFrame;
	private ScrollGridView mainEventGv;
	private RelativeLayout settingNewsPush;
	private ImageView settingIv;
	//progbar
	private ProgressBar MainProgBar;

	/**
	 * Null means not registered; startreceiver creates it only when null, and onDestroy
	 * unregisters it.
	 */
	private UpdateReceiver receiver = null;
	// 内页activity管理，内页嵌入FlipperPnl
	private LocalActivityManager localManager;
	/**
	 * Taken from the launching intent's "autoJump" extra; when true an ad is shown during AppInit.
	 */
	private boolean autoJump = false;// 是否立即跳转
	/**
	 * Mirrors the cached "OLY_NEWSPUSH_SWITCH" value; any value other than "off" counts as on.
	 */
	private boolean newsPushOn = false;
	/**
	 * Set true by the dock button and false by a tap on the blank area beside the dock.
	 */
	private boolean dockShow = false;
	/**
	 * Starts at -1, so the first DealViewChange(0) is not skipped by ViewChange's same-tab check
	 * and the first page gets loaded.
	 */
	private int currentVid = -1;
	/**
	 * Replaced by the background task's result; item clicks in the dock grid index into it by
	 * position.
	 */
	private ArrayList<HashMap<String, Object>> deList = new ArrayList<HashMap<String, Object>>();
	/**
	 * Event chosen in the dock; 0 until the user picks one, and it is sent to inner pages as
	 * "eid".
	 */
	private int eventId = 0;
	private String eventName = "";

	// ============================================================
	@Override
	protected void AppInit()
	{
		setContentView(R.layout.olymain);
		// The embedded activities are run in single mode, and dispatchCreate must come before any
		// localManager.startActivity call in ViewChange.
		localManager = new LocalActivityManager(this, true);
		localManager.dispatchCreate(null);
		startreceiver();
		// The notify service is started unless the switch was cached as "off".
		if (!CommonUtil.GetCache(context, "OLY_NEWSPUSH_SWITCH").equals("off"))
		{
			JbApplication.StartOlyNotifyService();
		}
		

		Intent intent = this.getIntent();
		if(intent != null)
		{
			autoJump = intent.getBooleanExtra("autoJump", false);
		}
		
		if (autoJump)
		{
			try
			{
				// Ad failures are only logged, so the screen still opens.
				AdLoadView.showAdv(OlyMainActivity.this, null, 1, "",
						context.getString(R.string.appid));
			} catch (Exception ex)
			{
				Log.d("iws", "aderr:" + ex);
			}
		}
	}

	@Override
	protected void ViewInit()
	{
		// 初始化按钮
		TopDockBon = (ImageButton) findViewById(R.id.TopDockBon);
		TopHomeBon = (ImageButton) findViewById(R.id.TopHomeBon);
		ContentPnl = (RelativeLayout) findViewById(R.id.ContentPnl);
		FlipperPnl = (ViewFlipper) findViewById(R.id.FlipperPnl);
		BtnPnl = (RelativeLayout) findViewById(R.id.BtnPnl);
		ziXunLayout = (LinearLayout) findViewById(R.id.ziXunLayout);
		ziXunPicUp = (ImageView) findViewById(R.id.ziXunPicUp);
		ziXunWordDown = (TextView) findViewById(R.id.ziXunWordDown);
		jiangPaiLayout = (LinearLayout) findViewById(R.id.jiangPaiLayout);
		jiangPaiPicUp = (ImageView) findViewById(R.id.jiangPaiPicUp);
		jiangPaiWordDown = (TextView) findViewById(R.id.jiangPaiWordDown);
		saiChengLayout = (LinearLayout) findViewById(R.id.saiChengLayout);
		saiChengPicUp = (ImageView) findViewById(R.id.saiChengPicUp);
		saiChengWordDown = (TextView) findViewById(R.id.saiChengWordDown);
		tuJiLayout = (LinearLayout) findViewById(R.id.tuJiLayout);
		tuJiPicUp = (ImageView) findViewById(R.id.tuJiPicUp);
		tuJiWordDown = (TextView) findViewById(R.id.tuJiWordDown);
		ziLiaoLayout = (LinearLayout) findViewById(R.id.ziLiaoLayout);
		ziLiaoPicUp = (ImageView) findViewById(R.id.ziLiaoPicUp);
		ziLiaoWordDown = (TextView) findViewById(R.id.ziLiaoWordDown);
		DockPnl = (LinearLayout) findViewById(R.id.DockPnl);
		blankFrame = (FrameLayout) findViewById(R.id.blankFrame);
		// The blank strip beside the dock takes its size from shared layout params; tapping it
		// closes the dock.
		blankFrame.setLayoutParams(JbApplication.dockBlankLp);

		dockFrame = (RelativeLayout) findViewById(R.id.dockFrame);
		mainEventGv = (ScrollGridView) findViewById(R.id.mainEventGv);
		settingNewsPush = (RelativeLayout) findViewById(R.id.settingNewsPush);
		settingIv = (ImageView) findViewById(R.id.settingIv);
		MainProgBar = (ProgressBar) findViewById(R.id.MainLoading);
	}

	@Override
	protected void ViewListen()
	{

		// An empty listener still makes the dock clickable, so taps on its empty area are taken by
		// the dock instead of reaching the content beneath it.
		DockPnl.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{

			}
		});

		// 点击dock按钮
		TopDockBon.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				CommonUtil.ShowDock(ContentPnl, DockPnl);
				dockShow = true;
			}
		});

		TopHomeBon.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				FinshThis();
			}
		});

		blankFrame.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				CommonUtil.HideDock(ContentPnl, DockPnl);
				dockShow = false;
			}
		});

		ziXunLayout.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				DealViewChange(0);
			}
		});

		jiangPaiLayout.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				DealViewChange(1);
			}
		});

		saiChengLayout.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				DealViewChange(2);
			}
		});

		tuJiLayout.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				DealViewChange(3);
			}
		});

		ziLiaoLayout.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				DealViewChange(4);
			}
		});

		mainEventGv.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3)
			{

				// 改变点击的颜色
				if (deList != null)
				{
					try
					{
						// A non-numeric "eid" throws here, so the name and highlight are left
						// unchanged while eventId keeps its old value.
						eventId = Integer.parseInt(CommonUtil.GetItemStr(deList, arg2,
								"eid"));
						eventName = CommonUtil
								.GetItemStr(deList, arg2, "ename");

						// Only children currently attached to the grid are reset, then the tapped
						// item gets the hover background.
						for (int i = 0; i < mainEventGv.getChildCount(); i++)
						{
							View gvView = mainEventGv.getChildAt(i);
							if (gvView != null)
							{
								gvView.setBackgroundResource(R.drawable.oly_dock_item);
							}
						}
						arg1.setBackgroundResource(R.drawable.oly_dock_item_hover);

					} catch (Exception e)
					{
						Log.e("iws", "mainEventGv.setOnItemClickListener e:" + e);
					}
				}

				// 重新激活当前内页项目
				DealViewChange(currentVid);
				// 关闭dock窗
				CommonUtil.HideDock(ContentPnl, DockPnl);
			}
		});

		// Flips the switch: updates the icon, writes "on" or "off" to the cache, and starts or
		// stops both the news-push and notify services together.
		settingNewsPush.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				if (newsPushOn)
				{
					settingIv.setBackgroundResource(R.drawable.ti_off);
					CommonUtil.SetCache(context, "OLY_NEWSPUSH_SWITCH", "off");
					newsPushOn = false;
					JbApplication.StopNewsPushService();
					JbApplication.StopOlyNotifyService();
				} else
				{
					settingIv.setBackgroundResource(R.drawable.ti);
					CommonUtil.SetCache(context, "OLY_NEWSPUSH_SWITCH", "on");
					newsPushOn = true;
					JbApplication.StartNewsPushService();
					JbApplication.StartOlyNotifyService();
				}
			}
		});
	}

	@Override
	protected void DataInit()
	{
		// 填充FlipperPnl 5页
		for (int i = 0; i < 5; i++)
		{
			View tempView = new View(context);
			tempView.setTag("tempView");
			FlipperPnl.addView(tempView);
		}
		// With currentVid still -1, this loads and shows the news page on first display.
		DealViewChange(0);

		// 初始化dock推送切换按钮，初始化 dock 列表 联赛
		initDockEvent();
	}

	// -------------functions---------->
	// 初始化联赛项目

	private void initDockEvent()
	{
		// 异步加载联赛项目
		mainTask = new mainAsyncTask();
		// The "" argument is not read by doInBackground.
		mainTask.execute("");

		// 读取推送开关
		if (CommonUtil.GetCache(context, "OLY_NEWSPUSH_SWITCH").equals("off"))
			newsPushOn = false;
		else
			newsPushOn = true;

		// 设置两个推送开关的不同颜色
		if (newsPushOn)
			settingIv.setBackgroundResource(R.drawable.ti);
		else
			settingIv.setBackgroundResource(R.drawable.ti_off);

	}

	// 用于处理内容页面跳转，底部按钮变色，内页发送广播
	private void DealViewChange(int vid)
	{
		// 0资讯 1奖牌、积分榜 2赛程 3图集 4万象

		// 改变底部按钮
		DealTagButton(vid);

		// 内页跳转
		ViewChange(vid);

		// Tab visibility by event: eventId 0 or 1 shows the medal tab and hides the data tab; 2
		// hides both; e.g. 5 shows data and hides medal.
		if (eventId <= 1)
		{
			ziLiaoLayout.setVisibility(View.GONE);
			jiangPaiLayout.setVisibility(View.VISIBLE);
		} else
		{
			if (eventId == 2)
			{
				ziLiaoLayout.setVisibility(View.GONE);
			} else
			{
				ziLiaoLayout.setVisibility(View.VISIBLE);
			}
			jiangPaiLayout.setVisibility(View.GONE);
		}

		// 发送广播
		SendEventidBroadcast(vid);

		// Updated only after the broadcast, so ViewChange above compared against the previous tab.
		currentVid = vid;

	}

	// 发送内页初始化广播
	private void SendEventidBroadcast(int vid)
	{
		// A vid outside 0 to 4 leaves the action empty, but the broadcast is still sent with the
		// event extras.
		String actionStr = "";
		switch (vid)
		{
		case 0:
			actionStr = "newsMsg";
			break;
		case 1:
			actionStr = "rankMsg";
			break;
		case 2:
			actionStr = "matchMsg";
			break;
		case 3:
			actionStr = "photoMsg";
			break;
		case 4:
			actionStr = "eventMsg";
			break;
		default:
			break;
		}

		// Uses the same action this activity's own receiver listens for; its handler ignores these
		// "…Msg" values because they match none of its cases.
		Intent intent = new Intent("com.evrotia.app.sports.msg");
		intent.putExtra("action", actionStr);
		intent.putExtra("eid", eventId);
		intent.putExtra("ename", eventName);
		context.sendBroadcast(intent);

	}

	// 处理底部按钮选中状态
	private void DealTagButton(int st)
	{
		// 0资讯 1奖牌、积分榜 2赛程 3图集 4万象
		if (st == 0)
		{
			// Each tab is set on its own: the selected one gets the hover background, icon and
			// white text, the rest get the plain look with grey text, so a value outside 0 to 4
			// leaves all five unselected.
			ziXunLayout.setBackgroundResource(R.drawable.oly_bottom_hover);// 背景图片
			ziXunPicUp.setImageResource(R.drawable.oly_zixun_hover);// 键头图片
			ziXunWordDown.setTextColor(0xffffffff);// 字体颜色
		} else
		{
			ziXunLayout.setBackgroundResource(R.drawable.toumingitem);
			ziXunPicUp.setImageResource(R.drawable.oly_zixun);
			ziXunWordDown.setTextColor(Color.parseColor("#858585"));
		}

		if (st == 1)
		{
			jiangPaiLayout.setBackgroundResource(R.drawable.oly_bottom_hover);
			jiangPaiPicUp.setImageResource(R.drawable.oly_jiangpai_hover);
			jiangPaiWordDown.setTextColor(0xffffffff);
		} else
		{
			jiangPaiLayout.setBackgroundResource(R.drawable.toumingitem);
			jiangPaiPicUp.setImageResource(R.drawable.oly_jiangpai);
			jiangPaiWordDown.setTextColor(Color.parseColor("#858585"));
		}

		if (st == 2)
		{
			saiChengLayout.setBackgroundResource(R.drawable.oly_bottom_hover);
			saiChengPicUp.setImageResource(R.drawable.oly_saicheng_hover);
			saiChengWordDown.setTextColor(0xffffffff);
		} else
		{
			saiChengLayout.setBackgroundResource(R.drawable.toumingitem);
			saiChengPicUp.setImageResource(R.drawable.oly_saicheng);
			saiChengWordDown.setTextColor(Color.parseColor("#858585"));
		}

		if (st == 3)
		{
			tuJiLayout.setBackgroundResource(R.drawable.oly_bottom_hover);
			tuJiPicUp.setImageResource(R.drawable.oly_tuji_hover);
			tuJiWordDown.setTextColor(0xffffffff);
		} else
		{
			tuJiLayout.setBackgroundResource(R.drawable.toumingitem);
			tuJiPicUp.setImageResource(R.drawable.oly_tuji);
			tuJiWordDown.setTextColor(Color.parseColor("#858585"));
		}

		if (st == 4)
		{
			ziLiaoLayout.setBackgroundResource(R.drawable.oly_bottom_hover);
			ziLiaoPicUp.setImageResource(R.drawable.oly_ziliao_hover);
			ziLiaoWordDown.setTextColor(0xffffffff);
		} else
		{
			ziLiaoLayout.setBackgroundResource(R.drawable.toumingitem);
			ziLiaoPicUp.setImageResource(R.drawable.oly_ziliao);
			ziLiaoWordDown.setTextColor(Color.parseColor("#858585"));
		}

	}

	// 替换内页页面
	private void ViewChange(int vid)
	{
		// Choosing the tab already shown does nothing here.
		if (vid != currentVid)
		{
			Intent localIntent = null;
			View localView = null;

			// An embedded page's decor view lacks the "tempView" tag, so a tab whose page was
			// already started is not started again.
			if (FlipperPnl.getChildAt(vid) != null
					&& FlipperPnl.getChildAt(vid).getTag() != null)
			{
				String tempStr = FlipperPnl.getChildAt(vid).getTag().toString();
				// 如果该视图为默认视图，则加载跳转到相应的内页

				if (tempStr.equals("tempView"))
				{

					if (vid == 0)
					{
						localIntent = new Intent(context, OlyNewsActivity.class)
								.addFlags(Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY);
						localIntent.putExtra("eid", eventId);
						localIntent.putExtra("ename", eventName);
					} else if (vid == 1)
					{
						localIntent = new Intent(context, OlyRankActivity.class)
								.addFlags(Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY);
						localIntent.putExtra("eid", eventId);
						localIntent.putExtra("ename", eventName);
					} else if (vid == 2)
					{
						localIntent = new Intent(context, OlyMatchListActivity.class)
								.addFlags(Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY);
						localIntent.putExtra("eid", eventId);
						localIntent.putExtra("ename", eventName);
					} else if (vid == 3)
					{
						localIntent = new Intent(context, OlyPhotoActivity.class)
								.addFlags(Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY);
						localIntent.putExtra("eid", eventId);
						localIntent.putExtra("ename", eventName);
					} else if (vid == 4)
					{
						localIntent = new Intent(context, OlyEventActivity.class)
								.addFlags(Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY);
						localIntent.putExtra("eid", eventId);
						localIntent.putExtra("ename", eventName);
					}

					// Each tab's page is started under the id "oly" plus its index, e.g. vid 2
					// gives "oly2", with the event current at that moment; later event changes
					// reach it only by broadcast.
					localView = localManager.startActivity("oly" + vid, localIntent).getDecorView();
					// Removing and re-adding at the same index keeps flipper child positions equal
					// to tab ids.
					FlipperPnl.removeViewAt(vid);
					FlipperPnl.addView(localView, vid);
				}
			}
			FlipperPnl.setDisplayedChild(vid);
		}
	}

	// 抽离EVENT数据
	private ArrayList<HashMap<String, Object>> eventPrase(String jsonStr)
	{
		// Expects {"d":{"events":[{"eid","en","il","ih"}]}}; missing fields become "" through
		// optString, and on a parse error the entries read so far are returned, possibly none.
		ArrayList<HashMap<String, Object>> list = new ArrayList<HashMap<String, Object>>();
		try
		{
			JSONObject jtemp = new JSONObject(jsonStr);

			jtemp = jtemp.getJSONObject("d");

			// array数组内容解析
			JSONArray ja = jtemp.getJSONArray("events");
			for (int i = 0; i < ja.length(); i++)
			{
				HashMap<String, Object> map = new HashMap<String, Object>();
				JSONObject jo = ja.getJSONObject(i);

				map.put("eid", jo.optString("eid"));
				map.put("ename", jo.optString("en"));
				map.put("islive", jo.optString("il"));
				map.put("ishot", jo.optString("ih"));
				list.add(map);
			}

		} catch (JSONException e)
		{
			Log.e("iws", "eventPrase错误" + e);
		}

		return list;
	}

	// 捕获返回键
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// Back closes the dock when it is open and otherwise leaves the section; either way the
		// key is consumed.
		if (keyCode == KeyEvent.KEYCODE_BACK)
		{
			if (DockPnl.getVisibility() == View.VISIBLE)
			{
				CommonUtil.HideDock(ContentPnl, DockPnl);
			} else
			{
				FinshThis();
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	// 结束界面
	private void FinshThis()
	{
		// Returns to the main screen with a "From" marker, plays the slide-out animation, then
		// finishes this activity.
		Intent intent = new Intent(context, MainScreen.class);
		Bundle bundle = new Bundle();
		bundle.putString("From", "oly_mainActivity");
		intent.putExtras(bundle);
		context.startActivity(intent);

		overridePendingTransition(R.anim.right_view_in, R.anim.right_view_out);
		finish();
	}

	//----生命周期--------------------------------------------
	@Override
	protected void onResume()
	{

		super.onResume();
		// Each lifecycle step is forwarded to the embedded inner activities so they resume, stop
		// and get destroyed with this host.
		localManager.dispatchResume();
	}

	@Override
	protected void onStop()
	{

		super.onStop();
		localManager.dispatchStop();
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		localManager.dispatchDestroy(isFinishing());

		stopreceiver();

		// 根据设置来停止service
		if (needNotifyService() == false)
		{
			JbApplication.StopOlyNotifyService();
		}

	}

	private void startreceiver()
	{
		if (receiver == null)
		{
			try
			{
				receiver = new UpdateReceiver();
				IntentFilter filter = new IntentFilter();
				filter.addAction("com.evrotia.app.sports.msg");
				// Registration with a permission means only broadcasters holding it reach this
				// receiver; an exception during setup is swallowed.
				registerReceiver(receiver, filter, "com.evrotia.app.sports.permission.MSG", null);
			} catch (Exception e)
			{

			}
		}
	}

	private void stopreceiver()
	{
		if (receiver != null)
			unregisterReceiver(receiver);
	}

	/**
	 * Handles requests from inner pages, told apart by the "action" string extra; unknown or
	 * missing actions are ignored.
	 */
	public class UpdateReceiver extends BroadcastReceiver
	{
		@Override
		public void onReceive(Context context, Intent intent)
		{
			if (intent != null)
			{
				try
				{
					String action = intent.getStringExtra("action");
					if (action != null)
					{
						if (action.equals("oly_main_finish"))
						{
							FinshThis();
						} else if (action.equals("oly_main_dock"))
						{
							CommonUtil.ShowDock(ContentPnl, DockPnl);
						} else if (action.equals("oly_hide_btnpnl"))
						{
							BtnPnl.setVisibility(View.GONE);
						} else if (action.equals("oly_show_btnpnl"))
						{
							BtnPnl.setVisibility(View.VISIBLE);
						} else if (action.equals("oly_change_view"))
						{
							// Defaults to 0 when absent; negative values are ignored.
							int tempvid = intent.getIntExtra("vid", 0);
							if (tempvid >= 0)
							{
								DealViewChange(tempvid);
							}
						}
					}
				} catch (Exception ex)
				{
					Log.d("iws", "接受广播错误:" + ex);
				}

			}
		}
	}

	// 联赛项目任务

	private mainAsyncTask mainTask;
	/**
	 * Shared by the event-list task for its network call.
	 */
	private HttpRequestHelper hrh = new HttpRequestHelper();

	class mainAsyncTask extends AsyncTask<String, Integer, ArrayList<HashMap<String, Object>>>
	{

		@Override
		protected void onPreExecute()
		{

		}

		@Override
		protected ArrayList<HashMap<String, Object>> doInBackground(String... params)
		{
			// 网络请求
			try
			{
				String dataStr = hrh.getHttpResponse("http://data.example/goscore/Olympicdata/ItemTypes.ashx?");
				// deList is assigned from the background thread and also returned, so the
				// item-click handler indexes the same list the adapter shows.
				deList = eventPrase(dataStr);
			} catch (Exception e)
			{
				Log.e("iws", "mainAsyncTask doInBackground e:" + e);
			}

			return deList;
		}

		@Override
		protected void onProgressUpdate(Integer... values)
		{

		}

		@Override
		protected void onPostExecute(ArrayList<HashMap<String, Object>> list)
		{
			// 联赛项目初始化
			try
			{
				// The adapter is set only for a non-empty list, so on a failed fetch the dock grid
				// stays empty.
				if (list != null && list.size() > 0)
				{
					mainEventGv.setAdapter(new OlyDockEventAdapter(context, list));
				}

			} catch (Exception e)
			{
				Log.e("iws", "mainAsyncTask onPostExecute e:" + e);
			}
		}

		@Override
		protected void onCancelled()
		{
			super.onCancelled();
		}

	}

	// 是否需要保留提醒服务
	private boolean needNotifyService()
	{
		// Example: switch "on", settings {"notify_enable":"1"} and a non-empty focus-id cache give
		// true; an unparsable settings cache leaves notifyEnable empty and gives false.
		boolean r = true;
		// 如果推送关闭
		if (CommonUtil.GetCache(context, "OLY_NEWSPUSH_SWITCH").equals("off"))
		{
			r = false;
		} else
		{
			// 没设焦点，关闭
			String focusIds = CommonUtil.GetCache(context, "OLY_FOUCS_IDS");
			String cacheSetting = CommonUtil.GetCache(context, "settings");
			String notifyEnable = "";

			try
			{
				JSONObject jo = new JSONObject(cacheSetting);
				notifyEnable = jo.getString("notify_enable");
			} catch (JSONException e)
			{
				e.printStackTrace();
			}

			if (notifyEnable.equals("1") && !focusIds.equals(""))
				r = true;
			else
				r = false;
		}

		return r;
	}

}
