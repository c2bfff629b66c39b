/*
 * Shows one Olympic event: it reads an event id from the launching intent, fetches the event's
 * JSON over HTTP in a background task, and fills a logo, an intro, a detail text and a clickable
 * player list. The parser stores the logo URL, intro and detail in fields, and onPostExecute reads
 * them on the UI thread. The parser returns only the player list. Two tab buttons switch between
 * the background panel and the player panel. A broadcast receiver is registered in AppInit and
 * unregistered in onDestroy. It either asks for a view change or reloads the screen for a new
 * event id.
 */
package com.evrotia.app.sports.olympic;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.AsyncTask;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evrotia.app.sports.BaseActivity;
import com.evrotia.app.sports.R;
import com.evrotia.app.sports.uitl.CommonUtil;
import com.evrotia.app.sports.uitl.HttpRequestHelper;
import com.evrotia.app.sports.uitl.ImageAsync;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * OlyEventActivity奥运项目界面.
 */
public class OlyEventActivity extends BaseActivity {
	/**
	 * Lets the anonymous listeners and the inner task refer to the activity itself.
	 */
	public final Activity context = this;
	
	private RelativeLayout TopPnl; //上面的面板
	private ImageButton homeIb; //首页按钮
	private TextView topTitle; //顶部标题
	private ImageButton refreshIb; //刷新按钮
	private ProgressBar topLoading; //顶部刷新进度
	private ImageButton dockIb; //底部扩展按钮
	private ProgressBar MainProgBar; //主进度
	
	private ImageView EventLogoIv;
	private TextView EventIntrTv;
	private TextView EventDtTv;
	private Button RtLeftBon;
	private Button RtRightBon;
	private LinearLayout eventBgPnl; //背景内容面板
	private LinearLayout eventPlayerPnl; //运动员列表面板
	
	private String eventLogoUrl;
	private String eventInfoStr;
	private String eventDetail;
	
	private EventAsyncTask eventTask;
	private PlayerListItemView[] pvArr;
	
	//广播接收器
	private UpdateReceiver receiver = null;	
	
	/**
	 * Stays 0 when no "eid" extra is given. It goes into the request query, and the receiver
	 * compares it to skip reloading the event already shown.
	 */
	private int eventId = 0;
	private HttpRequestHelper hrh = new HttpRequestHelper();
	
	@Override
	protected void AppInit() {
		setContentView(R.layout.olyevent); //olyevent.xml
		startreceiver();
		//取出传入的项目id
		Intent intent = getIntent();	
		if (intent != null){
			eventId = intent.getIntExtra("eid", 0);
		}
	}
	
	@Override
	protected void ViewInit() {
		TopPnl = (RelativeLayout)findViewById(R.id.TopPnl);
		homeIb = (ImageButton)findViewById(R.id.homeIb);
		topTitle = (TextView)findViewById(R.id.topTitle);
		refreshIb = (ImageButton)findViewById(R.id.refreshIb);
		topLoading = (ProgressBar)findViewById(R.id.topLoading);		
		dockIb = (ImageButton) findViewById(R.id.dockIb);
		
		EventLogoIv = (ImageView)findViewById(R.id.EventLogoIv);
		EventIntrTv = (TextView)findViewById(R.id.EventIntrTv);
		EventDtTv = (TextView)findViewById(R.id.EventDtTv);
		RtLeftBon = (Button)findViewById(R.id.RtLeftBon);
		RtRightBon = (Button)findViewById(R.id.RtRightBon);
		eventBgPnl = (LinearLayout)findViewById(R.id.eventBgPnl);
		eventPlayerPnl = (LinearLayout)findViewById(R.id.eventPlayerPnl);
		
		MainProgBar = (ProgressBar)findViewById(R.id.MainLoading);
	}
	
	@Override
	protected void ViewListen() {
		homeIb.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				CommonUtil.OlyFinishBroadcast(context);
			}
		});
		
		dockIb.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				CommonUtil.OlyDockBroadcast(context);
			}
		});
		
		// The refresh button hides itself and shows the spinner. onPostExecute restores both
		// whether or not the load succeeded.
		refreshIb.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v) {
				refreshIb.setVisibility(View.GONE);
				topLoading.setVisibility(View.VISIBLE);
				setEventData();
			}
		});

		RtLeftBon.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v) {
				DealTagButtonState(0);
			}
		});
		
		RtRightBon.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v) {
				DealTagButtonState(1);
			}
		});
	}
	
	@Override
	protected void DataInit() {
		// Also called from the receiver when the event changes, so each reload switches back to
		// the background tab.
		setEventData();
		DealTagButtonState(0);
	}	
	
	//异步加载项目数据
	private void setEventData(){
		// A new task is needed each time because an AsyncTask instance can execute only once. The
		// "" argument is ignored by doInBackground.
		eventTask = new EventAsyncTask();
		eventTask.execute("");
	}
	
	//处理按钮标签
	private void DealTagButtonState(int type){
		// 0 highlights the left tab and shows the background panel; 1 highlights the right tab and
		// shows the players. The active tab gets white text and the other gets black. Any other
		// value changes nothing.
		switch(type){
		case 0:
			RtLeftBon.setBackgroundResource(R.drawable.nav_tab_bg_hover);
			RtLeftBon.setTextColor(Color.argb(0xFF, 0xFF, 0xFF, 0xFF));
			RtRightBon.setBackgroundResource(R.drawable.nav_tab_bg);
			RtRightBon.setTextColor(Color.argb(0xFF, 0x00, 0x00, 0x00));			
			eventBgPnl.setVisibility(View.VISIBLE);
			eventPlayerPnl.setVisibility(View.GONE);
			break;
		case 1:
			RtLeftBon.setBackgroundResource(R.drawable.nav_tab_bg);
			RtLeftBon.setTextColor(Color.argb(0xFF, 0x00, 0x00, 0x00));
			RtRightBon.setBackgroundResource(R.drawable.nav_tab_bg_hover);
			RtRightBon.setTextColor(Color.argb(0xFF, 0xFF, 0xFF, 0xFF));			
			eventBgPnl.setVisibility(View.GONE);
			eventPlayerPnl.setVisibility(View.VISIBLE);
			break;
		default:break;
		}	
	}
	
	//解析项目信息
	private ArrayList<HashMap<String, Object>> eventInfoPrase(String jsonStr){
		ArrayList<HashMap<String, Object>> list = new ArrayList<HashMap<String, Object>>();
		try{
			// Expects a top-level object holding "d". A missing "d" or "plist" throws, and the
			// exception is caught. The list built so far is returned, and fields assigned before
			// the failure stay set.
			JSONObject jsonObject = new JSONObject(jsonStr).getJSONObject("d");
			//取出img url和eventinfostr
			eventLogoUrl = jsonObject.optString("eimg");
			eventInfoStr = jsonObject.optString("einfo");
			eventDetail = jsonObject.optString("edt");
			//数据列表
			JSONArray jsonArray = jsonObject.getJSONArray("plist");
			for(int i=0;i<jsonArray.length();i++){
				HashMap<String, Object> map = new HashMap<String, Object>();
				JSONObject jo = jsonArray.getJSONObject(i);
				map.put("pid", jo.optString("pid"));
				map.put("name", jo.optString("name"));
				map.put("cy", jo.optString("cy"));				
				list.add(map);
			}	
		}catch(JSONException e){
			Log.e("iws", "eventInfoPrase错误" + e);
		}
		return list;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {		
		boolean ret = true;
		// The back key goes to FinishThis and returns false without calling super.onKeyDown. All
		// other keys go to the superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK){
			FinishThis();
			ret=false;
		}else{
			ret=super.onKeyDown(keyCode, event);
		}
		return ret;
	}
	
	private void FinishThis(){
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
    	// Undoes the single registration made in AppInit.
    	stopreceiver();
    }

	//注册自定义广播接收器
	private void startreceiver(){
		// The null guard prevents a second registration. Only broadcasts with this action, from
		// senders holding the custom permission, are delivered. Exceptions are silently dropped.
		if (null==receiver){	
			try {				
				receiver = new UpdateReceiver();
				IntentFilter filter = new IntentFilter();
				filter.addAction("com.evrotia.app.sports.msg");
				registerReceiver(receiver, filter, "com.evrotia.app.sports.permission.MSG", null);
			}catch(Exception e){	
			}
		}
	}
	//取消广播注册
	private void stopreceiver(){		
		if (null!=receiver){
			unregisterReceiver(receiver);
		}
	}
	
	class EventAsyncTask extends AsyncTask<String, Integer, ArrayList<HashMap<String, Object>>> {
	    @Override
	    protected void onPreExecute() { // 任务执行之前
			MainProgBar.setVisibility(View.VISIBLE);
	    }	    
	    @Override
	    protected ArrayList<HashMap<String, Object>> doInBackground(String... params) {  //执行
	    	// Starts empty so that a failed request or parse gives an empty list rather than null.
	    	ArrayList<HashMap<String, Object>> retList = new ArrayList<HashMap<String, Object>>();
	    	try{
	    		//获取运动项目数据
	    		String infoStr = hrh.getHttpResponse("http://score.example/goscore/Olympicdata/ItemData.ashx?id="+eventId);
	    		//解析项目数据
	    		retList = eventInfoPrase(infoStr);
	    	}catch(Exception e){
	    		Log.e("iws", "EventAsyncTask doInBackground e:"+e);
	    	}
	        return retList;  
	    }	    
	    @Override
	    protected void onProgressUpdate(Integer... values) { //执行进度
	    }	    
	    @Override
	    protected void onPostExecute(final ArrayList<HashMap<String, Object>> list) { //执行完成之后
	    	try{
	    		// The URL travels in the view's tag because the image task receives only the view.
	    		// An empty URL leaves the previous logo in place.
	    		if ((eventLogoUrl!=null)&&(!eventLogoUrl.equals(""))){
	    			EventLogoIv.setTag(eventLogoUrl);
	    			ImageAsync.getImageAscnc().execute(EventLogoIv);	    			
	    		}
	    		EventIntrTv.setText(eventInfoStr);
	    		if ((eventDetail!=null)&&(!eventDetail.equals(""))){
	    			// Normalises line breaks, for example "a<br/>b\r\nc" becomes "a\nb\nc". An
	    			// empty detail leaves the earlier text unchanged.
	    			eventDetail = eventDetail.replace("<br/>", "\n").replace("\r\n", "\n");
	    			EventDtTv.setText(eventDetail);
	    		}
	    		
	    		if (eventPlayerPnl!=null){
	    			// Cleared before rebuilding so that a refresh does not append duplicate rows.
	    			eventPlayerPnl.removeAllViews();
	    		}
	    		if (list!=null&&list.size()>0){
	    			pvArr = new PlayerListItemView[list.size()];
	    			for (int i=0;i<list.size();i++){
	    				// The final copy lets each listener look up its own row; clicking the
	    				// third row uses pos 2 and passes that entry's pid.
	    				final int pos = i;
	    				pvArr[i] = new PlayerListItemView(context);
	    				pvArr[i].setInfo(CommonUtil.GetItemStr(list, i, "name"), CommonUtil.GetItemStr(list, i, "cy"));
	    				pvArr[i].setOnClickListener(new View.OnClickListener() {
	    					public void onClick(View v) {
								Intent intent = new Intent();
								intent.setClass(context, OlyPlayerActivity.class);
								intent.putExtra("pid", CommonUtil.GetItemStr(list, pos, "pid"));
								context.startActivity(intent);
								overridePendingTransition(R.anim.left_view_in, R.anim.left_view_out);
	    					}
	    				});
	    				eventPlayerPnl.addView(pvArr[i]);
	    			}
	    		}
	    	}catch(Exception e){
	    		Log.e("iws", "EventAsyncTask onPostExecute e:"+e);	    		
	    	}
	    	// Placed outside the try so the spinners are reset and refresh is re-enabled even when
	    	// filling the views throws.
	    	MainProgBar.setVisibility(View.GONE); 
	    	topLoading.setVisibility(View.GONE);
	    	refreshIb.setVisibility(View.VISIBLE);
	    }
	    @Override 
	    protected void onCancelled() {
	        super.onCancelled();
	    }
	}
	
	//处理消息广播
	public class UpdateReceiver extends BroadcastReceiver {
		public void onReceive(Context context, Intent intent) {
			if (null!=intent){
				try {
					String action = intent.getStringExtra("action");
					// Only messages whose "action" extra is "eventMsg" are handled; everything
					// else arriving on this action is ignored.
					if ((null!=action)&&(action.equals("eventMsg"))){
						int eid = intent.getIntExtra("eid", 0);
						// An id below 3, including 0 from a missing extra, sends a view-change
						// request with vid 0 on the same action. This receiver ignores that
						// request because its action differs. For example, eid 2 triggers the
						// request, eid 5 while showing 5 does nothing, and eid 7 sets eventId to 7
						// and reloads.
						if (eid<3){
							Intent intentChange = new Intent("com.evrotia.app.sports.msg");
							intentChange.putExtra("action", "oly_change_view");
							intentChange.putExtra("vid", 0);
							context.sendBroadcast(intentChange);
						}else{
							if (eid!=eventId){
								eventId = eid;
								DataInit();
							}
						}
					}
				}catch(Exception ex){
					Log.d("iws", "接受广播错误:"+ex);
				}
			}
		}
	}
}
