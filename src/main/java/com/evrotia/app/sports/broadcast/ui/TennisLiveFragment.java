package com.evrotia.app.sports.broadcast.ui;

import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;
import com.evrotia.app.sports.R;
import com.evrotia.app.sports.broadcast.adapter.TennisGameScoreAdapter;
import com.evrotia.app.sports.broadcast.adapter.TennisRankingDataAdapter;
import com.evrotia.app.sports.broadcast.bean.TennisGame;
import com.evrotia.app.sports.broadcast.bean.TennisRanking;
import com.evrotia.app.sports.broadcast.refresh.PullToRefreshBase;
import com.evrotia.app.sports.broadcast.refresh.PullToRefreshListView;
import com.evrotia.app.sports.broadcast.util.JsonUtil;
import com.evrotia.app.sports.broadcast.view.DisableSwipeViewPager;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 网球直播间：文字直播、赛事、排名（WTA/ATP，滚动分页加载）、比分（已完成/进行中/未开始，下拉刷新）四个 tab。
 */
public class TennisLiveFragment extends BaseLiveFragment {
	/** 网球排名接口 */
	private static final String TENNIS_RANKING_INTERFACE = "http://sportsdata.example/GoSportsData/TennisRank.ashx";
	/** 网球比分接口 */
	private static final String TENNIS_SCORE_INTERFACE = "http://data.example/xuantennis/DataHandler.ashx";
	/** 排名类型，同时作为请求参数 t 和 rankingHandler 的消息码 */
	private static final int WTA_RANKING = 0, ATP_RANKING = 1;
	/** 比赛状态：已完成；未出赛；进行中。同时作为请求参数 st 和 scoreHandler 的消息码 */
	private static final int GAME_OVER = -1, GAME_COMING = 0, GAME_PLAYING = 1;
	private static final int DEFAULT_PAGE = 1;
	private static final int DEFAULT_ITEMS_PER_PAGE = 30;
	private static final int DEFAULT_THRESHOLD = 15;
	private static final int GAME_ITEMS_PER_PAGE = 100;

	private RelativeLayout wtaRankingData, atpRankingData;
	private TextView wtaUpdateTime, atpUpdateTime;
	private ArrayList<TennisRanking> wtaTennisPlayers = new ArrayList<TennisRanking>();
	private ArrayList<TennisRanking> atpTennisPlayers = new ArrayList<TennisRanking>();
	private TennisRankingDataAdapter mWTATennisPlayerAdapter = new TennisRankingDataAdapter(wtaTennisPlayers);
	private TennisRankingDataAdapter mATPTennisPlayerAdapter = new TennisRankingDataAdapter(atpTennisPlayers);

	private PullToRefreshListView tennisGameOverScores, tennisGamePlayingScores, tennisGameComingScores;
	private View overIndicator, playingIndicator, comingIndicator;
	private ArrayList<TennisGame> tennisOverGames = new ArrayList<TennisGame>();
	private ArrayList<TennisGame> tennisPlayingGames = new ArrayList<TennisGame>();
	private ArrayList<TennisGame> tennisComingGames = new ArrayList<TennisGame>();
	private TennisGameScoreAdapter mTennisGameOverScoreAdapter = new TennisGameScoreAdapter(tennisOverGames);
	private TennisGameScoreAdapter mTennisGamePlayingScoreAdapter = new TennisGameScoreAdapter(tennisPlayingGames);
	private TennisGameScoreAdapter mTennisGameComingScoreAdapter = new TennisGameScoreAdapter(tennisComingGames);

	@Override
	public void initUIs(LayoutInflater inflater, ViewGroup container) {
		view = inflater.inflate(R.layout.fragment_tennis_broadcast, container, false);
		tabs = (RadioGroup) view.findViewById(R.id.broadcast_room_tennis_tabs);
		pager = (DisableSwipeViewPager) view.findViewById(R.id.tennis_views);
	}

	@Override
	public void initTabids() {
		// 与 initSubViews 中添加页面的顺序一致
		tabIds = new int[] { R.id.tennis_tab_for_broadcast, R.id.tennis_tab_for_competition,
				R.id.tennis_tab_for_ranking, R.id.tennis_tab_for_score };
	}

	@Override
	public void initSubViews(LayoutInflater inflater) {
		super.initSubViews(inflater);
		View competition = inflater.inflate(R.layout.tennis_competition, null);
		View ranking = inflater.inflate(R.layout.tennis_ranking, null);
		View score = inflater.inflate(R.layout.tennis_scores, null);
		subViews.add(live);
		subViews.add(competition);
		subViews.add(ranking);
		subViews.add(score);
		initRankingViews(ranking);
		initScoreViews(inflater, score);
	}

	@Override
	public void initAction() {
		super.initAction();
		((RadioButton) view.findViewById(R.id.tennis_tab_for_broadcast)).setChecked(true);
		// 预先加载 WTA 排名和三种状态的比分
		activity.mQueue.add(newTennisRankingRequest(WTA_RANKING, DEFAULT_PAGE, DEFAULT_ITEMS_PER_PAGE));
		activity.mQueue.add(newTennisScoresRequest(GAME_OVER, GAME_ITEMS_PER_PAGE));
		activity.mQueue.add(newTennisScoresRequest(GAME_PLAYING, GAME_ITEMS_PER_PAGE));
		activity.mQueue.add(newTennisScoresRequest(GAME_COMING, GAME_ITEMS_PER_PAGE));
	}

	/**
	 * 排名 tab：WTA 与 ATP 两个面板含相同的子 id，所以分别在各自面板中查找。
	 */
	private void initRankingViews(View ranking) {
		RadioGroup rankingType = (RadioGroup) ranking.findViewById(R.id.tennis_ranking_type);
		wtaRankingData = (RelativeLayout) ranking.findViewById(R.id.tennis_ranking_wta_data);
		atpRankingData = (RelativeLayout) ranking.findViewById(R.id.tennis_ranking_atp_data);
		wtaUpdateTime = (TextView) wtaRankingData.findViewById(R.id.tennis_ranking_update_time);
		atpUpdateTime = (TextView) atpRankingData.findViewById(R.id.tennis_ranking_update_time);
		ListView wtaPlayerData = (ListView) wtaRankingData.findViewById(R.id.tennis_ranking_player_data);
		ListView atpPlayerData = (ListView) atpRankingData.findViewById(R.id.tennis_ranking_player_data);
		wtaPlayerData.setAdapter(mWTATennisPlayerAdapter);
		atpPlayerData.setAdapter(mATPTennisPlayerAdapter);
		wtaPlayerData.setOnScrollListener(new TennisRankingScrollListener(WTA_RANKING, DEFAULT_THRESHOLD));
		atpPlayerData.setOnScrollListener(new TennisRankingScrollListener(ATP_RANKING, DEFAULT_THRESHOLD));

		rankingType.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch (checkedId) {
				case R.id.tennis_wta_ranking:
					// 列表为空时才请求，切换回来不会重复加载第一页
					if (wtaTennisPlayers.size() == 0) {
						activity.mQueue.add(newTennisRankingRequest(WTA_RANKING, DEFAULT_PAGE, DEFAULT_ITEMS_PER_PAGE));
					}
					atpRankingData.setVisibility(View.GONE);
					wtaRankingData.setVisibility(View.VISIBLE);
					break;
				case R.id.tennis_atp_ranking:
					if (atpTennisPlayers.size() == 0) {
						activity.mQueue.add(newTennisRankingRequest(ATP_RANKING, DEFAULT_PAGE, DEFAULT_ITEMS_PER_PAGE));
					}
					wtaRankingData.setVisibility(View.GONE);
					atpRankingData.setVisibility(View.VISIBLE);
					break;
				}
			}
		});
	}

	/**
	 * 比分 tab：每种状态一个下拉刷新列表，列表为空时显示无比赛提示。
	 */
	private void initScoreViews(LayoutInflater inflater, View score) {
		RadioGroup gameType = (RadioGroup) score.findViewById(R.id.tennis_score_game_titles);
		tennisGameOverScores = (PullToRefreshListView) score.findViewById(R.id.tennis_score_games_over);
		tennisGamePlayingScores = (PullToRefreshListView) score.findViewById(R.id.tennis_score_games_playing);
		tennisGameComingScores = (PullToRefreshListView) score.findViewById(R.id.tennis_score_games_coming);
		overIndicator = score.findViewById(R.id.tennis_score_over);
		playingIndicator = score.findViewById(R.id.tennis_score_playing);
		comingIndicator = score.findViewById(R.id.tennis_score_coming);

		gameType.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch (checkedId) {
				case R.id.tennis_score_game_over_title:
					showGames(GAME_OVER);
					break;
				case R.id.tennis_score_game_playing_title:
					showGames(GAME_PLAYING);
					break;
				case R.id.tennis_score_game_coming_title:
					showGames(GAME_COMING);
					break;
				}
			}
		});

		initScoreList(inflater, tennisGameOverScores, mTennisGameOverScoreAdapter, GAME_OVER);
		initScoreList(inflater, tennisGamePlayingScores, mTennisGamePlayingScoreAdapter, GAME_PLAYING);
		initScoreList(inflater, tennisGameComingScores, mTennisGameComingScoreAdapter, GAME_COMING);
	}

	private void initScoreList(LayoutInflater inflater, PullToRefreshListView list, TennisGameScoreAdapter adapter,
			final int type) {
		list.setAdapter(adapter);
		// 下拉刷新总是重新请求该状态的第一页
		list.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				activity.mQueue.add(newTennisScoresRequest(type, GAME_ITEMS_PER_PAGE));
			}
		});
		// 提示没有父视图，先设置铺满的布局参数，再加到列表的父视图中作为空视图
		View noGameHint = inflater.inflate(R.layout.no_game_hint, null, false);
		noGameHint.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		noGameHint.setVisibility(View.GONE);
		((ViewGroup) list.getParent()).addView(noGameHint);
		list.setEmptyView(noGameHint);
	}

	/**
	 * 只显示所选状态的列表和指示条；该列表为空时请求数据。
	 */
	private void showGames(int type) {
		overIndicator.setVisibility(type == GAME_OVER ? View.VISIBLE : View.INVISIBLE);
		playingIndicator.setVisibility(type == GAME_PLAYING ? View.VISIBLE : View.INVISIBLE);
		comingIndicator.setVisibility(type == GAME_COMING ? View.VISIBLE : View.INVISIBLE);
		tennisGameOverScores.setVisibility(type == GAME_OVER ? View.VISIBLE : View.GONE);
		tennisGamePlayingScores.setVisibility(type == GAME_PLAYING ? View.VISIBLE : View.GONE);
		tennisGameComingScores.setVisibility(type == GAME_COMING ? View.VISIBLE : View.GONE);
		if (gamesOf(type).size() == 0) {
			activity.mQueue.add(newTennisScoresRequest(type, GAME_ITEMS_PER_PAGE));
		}
	}

	private ArrayList<TennisGame> gamesOf(int type) {
		switch (type) {
		case GAME_OVER:
			return tennisOverGames;
		case GAME_PLAYING:
			return tennisPlayingGames;
		default:
			return tennisComingGames;
		}
	}

	/**
	 * @param params 第几页、一页多少条数据
	 */
	private JsonObjectRequest newTennisRankingRequest(int type, int... params) {
		return new JsonObjectRequest(Method.GET, TENNIS_RANKING_INTERFACE + "?t=" + type + "&pn=" + params[0]
				+ "&ps=" + params[1], null, new TennisRankingListener(type), null);
	}

	private JsonObjectRequest newTennisScoresRequest(int type, int count) {
		return new JsonObjectRequest(Method.GET, TENNIS_SCORE_INTERFACE + "?dataType=1&p=1&st=" + type + "&s="
				+ count, null, new TennisScoresListener(type), null);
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

	private Handler scoreHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// 无论有没有数据都结束下拉刷新
			switch (msg.what) {
			case GAME_OVER:
				tennisGameOverScores.onRefreshComplete();
				mTennisGameOverScoreAdapter.notifyDataSetChanged();
				break;
			case GAME_PLAYING:
				tennisGamePlayingScores.onRefreshComplete();
				mTennisGamePlayingScoreAdapter.notifyDataSetChanged();
				break;
			case GAME_COMING:
				tennisGameComingScores.onRefreshComplete();
				mTennisGameComingScoreAdapter.notifyDataSetChanged();
				break;
			}
		}
	};

	private class TennisRankingListener implements Response.Listener<JSONObject> {
		private int type;

		public TennisRankingListener(int type) {
			this.type = type;
		}

		@Override
		public void onResponse(JSONObject response) {
			try {
				String time = response.getJSONObject("d").getString("ut");
				switch (type) {
				case WTA_RANKING:
					JsonUtil.tennisRankingJsonParser(response.toString(), wtaTennisPlayers);
					wtaUpdateTime.setText("更新时间 : " + time);
					break;
				case ATP_RANKING:
					JsonUtil.tennisRankingJsonParser(response.toString(), atpTennisPlayers);
					atpUpdateTime.setText("更新时间 : " + time);
					break;
				}
				rankingHandler.obtainMessage(type).sendToTarget();
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	private class TennisScoresListener implements Response.Listener<JSONObject> {
		private int type;

		public TennisScoresListener(int type) {
			this.type = type;
		}

		@Override
		public void onResponse(JSONObject response) {
			JsonUtil.tennisGameJsonParser(response.toString(), gamesOf(type));
			scoreHandler.obtainMessage(type).sendToTarget();
		}
	}

	/**
	 * 排名列表滚动到距底部不足 visibleThreshold 行时加载下一页。
	 */
	private class TennisRankingScrollListener implements AbsListView.OnScrollListener {
		private int type;
		private int visibleThreshold;
		private int currentPage = 0;
		private int previousTotal = 0;
		private boolean isLoading = true;

		public TennisRankingScrollListener(int type, int visibleThreshold) {
			this.type = type;
			this.visibleThreshold = visibleThreshold;
		}

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			// 行数增加说明上一页已加载完
			if (isLoading && totalItemCount > previousTotal) {
				isLoading = false;
				previousTotal = totalItemCount;
				currentPage++;
			}
			if (!isLoading && totalItemCount - visibleItemCount < firstVisibleItem + visibleThreshold
					&& totalItemCount > visibleThreshold) {
				activity.mQueue.add(newTennisRankingRequest(type, currentPage + 1, DEFAULT_ITEMS_PER_PAGE));
				isLoading = true;
			}
		}
	}
}
