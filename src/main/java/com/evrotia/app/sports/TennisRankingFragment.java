/*
 * Shows WTA and ATP tennis rankings in two lists, one visible at a time, fetching pages of 30 rows
 * through the host activity's Volley queue. onCreateView requests the first WTA page, and choosing
 * the ATP option requests its first page while that list is empty. Each response fills the
 * matching list through JsonUtil, sets that list's update time, and posts the type to
 * rankingHandler, which refreshes the matching adapter. One TennisRankingScrollListener per list
 * requests the next page as the user nears the end. The loading flags and both player lists are
 * shared by the radio listener, the response listener and the adapters.
 */
package com.evrotia.app.sports;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.evrotia.app.sports.broadcast.adapter.TennisRankingDataAdapter;
import com.evrotia.app.sports.broadcast.bean.TennisRanking;
import com.evrotia.app.sports.broadcast.ui.BroadcastBaseActivity;
import com.evrotia.app.sports.broadcast.util.JsonUtil;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class TennisRankingFragment extends Fragment {

	/** 宿主Activity（网球资料页或网球直播间）的volley队列 */
	private RequestQueue mQueue;
	private View view;

	private static final String TENNIS_RANKING_INTERFACE = "http://sportsdata.example/GoSportsData/TennisRank.ashx";
	private static final int WTA_RANKING=0;
	private static final int ATP_RANKING=1;
	private static final int DEFAULT_PAGE=1;
	private static final int DEFAULT_ITEMS_PER_PAGE=30;
	/**
	 * Number of rows still below the visible ones at which the next page is requested.
	 */
	private static final int DEFAULT_THRESHOLD=15;
	
	private RadioGroup rankingType;
	private RelativeLayout wtaRankingData;
	private RelativeLayout atpRankingData;
	private TextView wtaUpdateTime;
	private TextView atpUpdateTime;
	private ListView wtaPlayerData;
	private ListView atpPlayerData;
	

	private TennisRankingDataAdapter mWTATennisPlayerAdapter;
	private TennisRankingDataAdapter mATPTennisPlayerAdapter;
	private ArrayList<TennisRanking> wtaTennisPlayers = new ArrayList<TennisRanking>();
	private ArrayList<TennisRanking> atpTennisPlayers = new ArrayList<TennisRanking>();
	/** Per type (WTA_RANKING, ATP_RANKING): true while a request has been queued and not yet answered. */
	private boolean[] loading = new boolean[2];
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		// 获取所依赖的Activity，其中持有volley队列
		mQueue = getActivity() instanceof BroadcastBaseActivity ? ((BroadcastBaseActivity) getActivity()).mQueue : ((TennisFragmentActivity) getActivity()).mQueue;
		view = inflater.inflate(R.layout.tennis_ranking, container, false);

		rankingType=(RadioGroup) view.findViewById(R.id.tennis_ranking_type);
		wtaRankingData=(RelativeLayout) view.findViewById(R.id.tennis_ranking_wta_data);
		atpRankingData=(RelativeLayout) view.findViewById(R.id.tennis_ranking_atp_data);
		wtaUpdateTime=(TextView) wtaRankingData.findViewById(R.id.tennis_ranking_update_time);
		atpUpdateTime=(TextView) atpRankingData.findViewById(R.id.tennis_ranking_update_time);
		wtaPlayerData=(ListView) wtaRankingData.findViewById(R.id.tennis_ranking_player_data);
		atpPlayerData=(ListView) atpRankingData.findViewById(R.id.tennis_ranking_player_data);
		
		mWTATennisPlayerAdapter = new TennisRankingDataAdapter(wtaTennisPlayers);
		mATPTennisPlayerAdapter = new TennisRankingDataAdapter(atpTennisPlayers);
		wtaPlayerData.setAdapter(mWTATennisPlayerAdapter);
		atpPlayerData.setAdapter(mATPTennisPlayerAdapter);
		wtaPlayerData.setOnScrollListener(new TennisRankingScrollListener(WTA_RANKING,DEFAULT_THRESHOLD));
		atpPlayerData.setOnScrollListener(new TennisRankingScrollListener(ATP_RANKING,DEFAULT_THRESHOLD));
		
		rankingType.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				
				switch (checkedId) {
				case R.id.tennis_wta_ranking:
					
					// Only fetch when the list is empty and no request is pending, so switching tabs
					// back does not append a second copy of page 1.
					if(wtaTennisPlayers.size()==0 && !loading[WTA_RANKING]){
						loading[WTA_RANKING] = true;
						mQueue.add(newTennisRankingRequest(WTA_RANKING, DEFAULT_PAGE, DEFAULT_ITEMS_PER_PAGE));
					}
					atpRankingData.setVisibility(View.GONE);
					wtaRankingData.setVisibility(View.VISIBLE);
					
					break;
				case R.id.tennis_atp_ranking:
					
					if(atpTennisPlayers.size()==0 && !loading[ATP_RANKING]){
						loading[ATP_RANKING] = true;
						mQueue.add(newTennisRankingRequest(ATP_RANKING, DEFAULT_PAGE, DEFAULT_ITEMS_PER_PAGE));
					}
					wtaRankingData.setVisibility(View.GONE);
					atpRankingData.setVisibility(View.VISIBLE);
					break;

				default:
					break;
				}
			}
		});
		
		// The WTA list is loaded at start. Setting the flag first keeps the radio listener from
		// queuing the same page again while this request is pending.
		loading[WTA_RANKING] = true;
		mQueue.add(newTennisRankingRequest(WTA_RANKING, DEFAULT_PAGE, DEFAULT_ITEMS_PER_PAGE));
		
		return view;
	}

	/**
	 * 生成新的请求网球排名的JsonObjectRequest
	 * @param type	网球排名的类型，WTA or ATP
	 * @param params	第几页、一页多少条数据
	 * @return 网球排名请求
	 */
	private JsonObjectRequest newTennisRankingRequest(int type, int...params){
		
		// params[0] is the page and params[1] the page size; fewer than two values throws. A
		// failed request only clears the type's loading flag.
		return new JsonObjectRequest(
				JsonObjectRequest.Method.GET, 
				TENNIS_RANKING_INTERFACE+"?t=" + type+"&pn="+params[0]+"&ps="+params[1], 
				null, 
				new TennisRankingListener(type), 
				new TennisRankingListener(type));
	}
	
	/**
	 * One instance serves as both the success and the error callback of a single request, and type
	 * chooses which list, label and adapter it updates. Volley delivers both callbacks on the main
	 * thread, so the views are set directly.
	 */
	private class TennisRankingListener implements Response.Listener<JSONObject>, Response.ErrorListener{

		int type;
		public TennisRankingListener(int type) {
			
			this.type=type;
		}

		@Override
		public void onResponse(JSONObject response) {
			
			loading[type] = false;
			// If the reply lacks d.ut, the exception skips parsing and the handler message, so the
			// list is left unchanged.
			try {
				String time=response.getJSONObject("d").getString("ut");
			
				switch(type){
				
				case WTA_RANKING:
					
					JsonUtil.tennisRankingJsonParser(response.toString(), wtaTennisPlayers);
					wtaUpdateTime.setText("更新时间 : "+time);
					break;
				case ATP_RANKING:
					
					JsonUtil.tennisRankingJsonParser(response.toString(), atpTennisPlayers);
					atpUpdateTime.setText("更新时间 : "+time);
					break;
				}
				// msg.what carries the type, so rankingHandler knows which adapter to refresh.
				rankingHandler.obtainMessage(type).sendToTarget();
			} catch (JSONException e) {
				
				e.printStackTrace();
			}
		}

		@Override
		public void onErrorResponse(VolleyError error) {
			loading[type] = false;
		}
		
	}
	
	private Handler rankingHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			
			switch (msg.what) {
			case WTA_RANKING:
				
				mWTATennisPlayerAdapter.notifyDataSetChanged();
				break;
			case ATP_RANKING:
				
				mATPTennisPlayerAdapter.notifyDataSetChanged();
				break;
			}
		}
	};
	
	/**
	 * Tracks how many pages its list has received and requests the next one when the user scrolls
	 * within visibleThreshold rows of the end. isLoading starts true, so nothing is requested
	 * before the first page arrives.
	 */
	private class TennisRankingScrollListener implements AbsListView.OnScrollListener{
		
		private int type;
		private int visibleThreshold;
		private int currentPage = 0;
		private int previousTotal = 0;
		private boolean isLoading = true;

		public TennisRankingScrollListener(int type, int visibleThreshold) {
			
			this.type=type;
			this.visibleThreshold=visibleThreshold;
		}
		
		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
			
			//  判断是否读取完毕
			if (isLoading) {
				// A page counts as arrived when the row count grows: 0 to 30 rows makes
				// currentPage 1 and previousTotal 30. If a reply adds no rows, isLoading stays
				// true and no further page is requested.
				if (totalItemCount > previousTotal) {
					isLoading = false;
					previousTotal = totalItemCount;
					currentPage++;
				}
			}
			// Example: with 30 rows, 10 visible and the first visible at 6, 30-10 < 6+15 and 30 >
			// 15, so page 2 is requested. The size check stops a list shorter than the threshold
			// from requesting more.
			if (!isLoading
					&& totalItemCount - visibleItemCount < firstVisibleItem
							+ visibleThreshold && totalItemCount > visibleThreshold) {
				// 开始读取下一页信息
				mQueue.add(newTennisRankingRequest(type, currentPage+1, DEFAULT_ITEMS_PER_PAGE));
				isLoading = true;
			}		
		}		
	}
}
