/*
 * Shows Olympic medal rankings in two tabs, an overall table and a China list, each fetched over
 * HTTP and parsed from JSON. SetRankByType records the chosen tab, switches the visible list and
 * starts a RankListViewAsyncTask only if that tab has not loaded yet. The task downloads and
 * parses in the background, then binds a new adapter on the UI thread and sets the tab's loaded
 * flag. A broadcast receiver handles "rankMsg" intents: a changed event id clears both flags and
 * reloads, and each such message slides in a banner ad that a timer thread hides again after 10
 * seconds.
 */
package com.evrotia.app.sports.olympic;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evrotia.app.sports.BaseActivity;
import com.evrotia.app.sports.LinkActivity;
import com.evrotia.app.sports.R;
import com.evrotia.app.sports.uitl.CommonUtil;
import com.evrotia.app.sports.uitl.HttpRequestHelper;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OlyRankActivity extends BaseActivity {

	private RelativeLayout TopPnl; //头部
	private ImageButton homeIb;//返回键
	private TextView topTitle; //头部标题
	private ImageButton refreshIb;//刷新键
	private ProgressBar topLoading; //刷新进度
	private Button RtLeftBon; //全部排行
	private Button RtRightBon; //中国排行
	private ListView totRankLv; //全部排行ListView
	private ListView cnRankLv; //中国排行ListView
	private RelativeLayout totRankTopPnl; //全部排行Header
	private RelativeLayout cnRankTopbar; //中国排行Header
	private RelativeLayout rank_top1; //头3名第1名
	private ImageView rankTopIv1 ; //第1名Iv
	private TextView rankTopCountry1; //第1名Country
	private TextView rankTopZong1; //第1名总奖牌
	private TextView rankTopJp1; //第1名金牌
	private TextView rankTopYp1; //第1名银牌
	private TextView rankTopTp1; //第1名铜牌
	private RelativeLayout rank_top2; //头3名第2名
	private ImageView rankTopIv2 ; //第2名Iv
	private TextView rankTopCountry2; //第2名Country
	private TextView rankTopZong2; //第2名总奖牌
	private TextView rankTopJp2; //第2名金牌
	private TextView rankTopYp2; //第2名银牌
	private TextView rankTopTp2; //第2名铜牌
	private RelativeLayout rank_top3; //头3名第3名
	private ImageView rankTopIv3 ; //第3名Iv
	private TextView rankTopCountry3; //第3名Country
	private TextView rankTopZong3; //第3名总奖牌
	private TextView rankTopJp3; //第3名金牌
	private TextView rankTopYp3; //第3名银牌
	private TextView rankTopTp3; //第3名铜牌
	private ProgressBar MainProgBar; //加载进度
	//广告
	private RelativeLayout AdBannerPnl; //广告bar
	private ImageView adIv; //广告
	private ImageView AdCloseIv; //广告关闭按钮
	
	//上下文
	public final Activity context = this;
	//广播接收器
	private UpdateReceiver receiver = null;
	//任务
	private RankListViewAsyncTask task;
	//头3名集合
	private ArrayList<HashMap<String, Object>> toplist; 
	//是否加载过
	private boolean totHasLoad=false;
	/**
	 * Loaded flags, set in onPostExecute only when a fetch returns at least one row. An empty or
	 * failed fetch leaves the flag false, so selecting that tab again fetches again. The receiver
	 * clears both flags when the event id changes.
	 */
	private boolean cnHasLoad=false;
	//广播专用
	private int eventId = 0;
	//当前排行榜类型  0全部排行 1中国排行
	private int nowType=0;
	//网络请求
	private HttpRequestHelper hrh = new HttpRequestHelper();
	//广告关闭
	private Thread adThread;
	
	/**
	 * The receiver is registered before the start intent is read. eid defaults to 0 when the extra
	 * is absent, and the receiver compares incoming ids against this value.
	 */
	@Override
	protected void AppInit() {
		//ContentView
		setContentView(R.layout.olyrank);
		//启动广播接收器
		startreceiver();
		//处理intent带来的数据
		Intent startInt = getIntent();	
		if(startInt!=null){
			eventId = startInt.getIntExtra("eid", 0);			
		}
	}

	@Override
	protected void ViewInit() {
		TopPnl = (RelativeLayout)findViewById(R.id.TopPnl);//头部
		homeIb = (ImageButton)findViewById(R.id.homeIb);//返回键
		topTitle = (TextView)findViewById(R.id.topTitle); //头部标题
		refreshIb = (ImageButton)findViewById(R.id.refreshIb);//刷新键
		topLoading = (ProgressBar)findViewById(R.id.topLoading); //刷新进度
		totRankLv =  (ListView)findViewById(R.id.totRankLv); //全部排行ListView
		cnRankLv =  (ListView)findViewById(R.id.cnRankLv); //中国排行ListView
		RtLeftBon =  (Button)findViewById(R.id.RtLeftBon); //全部排行
		RtRightBon =  (Button)findViewById(R.id.RtRightBon); //中国排行
		//中国排行Header
		cnRankTopbar = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.oly_cnrank_item_topbar, null);
		// The headers are inflated with no parent and added before any adapter is set, so they sit
		// above the data rows that onPostExecute binds later.
		cnRankLv.addHeaderView(cnRankTopbar);
		//全部排行Header
		totRankTopPnl = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.oly_totrank_item_topbar, null);
		totRankLv.addHeaderView(totRankTopPnl);
		// The top-three views are looked up through the activity, not through the inflated
		// totRankTopPnl header.
		rank_top1 = (RelativeLayout) findViewById(R.id.rank_top1); //头3名第1名
		rankTopIv1 = (ImageView) findViewById(R.id.rankTopIv1); //第1名Iv
		rankTopCountry1 = (TextView) findViewById(R.id.rankTopCountry1); //第1名Country
		rankTopZong1 = (TextView) findViewById(R.id.rankTopZong1); //第1名总奖牌
		rankTopJp1 = (TextView) findViewById(R.id.rankTopJp1); //第1名金牌
		rankTopYp1 = (TextView) findViewById(R.id.rankTopYp1); //第1名银牌
		rankTopTp1 = (TextView) findViewById(R.id.rankTopTp1); //第1名铜牌
		rank_top2 = (RelativeLayout) findViewById(R.id.rank_top2); //头3名第2名
		rankTopIv2 = (ImageView) findViewById(R.id.rankTopIv2); //第2名Iv
		rankTopCountry2 = (TextView) findViewById(R.id.rankTopCountry2); //第2名Country
		rankTopZong2 = (TextView) findViewById(R.id.rankTopZong2); //第2名总奖牌
		rankTopJp2 = (TextView) findViewById(R.id.rankTopJp2); //第2名金牌
		rankTopYp2 = (TextView) findViewById(R.id.rankTopYp2); //第2名银牌
		rankTopTp2 = (TextView) findViewById(R.id.rankTopTp2); //第2名铜牌
		rank_top3 = (RelativeLayout) findViewById(R.id.rank_top3); //头3名第3名
		rankTopIv3 = (ImageView) findViewById(R.id.rankTopIv3); //第3名Iv
		rankTopCountry3 = (TextView) findViewById(R.id.rankTopCountry3); //第3名Country
		rankTopZong3 = (TextView) findViewById(R.id.rankTopZong3); //第3名总奖牌
		rankTopJp3 = (TextView) findViewById(R.id.rankTopJp3); //第3名金牌
		rankTopYp3 = (TextView) findViewById(R.id.rankTopYp3); //第3名银牌
		rankTopTp3 = (TextView) findViewById(R.id.rankTopTp3); //第3名铜牌
		MainProgBar = (ProgressBar)findViewById(R.id.MainLoading); //加载进度
		
		//广告
		AdBannerPnl = (RelativeLayout)findViewById(R.id.AdBannerPnl); //广告bar
		adIv = (ImageView)findViewById(R.id.adIv);
		AdCloseIv = (ImageView)findViewById(R.id.AdCloseIv);
		//广告有点击事件
		adIv.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {			
				Intent tempInt=new Intent();
				tempInt.setClass(context, LinkActivity.class);
				Bundle tempBun = new Bundle();
				//链接参数				
				tempBun.putString("urlToGo", "http://ads.example/p/361/index.aspx"); //要加载的页面
 				tempBun.putString("title", "链接"); //标题
 				tempBun.putBoolean("isOly", true);//奥运标记
 				tempInt.putExtras(tempBun);
 				//开启
 				context.startActivity(tempInt);
			}				
		});	
		//广告关闭点击事件
		AdCloseIv.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {			
				//手工关闭Banner广告
				RemoveBannerAd();
			}				
		});
	}

	@Override
	protected void ViewListen() {
		//返回按钮监听
		homeIb.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {			
					//发送广播关闭主页面
					CommonUtil.OlyFinishBroadcast(context);
				}				
			});
		//刷新按钮监听
		refreshIb.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {			
					// Refresh ignores the loaded flags and always starts a new task for the tab in
					// nowType. The task field is simply replaced by the newest task.
					if(nowType==0)
					{
						// 调用AsynTask函数
						task = new RankListViewAsyncTask();
						task.execute(new String[] { "tot" });
					}
					else if(nowType==1)
					{
						// 调用AsynTask函数
						task = new RankListViewAsyncTask();
						task.execute(new String[] { "cn" });
					}
				}				
			});
		//全部排行按钮监听
		RtLeftBon.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {			
					SetRankByType(0);
				}				
			});
		//中国排行按钮监听
		RtRightBon.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {			
					SetRankByType(1);
				}
			});
	}

	/**
	 * The receiver also calls this after clearing both flags, which refetches the overall table
	 * and switches the view back to that tab.
	 */
	@Override
	protected void DataInit() {
		//设置首页排行
		SetRankByType(0);		
	}
	/*获取数据*/	
	//全部排行数据加载（传0）和中国排行数据加载（传1）
	private void SetRankByType(int type)
	{
		// nowType is set first so that refresh targets this tab. The buttons and list visibility
		// switch at once, even while the fetch is still running. A type other than 0 or 1 updates
		// nowType but fetches nothing and leaves the buttons unchanged.
		nowType=type;
		if(type==0) //全部排行 
		{
			if(!totHasLoad)
			{
				// 调用AsynTask函数
				task = new RankListViewAsyncTask();
				task.execute(new String[] { "tot" });
			}
		}
		else  if(type==1) //中国排行
		{				
			if(!cnHasLoad)
			{
				// 调用AsynTask函数
				task = new RankListViewAsyncTask();
				task.execute(new String[] { "cn" });
			}
		}	
		//设置左右按钮背景
		DealRanktypeButtonState(type);
	}
	//全部排行数据分析
	private ArrayList<HashMap<String, Object>>  totRankPrase(String str)
	{
		// toplist is replaced before parsing. After a JSON error it therefore holds only the
		// entries parsed so far, never entries from an earlier response.
		ArrayList<HashMap<String, Object>> retList = new ArrayList<HashMap<String, Object>>();
		toplist = new ArrayList<HashMap<String, Object>>();
		try
		{
			JSONObject rootObj = new JSONObject(str);
			JSONObject dataObj = rootObj.getJSONObject("d"); //d
			JSONArray dataArr = dataObj.getJSONArray("arank"); //arank
			// The first three array entries go to toplist and the rest to the returned list. With
			// five entries, indexes 0 to 2 fill the header panel and indexes 3 and 4 become the
			// two ListView rows. The JSON keys jp, yp, tp and ac are stored as jin, yin, tong and
			// zong, which is what the adapter reads. optString gives an empty string for a missing
			// key.
			for(int i=0;i<dataArr.length();i++){
				HashMap<String, Object> map = new HashMap<String, Object>();
				JSONObject dtObj = dataArr.getJSONObject(i);
				map.put("rank", dtObj.optString("rank"));
				map.put("cy", dtObj.optString("cy"));
				map.put("jin", dtObj.optString("jp"));
				map.put("yin", dtObj.optString("yp"));
				map.put("tong", dtObj.optString("tp"));
				map.put("zong", dtObj.optString("ac"));
				if(i<3)
				{
					toplist.add(map);
				}
				else
				{
					retList.add(map);
				}
			}	
		}
		catch(JSONException e){
			Log.e("iws", "totRankPrase错误" + e);
		}
		return retList;
	}
	//中国排行数据分析
	private ArrayList<HashMap<String, Object>>  cnRankPrase(String str)
	{
		// Every entry goes into the returned list. This parse never touches toplist, so the header
		// panel keeps whatever the last overall parse left there.
		ArrayList<HashMap<String, Object>> retList = new ArrayList<HashMap<String, Object>>();
		try
		{
			JSONObject rootObj = new JSONObject(str);
			JSONObject dataObj = rootObj.getJSONObject("d"); //d
			JSONArray dataArr = dataObj.getJSONArray("crank"); //crank
			for(int i=0;i<dataArr.length();i++){
				HashMap<String, Object> map = new HashMap<String, Object>();
				JSONObject dtObj = dataArr.getJSONObject(i);
				map.put("num", dtObj.optString("gnum")); //序号
				map.put("name", dtObj.optString("name")); //名字
				map.put("event", dtObj.optString("ename")); //项目
				map.put("date", dtObj.optString("date")); //时间
				map.put("nid", dtObj.optString("nid")); //新闻ID
				retList.add(map);
			}	
		}
		catch(JSONException e){
			Log.e("iws", "cnRankPrase错误" + e);
		}
		return retList;
	}
	/*控件赋值*/
	//全部排行头部第一二三名处理
	private void DealTotRankTopPnl(ArrayList<HashMap<String, Object>> list)
	{
		// Each slot is shown only when the list has more entries than the slot's index. For
		// example, a list of 2 entries shows slots 1 and 2 and hides slot 3. Each badge comes from
		// the entry's own rank string, not from its slot, so two entries ranked "1" both get the
		// first badge. A rank other than 1, 2 or 3 leaves the badge background as it was.
		if(list!=null){			
			if(list.size()>0)
			{
				rank_top1.setVisibility(View.VISIBLE);
				String rankStr=CommonUtil.GetItemStr(list, 0,"rank");
				if(rankStr.equals("1"))
				{
					rankTopIv1.setBackgroundResource(R.drawable.oly_num1);
				}
				else if(rankStr.equals("2"))
				{
					rankTopIv1.setBackgroundResource(R.drawable.oly_num2);
				}
				else if(rankStr.equals("3"))
				{
					rankTopIv1.setBackgroundResource(R.drawable.oly_num3);
				}
				rankTopCountry1.setText(CommonUtil.GetItemStr(list, 0,"cy"));
				rankTopZong1.setText("奖牌总数"+CommonUtil.GetItemStr(list, 0,"zong"));
				rankTopJp1.setText("金牌 "+CommonUtil.GetItemStr(list, 0,"jin"));
				rankTopYp1.setText("银牌 "+CommonUtil.GetItemStr(list, 0,"yin"));
				rankTopTp1.setText("铜牌 "+CommonUtil.GetItemStr(list, 0,"tong"));
			}
			else
			{
				rank_top1.setVisibility(View.GONE);
			}
			
			if(list.size()>1)
			{
				rank_top2.setVisibility(View.VISIBLE);
				String rankStr=CommonUtil.GetItemStr(list, 1,"rank");
				if(rankStr.equals("1"))
				{
					rankTopIv2.setBackgroundResource(R.drawable.oly_num1);
				}
				else if(rankStr.equals("2"))
				{
					rankTopIv2.setBackgroundResource(R.drawable.oly_num2);
				}
				else if(rankStr.equals("3"))
				{
					rankTopIv2.setBackgroundResource(R.drawable.oly_num3);
				}
				rankTopCountry2.setText(CommonUtil.GetItemStr(list, 1,"cy"));
				rankTopZong2.setText("奖牌总数"+CommonUtil.GetItemStr(list, 1,"zong"));
				rankTopJp2.setText("金牌 "+CommonUtil.GetItemStr(list, 1,"jin"));
				rankTopYp2.setText("银牌 "+CommonUtil.GetItemStr(list, 1,"yin"));
				rankTopTp2.setText("铜牌 "+CommonUtil.GetItemStr(list, 1,"tong"));
			}
			else
			{
				rank_top2.setVisibility(View.GONE);
			}
			
			if(list.size()>2)
			{
				rank_top3.setVisibility(View.VISIBLE);
				String rankStr=CommonUtil.GetItemStr(list, 2,"rank");
				if(rankStr.equals("1"))
				{
					rankTopIv3.setBackgroundResource(R.drawable.oly_num1);
				}
				else if(rankStr.equals("2"))
				{
					rankTopIv3.setBackgroundResource(R.drawable.oly_num2);
				}
				else if(rankStr.equals("3"))
				{
					rankTopIv3.setBackgroundResource(R.drawable.oly_num3);
				}
				rankTopCountry3.setText(CommonUtil.GetItemStr(list, 2,"cy"));
				rankTopZong3.setText("奖牌总数"+CommonUtil.GetItemStr(list, 2,"zong"));
				rankTopJp3.setText("金牌 "+CommonUtil.GetItemStr(list, 2,"jin"));
				rankTopYp3.setText("银牌 "+CommonUtil.GetItemStr(list, 2,"yin"));
				rankTopTp3.setText("铜牌 "+CommonUtil.GetItemStr(list, 2,"tong"));
			}
			else
			{
				rank_top3.setVisibility(View.GONE);
			}
		}
	}
	
	//处理左右按钮状态
	private void DealRanktypeButtonState(int type)
	{
		// The selected tab gets the hover background and white text, and the other tab gets the
		// plain background and black text. Only the list for the selected tab stays visible. Any
		// other value changes nothing.
		switch (type) {
			//全部排行
			case 0:
				 RtLeftBon.setBackgroundResource(R.drawable.nav_tab_bg_hover);
				 RtLeftBon.setTextColor(Color.argb(0xff, 0xff, 0xff, 0xff));
				 RtRightBon.setBackgroundResource(R.drawable.nav_tab_bg);
				 RtRightBon.setTextColor(Color.argb(0xff, 0x00, 0x00, 0x00));
				 //显示加载全部
				 totRankLv.setVisibility(View.VISIBLE);
				 cnRankLv.setVisibility(View.GONE);
				break;
			//中国排行
			case 1:
				 RtLeftBon.setBackgroundResource(R.drawable.nav_tab_bg);
				 RtLeftBon.setTextColor(Color.argb(0xff, 0x00, 0x00, 0x00));
				 RtRightBon.setBackgroundResource(R.drawable.nav_tab_bg_hover);
				 RtRightBon.setTextColor(Color.argb(0xff, 0xff, 0xff, 0xff));
				 //显示加载中国
				 totRankLv.setVisibility(View.GONE);
				 cnRankLv.setVisibility(View.VISIBLE);
				 break;
			default:
				break;
		}
	}
	//处理刷新
	private void DealRefresh(boolean isDo)
	{
		// Passing true shows the main spinner and swaps the refresh button for the small header
		// spinner. Passing false reverses both.
		if(isDo)
		{
			MainProgBar.setVisibility(View.VISIBLE);
			refreshIb.setVisibility(View.GONE);
			topLoading.setVisibility(View.VISIBLE);
		}
		else
		{
			MainProgBar.setVisibility(View.GONE);
			refreshIb.setVisibility(View.VISIBLE);
			topLoading.setVisibility(View.GONE);
		}
	}
	//返回按钮
	@Override
    public boolean onKeyDown(int keyCode, KeyEvent event){
	   // Back is consumed: FinishThis runs and false is returned without calling super. Every
	   // other key goes to super.onKeyDown.
	   boolean bolRet = true;
	   switch(keyCode){
		    case KeyEvent.KEYCODE_BACK: 
		    {		    	
		    	FinishThis();
		    	bolRet = false;
		    }
		    break;
	   }
	   if(bolRet){
		     return super.onKeyDown(keyCode, event);
	   }else{
		     return false;
	   }
	}
	
	//关闭
	private void FinishThis(){
		this.finish();
		// The transition is overridden right after finish so the slide-out animation plays instead
		// of the default one.
		this.overridePendingTransition(R.anim.right_view_in, R.anim.right_view_out);		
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
	  // This pairs with startreceiver in AppInit.
	  stopreceiver();
  }
	//定义广播接收器
		public class UpdateReceiver extends BroadcastReceiver{
			@Override
			public void onReceive(Context context, Intent intent) {
				// Only intents whose "action" extra equals rankMsg are handled. A different eid
				// resets both flags and calls DataInit, which reloads the overall tab. The same
				// eid only shows the banner. For example, with eventId 0, an incoming eid 5
				// triggers a reload, and a later eid 5 does not. Exceptions are logged rather than
				// thrown.
				if(intent!=null){
					try {
						String action = intent.getStringExtra("action");
						if(action!=null&&action.equals("rankMsg"))
						{
							int eid = intent.getIntExtra("eid", 0); //这里是作为区分点
							//判断eid是否改变，若改变则重新加载数据
							if(eid!=eventId)
							{
								eventId=eid;
								totHasLoad=false;
								cnHasLoad=false;
								DataInit();
							}
							ShowBannerAd();//显示广告
						}																	
					} 
					catch (Exception e) {
						 Log.d("iws", "接受广播错误:" + e);
					}
				}
			}
		}	
		
		//启动广播接收器
		private void startreceiver()
		{
			// Registration happens only once. Passing the permission string means only senders
			// holding that permission can deliver this action. Any exception during registration
			// is silently ignored.
			if(receiver==null)
			{
				try
				{
					receiver = new UpdateReceiver();
					IntentFilter filter = new IntentFilter();
					filter.addAction("com.evrotia.app.sports.msg");
					registerReceiver(receiver,filter,"com.evrotia.app.sports.permission.MSG",null);
				}
				catch(Exception e){};
			}
		}
		//关闭广播接收器
		private void stopreceiver()
		{
			if(receiver!=null)
			{							
				this.unregisterReceiver(this.receiver);
			}
		}
		//显示Banner广告
		private void ShowBannerAd()
		{
			// Interrupting the previous timer makes its sleep throw, so it posts nothing. The
			// 10-second countdown therefore restarts from the latest show.
			if (adThread != null)
			{
				adThread.interrupt();
			}
			Animation ani = AnimationUtils.loadAnimation(context, R.anim.bottom_in); //显示动画
			AdBannerPnl.startAnimation(ani);
			AdBannerPnl.setVisibility(View.VISIBLE); //显示
			//10秒后自动关闭，被中断则不发送
			adThread = new Thread(new Runnable(){
				@Override
				public void run() {
					// After a full 10000 ms sleep, the thread posts what=1 to the handler, and the
					// handler hides the banner on the UI thread. This thread must not touch views
					// directly.
					if(!adThread.isInterrupted())
					{
						try{							 
							Thread.sleep(10000);//休息10秒
							handler.sendEmptyMessage(1); 
						}
						catch(InterruptedException e){
							e.printStackTrace();
						}		
					 }
				}				
			});
			//启动线程
			adThread.start();
		}
		private void RemoveBannerAd()
		{
			// The pending timer is interrupted here, so it will not hide the banner a second time.
			// This is reached both from the close button and from the handler.
			if (adThread != null)
			{
				adThread.interrupt();
			}
			Animation ani = AnimationUtils.loadAnimation(context, R.anim.bootom_out); //隐藏动画
			AdBannerPnl.startAnimation(ani);
			AdBannerPnl.setVisibility(View.GONE); //隐藏
		}
		
		//关闭广告消息处理
		Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {    
				// Only what == 1 is acted on; other messages just go to super.
				switch (msg.what) {
					// 关闭广告
					case 1: 
						RemoveBannerAd();
						break;
				}
				super.handleMessage(msg);
			}
		};
	
	//获取排行数据	
	class RankListViewAsyncTask extends AsyncTask<String, Integer, ArrayList<HashMap<String, Object>>>
	{
		/**
		 * This is set in doInBackground so that onPostExecute knows which list and flag to update.
		 * If params[0] throws, it stays empty and nothing is bound.
		 */
		private String rankType="";
		@Override
		protected void onPreExecute() {
			DealRefresh(true);//处理刷新图标
		}
		@Override
		protected ArrayList<HashMap<String, Object>> doInBackground(
				String... params) {
			// 这里才是真正的后台线程，但是里面不能修改Ui界面
			ArrayList<HashMap<String, Object>> retList=new ArrayList<HashMap<String, Object>>();
			// Any network or parse exception is logged and the empty list is returned.
			// onPostExecute treats an empty list as not loaded.
			try {				
				rankType=params[0];
				//全部奖牌
				if(params[0].equals("tot"))
				{					  
					String dataStr=hrh.getHttpResponse("http://score.example/Olympicdata/MedalRanks.ashx?");
					retList=totRankPrase(dataStr);
				}
				//中国奖牌
				else if(params[0].equals("cn"))
				{					
					String dataStr=hrh.getHttpResponse("http://score.example/Olympicdata/MedalRanksOfChina.ashx?");
					retList=cnRankPrase(dataStr);
				}
			} 
			catch (Exception e) {
				Log.e("iws", "RankListViewAsyncTask doInBackground e:" + e);
			}
			return retList;
		}
		@Override
		protected void onProgressUpdate(Integer... progress) {
		}
		@Override
		protected void onPostExecute(ArrayList<HashMap<String, Object>> result) {
			// 最终的结果已经出来，在这里把结果更新到UI中
			try {		
				// The header panel is redrawn after every fetch, China fetches included. In that
				// case it shows the top three from the last overall parse. toplist is null only
				// before the first overall parse.
				if(toplist!=null)
				{
					//头3名处理
					DealTotRankTopPnl(toplist);					
				}
				// Each successful fetch sets a new adapter instead of updating the old one.
				if(result!=null && result.size()>0)
				{
					//全部排行
					if(rankType.equals("tot"))
					{
						totRankLv.setAdapter(new OlyTotrankAdapter(context, result));	
						totHasLoad=true;
					}
					//中国排行
					else if(rankType.equals("cn"))
					{
						cnRankLv.setAdapter(new OlyCnrankAdapter(context, result));	
						cnHasLoad=true;
					}					
				}			
			} 
			catch (Exception e) {
				Log.e("iws", "RankListViewAsyncTask onPostExecute e:" + e);
			}
			// This runs outside the try, so the spinners stop even if binding threw.
			DealRefresh(false);//处理刷新图标
		}
		@Override
		protected void onCancelled() {
			super.onCancelled();
		}
	}
}
