/*
 * Shows a grid of photo-set entries for one event and fetches them page by page from a remote JSON
 * list service. AppInit reads the event id and name from the launching intent and registers a
 * broadcast receiver. DataInit starts a background task for the first page, which replaces the
 * list and adapter. The scroll callback later starts the same task in "next" mode, which appends
 * to the list. The parser stores the paging cursor in nextPage and remainCount, which the next
 * request and the callback read back. A broadcast naming a different event switches eventId and
 * reloads. Tapping a cell opens OlyPhotoContentActivity with that entry's id.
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
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evrotia.app.sports.BaseActivity;
import com.evrotia.app.sports.R;
import com.evrotia.app.sports.uitl.AutoLoadListener;
import com.evrotia.app.sports.uitl.CommonUtil;
import com.evrotia.app.sports.uitl.HttpRequestHelper;
import com.evrotia.app.sports.uitl.PhotoListAdapter;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OlyPhotoActivity extends BaseActivity {
	public final Activity context = this;
	private UpdateReceiver receiver=null;

	private RelativeLayout TopPnl;
	private ImageButton homeIb;
	private TextView topTitle;
	private ImageButton refreshIb;
	private ProgressBar topLoading;
	private ImageButton dockIb;
	private ProgressBar MainProgBar;
	private GridView photoGv;
	private PhotoListAdapter photoAdapter;

	private ArrayList<HashMap<String, Object>> photoList = new ArrayList<HashMap<String, Object>>();
	private photoListAsyncTask photoTask;
	/**
	 * Event id sent as eid in every list request; it stays 0 when the intent has no "eid" extra.
	 */
	private int eventId=0;
	private String eventName="";
	/**
	 * Paging cursor written by photoListPrase on the worker thread, then sent back as the n
	 * parameter of the following "next" request.
	 */
	private String nextPage="";
	/**
	 * Second value of the "r" field; the value "0" stops further automatic loads.
	 */
	private String remainCount="";
	private HttpRequestHelper hrh=new HttpRequestHelper();
	
	@Override
	protected void AppInit() {
		setContentView(R.layout.olyphoto);
		startreceiver();
		Intent intent=getIntent();
		if(intent!=null){
			eventId=intent.getIntExtra("eid", 0);
			eventName=intent.getStringExtra("ename");
		}
	}

	@Override
	protected void ViewInit() {
		TopPnl = (RelativeLayout) findViewById(R.id.TopPnl);
		homeIb = (ImageButton) findViewById(R.id.homeIb);
		topTitle = (TextView) findViewById(R.id.topTitle);
		refreshIb = (ImageButton) findViewById(R.id.refreshIb);
		topLoading = (ProgressBar) findViewById(R.id.topLoading);
		dockIb = (ImageButton) findViewById(R.id.dockIb);
		photoGv=(GridView) findViewById(R.id.photoGv);
		// 动画
		Animation animation = AnimationUtils.loadAnimation(context, R.anim.list_anim);
		LayoutAnimationController lac = new LayoutAnimationController(animation);
		lac.setOrder(LayoutAnimationController.ORDER_NORMAL);
		// The delay is a fraction of the animation's duration, so each grid cell starts its
		// animation 0.4 of a duration after the previous one.
		lac.setDelay((float) 0.4);
		photoGv.setLayoutAnimation(lac);
		MainProgBar = (ProgressBar) findViewById(R.id.MainLoading);
	}

	@Override
	protected void ViewListen() {
		homeIb.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				CommonUtil.OlyFinishBroadcast(context);
			}
		});
		dockIb.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				CommonUtil.OlyDockBroadcast(context);
			}
		});
		refreshIb.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// The refresh button stays hidden and the small spinner shows until onPostExecute
				// reverses both after the reload.
				refreshIb.setVisibility(View.GONE);
				topLoading.setVisibility(View.VISIBLE);
				DataInit();
			}
		});
		photoGv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {
				Intent intent=new Intent();
				String newsId="";
				try{
					// The position indexes photoList, which after a first load is the same list
					// the adapter shows; if the lookup throws, the content screen receives an
					// empty id.
					newsId=photoList.get(arg2).get("id").toString();			
				}catch(Exception e){
					Log.e("iws", "OlyPhotoActivity photoGv.setOnItemClickListener e:"+e);
				}
				intent.putExtra("nid", newsId);
				intent.setClass(context, OlyPhotoContentActivity.class);
				context.startActivity(intent);

				overridePendingTransition(R.anim.left_view_in, R.anim.left_view_out);
			}
		});
		// Scroll events go to callBack, which decides from remainCount whether another page is
		// requested.
		AutoLoadListener autoLoadListener = new AutoLoadListener(callBack);
		photoGv.setOnScrollListener(autoLoadListener);
	}

	@Override
	protected void DataInit() {
		photoTask=new photoListAsyncTask();
		photoTask.execute("");
		// An empty name or the catch-all name gives the plain gallery title; otherwise the event
		// name is prefixed.
		if(eventName.equals("全部")||eventName.equals(""))
			topTitle.setText("图集");
		else
			topTitle.setText(eventName+"·图集");
	}

	//photoList 解析
	private ArrayList<HashMap<String, Object>> photoListPrase(String jsonStr){
		ArrayList<HashMap<String, Object>> list=new ArrayList<HashMap<String, Object>>();
		try{
			JSONObject jsonData=new JSONObject(jsonStr);

			//nextpage
			String rStr=jsonData.optString("r");
			if(rStr!=null){
				rStr=rStr.replace("[", "");
				rStr=rStr.replace("]", "");
				String[] rArr=rStr.split(",");
				nextPage=rArr[0];
				remainCount=rArr.length>1?rArr[1]:"";
			}

			JSONArray jsonArray=jsonData.optJSONArray("d");
			if(jsonArray!=null){
				for(int i=0;i<jsonArray.length();i++){
					HashMap<String, Object> map=new HashMap<String, Object>();
					JSONObject jo=jsonArray.getJSONObject(i);
					// Short server keys are renamed: "t" becomes "title" and "i" becomes "iurl",
					// the keys the grid and the click handler read.
					map.put("id", jo.optString("id"));
					map.put("title", jo.optString("t"));
					map.put("iurl", jo.optString("i"));

					list.add(map);
				}
			}
		}catch(JSONException e){
			Log.e("iws", "photoListPrase错误"+e);
		}

		return list;
	}

	//自动加载
	AutoLoadListener.AutoLoadCallBack callBack = new AutoLoadListener.AutoLoadCallBack() {
		@Override
		public void execute(String url) {
			// Only an exact "0" stops paging, so an empty or missing count still triggers another
			// request.
			if(!remainCount.equals("0")){
				photoTask = new photoListAsyncTask();
				photoTask.execute("next");	
			}
		}
	};

	// AsyncTask图片列表
	class photoListAsyncTask extends
	AsyncTask<String, Integer, ArrayList<HashMap<String, Object>>> {
		/**
		 * Remembers the mode so onPostExecute, on the UI thread, knows whether to append or
		 * replace.
		 */
		String paramStr="";
		@Override
		protected void onPreExecute() {
			MainProgBar.setVisibility(View.VISIBLE);
		}

		@Override
		protected ArrayList<HashMap<String, Object>> doInBackground(
				String... params) {
			paramStr=params[0];
			ArrayList<HashMap<String, Object>> result=new ArrayList<HashMap<String, Object>>();
			try {
				String urlStr="http://score.sports.example/goscore/Olympicdata/ImageList.ashx?t=117&eid="+eventId;
				if(paramStr.equals("next")){
					// The n parameter is added only in "next" mode; the first page is requested
					// without a cursor.
					urlStr+="&n="+nextPage;
					String dataStr = hrh.getHttpResponse(urlStr);
					// The page is appended in onPostExecute, which then only notifies the adapter
					// that already exists.
					result=photoListPrase(dataStr);
				}else{
					String dataStr = hrh.getHttpResponse(urlStr);
					result=photoListPrase(dataStr);
				}
			} catch (Exception e) {
				Log.e("iws", "photoListAsyncTask doInBackground e:"+e);
			}
			// If the request or parsing fails, this returns an empty list.
			return result;
		}

		@Override
		protected void onProgressUpdate(Integer... values) {

		}

		@Override
		protected void onPostExecute(
				ArrayList<HashMap<String, Object>> list) {
			try{
				if(paramStr.equals("next")){
					if(photoList!=null)
						photoList.addAll(list);
					if (photoAdapter != null) {
						photoAdapter.notifyDataSetChanged();
					}
				}else{
					// A first load replaces both list and adapter, so grid positions and photoList
					// indexes match again.
					photoList=list;
					photoAdapter = new PhotoListAdapter(context, list);
					photoGv.setAdapter(photoAdapter);
				}
			}catch(Exception e){
				Log.e("iws", "photoListAsyncTask onPostExecute e:"+e);
			}
			// Runs after every outcome, including an empty or failed load, so spinners never stay
			// visible.
			MainProgBar.setVisibility(View.GONE);
			topLoading.setVisibility(View.GONE);
			refreshIb.setVisibility(View.VISIBLE);
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
		}
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			FinishThis();
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}

	private void FinishThis() {
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		stopreceiver();
	}

	//接受广播类
	public  class UpdateReceiver extends BroadcastReceiver
	{
		// 当接收到广播的时候只需要检测 发送消息类型 为String类型
		public void onReceive(Context context, Intent intent)
		{
			if (intent == null)
				return;
			try{
				String action=intent.getStringExtra("action");
				// Only messages whose "action" extra is "photoMsg" are handled; the name is
				// updated always, but a reload happens only when the event id changes.
				if (action!=null&&action.equals("photoMsg")){
					int eid=intent.getIntExtra("eid", 0);
					eventName=intent.getStringExtra("ename");

					if(eid!=eventId){
						eventId=eid;
						DataInit();
					}
				}
			}catch(Exception ex){
				Log.d("iws", "接受广播错误:"+ex);	
			}			
		}
	}

	private void startreceiver()
	{

		if(receiver==null)
		{
			try{
				receiver=new UpdateReceiver();
				IntentFilter filter=new IntentFilter();
				filter.addAction("com.evrotia.app.sports.msg");
				// Registered with a permission, so only broadcasts from senders that hold it are
				// delivered.
				registerReceiver(receiver, filter, "com.evrotia.app.sports.permission.MSG", null);
			}catch(Exception ex){
			}
		}
	}
	private void stopreceiver()
	{
		if(receiver!=null)
		{

			// Pairs with the registration made in AppInit.
			unregisterReceiver(receiver);
		}
	}

}
