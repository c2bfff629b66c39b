/*
 * Shows a day-by-day list of Olympic matches for one event, or, in focus mode, the matches whose
 * ids are kept in three cache entries. The event id and name come from the launch intent, and
 * later from "matchMsg" broadcasts caught by the inner receiver. Either path ends in DataInit,
 * which starts a background task for curDate. That task fetches JSON over HTTP, turns each match
 * into a map through matchListPrase, and gives the list to a MatchAdapter on the UI thread. The
 * date arrows move curDate one day at a time, and dealFoucs switches the header controls between
 * the two modes and reloads.
 */
package com.evrotia.app.sports.olympic;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evrotia.app.sports.BaseActivity;
import com.evrotia.app.sports.R;
import com.evrotia.app.sports.uitl.CommonUtil;
import com.evrotia.app.sports.uitl.HttpRequestHelper;
import com.evrotia.app.sports.uitl.MatchAdapter;
import com.evrotia.app.sports.uitl.TimeConverter;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OlyMatchListActivity extends BaseActivity
{

	private RelativeLayout TopPnl;
	private ImageButton homeIb;
	private TextView topTitle;
	private ImageButton refreshIb;
	private ProgressBar topLoading;
	private ImageButton dockIb;
	private ImageButton foucsIb;
	private ImageButton backIb;
	private ProgressBar MainProgBar; 
	private RelativeLayout NavPnl;
	private TextView NavTitle; 
	private ImageButton NavLefBon;
	private ImageButton NavRigBon; 
	private ListView matchListView;
	private TextView emptyTv;
	private ImageView samsungIv;
	
	/**
	 * A new task is created on every initMatch call, because an AsyncTask instance can execute
	 * only once.
	 */
	private matchListAsyncTask matchTask;
	
	public final Activity context = this;
	private UpdateReceiver receiver = null;
	
	/**
	 * The event whose schedule is requested; it is 0 when the intent carries no "eid", and it is
	 * replaced by matchMsg broadcasts that carry a different id.
	 */
	private int eventId=0;
	private String eventName="";
	/**
	 * doInBackground resets this, fills it, and returns it as the task result.
	 */
	private ArrayList<HashMap<String, Object>> matchList=new ArrayList<HashMap<String, Object>>();
	/**
	 * The day whose schedule is shown; it starts as the current time and moves by whole days
	 * through c.
	 */
	private Date curDate = new Date();
	private Calendar c =Calendar.getInstance();
	/**
	 * When true, the date bar is hidden, the header shows back and refresh, and the task requests
	 * matches by id instead of by event and date.
	 */
	private boolean isfoucs=false;
	private HttpRequestHelper hrh = new HttpRequestHelper();
	/**
	 * 0 for the event/date list and 1 for the focus list; doInBackground sets it and onPostExecute
	 * passes it to MatchAdapter.
	 */
	private int orderType=0;
	@Override
	protected void AppInit()
	{
		setContentView(R.layout.olymatchlist);
		// The receiver is registered before the extras are read and stays registered until
		// onDestroy, so matchMsg broadcasts can change the event for the whole life of the screen.
		startreceiver();
		
		
		Intent intent = getIntent();
		if (intent != null)
		{
			eventId = intent.getIntExtra("eid", 0);
			eventName = intent.getStringExtra("ename");
		}
	}
	
	
	@Override
	protected void ViewInit()
	{
		TopPnl = (RelativeLayout) findViewById(R.id.TopPnl);
		homeIb = (ImageButton) findViewById(R.id.homeIb);
		topTitle = (TextView) findViewById(R.id.topTitle);
		refreshIb = (ImageButton) findViewById(R.id.refreshIb);
		topLoading = (ProgressBar) findViewById(R.id.topLoading);
		dockIb = (ImageButton) findViewById(R.id.dockIb);
		foucsIb = (ImageButton) findViewById(R.id.foucsIb);
		backIb = (ImageButton) findViewById(R.id.backIb);
		NavPnl = (RelativeLayout) findViewById(R.id.NavPnl);
		NavTitle = (TextView) findViewById(R.id.NavTitle);
		NavLefBon = (ImageButton) findViewById(R.id.NavLefBon);
		NavRigBon = (ImageButton) findViewById(R.id.NavRigBon);
		matchListView = (ListView) findViewById(R.id.matchListView);
		emptyTv = (TextView) findViewById(R.id.emptyTv);
		// The ListView shows emptyTv whenever its adapter is null or empty, which is what
		// onPostExecute sets when no match comes back.
		matchListView.setEmptyView(emptyTv);
		MainProgBar = (ProgressBar) findViewById(R.id.MainLoading);
		samsungIv = (ImageView) findViewById(R.id.samsungIv);
		
	}
	@Override
	protected void ViewListen()
	{
		homeIb.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View arg0)
			{
				CommonUtil.OlyFinishBroadcast(context);
			}
		});
		dockIb.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				CommonUtil.OlyDockBroadcast(context);
			}
		});
		refreshIb.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				DataInit();
			}
		});
		
		NavLefBon.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// c is shared by both arrows, so it is reset from curDate before each step;
				// Calendar rolls over months and years, so one day back from the 1st of a month
				// lands on the last day of the month before.
				c.setTime(curDate);
				c.add(Calendar.DATE, -1);
				curDate = c.getTime();
				initMatch();
			}
		});
		NavRigBon.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				c.setTime(curDate);
				c.add(Calendar.DATE, 1);
				curDate = c.getTime();
				initMatch();
			}
		});
		foucsIb.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				dealFoucs(true);
			}
		});
		backIb.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				dealFoucs(false);
			}
		});
	}
	@Override
	protected void DataInit()
	{
		// The title is only set outside focus mode, because dealFoucs sets the focus title itself;
		// an empty event name or the catch-all name gives the plain schedule title.
		initMatch();
		
		if (!isfoucs)//非关注状态
		{
			if (eventName.equals("全部") || eventName.equals(""))
			{
				topTitle.setText("赛程");
			} else
			{
				topTitle.setText(eventName + "·赛程");
			}
		}
	}
	
	
	
	
	
	
	
	private void initMatch()
	{
		
		// The date header is updated before the request starts, so it already names the requested
		// day while loading.
		String dateStr = TimeConverter.getMyFormationTime(curDate);
		NavTitle.setText(dateStr);
		
		
		matchTask=new matchListAsyncTask();
		matchTask.execute(curDate);
	}
	
	private void dealFoucs(boolean foucs)
	{
		isfoucs = foucs;
		if (foucs)
		{
			// Sends the shared app action with an "action" extra, so other screens can hide their
			// button panel while the focus list is shown.
			Intent intent = new Intent("com.evrotia.app.sports.msg");
			intent.putExtra("action", "oly_hide_btnpnl");
			context.sendBroadcast(intent);
			NavPnl.setVisibility(View.GONE);
			foucsIb.setVisibility(View.GONE);
			dockIb.setVisibility(View.GONE);
			backIb.setVisibility(View.VISIBLE);
			homeIb.setVisibility(View.GONE);
			refreshIb.setVisibility(View.VISIBLE);
			topTitle.setText("我的关注");
			samsungIv.setVisibility(View.GONE);
			// isfoucs is already set at this point, so the task started by DataInit takes the
			// focus branch.
			DataInit();
		} else
		{
			// Asks listeners to show their button panel again, the reverse of the focus branch.
			Intent intent = new Intent("com.evrotia.app.sports.msg");
			intent.putExtra("action", "oly_show_btnpnl");
			context.sendBroadcast(intent);
			NavPnl.setVisibility(View.VISIBLE);
			foucsIb.setVisibility(View.VISIBLE);
			dockIb.setVisibility(View.VISIBLE);
			backIb.setVisibility(View.GONE);
			homeIb.setVisibility(View.VISIBLE);
			refreshIb.setVisibility(View.GONE);
			topTitle.setText("赛程");
			samsungIv.setVisibility(View.VISIBLE);
			DataInit();
		}
	}
	/**
	 * Expects a root object whose "d" object holds an array "m". Each element becomes a map whose
	 * short JSON keys are renamed, for example "hn" to "host". The "date" string is kept whole as
	 * matchDate and also split into MM/dd and HH:mm fields. Missing fields become empty strings
	 * through optString. Malformed JSON is logged, and the maps parsed before the failure are
	 * returned, so a bad root gives an empty list.
	 */
	private ArrayList<HashMap<String, Object>> matchListPrase(String str)
	{
		ArrayList<HashMap<String, Object>> list = new ArrayList<HashMap<String, Object>>();
		try
		{
			JSONArray array = new JSONObject(str).getJSONObject("d")
					.getJSONArray("m");
			
			for (int i = 0; i < array.length(); i++)
			{
				HashMap<String, Object> hmp = new HashMap<String, Object>();
				JSONObject jo = array.getJSONObject(i);
				
				hmp.put("id", jo.optString("mid"));
				String dateStr = jo.optString("date");
				hmp.put("matchDate", dateStr);
				hmp.put("date",
						TimeConverter.FormatDateStr(dateStr, "MM/dd"));
				hmp.put("time",
						TimeConverter.FormatDateStr(dateStr, "HH:mm"));
				hmp.put("islive", jo.optString("il"));
				hmp.put("liveid", jo.optString("lid"));
				hmp.put("isvs", jo.optString("isvs"));
				hmp.put("host", jo.optString("hn"));
				hmp.put("guest", jo.optString("gn"));
				hmp.put("oInfo", jo.optString("info"));
				hmp.put("hGoal", jo.optString("hs"));
				hmp.put("gGoal", jo.optString("gs"));
				hmp.put("gameName", jo.optString("ename"));
				hmp.put("eid", jo.optString("eid"));
				hmp.put("st", jo.optString("st"));
				list.add(hmp);
			}
		} catch (JSONException e)
		{
			Log.e("iws", "matchListPrase错误" + e);
		}
		return list;
	}
	
	/**
	 * true shows the main spinner and false hides it; in focus mode the refresh button also swaps
	 * places with the top spinner. onPreExecute and onPostExecute call it as a pair.
	 */
	private void DealRefresh(boolean b)
	{
		if (b)
		{
			MainProgBar.setVisibility(View.VISIBLE);
			if (isfoucs)
			{
				refreshIb.setVisibility(View.GONE);
				topLoading.setVisibility(View.VISIBLE);
			}
		} else
		{
			MainProgBar.setVisibility(View.GONE);
			if (isfoucs)
			{
				refreshIb.setVisibility(View.VISIBLE);
				topLoading.setVisibility(View.GONE);
			}
		}
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		boolean b = false;
		if (keyCode == KeyEvent.KEYCODE_BACK)
		{
			// In focus mode, back returns to the schedule view instead of leaving the screen.
			if (isfoucs)
			{
				dealFoucs(false);
			}else
			{
				FinishThis();
			}
		} else
		{
			b = super.onKeyDown(keyCode, event);
		}
		
		return b;
	}
	
	private void FinishThis()
	{
		
	}

	/**
	 * 注册消息广播接收器.
	 */
	private void startreceiver()
	{
		// The null check stops the receiver from being registered twice; only senders that hold
		// the app's MSG permission can reach it.
		if (receiver == null)
		{
			try
			{
				
				receiver = new UpdateReceiver();
				IntentFilter filter = new IntentFilter();
				filter.addAction("com.evrotia.app.sports.msg");
				registerReceiver(receiver, filter, "com.evrotia.app.sports.permission.MSG", null);
				
			} catch (Exception e)
			{
				
			}
		}
	}
	
	@Override
	protected void onResume()
	{
		
		super.onResume();
	}
	
	@Override
	protected void onStop()
	{
		
		super.onStop();
	}
	
	
	/**
	 * 停止广播
	 */
	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		
		stopreceiver();
	}
	
	private void stopreceiver()
	{
		if (receiver != null)
		{
			unregisterReceiver(receiver);
		}
	}
	
	public class UpdateReceiver extends BroadcastReceiver
	{
		
		public void onReceive(Context context, Intent intent)
		{
			if (intent != null)
			{
				try
				{
					String action = intent.getStringExtra("action");
					if (action != null)
					{
						if (action.equals("matchMsg"))
						{
							
							// The name is copied from every matchMsg, but only a changed id
							// triggers DataInit; a new name with the same id appears only on the
							// next reload.
							int newEid = intent.getIntExtra("eid", 0);
							eventName = intent.getStringExtra("ename");
							if (newEid != eventId)
							{
								eventId = newEid;
								DataInit();
								
							}
						}
					}
				} catch (Exception ex)
				{
					Log.d("iws", "接受广播错误:"+ex);
				}
				
			}
		}
		
	}
	
	
	
	
	
	
	/**
	 * Takes the date as its only parameter: the background step builds the list, and the UI-thread
	 * steps handle the spinners and the adapter.
	 */
	class matchListAsyncTask extends AsyncTask<Date, Integer, ArrayList<HashMap<String, Object>>>
	{
		
		
		
		@Override
		protected void onPreExecute()
		{
			DealRefresh(true);
		}


		@Override
		protected ArrayList<HashMap<String, Object>> doInBackground(Date... params)
		{
			try
			{
				// The list is reset first, so a failed request or an empty focus list returns no
				// matches instead of the previous day's.
				matchList = new ArrayList<HashMap<String,Object>>();
				if (!isfoucs)//非关注状态
				{
					orderType=0;
					// In schedule mode, the query carries the event id and the date formatted by
					// TimeConverter.getSimpleDate.
					String matchUrl = "http://score.sports.example/goscore/Olympicdata/Schedule.ashx?id="+eventId+"&sd="+TimeConverter.getSimpleDate(params[0]);
					String dataStr = hrh.getHttpResponse(matchUrl);
					matchList = matchListPrase(dataStr);
				} else
				{
					orderType=1;
					// The three cached comma lists are joined. For example, "1,2," + ",3" + ""
					// gives "1,2,,3". The replace turns that into "1,2,3", and then one leading or
					// trailing comma is trimmed.
					String allFoucsId = CommonUtil.GetCache(context, "OLY_FOUCS_BALL_IDS")+CommonUtil.GetCache(context, "OLY_FOUCS_PASS_IDS")+CommonUtil.GetCache(context, "OLY_FOUCS_IDS");
					if (allFoucsId!=null)
					{
						allFoucsId = allFoucsId.replace(",,", ",");
						if (allFoucsId.startsWith(","))
						{
							allFoucsId = allFoucsId.substring(1);
						}
						if (allFoucsId.endsWith(","))
						{
							allFoucsId = allFoucsId.substring(0,allFoucsId.length()-1);
						}
					}
					String matchUrl = "http://score.sports.example/goscore/Olympicdata/Schedule.ashx?mid="+allFoucsId;
					// With no stored ids, no request is made and the reset empty list is returned.
					if (!allFoucsId.equals(""))
					{
						String dataStr = hrh.getHttpResponse(matchUrl);
						matchList = matchListPrase(dataStr);
					}
					
				}
			} catch (Exception e)
			{
				Log.e("iws", "matchListAsyncTask doInBackground e:"+e);
			}
			return matchList;
		}


		@Override
		protected void onProgressUpdate(Integer... values)
		{
		}


		@Override
		protected void onPostExecute(ArrayList<HashMap<String, Object>> result)
		{
			try
			{
				// A null or empty result clears the adapter, so the empty view shows.
				if (result != null && result.size() > 0)
				{
					
					matchListView.setAdapter(new MatchAdapter(context,result,orderType));
				}else
				{
					matchListView.setAdapter(null);
				}
			} catch (Exception e)
			{
				Log.e("iws", "matchListAsyncTask onPostExecute e:"+e);
			}
			
			// This runs after the try, so the spinners are hidden even when building the adapter
			// throws.
			DealRefresh(false);
		}


		@Override
		protected void onCancelled()
		{
			super.onCancelled();
		}
		
		
	}
	
}
