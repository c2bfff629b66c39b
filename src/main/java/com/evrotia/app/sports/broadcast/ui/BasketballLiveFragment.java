/*
 * Shows a live basketball game as four pages: the live page from the base class, a team-statistics
 * list, a per-player statistics table and a live-photo carousel. initSubViews inflates the pages
 * and looks up their widgets, and initAction then wires adapters and listeners to them, so
 * initSubViews has to run first. runUpdateActions, called from initAction and again from each
 * updateOthers, queues Volley requests on activity.mQueue. Their listeners parse the responses
 * into the shared fields below and post a message code, and handler applies the change to the
 * views in handleMessage.
 */
package com.evrotia.app.sports.broadcast.ui;

import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;
import com.evrotia.app.sports.R;
import com.evrotia.app.sports.broadcast.adapter.BasketballLivePhotoAdapter;
import com.evrotia.app.sports.broadcast.adapter.BasketballTeamDataAdapter;
import com.evrotia.app.sports.broadcast.bean.BasketballLivePhoto;
import com.evrotia.app.sports.broadcast.bean.BasketballPlayer;
import com.evrotia.app.sports.broadcast.bean.BasketballTeamData;
import com.evrotia.app.sports.broadcast.bean.BasketballTeamDataItem;
import com.evrotia.app.sports.broadcast.util.JsonUtil;
import com.evrotia.app.sports.broadcast.util.StringRequest;
import com.evrotia.app.sports.broadcast.util.Utf8HttpRequest;
import com.evrotia.app.sports.broadcast.view.CenterRadioButton;
import com.evrotia.app.sports.broadcast.view.DisableSwipeViewPager;
import com.evrotia.app.sports.broadcast.view.SyncHorizontalScrollView;
import com.evrotia.app.sports.broadcast.view.SyncScrollView;

import java.util.ArrayList;

import org.json.JSONObject;
import org.veltarel.order.viewflow.ViewFlow;

/**
 * 直播 - 篮球主fragment
 *
 */
public class BasketballLiveFragment extends BaseLiveFragment {

    /**
     * Queried with "?id=" plus activity.gameId. The reply is parsed as a JSONObject by
     * LivePhotoListener.
     */
    private final static String BASKETBALL_LIVE_PHOTO = "http://live.photos.example:88/goscore/Livedata/Pictures.ashx";
    /**
     * Team and player statistics share one endpoint; the dataType query parameter selects team
     * totals (2) or per-player rows (1).
     */
    private final static String BASKETBALL_TEAM_DATA = "http://data.stats.example/nbainterface/PlayerTechData.ashx";
    private final static String BASKETBALL_PLAYER_DATA = "http://data.stats.example/nbainterface/PlayerTechData.ashx";
    /**
     * 15 × 60 × 1000 = 900000 ms. runUpdateActions compares this against photoTimes × 15000 to
     * decide when to fetch the photos again.
     */
    public final static int LIVE_PHOTO_UPDATE_INTERVAL = 15 * 60 * 1000;
    /**
     * Number of runUpdateActions calls that skipped the photo request since the last successful
     * photo update. handleMessage resets it to 0.
     */
    private int photoTimes = 0;
    /**
     * Stays false until a photo response with at least one photo reaches handleMessage. Until
     * then, every runUpdateActions call requests the photos.
     */
    private boolean photoInit = false;

    private View team;
    private View player;
    private View photo;

    private ListView teamDatas;
    private BasketballTeamDataAdapter teamDataAdapter;
    /**
     * The same list instance is handed to BasketballTeamDataAdapter in initSubViews.
     * buildTeamDataList therefore refills it in place instead of replacing it, and
     * UPDATE_TEAM_DATA only has to notify the adapter.
     */
    private ArrayList<BasketballTeamDataItem> teamList = new ArrayList<BasketballTeamDataItem>();

    private CenterRadioButton playerHost;
    private CenterRadioButton playerGuest;
    private SyncScrollView hostPlayerDataStatic;
    private SyncHorizontalScrollView hostPlayerData;
    private SyncScrollView hostPlayerDataMain;
    private LinearLayout hostStaticContainer;
    private LinearLayout hostMainContainer;
    private SyncHorizontalScrollView playerTitles;
    private SyncHorizontalScrollView guestPlayerData;
    private SyncScrollView guestPlayerDataStatic;
    private SyncScrollView guestPlayerDataMain;
    private LinearLayout guestStaticContainer;
    private LinearLayout guestMainContainer;
    private RadioGroup teamTabs;

    private ViewFlow photoDatas;
    private TextView photoDesc;
    private TextView photoPosition;
    private TextView photoCount;
    private TextView photoDetails;
    private BasketballLivePhotoAdapter photoAdapter;

    private TextView teamHost;
    private TextView teamGuest;

    /**
     * Filled by JsonUtil.parse4BasketballPlayer from PlayerDataListener and read by updatePlayers
     * when the matching message arrives.
     */
    private ArrayList<BasketballPlayer> hostPlayers = new ArrayList<BasketballPlayer>();
    private ArrayList<BasketballPlayer> guestPlayers = new ArrayList<BasketballPlayer>();

    private BasketballTeamData hostTeamData = new BasketballTeamData();
    private BasketballTeamData guestTeamData = new BasketballTeamData();
    private BasketballLivePhoto livePhoto = new BasketballLivePhoto();

    /**
     * Each flag is set by its listener and is not reset anywhere here. The team list is first
     * built once both sides have answered, and after that any single response rebuilds it with the
     * other side's last data.
     */
    private boolean hostTeamDataOk = false;
    private boolean guestTeamDataOk = false;

    /**
     * Message codes for handler. UPDATE_HOST_PLAYERS and UPDATE_GUEST_PLAYERS also serve as the
     * updateType that tells PlayerDataListener which list to fill.
     */
    public static final int UPDATE_TEAM_DATA = 0;
    public static final int UPDATE_HOST_PLAYERS = 1;
    public static final int UPDATE_GUEST_PLAYERS = 2;
    public static final int UPDATE_PHOTO_DATA = 3;
    public static final int UPDATE_NAME = 4;

    /**
     * Created with the no-argument constructor, so it is bound to the looper of the thread that
     * builds the fragment. Listeners and the name-waiting thread post codes here so that the views
     * are touched only inside handleMessage.
     */
    private Handler handler = new Handler() {

        public void handleMessage(Message msg) {

            switch (msg.what) {
                case UPDATE_TEAM_DATA:

                    teamDataAdapter.notifyDataSetChanged();

                    break;
                case UPDATE_HOST_PLAYERS:

                    // An empty list leaves the rows already shown untouched, since updatePlayers
                    // would otherwise clear both containers.
                    if (hostPlayers != null && hostPlayers.size() > 0) {
                        updatePlayers(hostPlayers, hostStaticContainer, hostMainContainer);
                    }

                    break;
                case UPDATE_GUEST_PLAYERS:

                    if (guestPlayers != null && guestPlayers.size() > 0) {
                        updatePlayers(guestPlayers, guestStaticContainer, guestMainContainer);
                    }

                    break;
                case UPDATE_PHOTO_DATA:

                    // With no photos, get(0) below would throw, so the texts are only set when the
                    // list is non-empty. photoInit and photoTimes are reset in either case.
                    if (livePhoto.photos.size() > 0) {
                        photoAdapter.notifyDataSetChanged();
                        photoDetails.setText(livePhoto.details);
                        photoCount.setText(" / " + livePhoto.photos.size());

                        // The position label is 1-based while getFirstVisiblePosition is 0-based.
                        // The first photo therefore shows "1" next to " / n".
                        photoPosition.setText((photoDatas.getFirstVisiblePosition() + 1) + "");

                        photoDesc.setText(livePhoto.photos.get(photoDatas.getFirstVisiblePosition()).photoTitle);
                    }

                    photoInit = true;
                    photoTimes = 0;

                    break;
                case UPDATE_NAME:

                    // The same two names label both the team page header and the host/guest radio
                    // buttons on the player page.
                    teamHost.setText(activity.hostNameKeeper);
                    teamGuest.setText(activity.guestNameKeeper);
                    playerHost.setText(activity.hostNameKeeper);
                    playerGuest.setText(activity.guestNameKeeper);

                    break;
            }
        }

    };

    /**
     * Rebuilds one team's table as two parallel columns of rows: sContainer gets the fixed
     * number-and-name cells and mContainer the scrolling statistic cells. Row i of one container
     * lines up with row i of the other.
     */
    protected void updatePlayers(ArrayList<BasketballPlayer> players, LinearLayout sContainer, LinearLayout mContainer) {

        // Both containers are emptied first, so repeated updates replace the rows instead of
        // appending a duplicate set.
        sContainer.removeAllViews();
        mContainer.removeAllViews();

        int i = 0;

        for (BasketballPlayer player : players) {

            LinearLayout layout = (LinearLayout) View.inflate(activity, R.layout.basketball_player_pre_item, null);
            TextView number = (TextView) layout.findViewById(R.id.basketball_player_number);
            TextView name = (TextView) layout.findViewById(R.id.basketball_player_name);

            number.setText(player.number);
            name.setText(player.name);

            LinearLayout main = (LinearLayout) View.inflate(activity, R.layout.basketball_player_item, null);
            TextView lanban = (TextView) main.findViewById(R.id.lanban);
            TextView zhugong = (TextView) main.findViewById(R.id.zhugong);
            TextView toulan = (TextView) main.findViewById(R.id.toulan);
            TextView defen = (TextView) main.findViewById(R.id.defen);
            TextView chuchangshijian = (TextView) main.findViewById(R.id.chuchangshijian);
            TextView gaimao = (TextView) main.findViewById(R.id.gaimao);
            TextView qiangduan = (TextView) main.findViewById(R.id.qiangduan);
            TextView fangui = (TextView) main.findViewById(R.id.fangui);
            TextView sanfen = (TextView) main.findViewById(R.id.sanfen);
            TextView faqiu = (TextView) main.findViewById(R.id.faqiu);
            TextView shiwu = (TextView) main.findViewById(R.id.shiwu);
            TextView zhengfuzhi = (TextView) main.findViewById(R.id.zhengfuzhi);

            lanban.setText(player.lanban);
            zhugong.setText(player.zhugong);
            toulan.setText(player.toulan);
            defen.setText(player.defen);
            chuchangshijian.setText(player.chuchangshijian);
            gaimao.setText(player.gaimao);
            qiangduan.setText(player.qiangduan);
            fangui.setText(player.fangui);
            sanfen.setText(player.sanfen);
            faqiu.setText(player.faqiu);
            shiwu.setText(player.shiwu);
            zhengfuzhi.setText(player.zhengfuzhi);

            // Odd rows get 0x08FFFFFF, white with alpha 0x08, and even rows 0xFFFFFF, which has
            // alpha 0 and is fully transparent. For example, rows 0, 2, 4 are clear and rows 1, 3
            // are faintly tinted.
            if (i % 2 == 1) {

                layout.setBackgroundColor(0x08FFFFFF);
                main.setBackgroundColor(0x08FFFFFF);

            } else {

                layout.setBackgroundColor(0xFFFFFF);
                main.setBackgroundColor(0xFFFFFF);
            }

            // Both halves of a row are added in the same iteration, so the two containers always
            // hold the same number of children in the same order.
            sContainer.addView(layout);
            mContainer.addView(main);
            i++;
        }
    }

    @Override
    public void initUIs(LayoutInflater inflater, ViewGroup container) {

        // tabs and pager are base-class fields that it later uses for page switching. The ids
        // found here must exist in fragment_basketball_broadcast.
        view = inflater.inflate(R.layout.fragment_basketball_broadcast, container, false);

        tabs = (RadioGroup) view.findViewById(R.id.broadcast_room_basketball_tabs);
        pager = (DisableSwipeViewPager) view.findViewById(R.id.basketball_views);
    }

    @Override
    public void initSubViews(LayoutInflater inflater) {

        // The base call must come first because live, added below as the first page, is one of its
        // fields.
        super.initSubViews(inflater);

        team = inflater.inflate(R.layout.basketball_team_data, null);
        player = inflater.inflate(R.layout.basketball_player_data, null);
        photo = inflater.inflate(R.layout.basketball_live_photo, null);

        // Page order is live, team, player, photo, which is the same order as tabIds in
        // initTabids.
        subViews.add(live);
        subViews.add(team);
        subViews.add(player);
        subViews.add(photo);

        teamHost = (TextView) team.findViewById(R.id.basketball_team_data_host);
        teamGuest = (TextView) team.findViewById(R.id.basketball_team_data_guest);

        teamDatas = (ListView) team.findViewById(R.id.basketball_team_datas);
        // The adapter is bound to teamList itself, so changes made in buildTeamDataList appear
        // after notifyDataSetChanged.
        teamDataAdapter = new BasketballTeamDataAdapter(teamList);
        teamDatas.setAdapter(teamDataAdapter);

        teamTabs = (RadioGroup) player.findViewById(R.id.basketball_player_team_name);
        playerHost = (CenterRadioButton) player.findViewById(R.id.basketball_player_host_team);
        playerGuest = (CenterRadioButton) player.findViewById(R.id.basketball_player_guest_team);
        playerTitles = (SyncHorizontalScrollView) player.findViewById(R.id.basketball_player_params_title);

        // host
        hostPlayerData = (SyncHorizontalScrollView) player.findViewById(R.id.basketball_player_host_datas);
        hostPlayerDataStatic = (SyncScrollView) player.findViewById(R.id.basketball_players_host_static);
        hostPlayerDataMain = (SyncScrollView) player.findViewById(R.id.basketball_host_players);
        hostMainContainer = (LinearLayout) player.findViewById(R.id.basketball_players_host_container);
        hostStaticContainer = (LinearLayout) player.findViewById(R.id.basketball_players_host_static_container);

        // guest
        guestPlayerData = (SyncHorizontalScrollView) player.findViewById(R.id.basketball_player_guest_datas);
        guestPlayerDataStatic = (SyncScrollView) player.findViewById(R.id.basketball_players_guest_static);
        guestPlayerDataMain = (SyncScrollView) player.findViewById(R.id.basketball_guest_players);
        guestMainContainer = (LinearLayout) player.findViewById(R.id.basketball_players_guest_container);
        guestStaticContainer = (LinearLayout) player.findViewById(R.id.basketball_players_guest_static_container);

        // Links each pair of scroll views so they move together. The title row pairs with the
        // horizontal data view, and each fixed name column pairs with its vertical statistic
        // column.
        playerTitles.setScrollView(hostPlayerData);
        hostPlayerData.setScrollView(playerTitles);

        hostPlayerDataStatic.setScrollView(hostPlayerDataMain);
        hostPlayerDataMain.setScrollView(hostPlayerDataStatic);

        playerTitles.setScrollView(guestPlayerData);
        guestPlayerData.setScrollView(playerTitles);

        guestPlayerDataStatic.setScrollView(guestPlayerDataMain);
        guestPlayerDataMain.setScrollView(guestPlayerDataStatic);

        photoDesc = (TextView) photo.findViewById(R.id.image_desc);
        photoPosition = (TextView) photo.findViewById(R.id.image_index);
        photoCount = (TextView) photo.findViewById(R.id.image_count);
        photoDetails = (TextView) photo.findViewById(R.id.game_detail);
        photoDatas = (ViewFlow) photo.findViewById(R.id.basketball_live_photo_flow);
    }

    @Override
    public void initTabids() {

        // One id per page, in the order the pages were added to subViews.
        tabIds = new int[]{R.id.basketball_tab_for_broadcast, R.id.basketball_tab_for_team, R.id.basketball_tab_for_player, R.id.basketball_tab_for_photo};
    }

    @Override
    public void initAction() {

        super.initAction();

        // The adapter shares livePhoto.photos, which LivePhotoListener fills, so UPDATE_PHOTO_DATA
        // only notifies it.
        photoAdapter = new BasketballLivePhotoAdapter(activity, livePhoto.photos);
        photoDatas.setAdapter(photoAdapter);

        photoDatas.setOnViewSwitchListener(new ViewFlow.ViewSwitchListener() {

            @Override
            public void onSwitched(View view, int position) {

                // Positions outside the current photo list are ignored, which keeps get(position)
                // in range.
                if (position < livePhoto.photos.size()) {

                    photoPosition.setText((position + 1) + "");
                    photoDesc.setText(livePhoto.photos.get(position).photoTitle);
                }
            }
        });

        // Starts on the live tab.
        RadioButton one = (RadioButton) view.findViewById(R.id.basketball_tab_for_broadcast);
        one.setChecked(true);

        teamTabs.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {

                switch (checkedId) {

                    // Only one team's data and name column is visible at a time. Selecting a team
                    // hides the other team's pair and shows its own.
                    case R.id.basketball_player_host_team:

                        guestPlayerData.setVisibility(View.GONE);
                        guestPlayerDataStatic.setVisibility(View.GONE);
                        hostPlayerData.setVisibility(View.VISIBLE);
                        hostPlayerDataStatic.setVisibility(View.VISIBLE);

                        break;
                    case R.id.basketball_player_guest_team:

                        hostPlayerData.setVisibility(View.GONE);
                        hostPlayerDataStatic.setVisibility(View.GONE);
                        guestPlayerData.setVisibility(View.VISIBLE);
                        guestPlayerDataStatic.setVisibility(View.VISIBLE);

                        break;
                }
            }
        });

        // Spins on a background thread until both hostNameKeeper and guestNameKeeper contain
        // non-blank text, then posts UPDATE_NAME. Both fields must be non-null, or trim() throws
        // on this thread.
        new Thread(new Runnable() {

            @Override
            public void run() {

                // wait until both team names are known
                while (activity.hostNameKeeper.trim().length() <= 0 || activity.guestNameKeeper.trim().length() <= 0);

                handler.obtainMessage(UPDATE_NAME).sendToTarget();
            }
        }).start();

        // Issues the first round of requests as soon as the listeners are in place.
        runUpdateActions();
    }

    @Override
    protected void updateOthers() {

        super.updateOthers();

        // Each periodic refresh from the base class repeats the same statistics and photo
        // requests.
        runUpdateActions();
    }

    @Override
    protected void showTabs() {

        // The tab bar is shown only when the game name contains "NBA"; other games hide it.
        if (bInfo.gameName.contains("NBA")) {

            tabs.setVisibility(View.VISIBLE);

        } else {

            tabs.setVisibility(View.GONE);
        }
    }

    /**
     * Chooses which requests to queue on activity.mQueue. The statistics need bInfo.schid, the
     * photos need only activity.gameId, and the photo request is throttled by photoTimes.
     */
    private void runUpdateActions() {

        // A schid of 0 means it is not yet known. The first run only fetches it, SchidListener
        // stores it in bInfo.schid, and the next run sends the four statistics requests.
        if (bInfo.schid == 0) {

            activity.mQueue.add(newSchidRequest(activity.gameId));

        } else {

            activity.mQueue.add(newHostTeamDataRequest(bInfo.schid));
            activity.mQueue.add(newGuestTeamDataRequest(bInfo.schid));
            // The host side is requested with ishost=false and the guest side with ishost=true,
            // the same mapping the team-data requests use.
            activity.mQueue.add(newPlayerDataRequest(bInfo.schid, "false", UPDATE_HOST_PLAYERS));
            activity.mQueue.add(newPlayerDataRequest(bInfo.schid, "true", UPDATE_GUEST_PLAYERS));
        }

        Log.i("SCHID", bInfo.schid + "");

        // photos are refreshed only once per LIVE_PHOTO_UPDATE_INTERVAL
        if (!photoInit || photoTimes * 15000 >= LIVE_PHOTO_UPDATE_INTERVAL) {

            // Each skipped call counts as 15000 ms. After 60 skips, 60 × 15000 = 900000 reaches
            // LIVE_PHOTO_UPDATE_INTERVAL, so the next call requests again until a successful
            // update resets photoTimes.
            activity.mQueue.add(newLivePhotoRequest(activity.gameId));

        } else {

            photoTimes++;
        }
    }

    // request for host team datas
    private StringRequest<String> newHostTeamDataRequest(long schid) {

        // dataType=2 selects team totals. The error listener is null.
        return new StringRequest<String>(BASKETBALL_TEAM_DATA + "?schid=" + schid + "&dataType=2&ishost=false", new HostTeamDataListener(), null);
    }

    // request for guest team datas
    private StringRequest<String> newGuestTeamDataRequest(long schid) {

        return new StringRequest<String>(BASKETBALL_TEAM_DATA + "?schid=" + schid + "&dataType=2&ishost=true", new GuestTeamDataListener(), null);
    }

    // request for player datas
    private StringRequest<String> newPlayerDataRequest(long schid, String ishost, int updateType) {

        // dataType=1 selects player rows. updateType travels with the listener so the reply lands
        // in the right list and posts the right message.
        return new StringRequest<String>(BASKETBALL_PLAYER_DATA + "?dataType=1&schid=" + schid + "&ishost=" + ishost, new PlayerDataListener(updateType), null);
    }

    // request for live photo
    private JsonObjectRequest newLivePhotoRequest(long id) {

        // GET with no request body. Any error is left to the null error listener.
        return new JsonObjectRequest(Method.GET, BASKETBALL_LIVE_PHOTO + "?id=" + id, null, new LivePhotoListener(), null);
    }

    // a http request for get the schid
    private Utf8HttpRequest newSchidRequest(long lid) {

        // Fetches the program information for activity.gameId, from which SchidListener extracts
        // the schid.
        return new Utf8HttpRequest(Method.GET, "http://program.live.example/live/program/" + lid + "/information",
            new SchidListener(), null);
    }

    private class SchidListener implements Response.Listener<String> {

        @Override
        public void onResponse(String response) {

            Log.i("BroadcastBasketballLiveFragment", "schid json : " + response);

            // Only stores the value and posts no message. The statistics requests wait for the
            // next runUpdateActions call.
            bInfo.schid = JsonUtil.parse4Schid(response);
        }
    }

    private class HostTeamDataListener implements Response.Listener<String> {

        @Override
        public void onResponse(String response) {

            // The first and last characters of the reply are dropped before parsing. The parsed
            // object replaces hostTeamData.
            hostTeamData = JsonUtil.parse4BasketballTeamData(response.substring(1, response.length() - 1));
            hostTeamDataOk = true;

            // Only the response that completes the pair builds the list, so the host and guest
            // columns come from one set of replies the first time.
            if (guestTeamDataOk) {

                buildTeamDataList(hostTeamData, guestTeamData);
                handler.obtainMessage(UPDATE_TEAM_DATA).sendToTarget();
            }
        }
    }

    private class GuestTeamDataListener implements Response.Listener<String> {

        @Override
        public void onResponse(String response) {

            // Mirrors HostTeamDataListener for the guest side, including the one-character trim at
            // each end.
            guestTeamData = JsonUtil.parse4BasketballTeamData(response.substring(1, response.length() - 1));
            guestTeamDataOk = true;

            if (hostTeamDataOk) {

                buildTeamDataList(hostTeamData, guestTeamData);
                handler.obtainMessage(UPDATE_TEAM_DATA).sendToTarget();
            }
        }
    }

    private class PlayerDataListener implements Response.Listener<String> {

        /**
         * Either UPDATE_HOST_PLAYERS or UPDATE_GUEST_PLAYERS. Any other value makes onResponse do
         * nothing.
         */
        private int updateType;

        public PlayerDataListener(int updateType) {

            this.updateType = updateType;
        }

        @Override
        public void onResponse(String response) {

            switch (updateType) {

                case UPDATE_HOST_PLAYERS:

                    // hostPlayers is passed to the parser rather than replaced, so the handler
                    // reads the same list instance it was given.
                    JsonUtil.parse4BasketballPlayer(response.substring(1, response.length() - 1), hostPlayers);
                    handler.obtainMessage(UPDATE_HOST_PLAYERS).sendToTarget();

                    break;
                case UPDATE_GUEST_PLAYERS:

                    JsonUtil.parse4BasketballPlayer(response.substring(1, response.length() - 1), guestPlayers);
                    handler.obtainMessage(UPDATE_GUEST_PLAYERS).sendToTarget();

                    break;
            }
        }
    }

    private class LivePhotoListener implements Response.Listener<JSONObject> {

        @Override
        public void onResponse(JSONObject response) {

            // The JSONObject is turned back into a string for JsonUtil, which fills the shared
            // livePhoto that the photo adapter reads.
            JsonUtil.parse4BasketballLivePhoto(response.toString(), livePhoto);

            // An empty photo list posts nothing, so photoInit stays false and the next run asks
            // again.
            if (livePhoto.photos.size() > 0) {

                handler.obtainMessage(UPDATE_PHOTO_DATA).sendToTarget();
            }
        }
    }

    /**
     * Turns the two team objects into twelve rows of host value, Chinese label and guest value.
     * Shooting rows read like "fgp (fgm/fga)", for example "45% (9/20)".
     */
    private void buildTeamDataList(BasketballTeamData hostTeamData, BasketballTeamData guestTeamData) {

        // Cleared first so that each rebuild yields exactly twelve rows instead of appending to
        // the previous ones.
        teamList.clear();

        // zongfen
        teamList.add(new BasketballTeamDataItem(hostTeamData.pts, "总分", guestTeamData.pts));
        // toulanmingzhonglv
        teamList.add(new BasketballTeamDataItem(hostTeamData.fgp + " (" + hostTeamData.fgm + "/" + hostTeamData.fga + ")", "投篮命中率", guestTeamData.fgp + " (" + guestTeamData.fgm
            + "/" + guestTeamData.fga + ")"));
        // sanfenmingzhonglv
        teamList.add(new BasketballTeamDataItem(hostTeamData.ptp + " (" + hostTeamData.ptm + "/" + hostTeamData.pta + ")", "三分命中率", guestTeamData.ptp + " (" + guestTeamData.ptm
            + "/" + guestTeamData.pta + ")"));
        // faqiumingzhonglv
        teamList.add(new BasketballTeamDataItem(hostTeamData.ftp + " (" + hostTeamData.ftm + "/" + hostTeamData.fta + ")", "罚球命中率", guestTeamData.ftp + " (" + guestTeamData.ftm
            + "/" + guestTeamData.fta + ")"));
        // jingong
        teamList.add(new BasketballTeamDataItem(hostTeamData.off, "进攻篮板", guestTeamData.off));
        // fangshou
        teamList.add(new BasketballTeamDataItem(hostTeamData.def, "防守篮板", guestTeamData.def));
        // lanbanzongshu
        teamList.add(new BasketballTeamDataItem(hostTeamData.tot, "篮板总数", guestTeamData.tot));
        // zhugong
        teamList.add(new BasketballTeamDataItem(hostTeamData.ast, "助攻次数", guestTeamData.ast));
        // shiwu
        teamList.add(new BasketballTeamDataItem(hostTeamData.to, "失误次数", guestTeamData.to));
        // qiangduan
        teamList.add(new BasketballTeamDataItem(hostTeamData.stl, "抢断次数", guestTeamData.stl));
        // gaimao
        teamList.add(new BasketballTeamDataItem(hostTeamData.blk, "盖帽次数", guestTeamData.blk));
        // fangui
        teamList.add(new BasketballTeamDataItem(hostTeamData.pf, "犯规次数", guestTeamData.pf));
    }

}
