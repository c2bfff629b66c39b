/*
 * Shows a list of recommended apps loaded page by page from a JSON web interface, with a footer
 * button that fetches the next page. DataInit starts RecommendListAsyncTask with an empty argument
 * to load the first page. Those parsed rows become rercommendList and get their own adapter in
 * onPostExecute. The footer button reruns the task with "next", and those rows reach the list
 * through rHandler. rercommendListPrase also updates pageCount, which together with next decides
 * whether the footer stays shown. ViewListen relies on the button that ViewInit finds, and
 * ViewInit relies on the layout set by AppInit.
 */
package com.evrotia.app.sports;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.evrotia.app.sports.uitl.HttpRequestHelper;
import com.evrotia.app.sports.uitl.RecommendSoftwareAdapter;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

//推荐软件界面
public class RecommendSoftwareActivity extends BaseActivity{
	 public final Activity context=this;
	//界面控件
	 private ProgressBar MainLoading;
	 private ListView recommendListView;
	 private View moreBtnView; 
		 private Button moreBtn;
	 private ImageButton backBt;
	 //html请求
	 private HttpRequestHelper hrh;
	 
	//tag
	 private static final int UPDATE_LIST=1;
	
	 private RecommendListAsyncTask recommendAsyncTask;  //异步类
	 private RecommendSoftwareAdapter recommendAdapter=null;//适配器
	 private ArrayList<HashMap<String, Object>> rercommendList;//推荐APP列表的ArrayList
	 /**
	  * next is the last page requested and starts at 1 for the first load. pageCount comes from
	  * the most recent parsed reply and stays 0 until one succeeds.
	  */
	 private int next=1; //分页参数
	 private int pageCount=0;//最多分页控制
	 @Override
	    protected void AppInit() {
	    	setContentView(R.layout.recommend_layout);
		}

	    @Override
	    protected void ViewInit() {
	        MainLoading=(ProgressBar) findViewById(R.id.recommendMainLoading);
	        recommendListView=(ListView) findViewById(R.id.recommendListView);
	        moreBtnView=getLayoutInflater().inflate(R.layout.recommend_moreview, null);
	        moreBtn=(Button) moreBtnView.findViewById(R.id.recommendtRoundButton);
	        
	    
	        // The footer is added here, before onPostExecute sets any adapter, which older
	        // ListView versions require for footers to appear.
	        recommendListView.addFooterView(moreBtnView);
	        backBt=(ImageButton) findViewById(R.id.recommendBack);
	        
	    }
	    

	    @Override
	    protected void ViewListen() {
	    	moreBtn.setOnClickListener(new View.OnClickListener() {
	    		@Override
				public void onClick(View v) {
	    			moreBtn.setText("加载中...");
					recommendAsyncTask=new RecommendListAsyncTask();
					recommendAsyncTask.execute("next");
				}
			});
	    	backBt.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					FinishThis();
				}
			});

	    }

	    @Override
	    protected void DataInit() {
	    	recommendAsyncTask=new RecommendListAsyncTask();
	        recommendAsyncTask.execute("");
	    }

		/**
		 * Runs on the thread that created the activity, so pages fetched in doInBackground are
		 * appended and the adapter refreshed on the UI thread. msg.obj must be the list built by
		 * rercommendListPrase.
		 */
		Handler rHandler=new Handler(){

			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case UPDATE_LIST:
					if (msg.obj!=null && rercommendList!=null) {
						rercommendList.addAll((ArrayList<HashMap<String, Object>>) msg.obj);
					}
					// recommendAdapter exists only once the first page produced at least one row.
					if (recommendAdapter!=null) {
						recommendAdapter.notifyDataSetChanged();
					}
					break;

				default:
					break;
				}
			}
			
		};
		
	/**
	 * 异步加载类
	 */
	class RecommendListAsyncTask extends AsyncTask<String, Integer, String>{
        String paramStr="";
		@Override
		protected void onPreExecute() {
			MainLoading.setVisibility(View.VISIBLE);
		}
			
		@Override
		protected String doInBackground(String... params) {
			paramStr=params[0];
			hrh=new HttpRequestHelper();
			String Url="http://newdata.example/jsonInterface/index.php/News/BoutiqueSofts?";
			if(paramStr.equals("next")){
				// next is rolled back when a page fetch fails; past pageCount it keeps growing,
				// so extra clicks only keep the button hidden.
				next=next+1;
				// Example: with pageCount 3, successive clicks request pn=2, then pn=3. A further
				// click makes next 4 and sends nothing.
				if(next<=pageCount){
					Url+="pn="+next;
					Log.i("RecommendApp", Url);
					String slData=hrh.getHttpResponse(Url);
					
					if (slData!=null&&!slData.equals("")) {
						if (rercommendList!=null) {
							// Pages after the first are appended only if the first load produced a
							// list; otherwise they are dropped. The append and refresh go through
							// rHandler because this runs off the main thread.
							rHandler.obtainMessage(UPDATE_LIST, rercommendListPrase(slData)).sendToTarget();
						}
					}else{
						next=next-1;
					}
				}
			
			}else{
				Log.i("RecommendApp", Url);
				String slData=hrh.getHttpResponse(Url);
				if (slData!=null && !slData.equals("")) {
					// The first page is stored directly from the background thread. An empty or
					// failed reply leaves rercommendList as it was, which is null on the first
					// run.
					rercommendList=rercommendListPrase(slData);
				}
			}
				
			return "";
		}

		@Override
		protected void onPostExecute(String result) {
				// Only the first load builds an adapter; later pages are already handed to
				// rHandler inside doInBackground.
				if(!paramStr.equals("next")){
					if (rercommendList!=null&&rercommendList.size()>0) {
						recommendAdapter=new RecommendSoftwareAdapter(context, rercommendList);	
						recommendListView.setAdapter(recommendAdapter);
					}
				}
				MainLoading.setVisibility(View.GONE);
				// The footer shows while pages remain. With pageCount 3 it shows after pages 1 and
				// 2 and hides once next reaches 3. It also hides when pageCount is still 0 after a
				// failed first load.
				if(next<pageCount){
					moreBtnView.setVisibility(View.VISIBLE);
					moreBtn.setText("查看更多");
				}else{
					moreBtnView.setVisibility(View.GONE);
				}
		}
					
	}
		
	/**
	 * 推荐软件json解析
	 * @param jsonStr json字符串
	 * @return 返回推荐软件列表
	 */
	private ArrayList<HashMap<String, Object>> rercommendListPrase(String jsonStr ){
		ArrayList<HashMap<String, Object>> list=new ArrayList<HashMap<String,Object>>();
		try{
			// A missing "d" object or "pc" value throws before any row is read, so the method
			// returns an empty list and pageCount keeps its old value. A missing "bs" array gives
			// an empty list but still updates pageCount.
			JSONObject jsonObject=new JSONObject(jsonStr).getJSONObject("d");
			pageCount=jsonObject.getInt("pc");
			JSONArray rercommendJsonArray=jsonObject.optJSONArray("bs");
				
			if (rercommendJsonArray!=null) {
				for (int i = 0; i < rercommendJsonArray.length(); i++) {
					// Each row holds the six listed fields as strings, with an empty string for
					// any field the item lacks.
					HashMap<String, Object> map=new HashMap<String, Object>();
					JSONObject jo=rercommendJsonArray.getJSONObject(i);
					map.put("t", jo.optString("t"));
					map.put("i", jo.optString("i"));
					map.put("d", jo.optString("d"));
					map.put("ito", jo.optString("ito"));
					map.put("id", jo.optString("id"));
					map.put("sc", jo.optString("sc"));
					list.add(map);
				}
			}
				
		}catch(JSONException e){
			e.printStackTrace();
		}
		return list;
	}

	//销毁当前activity
	private void FinishThis(){
		finish();
	}
	
	
	//KeyDown事件
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back finishes the activity and reports the key as not handled; every other key goes to
		// the superclass.
		boolean reback = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			FinishThis();
		} else {
			reback = super.onKeyDown(keyCode, event);
		}
		return reback;
	}
}
