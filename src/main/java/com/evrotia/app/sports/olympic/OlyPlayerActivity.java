/*
 * Shows the details of one player, whose id arrives in the launching Intent's "pid" extra.
 * ViewInit must bind the view fields before ViewListen or DataInit run, because both use them.
 * DataInit starts a PlayerAsyncTask, which downloads the player's JSON off the UI thread.
 * playerPrase turns that JSON into a map of image URL, HTML detail lines and free text, and
 * onPostExecute puts the map into the views. DealRefresh switches the loading indicators on at the
 * start of each load and off at the end.
 */
package com.evrotia.app.sports.olympic;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.text.Html;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evrotia.app.sports.BaseActivity;
import com.evrotia.app.sports.R;
import com.evrotia.app.sports.uitl.HttpRequestHelper;
import com.evrotia.app.sports.uitl.ImageAsync;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class OlyPlayerActivity extends BaseActivity {
	public final  Activity context = this;
	
	private RelativeLayout TopPnl;
	private ImageButton homeIb;
	private TextView topTitle;
	private ImageButton refreshIb;
	private ProgressBar MainProgBar;
	private ProgressBar topLoading;
	private ImageView PlayerPicIv;
	private TextView PlayerIntrTv;
	private TextView BaseInfoTv;
	
	private String playerId = "";
	private PlayerAsyncTask  playerTask;
	private HttpRequestHelper hrh = new HttpRequestHelper();

	@Override
	protected void AppInit() {
		setContentView(R.layout.olyplayer);
		
		Intent it = this.getIntent();
		if(it != null){
			// An Intent without the extra makes playerId null rather than leaving it at "".
			playerId = it.getStringExtra("pid");
		}
	}

	@Override
	protected void ViewInit() {
		TopPnl = (RelativeLayout)findViewById(R.id.TopPnl);
		homeIb = (ImageButton)findViewById(R.id.homeIb);
		topTitle = (TextView)findViewById(R.id.topTitle);
		refreshIb = (ImageButton)findViewById(R.id.refreshIb);
		topLoading = (ProgressBar)findViewById(R.id.topLoading);
		
		PlayerPicIv = (ImageView)findViewById(R.id.PlayerPicIv);
		PlayerIntrTv = (TextView)findViewById(R.id.PlayerIntrTv);
		BaseInfoTv = (TextView)findViewById(R.id.BaseInfoTv);
		MainProgBar = (ProgressBar)findViewById(R.id.MainLoading);
	}

	@Override
	protected void ViewListen() {
		homeIb.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				FinishThis();
			}
		});
		refreshIb.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				DataInit();
			}
		});
	}

	@Override
	protected void DataInit() {
		// A fresh task is built on each call because an AsyncTask instance can execute only once,
		// and the refresh button calls this again. The "" argument is ignored by doInBackground.
		playerTask = new PlayerAsyncTask();
		playerTask.execute("");
	}
	
	class PlayerAsyncTask extends AsyncTask<String, Integer, HashMap<String, Object>>{

		@Override
		protected void onPreExecute() {
			// Runs on the UI thread and hides the refresh button while the request is in flight.
			DealRefresh(true);
		}

		@Override
		protected HashMap<String, Object> doInBackground(String... params) {
			// On any failure the empty map is returned, never null. For example, a network error
			// leaves retMap empty, so map.get("iurl") in onPostExecute is null. Its toString
			// throws, that is caught and logged, and the views keep their old content.
			HashMap<String, Object> retMap = new HashMap<String, Object>();
			
			try{
				String infoStr = hrh.getHttpResponse("http://sportsdata.example/olympicdata/PlayerData.ashx?pid=" + playerId);
				retMap = playerPrase(infoStr);
			}
			catch(Exception e){
				Log.e("iws", "PlayerAsyncTask doInBackground e:"+ e);
			}
			
			return retMap;
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
		}

		@Override
		protected void onPostExecute(HashMap<String, Object> map) {
			if(map!=null){
				try{
					// The image URL goes into the view's tag before the view is handed to
					// ImageAsync.
					PlayerPicIv.setTag(map.get("iurl").toString());
					ImageAsync.getImageAscnc().execute(PlayerPicIv);
					
					PlayerIntrTv.setText(Html.fromHtml(map.get("info").toString()));
					
					String baseStr = map.get("base").toString();
					// baseStr comes from optString, so it is "" rather than null when the key was
					// absent. In that case the previous text stays.
					if(baseStr != null && !baseStr.equals("")){
						BaseInfoTv.setText(Html.fromHtml(baseStr));
					}
				}
				catch(Exception e){
					Log.e("iws", "PlayerAsyncTask onPostExecute e:"+ e);
				}
			}
			
			// This sits outside the try so that the indicators are reset even after a failed
			// parse.
			DealRefresh(false);
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
		}
	}
	
	/**
	 * If "d" is missing or the text is not JSON, getJSONObject or the constructor throws, and an
	 * empty map is returned. optString gives "" for absent keys, so each empty field is skipped.
	 * For example, n="Li" and every other field empty give one black-labelled line ending in
	 * "Li<br/>".
	 */
	private HashMap<String, Object> playerPrase(String jsonStr){
		HashMap<String, Object> map = new HashMap<String, Object>();
		try {
			JSONObject mainjo = new JSONObject(jsonStr);
			JSONObject njo = mainjo.getJSONObject("d");
			
			String imageUrl = njo.optString("pimg");
			String name = njo.optString("n");
			String birthday = njo.optString("b");
			String height = njo.optString("h");
			String weight = njo.optString("w");
			String sex = njo.optString("s");
			String baseInfo = njo.optString("info");
			
			String infoStr = "";
			if(!name.equals("")){
				infoStr = infoStr + "<font color=#000000>姓名：</font>" + name + "<br/>";
			}
			if(!birthday.equals("")){
				infoStr = infoStr + "<font color=#000000>生日：</font>" + birthday + "<br/>";
			}
			if(!height.equals("")){
				infoStr = infoStr + "<font color=#000000>身高：</font>" + height + "<br/>";
			}
			if(!weight.equals("")){
				infoStr = infoStr + "<font color=#000000>体重：</font>" + weight + "<br/>";
			}
			if(!sex.equals("")){
				infoStr = infoStr + "<font color=#000000>性别：</font>" + sex + "<br/>";
			}
			
			map.put("iurl", imageUrl);
			map.put("info", infoStr);
			map.put("base", baseInfo);	
		} 
		catch (JSONException e) {
			Log.e("iws", "playerPrase错误"+ e);
		}
		
		return map;
	}
	
	/**
	 * When true, it shows both progress bars and hides refresh. When false, it does the reverse.
	 */
	private void DealRefresh(boolean istrue){
		if(istrue){
			MainProgBar.setVisibility(View.VISIBLE);
			refreshIb.setVisibility(View.GONE);
			topLoading.setVisibility(View.VISIBLE);
		}
		else{
			MainProgBar.setVisibility(View.GONE);
			refreshIb.setVisibility(View.VISIBLE);
			topLoading.setVisibility(View.GONE);
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean isCon = false;
		
		// Back is consumed and sent to FinishThis, which explicitly relaunches OlyMainActivity
		// rather than relying on the back stack.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			FinishThis();
			isCon = true;
		}
		else{
			isCon = super.onKeyDown(keyCode, event);
		}
		
		return isCon;
	}
	
	private void FinishThis(){
		Intent mainIntent = new Intent(context, OlyMainActivity.class);
		context.startActivity(mainIntent);
		// This has to follow startActivity to apply the slide animation to that transition.
		overridePendingTransition(R.anim.right_view_in, R.anim.right_view_out);
		context.finish();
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
}
