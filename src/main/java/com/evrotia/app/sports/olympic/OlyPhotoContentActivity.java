/*
 * Shows the images of one photo set in a swipeable ViewFlow. The set's id arrives as the "nid"
 * extra. A background task fetches the set as JSON, and the parser prefixes each file name with
 * the returned host to form full image URLs. onPostExecute then installs the adapter and sets the
 * page counter. Swipes update curIndex, which the save button uses to download the current image
 * on a worker thread. The result goes back through mHandler as message 1 for success or 2 for
 * failure. Tapping an image toggles the top panel and caption. Back and home both return to
 * OlyMainActivity.
 */
package com.evrotia.app.sports.olympic;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evrotia.app.sports.BaseActivity;
import com.evrotia.app.sports.R;
import com.evrotia.app.sports.uitl.CommonUtil;
import com.evrotia.app.sports.uitl.HttpRequestHelper;
import com.evrotia.app.sports.uitl.PhotoContentAdapter;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.veltarel.order.viewflow.ViewFlow;

public class OlyPhotoContentActivity extends BaseActivity {
	public final Activity context = this;

	private RelativeLayout photoContentPnl;
	private RelativeLayout TopPnl;
	private ImageButton TopHomeBon;
	private ImageButton TopRigBon;
	private TextView TopTitle;
	private ViewFlow viewFlow;
	private TextView newsTitle;
	private ProgressBar MainProgBar;
	private photoContentAsyncTask pcTask;

	private ArrayList<HashMap<String, Object>> photoContentList = new ArrayList<HashMap<String, Object>>();
	private String titleStr="";
	private String imgHost="";
	/**
	 * Zero-based index of the image on screen, kept current by the view-switch listener.
	 */
	private int curIndex=0;
	/**
	 * Total number of images, set only after a non-empty load.
	 */
	private int pcSize=0;
	/**
	 * True while the top panel and caption are hidden by a tap.
	 */
	private boolean hidePnl=false;
	private String newsId="";
	private HttpRequestHelper hrh=new HttpRequestHelper();
	
	@Override
	protected void AppInit() {
		setContentView(R.layout.olyphoto_content);
		Intent intent=getIntent();
		if(intent!=null){
			newsId=intent.getStringExtra("nid");
		}
	}

	@Override
	protected void ViewInit() {
		photoContentPnl=(RelativeLayout) findViewById(R.id.photoContentPnl);
		TopPnl = (RelativeLayout) findViewById(R.id.TopPnl);
		TopHomeBon = (ImageButton) findViewById(R.id.TopHomeBon);
		TopRigBon = (ImageButton) findViewById(R.id.TopRigBon);
		TopTitle = (TextView) findViewById(R.id.TopTitle);
		viewFlow=(ViewFlow) findViewById(R.id.viewflow);
		newsTitle=(TextView) findViewById(R.id.newsTitle);
		MainProgBar = (ProgressBar) findViewById(R.id.MainLoading);
	}

	@Override
	protected void ViewListen() {
		TopHomeBon.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				FinishThis();
			}
		});
		TopRigBon.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (photoContentList != null) {
					// The URL comes from the entry at curIndex; a null or empty result aborts
					// before any download starts.
					final String iurl = CommonUtil.GetItemStr(
							photoContentList, curIndex, "iurl");
					if(iurl==null||iurl.equals(""))
						return;
					// Saving needs mounted external storage; otherwise the user only sees a
					// message.
					boolean sdCardExist=Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED);
					if(sdCardExist){
						new Thread(new Runnable() {
							@Override
							public void run() {
								try{
									Bitmap bm = CommonUtil.getImage(iurl);
									// The name keeps its leading slash, e.g. ".../pics/a.jpg"
									// gives "/a.jpg".
									String fileName = iurl.substring(iurl.lastIndexOf("/"));

									String path = "/3GSports/DownloadPic";
									if(CommonUtil.saveFile(bm, fileName, path)){
										// The bitmap work runs off the UI thread, so results are
										// posted to mHandler, whose code shows the message on the
										// main thread.
										Message msg=mHandler.obtainMessage(1);
										mHandler.sendMessage(msg);
									}else{
										Message msg=mHandler.obtainMessage(2);
										mHandler.sendMessage(msg);
									}
								}catch(Exception e){
									Log.e("iws", "OlyPhotoContentActivity 下载图片错误:"+e);
									mHandler.sendMessage(mHandler.obtainMessage(2));
								}
							}
						}).start();
					}else{
						CommonUtil.ShowInfo(context, "你的手机没有sdcard,暂不支持下载图片");
					}
				}
			}
		});

		viewFlow.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {
				CommonUtil.ShowInfo(context, "click");
				if(hidePnl){
					TopPnl.setVisibility(View.VISIBLE);
					newsTitle.setVisibility(View.VISIBLE);
					hidePnl=false;
				}
				else{
					TopPnl.setVisibility(View.GONE);
					newsTitle.setVisibility(View.GONE);
					hidePnl=true;
				}
			}
		});
		viewFlow.setOnViewSwitchListener(new ViewFlow.ViewSwitchListener() {

			@Override
			public void onSwitched(View view, int position) {
				curIndex=position;
				setTopTitle();
			}
		});
	}

	@Override
	protected void DataInit() {
		pcTask=new photoContentAsyncTask();
		pcTask.execute("");
	}
	
	private void setTopTitle(){
		// Shown one-based, e.g. curIndex 2 with pcSize 10 reads "(3/10)".
		TopTitle.setText("("+(curIndex+1)+"/"+pcSize+")");
	}
	
	//photoContent 解析
		private ArrayList<HashMap<String, Object>> photoContentPrase(String jsonStr){
			ArrayList<HashMap<String, Object>> list=new ArrayList<HashMap<String, Object>>();
			try{
				JSONObject jsonData=new JSONObject(jsonStr);
				// The set's caption and the image host are stored in fields, which onPostExecute
				// and the URL building below read.
				titleStr=jsonData.optString("t");
				imgHost=jsonData.optString("i");
				
				JSONArray jsonArray=jsonData.optJSONArray("d");
				if(jsonArray!=null){
					for(int i=0;i<jsonArray.length();i++){
						HashMap<String, Object> map=new HashMap<String, Object>();
						map.put("iurl", imgHost+jsonArray.optString(i));
						list.add(map);
					}
				}
			}catch(JSONException e){
				Log.e("iws", "photoContentPrase错误"+e);
			}

			return list;
		}

	// AsyncTask图片内容
	class photoContentAsyncTask extends
	AsyncTask<String, Integer, ArrayList<HashMap<String, Object>>> {

		@Override
		protected void onPreExecute() {
			MainProgBar.setVisibility(View.VISIBLE);
		}

		@Override
		protected ArrayList<HashMap<String, Object>> doInBackground(
				String... params) {
			// Reset first, so a failed request leaves an empty list rather than the previous set.
			photoContentList=new ArrayList<HashMap<String, Object>>();
			try {
				String dataStr = hrh.getHttpResponse("http://score.sports.example/goscore/Olympicdata/ImageContent.ashx?t=117&id="+newsId);
				photoContentList = photoContentPrase(dataStr);
			} catch (Exception e) {
				Log.e("iws", "photoContentAsyncTask doInBackground e:"+e);
			}
			return photoContentList;
		}

		@Override
		protected void onProgressUpdate(Integer... values) {

		}

		@Override
		protected void onPostExecute(
				ArrayList<HashMap<String, Object>> list) {
			try{
				// An empty result leaves the view, caption and counter unset and only hides the
				// spinner.
				if(list!=null&&list.size()>0){
					newsTitle.setText(titleStr);
					PhotoContentAdapter pcAdapter = new PhotoContentAdapter(context, list);	
					viewFlow.setAdapter(pcAdapter);
					pcSize=list.size();
					//更新标题
					setTopTitle();
				}
			}catch(Exception e){
				Log.e("iws", "photoContentAsyncTask onPostExecute e:"+e);
			}
			MainProgBar.setVisibility(View.GONE);
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
		}
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			FinishThis();
			// Returning true consumes the back key, so FinishThis alone decides where navigation
			// goes.
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	private void FinishThis() {
				// Explicitly starts the main screen, then finishes this one, with the right-slide
				// transition.
				Intent intent = new Intent(context, OlyMainActivity.class);
				context.startActivity(intent);
				overridePendingTransition(R.anim.right_view_in, R.anim.right_view_out);
				finish();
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
	}

	Handler mHandler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			// 1 is sent after saveFile succeeds, 2 after it fails or the download throws.
			switch(msg.what){
				case 1:
					CommonUtil.ShowInfo(context, "成功将图片保存到/sdcard/3GSports/DownloadPic");
					break;
				case 2:
					CommonUtil.ShowInfo(context, "图片下载失败，请稍候再试");
					break;
			}
			super.handleMessage(msg);
		}
		
	};	
}
