/*
 * Drives the tennis live screen's four tabs and fetches ranking and score data with Volley
 * requests added to the host activity's mQueue. Ranking data comes in pages for two lists,
 * selected by the WTA/ATP type code. A scroll listener per list asks for the next page near the
 * end of the list. Each response fills the list behind an adapter, and rankingHandler then
 * refreshes that adapter. Score data fills three lists (over, playing, coming). Every score
 * response or error posts its state code to scoreHandler, which ends the pull-to-refresh and shows
 * the list when it has games and its title is checked.
 */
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
import com.android.volley.VolleyError;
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

public class NewTennisLiveFragment extends NewBaseLiveFragment {
    /**
     * Ranking type codes. Each is sent as the t query parameter and used as the rankingHandler
     * message code. It also picks which list, label, adapter and scroll listener a response uses.
     */
    private static final int WTA_RANKING = 0;
    private static final int ATP_RANKING = 1;
    /**
     * Game state codes. Each is sent as the st query parameter and reused as the scoreHandler
     * message code, so the three must stay distinct.
     */
    private static final int GAME_OVER = -1;
    private static final int GAME_COMING = 0;
    private static final int GAME_PLAYING = 1;

    private static final String TENNIS_RANKING_INTERFACE = "http://rankings.example/SportsData/TennisRank.ashx";
    /**
     * Ranking pages are numbered from 1, and the first request asks for page 1 with 30 items.
     */
    private static final int DEFAULT_PAGE = 1;
    private static final int DEFAULT_ITEMS_PER_PAGE = 30;
    /**
     * Number of items from the end of a ranking list at which the next page is requested. A list
     * must also hold more than this many items before any paging starts.
     */
    private static final int DEFAULT_THRESHOLD = 15;

    private static final String TENNIS_SCORE_INTERFACE = "http://scores.example/tennis/DataHandler.ashx";
    /**
     * Score requests always ask for page 1 with up to 100 games, and scores are never paged.
     */
    private static final int GAME_ITEMS_PER_PAGE = 100;

    private RadioGroup rankingType;
    private RelativeLayout wtaRankingData;
    private RelativeLayout atpRankingData;
    private TextView wtaUpdateTime;
    private TextView atpUpdateTime;
    private ListView wtaPlayerData;
    private ListView atpPlayerData;
    private TennisRankingScrollListener wtaScrollListener;
    private TennisRankingScrollListener atpScrollListener;
    /**
     * The same list instances go to the adapters and to the JSON parser. Replacing a list would
     * detach it from its adapter.
     */
    private ArrayList<TennisRanking> wtaTennisPlayers = new ArrayList<TennisRanking>();
    private ArrayList<TennisRanking> atpTennisPlayers = new ArrayList<TennisRanking>();
    private TennisRankingDataAdapter mWTATennisPlayerAdapter;
    private TennisRankingDataAdapter mATPTennisPlayerAdapter;
    private RadioGroup gameType;
    /**
     * Markers under the three score titles. The selected one is VISIBLE and the rest are
     * INVISIBLE, which keeps their space in the title row.
     */
    private View overIndicator;
    private View playingIndicator;
    private View comingIndicator;
    private PullToRefreshListView tennisGameOverScores;
    private PullToRefreshListView tennisGamePlayingScores;
    private PullToRefreshListView tennisGameComingScores;
    private TextView tennisNoGameHint;
    /**
     * Each score adapter is built around the matching list at field initialization.
     * TennisScoresListener passes that same list to the parser, so new games show after
     * notifyDataSetChanged.
     */
    public ArrayList<TennisGame> tennisOverGames = new ArrayList<TennisGame>();
    public ArrayList<TennisGame> tennisPlayingGames = new ArrayList<TennisGame>();
    public ArrayList<TennisGame> tennisComingGames = new ArrayList<TennisGame>();
    public TennisGameScoreAdapter mTennisGameOverScoreAdapter = new TennisGameScoreAdapter(
            tennisOverGames);
    public TennisGameScoreAdapter mTennisGamePlayingScoreAdapter = new TennisGameScoreAdapter(
            tennisPlayingGames);
    public TennisGameScoreAdapter mTennisGameComingScoreAdapter = new TennisGameScoreAdapter(
            tennisComingGames);

    @Override
    public void initUIs(LayoutInflater inflater, ViewGroup container) {
        // attachToRoot is false, so the container only supplies layout params. The inflated root
        // is kept in the inherited view field.
        view = inflater.inflate(R.layout.fragment_tennis_broadcast, container, false);
        tabs = (RadioGroup) view.findViewById(R.id.broadcast_room_tennis_tabs);
        pager = (DisableSwipeViewPager) view.findViewById(R.id.tennis_views);
    }

    @Override
    public void initTabids() {
        // Four tabs in the same order as the pages added in initSubViews: broadcast, competition,
        // ranking, score.
        this.tabIds = new int[] {R.id.tennis_tab_for_broadcast, R.id.tennis_tab_for_competition,
            R.id.tennis_tab_for_ranking, R.id.tennis_tab_for_score};
    }

    @Override
    public void initAction() {
        super.initAction();
        ((RadioButton) view.findViewById(R.id.tennis_tab_for_broadcast)).setChecked(true);
        // The checked-change listeners fire only when a selection changes, so the first WTA
        // ranking page and the finished-games scores are requested here up front.
        activity.mQueue.add(newTennisRankingRequest(WTA_RANKING, DEFAULT_PAGE,
                DEFAULT_ITEMS_PER_PAGE));
        activity.mQueue.add(newTennisScoresRequest(GAME_OVER, GAME_ITEMS_PER_PAGE));
    }

    @Override
    public void initSubViews(LayoutInflater inflater) {
        super.initSubViews(inflater);
        View competition = inflater.inflate(R.layout.tennis_competition, null);
        View ranking = inflater.inflate(R.layout.tennis_ranking, null);
        View score = inflater.inflate(R.layout.tennis_scores, null);

        // Page order matches tabIds.
        this.subViews.add(live);
        this.subViews.add(competition);
        this.subViews.add(ranking);
        this.subViews.add(score);

        // 排名tab的各个view初始化
        rankingType = (RadioGroup) ranking.findViewById(R.id.tennis_ranking_type);
        wtaRankingData = (RelativeLayout) ranking.findViewById(R.id.tennis_ranking_wta_data);
        atpRankingData = (RelativeLayout) ranking.findViewById(R.id.tennis_ranking_atp_data);

        // Both ranking panels reuse one inner layout with the same ids, so each lookup is scoped
        // to its own panel rather than the whole page.
        wtaUpdateTime = (TextView) wtaRankingData.findViewById(R.id.tennis_ranking_update_time);
        atpUpdateTime = (TextView) atpRankingData.findViewById(R.id.tennis_ranking_update_time);

        wtaPlayerData = (ListView) wtaRankingData.findViewById(R.id.tennis_ranking_player_data);
        atpPlayerData = (ListView) atpRankingData.findViewById(R.id.tennis_ranking_player_data);
        // Parsed players appear in these lists once rankingHandler calls notifyDataSetChanged on
        // the matching adapter.
        mWTATennisPlayerAdapter = new TennisRankingDataAdapter(wtaTennisPlayers);
        mATPTennisPlayerAdapter = new TennisRankingDataAdapter(atpTennisPlayers);
        wtaPlayerData.setAdapter(mWTATennisPlayerAdapter);
        atpPlayerData.setAdapter(mATPTennisPlayerAdapter);
        // One scroll listener per list keeps separate paging state for each type. The error
        // callback in newTennisRankingRequest picks the listener by type.
        wtaScrollListener = new TennisRankingScrollListener(WTA_RANKING, DEFAULT_THRESHOLD);
        atpScrollListener = new TennisRankingScrollListener(ATP_RANKING, DEFAULT_THRESHOLD);
        wtaPlayerData
                .setOnScrollListener(wtaScrollListener);
        atpPlayerData
                .setOnScrollListener(atpScrollListener);

        rankingType.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.tennis_wta_ranking:
                        // Page 1 is fetched only while the list is empty. If that request failed,
                        // showing this panel again retries it, and later pages come from the
                        // scroll listener.
                        if (wtaTennisPlayers.size() == 0) {
                            activity.mQueue.add(newTennisRankingRequest(WTA_RANKING, DEFAULT_PAGE,
                                    DEFAULT_ITEMS_PER_PAGE));
                        }
                        // Only one ranking panel is visible at a time.
                        atpRankingData.setVisibility(View.GONE);
                        wtaRankingData.setVisibility(View.VISIBLE);
                        break;
                    case R.id.tennis_atp_ranking:
                        if (atpTennisPlayers.size() == 0) {
                            activity.mQueue.add(newTennisRankingRequest(ATP_RANKING, DEFAULT_PAGE,
                                    DEFAULT_ITEMS_PER_PAGE));
                        }
                        wtaRankingData.setVisibility(View.GONE);
                        atpRankingData.setVisibility(View.VISIBLE);
                        break;
                }
            }
        });

        // 得分tab的各个view初始化
        gameType = (RadioGroup) score.findViewById(R.id.tennis_score_game_titles);
        tennisGameOverScores = (PullToRefreshListView) score
                .findViewById(R.id.tennis_score_games_over);
        tennisGamePlayingScores = (PullToRefreshListView) score
                .findViewById(R.id.tennis_score_games_playing);
        tennisGameComingScores = (PullToRefreshListView) score
                .findViewById(R.id.tennis_score_games_coming);
        overIndicator = score.findViewById(R.id.tennis_score_over);
        playingIndicator = score.findViewById(R.id.tennis_score_playing);
        comingIndicator = score.findViewById(R.id.tennis_score_coming);
        // One hint view serves all three score lists and is added beside the finished-games list.
        // The branches below and scoreHandler toggle it against whichever list is current.
        tennisNoGameHint = (TextView) inflater.inflate(R.layout.no_game_hint, null);
        ((ViewGroup) tennisGameOverScores.getParent()).addView(tennisNoGameHint);

        gameType.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.tennis_score_game_over_title:
                        overIndicator.setVisibility(View.VISIBLE);
                        playingIndicator.setVisibility(View.INVISIBLE);
                        comingIndicator.setVisibility(View.INVISIBLE);
                        tennisGamePlayingScores.setVisibility(View.GONE);
                        tennisGameComingScores.setVisibility(View.GONE);
                        // An empty list shows the hint and starts a fetch. scoreHandler reveals
                        // the list if games arrive while this title is still checked.
                        if (tennisOverGames.size() == 0) {
                            tennisNoGameHint.setVisibility(View.VISIBLE);
                            tennisGameOverScores.setVisibility(View.GONE);
                            activity.mQueue.add(newTennisScoresRequest(GAME_OVER, GAME_ITEMS_PER_PAGE));
                        } else {
                            tennisGameOverScores.setVisibility(View.VISIBLE);
                            tennisNoGameHint.setVisibility(View.GONE);
                        }

                        break;
                    case R.id.tennis_score_game_playing_title:
                        overIndicator.setVisibility(View.INVISIBLE);
                        playingIndicator.setVisibility(View.VISIBLE);
                        comingIndicator.setVisibility(View.INVISIBLE);
                        tennisGameOverScores.setVisibility(View.GONE);
                        tennisGameComingScores.setVisibility(View.GONE);
                        if (tennisPlayingGames.size() == 0) {
                            tennisNoGameHint.setVisibility(View.VISIBLE);
                            tennisGamePlayingScores.setVisibility(View.GONE);
                            activity.mQueue.add(newTennisScoresRequest(GAME_PLAYING,
                                    GAME_ITEMS_PER_PAGE));
                        } else {
                            tennisNoGameHint.setVisibility(View.GONE);
                            tennisGamePlayingScores.setVisibility(View.VISIBLE);
                        }

                        break;
                    case R.id.tennis_score_game_coming_title:
                        overIndicator.setVisibility(View.INVISIBLE);
                        playingIndicator.setVisibility(View.INVISIBLE);
                        comingIndicator.setVisibility(View.VISIBLE);
                        tennisGameOverScores.setVisibility(View.GONE);
                        tennisGamePlayingScores.setVisibility(View.GONE);
                        if (tennisComingGames.size() == 0) {
                            tennisNoGameHint.setVisibility(View.VISIBLE);
                            tennisGameComingScores.setVisibility(View.GONE);
                            activity.mQueue.add(newTennisScoresRequest(GAME_COMING,
                                    GAME_ITEMS_PER_PAGE));
                        } else {
                            tennisNoGameHint.setVisibility(View.GONE);
                            tennisGameComingScores.setVisibility(View.VISIBLE);
                        }
                        break;
                }
            }
        });

        tennisGameOverScores.setAdapter(mTennisGameOverScoreAdapter);
        tennisGamePlayingScores.setAdapter(mTennisGamePlayingScoreAdapter);
        tennisGameComingScores.setAdapter(mTennisGameComingScoreAdapter);

        // Pull-to-refresh sends a fresh page-1 request for that list's state. Both the response
        // and error paths post to scoreHandler, and scoreHandler calls onRefreshComplete.
        tennisGameOverScores.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                activity.mQueue.add(newTennisScoresRequest(GAME_OVER, GAME_ITEMS_PER_PAGE));
            }
        });
        tennisGamePlayingScores.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                activity.mQueue.add(newTennisScoresRequest(GAME_PLAYING, GAME_ITEMS_PER_PAGE));
            }
        });
        tennisGameComingScores.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                activity.mQueue.add(newTennisScoresRequest(GAME_COMING, GAME_ITEMS_PER_PAGE));
            }
        });
    }

    /**
     * Builds a GET for one ranking page. params[0] is the page number and params[1] the page size,
     * so callers must pass both. Example: WTA_RANKING, 1, 30 gives ?t=0&pn=1&ps=30. On error the
     * matching scroll listener is told, so it can ask again.
     */
    private JsonObjectRequest newTennisRankingRequest(final int type, int... params) {
        return new JsonObjectRequest(Method.GET, TENNIS_RANKING_INTERFACE + "?t=" + type + "&pn="
                + params[0] + "&ps=" + params[1], null, new TennisRankingListener(type),
                new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        (type == WTA_RANKING ? wtaScrollListener : atpScrollListener).onLoadFailed();
                    }
                });
    }

    /**
     * Builds a GET for one game state: st carries the state code and s the count, while dataType
     * and p stay 1. Example: GAME_OVER with 100 gives ?dataType=1&p=1&st=-1&s=100.
     */
    private JsonObjectRequest newTennisScoresRequest(final int type, int s) {
        return new JsonObjectRequest(Method.GET, TENNIS_SCORE_INTERFACE + "?dataType=1&p=1&st="
                + type + "&s=" + s, null, new TennisScoresListener(type),
                new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Posts the same code a success would, so the refresh spinner is stopped
                        // even when the request fails.
                        scoreHandler.obtainMessage(type).sendToTarget();
                    }
                });
    }

    /**
     * A default-constructed Handler binds to the creating thread's Looper, so adapter refreshes
     * run there. msg.what is the ranking type.
     */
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
     * Also bound to the creating thread's Looper. msg.what is a game state code from either a
     * response or an error.
     */
    private Handler scoreHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case GAME_OVER:
                    tennisGameOverScores.onRefreshComplete();
                    // The hint is hidden and the list shown only when the list has games and its
                    // title is selected. The adapter is notified either way, so a later title
                    // switch shows current data.
                    if (tennisOverGames.size() > 0
                            && gameType.getCheckedRadioButtonId() == R.id.tennis_score_game_over_title) {
                        mTennisGameOverScoreAdapter.notifyDataSetChanged();
                        tennisNoGameHint.setVisibility(View.GONE);
                        tennisGameOverScores.setVisibility(View.VISIBLE);
                    }
                    mTennisGameOverScoreAdapter.notifyDataSetChanged();
                    break;
                case GAME_COMING:
                    tennisGameComingScores.onRefreshComplete();
                    if (tennisComingGames.size() > 0
                            && gameType.getCheckedRadioButtonId() == R.id.tennis_score_game_coming_title) {
                        mTennisGameComingScoreAdapter.notifyDataSetChanged();
                        tennisNoGameHint.setVisibility(View.GONE);
                        tennisGameComingScores.setVisibility(View.VISIBLE);
                    }
                    mTennisGameComingScoreAdapter.notifyDataSetChanged();
                    break;
                case GAME_PLAYING:
                    tennisGamePlayingScores.onRefreshComplete();
                    if (tennisPlayingGames.size() > 0
                            && gameType.getCheckedRadioButtonId() == R.id.tennis_score_game_playing_title) {
                        mTennisGamePlayingScoreAdapter.notifyDataSetChanged();
                        tennisNoGameHint.setVisibility(View.GONE);
                        tennisGamePlayingScores.setVisibility(View.VISIBLE);
                    }
                    mTennisGamePlayingScoreAdapter.notifyDataSetChanged();
                    break;
            }
        }
    };

    /**
     * Handles one ranking page. It reads the update time, hands the whole response and the list
     * for its type to the parser, and sets that panel's time label. It then asks rankingHandler to
     * refresh the matching adapter.
     */
    private class TennisRankingListener implements Response.Listener<JSONObject> {
        int type;

        public TennisRankingListener(int type) {
            this.type = type;
        }

        @Override
        public void onResponse(JSONObject response) {
            try {
                // Read before parsing, so a response without d.ut stops here and nothing is added
                // to the list.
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
                // msg.what is the ranking type, so rankingHandler knows which adapter to refresh.
                rankingHandler.obtainMessage(type).sendToTarget();
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Endless-scroll paging for one ranking list. isLoading starts true, so nothing is requested
     * until the first page grows the list. Each later growth marks the pending page as arrived.
     */
    private class TennisRankingScrollListener implements AbsListView.OnScrollListener {
        private int currentPage = 0; // sets the starting page index
        private int visibleThreshold;
        private int previousTotal = 0; // The total number of items in the
                                       // dataset after the last load
        private boolean isLoading = true; // True if we are still waiting for
                                          // the last set of data to load.
        private int type;

        public TennisRankingScrollListener(int type, int visibleThreshold) {
            this.type = type;
            this.visibleThreshold = visibleThreshold;
        }

        /**
         * Called when a ranking request fails. Once a page has arrived, scrolling may ask again.
         */
        void onLoadFailed() {
            // Before any page arrives, previousTotal is 0 and isLoading stays true, so scrolling
            // cannot ask. Showing the panel again reissues page 1 instead, because the list is
            // still empty.
            if (previousTotal > 0) {
                isLoading = false;
            }
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                int totalItemCount) {
            // If it’s still loading, we check to see if the dataset count has
            // changed, if so we conclude it has finished loading and update the
            // current page number and total item count.
            if (isLoading) {
                // Example: previousTotal 0 and currentPage 0. When the first 30 items arrive,
                // totalItemCount is 30, so previousTotal becomes 30 and currentPage becomes 1.
                if (totalItemCount > previousTotal) {
                    isLoading = false;
                    previousTotal = totalItemCount;
                    currentPage++;
                }
            }
            // If it isn’t currently loading, we check to see if we have
            // breached
            // the visibleThreshold and need to reload more data.
            if (!isLoading && (totalItemCount - visibleItemCount) < (visibleThreshold + firstVisibleItem)
                    && totalItemCount > visibleThreshold) {
                // Example: 30 items, 10 visible, threshold 15. 30-10 < 15+first holds once the
                // first visible index passes 5, and page currentPage+1 = 2 is then requested.
                // Lists of 15 or fewer items never page.
                activity.mQueue.add(newTennisRankingRequest(type, currentPage + 1,
                        DEFAULT_ITEMS_PER_PAGE));
                // Set at once so later scroll events queue no duplicate request until the list
                // grows or onLoadFailed clears it.
                isLoading = true;
            }
        }

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {}
    }

    /**
     * Parses a score response into the list for its game state. It then posts the state code to
     * scoreHandler, which refreshes that adapter and may reveal the list.
     */
    private class TennisScoresListener implements Response.Listener<JSONObject> {
        int type;

        public TennisScoresListener(int type) {
            this.type = type;
        }

        @Override
        public void onResponse(JSONObject response) {
            switch (type) {
                case GAME_OVER:
                    JsonUtil.tennisGameJsonParser(response.toString(), tennisOverGames);
                    break;
                case GAME_COMING:
                    JsonUtil.tennisGameJsonParser(response.toString(), tennisComingGames);
                    break;
                case GAME_PLAYING:
                    JsonUtil.tennisGameJsonParser(response.toString(), tennisPlayingGames);
                    break;
            }
            scoreHandler.obtainMessage(type).sendToTarget();
        }
    }
}
