/*
 * Shows two ranking tables, one of players and one of teams, both filled from a single JSON
 * response fetched from rankRquestUrl. LoadRankData downloads and parses the response on a
 * background thread, then posts message 1 to handler. The handler runs on the main thread and
 * builds both list adapters before hiding the loading indicators. dataJson and IsNOData are the
 * state shared between the loader, the two table builders and the tab switcher
 * DealRanktypeButtonState, which only changes which list is visible. The refresh button reloads
 * the data, and both the home button and Back return to SpcMainActivity.
 */
package com.evrotia.app.sports.spc;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evrotia.app.sports.BaseActivity;
import com.evrotia.app.sports.R;
import com.evrotia.app.sports.uitl.HttpRequestHelper;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SpcRankActivity extends BaseActivity{

	private ImageButton TopHomeBon;
	private ImageButton TopRigBon;
	private TextView TopTitle;
	private ProgressBar WebLoading;
	private ProgressBar MainProgBar;
	private Button RtLeftBon;
	private Button RtRightBon;
	private ListView PlayerRank;
	private RelativeLayout PlayerRankHead;
	private ListView TeamRank;
	private TextView RankNoData;
	/**
	 * Holds the last response that parsed. It stays null until a parse succeeds, and it keeps an
	 * earlier result when a later parse fails, so the tables are then rebuilt from the older data.
	 */
	private JSONObject dataJson;
	
	/**
	 * SetPlayerRank sets this when the player array is empty. DealRanktypeButtonState reads it to
	 * show RankNoData if the player tab is opened later.
	 */
	private boolean IsNOData = false;
	private String dataStr = "";
	
	private static String rankRquestUrl = "http://score.example/Footballdata/RankingList.ashx";
	
	/**
	 * The handler is created with the activity on the main thread, so handleMessage runs there and
	 * may touch views, which the loader thread must not do.
	 */
	Handler handler = new Handler(){
		public void handleMessage(Message msg){
			switch(msg.what){
			case 1:
				SetPlayerRank();
				SetTeamRank();
				setLoading(0);
				break;
			}
		}
	};
	
	@Override
	protected void AppInit() {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.spcrank);
		this.getIntent().getExtras();

	}

	@Override
	protected void ViewListen() {
		TopHomeBon.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v){
				FinishThis();
			}
		});
		TopRigBon.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v){
				LoadRankData();
			}
		});
		RtLeftBon.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v){
				DealRanktypeButtonState(0);
			}
		});
		RtRightBon.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v){
				DealRanktypeButtonState(1);
			}
		});
	}

	@Override
	protected void ViewInit() {
		TopHomeBon = (ImageButton)findViewById(R.id.TopHomeBon);
		TopRigBon =  (ImageButton)findViewById(R.id.TopRigBon);
		TopTitle =  (TextView)findViewById(R.id.TopTitle);
		WebLoading = (ProgressBar)findViewById(R.id.WebLoading);
		MainProgBar = (ProgressBar)findViewById(R.id.MainLoading);
		RtLeftBon = (Button)findViewById(R.id.RtLeftBon);
		RtRightBon = (Button)findViewById(R.id.RtRightBon);
		PlayerRank = (ListView)findViewById(R.id.SpcPlayerRank);
		TeamRank = (ListView)findViewById(R.id.SpcTeamRank);
		RankNoData = (TextView)findViewById(R.id.RankNoData);
		// The header reuses the player row layout with its data part hidden and only the team tag
		// shown, which gives the player list a tag line above its rows.
		PlayerRankHead = (RelativeLayout)LayoutInflater.from(this).inflate(R.layout.spcrank_player_item,null);
		LinearLayout PlayerRankLinear = (LinearLayout)PlayerRankHead.findViewById(R.id.PlayerRankLinear);
		TextView PlayerRankTeamTag = (TextView)PlayerRankHead.findViewById(R.id.PlayerRankTeamTag);		
		PlayerRankLinear.setVisibility(View.GONE);
		PlayerRankTeamTag.setVisibility(View.VISIBLE);
		PlayerRankTeamTag.setPadding(0, 10, 0, 10);
		PlayerRank.addHeaderView(PlayerRankHead);		
		// The screen opens on the team tab, and the player list stays hidden until the left button
		// is pressed.
		DealRanktypeButtonState(1);
	}

	@Override
	protected void DataInit() {
		LoadRankData();
	}
	
	private void LoadRankData(){
		// Hiding the refresh button while loading keeps a second loader thread from starting until
		// handler calls setLoading(0).
		setLoading(1);
		new Thread(new Runnable(){
			public void run() {
				HttpRequestHelper hr = new HttpRequestHelper();
				dataStr = hr.getHttpResponse(rankRquestUrl);
				try {
					dataJson = new JSONObject(dataStr);
				} catch (JSONException e) {
					Log.d("iws", "排行榜错误"+e);
				}				
				// The message is sent whether or not parsing succeeded, so the loading indicators
				// are cleared either way.
				Message message = new Message();
				message.what = 1;
				handler.sendMessage(message);			
			}				
		}).start();
	}
		
	private void SetPlayerRank(){
		if(dataJson != null){
			try{
				ArrayList<HashMap<String,Object>> playerRankList = new ArrayList<HashMap<String,Object>>();
				
				JSONArray jasc = dataJson.getJSONObject("d").getJSONArray("sk");
				for(int i=0; i<jasc.length(); i++){
					JSONObject jo = jasc.getJSONObject(i);
					HashMap<String,Object> tempMap = new HashMap<String,Object>();
					// 设置球队Logo图片
					SpcTeamEntity entity = SpcTeamEntity.GetEurTeamByName(jo.optString("t"));
					// GetEurTeamByName returns a blank entity with Betid 0 rather than null when
					// the name is not in the team list, so this Betid test is what selects the
					// default logo.
					if(entity != null && entity.getBetid() != 0){
						tempMap.put("teamlogo", entity.getTeamLogo());
					}else{
						tempMap.put("teamlogo", R.drawable.spc_teamlogo);						
					}					
					// The rank comes from the position in the array, not from the response: the
					// first element is rank 1 and the fifth is rank 5.
					tempMap.put("rank", (i+1));
					tempMap.put("name", jo.optString("n"));
					tempMap.put("goal", jo.optString("g"));					
					tempMap.put("teamname", jo.optString("t"));
					playerRankList.add(tempMap);
				}
				
				// For an empty array, RankNoData is shown only if the player list is visible at
				// that moment. Otherwise IsNOData defers showing it to the tab switch.
				if(playerRankList.size()>0){
					IsNOData = false;
					RankNoData.setVisibility(View.GONE);
					PlayerRank.setAdapter(new SpcPlayerRankAdapter(this,playerRankList)); 
				}else{
					IsNOData = true;
					if(PlayerRank.getVisibility() == View.VISIBLE){
						RankNoData.setVisibility(View.VISIBLE);
					}	
				}
				
			}catch(Exception e){
				Log.d("iws", "球员排行榜JSON转换错误:"+e);
			}
		}		
	}
	
	private void SetTeamRank(){
		if(dataJson != null){
			try{
				ArrayList<HashMap<String,Object>> teamRankList = new ArrayList<HashMap<String,Object>>();
				
				JSONArray jasc = dataJson.getJSONObject("d").getJSONArray("sc");
				for(int i=0; i<jasc.length(); i++){
					JSONObject jo = null;
					// Each element of sc holds its own d array of teams, and all of them are
					// flattened into one list. For example, two elements of four teams each give
					// eight rows, in order.
					JSONArray jad = jasc.getJSONObject(i).getJSONArray("d");
					for(int j=0; j<jad.length(); j++){
						jo = jad.getJSONObject(j);
						HashMap<String,Object> tempMap = new HashMap<String,Object>();
						SpcTeamEntity entity = SpcTeamEntity.GetEurTeamByName(jo.optString("n"));
						if(entity != null && entity.getBetid() != 0){
							tempMap.put("teamlogo", entity.getTeamLogo());
						}else{
							tempMap.put("teamlogo", R.drawable.spc_teamlogo);						
						}	
						tempMap.put("teamname", jo.optString("n"));
						tempMap.put("tot", jo.optString("gc"));
						tempMap.put("win", jo.optString("wi"));  		 
						tempMap.put("draw", jo.optString("sa"));		 
						tempMap.put("lose", jo.optString("ls"));
						tempMap.put("goal", jo.optString("g"));
						tempMap.put("lost", jo.optString("lt"));
						tempMap.put("points", jo.optString("sc"));
						teamRankList.add(tempMap);
					}										
				}		

				// There is no empty-state check here as there is for players, so an empty array
				// just yields an empty list.
				TeamRank.setAdapter(new SpcTeamRankAdapter(this,teamRankList));
				
			}catch(Exception e){
				Log.d("iws", "球队排行榜JSON转换错误:"+e);
			}
		}		
	}
	
	/**
	 * 0 selects the player tab and 1 the team tab; other values do nothing. The selected button
	 * gets the hover background and white text, and the other button gets black text.
	 */
	private void DealRanktypeButtonState(int dtype){
		switch(dtype){
		case 0:
			RtLeftBon.setBackgroundResource(R.drawable.nav_tab_bg_hover);
			RtLeftBon.setTextColor(Color.argb(255, 255, 255, 255));
			RtRightBon.setBackgroundResource(R.drawable.nav_tab_bg);
			RtRightBon.setTextColor(Color.argb(255, 0, 0, 0));
			PlayerRank.setVisibility(View.VISIBLE);
			TeamRank.setVisibility(View.GONE);
			if(IsNOData){
				RankNoData.setVisibility(View.VISIBLE);
			}	
			break;
		case 1:
			RtLeftBon.setBackgroundResource(R.drawable.nav_tab_bg);
			RtLeftBon.setTextColor(Color.argb(255, 0, 0, 0));
			RtRightBon.setBackgroundResource(R.drawable.nav_tab_bg_hover);
			RtRightBon.setTextColor(Color.argb(255, 255, 255, 255));
			PlayerRank.setVisibility(View.GONE);
			TeamRank.setVisibility(View.VISIBLE);
			// RankNoData belongs to the player list only, so it is hidden whenever the team tab is
			// chosen.
			RankNoData.setVisibility(View.GONE);
			break;
		}
	}	
	
	/**
	 * 1 shows both progress bars and hides the refresh button; any other value reverses that.
	 */
	public void setLoading(int arg) {
		if (arg == 1) {
			MainProgBar.setVisibility(View.VISIBLE);
			WebLoading.setVisibility(View.VISIBLE);
	   		TopRigBon.setImageDrawable(null);
	   		TopRigBon.setVisibility(View.GONE);
	   		
		} else {
			MainProgBar.setVisibility(View.GONE);
			WebLoading.setVisibility(View.GONE);
	   		TopRigBon.setImageResource(R.drawable.refresh);
	   		TopRigBon.setVisibility(View.VISIBLE);
		}
	}			
	
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is handled the same way as the home button, and returning true stops the default
		// Back handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			FinishThis();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	private void FinishThis(){
		// Returning starts SpcMainActivity anew with an empty extras bundle and finishes this
		// activity. The slide animation is set after finish so that it applies to this transition.
		Intent intent = new Intent();
		intent.setClass(this, SpcMainActivity.class);

		// 设置传值
		Bundle bundle = new Bundle();
		intent.putExtras(bundle);

		// 跳转
		this.startActivity(intent);
		this.finish();
		overridePendingTransition(R.anim.right_view_in, R.anim.right_view_out);	
	}
	
	protected void onResume() {
		super.onResume();
	}

	protected void onStop() {
		super.onStop();
	}

	protected void onDestroy() {
		super.onDestroy();
	}
}
