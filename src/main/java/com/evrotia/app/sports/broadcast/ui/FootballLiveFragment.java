/*
 * Builds the football live room: the inherited live page plus starter, event and statistics pages,
 * filled from Volley requests. runUpdateActions queues requests for today's schedule, both teams'
 * starters and team statistics. The schedule listener matches the current host and guest names to
 * a game id, and that id drives the events request. Each listener parses its response into a list
 * held by this fragment, then posts a message code to the handler, which refreshes an adapter or
 * rebuilds player rows. A background thread waits until both team names on the activity are
 * non-blank, then has the handler copy them onto the starter tabs and the statistics header.
 */
package com.evrotia.app.sports.broadcast.ui;

import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;
import com.evrotia.app.sports.R;
import com.evrotia.app.sports.broadcast.adapter.FootballEventAdapter;
import com.evrotia.app.sports.broadcast.adapter.FootballStatisticsAdapter;
import com.evrotia.app.sports.broadcast.bean.FootballEvent;
import com.evrotia.app.sports.broadcast.bean.FootballGame;
import com.evrotia.app.sports.broadcast.bean.FootballPlayer;
import com.evrotia.app.sports.broadcast.bean.FootballStatistics;
import com.evrotia.app.sports.broadcast.util.JsonUtil;
import com.evrotia.app.sports.broadcast.view.CenterRadioButton;
import com.evrotia.app.sports.broadcast.view.DisableSwipeViewPager;
import com.evrotia.app.sports.broadcast.view.SyncHorizontalScrollView;
import com.evrotia.app.sports.broadcast.view.SyncScrollView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

import org.json.JSONObject;

/**
 * 足球直播间Fragment
 * 
 */
public class FootballLiveFragment extends BaseLiveFragment {
    /**
     * Starter endpoint; newFootballFirstPlayerRequest appends id and t query parameters to it.
     */
    private static final String FOOTBALL_FIRST_PLAYERS = "http://score.example/goscore/Footballdata/FootballPlayerStatistic.ashx";
    /**
     * Ends with m=, so the matched schedule game id is appended directly.
     */
    private static final String FOOTBALL_GAME_EVENTS = "http://score.example/xuanscore/DataHandler.ashx?dataType=21&m=";
    private static final String FOOTBALL_GAME_TECH_STATISTICS = "http://score.example/goscore/Footballdata/FootballTeamStatistic.ashx";
    /**
     * Ends with d=, so the request is completed with the current date formatted yyyy-MM-dd.
     */
    private static final String ALL_FOOTBALL_GAME = "http://score.example/goscore/gosportsdata/schedule.ashx?lg=-1&ty=0&d=";
    /**
     * Message codes shared by the listeners and the handler; each code selects which list or views
     * are refreshed, and UPDATE_NAME carries no data.
     */
    public static final int UPDATE_EVENTS = 0;
    protected static final int UPDATE_STATISTICS = 1;
    protected static final int UPDATE_HOST_FIRST_PLAYER = 2;
    protected static final int UPDATE_NAME = 3;
    protected static final int UPDATE_GUEST_FIRST_PLAYER = 4;

    private TextView statisticsHost;
    private TextView statisticsGuest;

    private RadioGroup firstPlayerTabs;
    private CenterRadioButton hostFirstPlayers;
    private CenterRadioButton guestFirstPlayers;

    private SyncHorizontalScrollView firstPlayerTitles;
    private SyncHorizontalScrollView hostFirstPlayerData;
    private SyncScrollView hostFirstPlayerDataStatic;
    private SyncScrollView hostFirstPlayerDataMain;
    private LinearLayout hostMainContainer;
    private LinearLayout hostStaticContainer;

    private SyncHorizontalScrollView guestFirstPlayerData;
    private SyncScrollView guestFirstPlayerDataStatic;
    private SyncScrollView guestFirstPlayerDataMain;
    private LinearLayout guestMainContainer;
    private LinearLayout guestStaticContainer;

    /**
     * Filled in place by JsonUtil parse calls and read on the handler's thread; eventAdapter and
     * statisticsAdapter are built over events and slist, so these fields must keep referring to
     * the same list objects.
     */
    private ArrayList<FootballPlayer> hostPlayers = new ArrayList<FootballPlayer>();
    private ArrayList<FootballPlayer> guestPlayers = new ArrayList<FootballPlayer>();
    private ArrayList<FootballGame> games = new ArrayList<FootballGame>();
    private ArrayList<FootballEvent> events = new ArrayList<FootballEvent>();
    private ArrayList<FootballStatistics> slist = new ArrayList<FootballStatistics>();

    private FootballEventAdapter eventAdapter;
    private FootballStatisticsAdapter statisticsAdapter;

    private ListView eventListView;
    private ListView statisticsListView;

    /**
     * Schedule id of the current game, 0 until a schedule response matches both team names;
     * runUpdateActions skips the events request while it is 0.
     */
    private int footballGameId = 0;

    /**
     * Created with the fragment, so messages run on the thread that created it; the Volley
     * listeners and the name-watch thread post codes here instead of touching views themselves.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case UPDATE_EVENTS:
                    // An empty result leaves the page as it was, so no refresh is triggered.
                    if (events != null && events.size() > 0) {
                        eventAdapter.notifyDataSetChanged();
                    }
                    break;

                case UPDATE_STATISTICS:
                    if (slist != null && slist.size() > 0) {
                        statisticsAdapter.notifyDataSetChanged();
                    }
                    break;
                case UPDATE_HOST_FIRST_PLAYER:
                    // Rows are rebuilt only when the list holds players; an empty list keeps the
                    // previous rows on screen.
                    if (hostPlayers != null && hostPlayers.size() > 0) {
                        updateFirstPlayers(hostPlayers, hostStaticContainer, hostMainContainer);
                    }
                    break;
                case UPDATE_GUEST_FIRST_PLAYER:
                    if (guestPlayers != null && guestPlayers.size() > 0) {
                        updateFirstPlayers(guestPlayers, guestStaticContainer, guestMainContainer);
                    }
                    break;
                // Reads the names the activity keeps; the watch thread in initAction posts this
                // code only after both names are non-blank.
                case UPDATE_NAME:
                    hostFirstPlayers.setText(activity.hostNameKeeper);
                    guestFirstPlayers.setText(activity.guestNameKeeper);
                    statisticsHost.setText(activity.hostNameKeeper);
                    statisticsGuest.setText(activity.guestNameKeeper);
                    break;
            }
        }
    };

    @Override
    public void initUIs(LayoutInflater inflater, ViewGroup container) {
        // Sets the inherited view, tabs and pager fields from the football layout; the pager type
        // disables swiping.
        view = inflater.inflate(R.layout.fragment_football_broadcast,
                container, false);
        tabs = (RadioGroup) view
                .findViewById(R.id.broadcast_room_football_tabs);
        pager = (DisableSwipeViewPager) view.findViewById(R.id.football_views);
    }

    /**
     * Rebuilds one team's table as two row sets: a fixed part (indicator, number, name) in
     * sContainer and a stats part in mContainer. Both rows for a player are added in the same
     * pass, so row i of each container belongs to the same player. Existing rows are removed
     * first, so repeated responses replace the table instead of appending to it.
     */
    protected void updateFirstPlayers(ArrayList<FootballPlayer> players,
            LinearLayout sContainer, LinearLayout mContainer) {
        sContainer.removeAllViews();
        mContainer.removeAllViews();

        int i = 0;
        for (FootballPlayer player : players) {
            LinearLayout sitem = (LinearLayout) View.inflate(activity,
                    R.layout.football_first_player_staitc_data_item, null);

            // indicator, number, name
            ImageView tag = (ImageView) sitem.findViewById(R.id.football_fp_tag);
            TextView number = (TextView) sitem.findViewById(R.id.football_fp_number);
            TextView name = (TextView) sitem.findViewById(R.id.football_fp_name);

            // Indices 0 to 10, the first eleven players, get the red indicator; later players get
            // green only when pa is positive, otherwise the layout's own image stays. With 14
            // players, rows 0-10 are red and rows 11-13 are green only if their pa is above 0.
            if (i <= 10) {
                tag.setImageResource(R.drawable.indicator_red_big);
            } else {
                if (player.pa > 0) {
                    tag.setImageResource(R.drawable.indicator_green_big);
                }
            }
            // Appending an empty string turns the numeric field into text, since setText with a
            // plain int would be read as a resource id.
            number.setText(player.number + "");
            name.setText(player.name);

            LinearLayout main = (LinearLayout) View.inflate(activity,
                    R.layout.football_first_player_data_item, null);

            // pos,sh,gl,pb,tp,bk,sp,tk,hb,as,fight,foul,card
            TextView pos = (TextView) main.findViewById(R.id.football_fp_pos);
            TextView sh = (TextView) main.findViewById(R.id.football_fp_shot);
            TextView gl = (TextView) main.findViewById(R.id.football_fp_goal);
            TextView pb = (TextView) main.findViewById(R.id.football_fp_pb);
            TextView tp = (TextView) main.findViewById(R.id.football_fp_tp);
            TextView bk = (TextView) main.findViewById(R.id.football_fp_bk);
            TextView sp = (TextView) main.findViewById(R.id.football_fp_sp);
            TextView tk = (TextView) main.findViewById(R.id.football_fp_tk);
            TextView hb = (TextView) main.findViewById(R.id.football_fp_hb);
            TextView as = (TextView) main.findViewById(R.id.football_fp_as);
            TextView fight = (TextView) main.findViewById(R.id.football_fp_fight);
            TextView foul = (TextView) main.findViewById(R.id.football_fp_foul);
            TextView card = (TextView) main.findViewById(R.id.football_fp_card);

            pos.setText(player.position);
            sh.setText(player.sh + "");
            gl.setText(player.gl + "");
            // Paired values are shown as first/second; for example ps 30 and pa 35 display as
            // 30/35.
            pb.setText(player.ps + "/" + player.pa);
            tp.setText(player.tp + "");
            bk.setText(player.bk + "");
            sp.setText(player.sps + "/" + player.sp);
            tk.setText(player.tk + "");
            hb.setText(player.hb + "");
            as.setText(player.as + "");
            fight.setText(player.sa + "");
            foul.setText(player.fl + "/" + player.fs);
            card.setText(player.yc + "/" + player.rc);

            // Odd rows get white with alpha 0x08, a faint stripe; even rows get 0xffffff, whose
            // alpha byte is zero, so they are fully transparent. Both halves of a row share the
            // colour so the split table reads as one row.
            if (i % 2 == 1) {
                sitem.setBackgroundColor(0x08ffffff);
                main.setBackgroundColor(0x08ffffff);
            } else {
                sitem.setBackgroundColor(0xffffff);
                main.setBackgroundColor(0xffffff);
            }
            i++;
            sContainer.addView(sitem);
            mContainer.addView(main);
        }
    }

    @Override
    public void initTabids() {
        // Same order as the pages added in initSubViews: live, starters, events, statistics.
        tabIds = new int[] { R.id.football_tab_for_broadcast,
                R.id.football_tab_for_starter, R.id.football_tab_for_event,
                R.id.football_tab_for_statistics };
    }

    @Override
    public void initAction() {
        // After the base setup, the broadcast tab is checked and the first round of requests is
        // queued.
        super.initAction();

        ((RadioButton) view.findViewById(R.id.football_tab_for_broadcast))
                .setChecked(true);

        runUpdateActions();

        // Choosing a team shows that team's data and fixed-column views and hides the other
        // team's; the shared title row is not touched.
        firstPlayerTabs
                .setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(RadioGroup group, int checkId) {
                        switch (checkId) {
                            case R.id.football_first_players_host:
                                guestFirstPlayerData.setVisibility(View.GONE);
                                guestFirstPlayerDataStatic.setVisibility(View.GONE);
                                hostFirstPlayerData.setVisibility(View.VISIBLE);
                                hostFirstPlayerDataStatic.setVisibility(View.VISIBLE);
                                break;
                            case R.id.football_first_players_guest:
                                hostFirstPlayerData.setVisibility(View.GONE);
                                hostFirstPlayerDataStatic.setVisibility(View.GONE);
                                guestFirstPlayerData.setVisibility(View.VISIBLE);
                                guestFirstPlayerDataStatic.setVisibility(View.VISIBLE);
                                break;
                        }
                    }
                });

        // Runs off the UI thread and loops without pausing until both activity name fields are
        // non-blank after trimming, then posts UPDATE_NAME once and ends; it reads the activity
        // fields directly and never touches views.
        new Thread(new Runnable() {
            @Override
            public void run() {
                while (true) {
                    if (activity.hostNameKeeper.trim().length() > 0
                            && activity.guestNameKeeper.trim().length() > 0) {
                        handler.obtainMessage(UPDATE_NAME).sendToTarget();
                        break;
                    }
                }
            }
        }).start();
    }

    @Override
    protected void showTabs() {
        // The tab bar is shown only when the game name contains one of the seven listed
        // competition names; every other game hides it.
        if (bInfo.gameName.contains("英超")
                || bInfo.gameName.contains("意甲")
                || bInfo.gameName.contains("西甲")
                || bInfo.gameName.contains("德甲")
                || bInfo.gameName.contains("法甲")
                || bInfo.gameName.contains("欧冠") 
                || bInfo.gameName.contains("欧联杯")) {
            tabs.setVisibility(View.VISIBLE);
        } else {
            tabs.setVisibility(View.GONE);
        }
    }

    /**
     * Called on first setup and from updateOthers. The events request is queued here only when an
     * earlier schedule response already found the game id; on the first pass the schedule listener
     * queues it once the match is made.
     */
    private void runUpdateActions() {
        activity.mQueue.add(newFootballGamesRequest());
        // Arguments 0 and 1 pair with the host and guest codes; the code tells the shared listener
        // which list to fill and which message to post.
        activity.mQueue.add(newFootballFirstPlayerRequest(activity.gameId, 0,
                UPDATE_HOST_FIRST_PLAYER));
        activity.mQueue.add(newFootballFirstPlayerRequest(activity.gameId, 1,
                UPDATE_GUEST_FIRST_PLAYER));
        // Statistics are keyed by activity.gameId, not by the schedule id used for events.
        activity.mQueue.add(newFootballStatisticsRequest(activity.gameId));

        if (footballGameId != 0) {
            activity.mQueue
                    .add(newFootballEventsRequest(footballGameId));
        }
    }

    @Override
    public void initSubViews(LayoutInflater inflater) {
        super.initSubViews(inflater);

        // Inflated with no parent because the pager receives these views through subViews.
        View first = inflater.inflate(R.layout.football_first_players, null);
        View event = inflater.inflate(R.layout.football_event, null);
        View statistics = inflater
                .inflate(R.layout.football_statistics, null);

        // Page order must stay aligned with tabIds: live first, then starters, events and
        // statistics.
        subViews.add(live); // live
        subViews.add(first);
        subViews.add(event);
        subViews.add(statistics);

        // init first players
        firstPlayerTabs = (RadioGroup) first
                .findViewById(R.id.football_first_players_tabs);
        hostFirstPlayers = (CenterRadioButton) first
                .findViewById(R.id.football_first_players_host);
        guestFirstPlayers = (CenterRadioButton) first
                .findViewById(R.id.football_first_players_guest);

        firstPlayerTitles = (SyncHorizontalScrollView) first
                .findViewById(R.id.football_first_player_titles);

        hostFirstPlayerData = (SyncHorizontalScrollView) first
                .findViewById(R.id.football_first_player_host_datas);
        hostFirstPlayerDataStatic = (SyncScrollView) first
                .findViewById(R.id.football_first_players_host_static);
        hostFirstPlayerDataMain = (SyncScrollView) first
                .findViewById(R.id.football_host_first_players);
        hostMainContainer = (LinearLayout) first
                .findViewById(R.id.football_first_players_host_container);
        hostStaticContainer = (LinearLayout) first
                .findViewById(R.id.football_first_players_host_static_container);

        guestFirstPlayerData = (SyncHorizontalScrollView) first
                .findViewById(R.id.football_first_player_guest_datas);
        guestFirstPlayerDataStatic = (SyncScrollView) first
                .findViewById(R.id.football_first_players_guest_static);
        guestFirstPlayerDataMain = (SyncScrollView) first
                .findViewById(R.id.football_guest_first_players);
        guestMainContainer = (LinearLayout) first
                .findViewById(R.id.football_first_players_guest_container);
        guestStaticContainer = (LinearLayout) first
                .findViewById(R.id.football_first_players_guest_static_container);

        // Each scroll pair is linked from both sides: the title row with each team's data row, and
        // each team's fixed column with its data column.
        firstPlayerTitles.setScrollView(hostFirstPlayerData);
        hostFirstPlayerData.setScrollView(firstPlayerTitles);

        hostFirstPlayerDataStatic.setScrollView(hostFirstPlayerDataMain);
        hostFirstPlayerDataMain.setScrollView(hostFirstPlayerDataStatic);

        firstPlayerTitles.setScrollView(guestFirstPlayerData);
        guestFirstPlayerData.setScrollView(firstPlayerTitles);

        guestFirstPlayerDataStatic.setScrollView(guestFirstPlayerDataMain);
        guestFirstPlayerDataMain.setScrollView(guestFirstPlayerDataStatic);

        // init event
        eventListView = (ListView) event.findViewById(R.id.football_events);
        // Adapters wrap the shared lists directly; the listeners fill those lists and the handler
        // calls notifyDataSetChanged.
        eventAdapter = new FootballEventAdapter(events);
        eventListView.setAdapter(eventAdapter);

        // init statistics
        statisticsListView = (ListView) statistics
                .findViewById(R.id.football_statistics);
        statisticsAdapter = new FootballStatisticsAdapter(slist);
        statisticsListView.setAdapter(statisticsAdapter);
        statisticsHost = (TextView) statistics
                .findViewById(R.id.football_statistics_host);
        statisticsGuest = (TextView) statistics
                .findViewById(R.id.football_statistics_guest);
    }

    /**
     * Refresh hook: after the base refresh, all football requests are queued again.
     */
    @Override
    protected void updateOthers() {
        super.updateOthers();
        runUpdateActions();
    }

    /**
     * GET for one team's starters; for id 12345 and t 1 the URL gains ?id=12345&t=1. No error
     * listener is passed, so failures only skip the update.
     */
    private StringRequest newFootballFirstPlayerRequest(long id, int t,
            int updateType) {
        return new StringRequest(Method.GET, FOOTBALL_FIRST_PLAYERS + "?id="
                + id + "&t=" + t, new GetFootballFirstPlayersListener(
                updateType), null);
    }

    private JsonObjectRequest newFootballEventsRequest(int m) {

        // No error listener is passed; on failure events keeps its previous contents.
        return new JsonObjectRequest(Method.GET, FOOTBALL_GAME_EVENTS + m,
                null, new GetFootballEventsListener(), null);
    }

    private JsonObjectRequest newFootballGamesRequest() {
        // Locale.US keeps the date digits ASCII on any device; the device's current date chooses
        // the schedule day.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        Calendar c = Calendar.getInstance();
        return new JsonObjectRequest(Method.GET, ALL_FOOTBALL_GAME
                + sdf.format(c.getTime()), null,
                new GetAllFootballGamesListener(), null);
    }

    /**
     * Receives activity.gameId and sends it as the lid query parameter.
     */
    private StringRequest newFootballStatisticsRequest(long lid) {
        return new StringRequest(Method.GET, FOOTBALL_GAME_TECH_STATISTICS
                + "?lid=" + lid, new GetFootballStatisticsListener(), null);
    }

    private class GetFootballStatisticsListener implements
            Response.Listener<String> {
        @Override
        public void onResponse(String response) {
            // A body of exactly null, ignoring case and surrounding spaces, is skipped, so slist
            // and the page stay as they were.
            if (!response.trim().equalsIgnoreCase("null")) {
                JsonUtil.parse4FootballStatistics(response, slist);
                handler.obtainMessage(UPDATE_STATISTICS).sendToTarget();
            }
        }
    }

    /**
     * Linear search for the first game whose host and guest names both equal the given names
     * exactly and in that order; returns its id, or 0 when nothing matches, which callers treat as
     * not found.
     */
    public int getFootballGameM(ArrayList<FootballGame> games, String hostName,
            String guestName) {
        for (FootballGame game : games) {
            if (hostName.equals(game.hostTeam) && guestName.equals(game.guestTeam)) {
                return game.id;
            }
        }
        return 0;
    }

    private class GetAllFootballGamesListener implements
            Response.Listener<JSONObject> {
        @Override
        public void onResponse(JSONObject response) {
            // footballGameId is overwritten on every schedule response, so a later response
            // without a match sets it back to 0 and stops further events requests.
            JsonUtil.parse4FootballGame(response.toString(), games);
            footballGameId = getFootballGameM(games, bInfo.gameInfo.hostName,
                    bInfo.gameInfo.guestName);
            // The events request needs the schedule id, so it is queued only once the match
            // succeeds.
            if (footballGameId != 0) {
                activity.mQueue.add(newFootballEventsRequest(footballGameId));
            }
        }
    }

    private class GetFootballEventsListener implements
    Response.Listener<JSONObject> {
        @Override
        public void onResponse(JSONObject response) {
            // UPDATE_EVENTS is posted even if parsing added nothing; the handler refreshes only
            // when events is non-empty.
            JsonUtil.parse4FootballEvent(response.toString(), events);
            handler.obtainMessage(UPDATE_EVENTS).sendToTarget();
        }
    }

    /**
     * One listener class serves both teams; updateType picks both the target list and the message
     * code, so host and guest responses fill separate lists.
     */
    private class GetFootballFirstPlayersListener implements Response.Listener<String> {
        private int updateType;

        public GetFootballFirstPlayersListener(int updateType) {
            this.updateType = updateType;
        }

        @Override
        public void onResponse(String response) {
            if (!response.trim().equalsIgnoreCase("null")) {
                // A code other than the two player codes matches no case and the response is
                // ignored.
                switch (updateType) {
                    case UPDATE_HOST_FIRST_PLAYER:
                        JsonUtil.parse4FootballFirstPlayer(response,
                                hostPlayers);
                        handler.obtainMessage(UPDATE_HOST_FIRST_PLAYER)
                                .sendToTarget();
                        break;
                    case UPDATE_GUEST_FIRST_PLAYER:
                        JsonUtil.parse4FootballFirstPlayer(response,
                                guestPlayers);
                        handler.obtainMessage(UPDATE_GUEST_FIRST_PLAYER)
                                .sendToTarget();
                        break;
                }
            }
        }
    }
}
