/*
 * Shows tennis scores in three pull-to-refresh lists, one each for finished, in-progress and
 * upcoming games, with a radio group to switch between them. onCreateView wires the views, takes
 * the host activity's Volley queue and queues one request per status. Each request carries its
 * status code, which picks the list its listener fills and is then sent as the Handler message's
 * what. The Handler stops the refresh animation and notifies the matching adapter, on success and
 * on error alike. Each status list is shared by reference with its adapter, so filling the list is
 * what changes the rows on screen.
 */
package com.evrotia.app.sports;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RadioGroup;

import com.android.volley.Request.Method;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.evrotia.app.sports.broadcast.adapter.TennisGameScoreAdapter;
import com.evrotia.app.sports.broadcast.bean.TennisGame;
import com.evrotia.app.sports.broadcast.refresh.PullToRefreshBase;
import com.evrotia.app.sports.broadcast.refresh.PullToRefreshListView;
import com.evrotia.app.sports.broadcast.ui.BroadcastBaseActivity;
import com.evrotia.app.sports.broadcast.util.JsonUtil;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * 网球比分
 *
 */
public class TennisScoreFragment extends Fragment {
	/** 宿主Activity（网球资料页或网球直播间）的volley队列 */
	private RequestQueue mQueue;
	private View view;
	/**
	 * One pull-to-refresh list per game status; a tab change leaves only the checked tab's list
	 * visible and sets the other two to GONE.
	 */
	private PullToRefreshListView tennisGameOverScores,tennisGamePlayingScores,tennisGameComingScores;
	private RadioGroup gameType;
	
	
	/**
	 * Filled in place by JsonUtil from each response; each adapter below wraps the same list
	 * object, so these fields must not be reassigned or the adapters would show stale lists.
	 */
	public ArrayList<TennisGame> tennisOverGames = new ArrayList<TennisGame>();
	public ArrayList<TennisGame> tennisPlayingGames = new ArrayList<TennisGame>();
	public ArrayList<TennisGame> tennisComingGames = new ArrayList<TennisGame>();
	
	/**
	 * Empty-view hints, one per list, shown by the list while its adapter has no rows.
	 */
	private View tennisNoOverGameHint, tennisNoPlayingGameHint, tennisNoComingGameHint;
	/**
	 * Tab indicators; a tab change makes one VISIBLE and the others INVISIBLE, so the hidden ones
	 * still hold their space in the tab row.
	 */
	private View overIndicator,playingIndicator, comingIndicator;
	
	public TennisGameScoreAdapter mTennisGameOverScoreAdapter = new TennisGameScoreAdapter(tennisOverGames);
	public TennisGameScoreAdapter mTennisGamePlayingScoreAdapter = new TennisGameScoreAdapter(tennisPlayingGames);
	public TennisGameScoreAdapter mTennisGameComingScoreAdapter = new TennisGameScoreAdapter(tennisComingGames);
	
	private static final String TENNIS_SCORE_INTERFACE = "http://data.example/xuantennis/DataHandler.ashx";	//网球比分接口
	/**
	 * These values are both the st query parameter and Message.what in scoreHandler, so they must
	 * stay distinct.
	 */
	private static final int GAME_OVER = -1, GAME_COMING = 0, GAME_PLAYING = 1;										//网球比赛的状态: 已完成；未出赛；进行中
	/**
	 * Sent as the s parameter; only page 1 is ever requested, so this caps how many games one
	 * status can show.
	 */
	private static final int GAME_ITEMS_PER_PAGE = 100;
	
	
	
	/**
	 * Receives one message per finished request, success or failure, with what set to the status
	 * code; a code other than the three statuses is ignored.
	 */
	private Handler scoreHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch(msg.what) {
			case GAME_OVER:
				// The pull indicator is always stopped, and the adapter told of the new list even
				// when it came back empty, so that the empty-view hint shows.
				tennisGameOverScores.onRefreshComplete();
				mTennisGameOverScoreAdapter.notifyDataSetChanged();
				break;
				
			case GAME_COMING:
				tennisGameComingScores.onRefreshComplete();
				mTennisGameComingScoreAdapter.notifyDataSetChanged();
				break;
				
			case GAME_PLAYING:
				tennisGamePlayingScores.onRefreshComplete();
				mTennisGamePlayingScoreAdapter.notifyDataSetChanged();
				break;
			}
		}
	};
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The host is TennisFragmentActivity or a tennis live room; its mQueue carries every score
		// request.
		mQueue = getActivity() instanceof BroadcastBaseActivity ? ((BroadcastBaseActivity) getActivity()).mQueue : ((TennisFragmentActivity) getActivity()).mQueue;
		view = inflater.inflate(R.layout.tennis_scores, container, false);
		gameType = (RadioGroup) view.findViewById(R.id.tennis_score_game_titles);
		// Each hint is inflated without a parent so it can be added beside its list later; it
		// starts GONE until the list's empty-view handling shows it.
		tennisNoOverGameHint = inflater.inflate(R.layout.no_game_hint, null, false);
		tennisNoOverGameHint.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
		tennisNoOverGameHint.setVisibility(View.GONE);
		tennisNoPlayingGameHint = inflater.inflate(R.layout.no_game_hint, null, false);
		tennisNoPlayingGameHint.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
		tennisNoPlayingGameHint.setVisibility(View.GONE);
		tennisNoComingGameHint = inflater.inflate(R.layout.no_game_hint, null, false);
		tennisNoComingGameHint.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
		tennisNoComingGameHint.setVisibility(View.GONE);
		tennisGameOverScores = (PullToRefreshListView) view.findViewById(R.id.tennis_score_games_over);				
		tennisGamePlayingScores = (PullToRefreshListView) view.findViewById(R.id.tennis_score_games_playing);			
		tennisGameComingScores = (PullToRefreshListView) view.findViewById(R.id.tennis_score_games_coming);
		overIndicator = view.findViewById(R.id.tennis_score_over);
		playingIndicator = view.findViewById(R.id.tennis_score_playing);
		comingIndicator = view.findViewById(R.id.tennis_score_coming);
		
		gameType.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Shows the chosen list and indicator and hides the rest, then fetches only if
				// that list is still empty, so returning to a loaded tab reuses its data; for
				// example, checking the playing tab with 0 playing games queues a GAME_PLAYING
				// request for 100 items.
				switch(checkedId) {
				case R.id.tennis_score_game_over_title:
					overIndicator.setVisibility(View.VISIBLE);
					playingIndicator.setVisibility(View.INVISIBLE);
					comingIndicator.setVisibility(View.INVISIBLE);
					tennisGamePlayingScores.setVisibility(View.GONE);
					tennisGameComingScores.setVisibility(View.GONE);
					tennisGameOverScores.setVisibility(View.VISIBLE);
					if(tennisOverGames.size() == 0) {
						mQueue.add(newTennisScoresRequest(GAME_OVER, GAME_ITEMS_PER_PAGE));
					}
					break;
					
				case R.id.tennis_score_game_playing_title:

					overIndicator.setVisibility(View.INVISIBLE);
					playingIndicator.setVisibility(View.VISIBLE);
					comingIndicator.setVisibility(View.INVISIBLE);
					tennisGameOverScores.setVisibility(View.GONE);
					tennisGameComingScores.setVisibility(View.GONE);
					tennisGamePlayingScores.setVisibility(View.VISIBLE);
					if(tennisPlayingGames.size() == 0) {
						mQueue.add(newTennisScoresRequest(GAME_PLAYING, GAME_ITEMS_PER_PAGE));
					}
					break;
					
				case R.id.tennis_score_game_coming_title:
					overIndicator.setVisibility(View.INVISIBLE);
					playingIndicator.setVisibility(View.INVISIBLE);
					comingIndicator.setVisibility(View.VISIBLE);
					tennisGameOverScores.setVisibility(View.GONE);
					tennisGamePlayingScores.setVisibility(View.GONE);
					tennisGameComingScores.setVisibility(View.VISIBLE);
					if(tennisComingGames.size() == 0) {
						mQueue.add(newTennisScoresRequest(GAME_COMING, GAME_ITEMS_PER_PAGE));
					}
					break;
				}
			}
		});
		tennisGameOverScores.setAdapter(mTennisGameOverScoreAdapter);
		tennisGamePlayingScores.setAdapter(mTennisGamePlayingScoreAdapter);
		tennisGameComingScores.setAdapter(mTennisGameComingScoreAdapter);
		
		// Unlike a tab switch, a pull always re-requests, whether or not the list already holds
		// games.
		tennisGameOverScores.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				mQueue.add(newTennisScoresRequest(GAME_OVER, GAME_ITEMS_PER_PAGE));
			}
			
		});
		
		tennisGamePlayingScores.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				mQueue.add(newTennisScoresRequest(GAME_PLAYING, GAME_ITEMS_PER_PAGE));
			}
			
		});
		
		tennisGameComingScores.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				mQueue.add(newTennisScoresRequest(GAME_COMING, GAME_ITEMS_PER_PAGE));
			}
			
		});
		((ViewGroup)tennisGameOverScores.getParent()).addView(tennisNoOverGameHint);
		// The hint is added to the list's own parent just before, so it occupies the same place in
		// the layout as the list.
		tennisGameOverScores.setEmptyView(tennisNoOverGameHint);
		((ViewGroup)tennisGamePlayingScores.getParent()).addView(tennisNoPlayingGameHint);
		tennisGamePlayingScores.setEmptyView(tennisNoPlayingGameHint);
		((ViewGroup)tennisGameComingScores.getParent()).addView(tennisNoComingGameHint);
		tennisGameComingScores.setEmptyView(tennisNoComingGameHint);
		
		
		// All three statuses are fetched at creation, whichever tab is checked.
		mQueue.add(newTennisScoresRequest(GAME_OVER, GAME_ITEMS_PER_PAGE));
		mQueue.add(newTennisScoresRequest(GAME_PLAYING, GAME_ITEMS_PER_PAGE));
		mQueue.add(newTennisScoresRequest(GAME_COMING, GAME_ITEMS_PER_PAGE));
		return view;
	}
	
	private JsonObjectRequest newTennisScoresRequest(final int type, int count) {
		// Example: type GAME_OVER and count 100 give the query dataType=1&p=1&st=-1&s=100; the
		// error listener sends the same message as success so the refresh indicator still stops.
		return new JsonObjectRequest(Method.GET, TENNIS_SCORE_INTERFACE + "?dataType=1&p=1&st=" +type + "&s=" + count, null, new TennisScoresListener(type), new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				scoreHandler.obtainMessage(type).sendToTarget();
			}
		});
	}
	
	/**
	 * Bound to one status for its lifetime; type picks the list to fill and the message to send.
	 */
	private class TennisScoresListener implements Response.Listener<JSONObject> {
		
		int type;
		public TennisScoresListener(int type) {
			this.type = type;
		}
		
		@Override
		public void onResponse(JSONObject response) {
			switch(type) {
			case GAME_OVER:
				// The parsed JSONObject is turned back into a string because the parser takes
				// text.
				JsonUtil.tennisGameJsonParser(response.toString(), tennisOverGames);
				break;
			case GAME_COMING:
				JsonUtil.tennisGameJsonParser(response.toString(), tennisComingGames);
				break;
			case GAME_PLAYING:
				JsonUtil.tennisGameJsonParser(response.toString(), tennisPlayingGames);
				break;
			}
			// Sent only after parsing, so the adapter is notified once the list already holds the
			// new games.
			scoreHandler.obtainMessage(type).sendToTarget();
		}
		
	}
	
}
