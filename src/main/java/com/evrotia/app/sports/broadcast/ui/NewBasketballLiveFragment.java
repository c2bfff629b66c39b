/*
 * Shows a live basketball game on four swipe-disabled pages: live feed, team statistics,
 * per-player statistics and a photo gallery. The data comes from three HTTP endpoints queued on
 * the activity's Volley queue. initSubViews builds the pages and pairs the scroll views.
 * initAction wires the listeners, starts a thread that waits for both team names, and runs the
 * first runUpdateActions; updateOthers runs it again on each later refresh. Response listeners
 * parse into shared fields (teamList, hostPlayers, guestPlayers, livePhoto) and post a message
 * code to handler, and only the handler touches the views.
 */
package com.evrotia.app.sports.broadcast.ui;

import android.os.Handler;
import android.os.Message;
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
import com.evrotia.app.sports.broadcast.adapter.BasketballTeamDataAdapter;
import com.evrotia.app.sports.broadcast.adapter.NewBasketballLivePhotoAdapter;
import com.evrotia.app.sports.broadcast.bean.BasketballLivePhoto;
import com.evrotia.app.sports.broadcast.bean.BasketballPlayer;
import com.evrotia.app.sports.broadcast.bean.BasketballTeamData;
import com.evrotia.app.sports.broadcast.bean.BasketballTeamDataItem;
import com.evrotia.app.sports.broadcast.util.JsonUtil;
import com.evrotia.app.sports.broadcast.util.StringRequest;
import com.evrotia.app.sports.broadcast.view.CenterRadioButton;
import com.evrotia.app.sports.broadcast.view.DisableSwipeViewPager;
import com.evrotia.app.sports.broadcast.view.SyncHorizontalScrollView;
import com.evrotia.app.sports.broadcast.view.SyncScrollView;

import java.util.ArrayList;

import org.json.JSONObject;
import org.veltarel.order.viewflow.ViewFlow;

public class NewBasketballLiveFragment extends NewBaseLiveFragment{
	
	/**
	 * Queried with ?id= and the activity's gameId; the two private endpoints below are queried
	 * with schid, dataType and isHost parameters.
	 */
	public static final String BASKETBALL_LIVE_PHOTO = "http://data.sportsfeed.example/jsonInterface/index.php/Nba/Data/zutu";
	private static final String BASKETBALL_TEAM_DATA = "http://data.sportsfeed.example/jsonInterface/index.php/Nba/Data/teamtechlive";
	private static final String BASKETBALL_PLAYER_DATA = "http://data.sportsfeed.example/jsonInterface/index.php/Nba/Data/playertechlive";
	
	/**
	 * Message codes read by handler from msg.what; PlayerDataListener also uses the two player
	 * codes to choose which list it fills.
	 */
	public static final int UPDATE_TEAM_DATA = 0;
	public static final int UPDATE_HOST_PLAYERS = 1;
	public static final int UPDATE_GUEST_PLAYERS = 2;
	public static final int UPDATE_PHOTO_DATA = 3;
	public static final int UPDATE_NAME = 4;

	/**
	 * This is 15 minutes in milliseconds (900000). runUpdateActions measures it in ticks of 15000
	 * ms, which is 60 calls.
	 */
	public static final int LIVE_PHOTO_UPDATE_INTERVAL = 1000 * 60 * 15;
	
	/**
	 * Page roots inflated in initSubViews and added to subViews after live, giving page order
	 * live, team, player, photo.
	 */
	private View team;
	private View player;
	private View photo;
	
	private TextView teamHost;
	private TextView teamGuest;
	private ListView teamDatas;
	private BasketballTeamDataAdapter teamDataAdapter;
	
	/**
	 * Switches the player page between the host table and the guest table; its buttons show the
	 * team names once UPDATE_NAME is handled.
	 */
	private RadioGroup teamTabs;
	private CenterRadioButton playerHost;
	private CenterRadioButton playerGuest;
	
	/**
	 * Each team's player table has two halves: a fixed number and name column (the static parts)
	 * and a wide statistics area (the main parts). Their rows are filled in step by updatePlayers.
	 */
	private SyncHorizontalScrollView guestPlayerData;
	private SyncScrollView guestPlayerDataStatic;
	private SyncScrollView guestPlayerDataMain;
	private LinearLayout guestStaticContainer;
	private LinearLayout guestMainContainer;
	private SyncHorizontalScrollView hostPlayerData;
	private SyncScrollView hostPlayerDataStatic;
	private SyncScrollView hostPlayerDataMain;
	private LinearLayout hostStaticContainer;
	private LinearLayout hostMainContainer;
	private SyncHorizontalScrollView playerTitles;
	
	private TextView photoDesc;
	private TextView photoPosition;
	private TextView photoCount;
	private TextView photoDetails;
	private ViewFlow photoDatas;
	
	/**
	 * Counts runUpdateActions ticks since photos last loaded; reset only by the UPDATE_PHOTO_DATA
	 * handler.
	 */
	private int photoTimes = 0;
	/**
	 * Stays false until runSchidActions has run once; after that every runUpdateActions repeats
	 * the team and player requests.
	 */
	private boolean initSchid;
	/**
	 * False until a photo response with at least one photo is handled; while false, every tick
	 * sends a new photo request.
	 */
	private boolean photoInit = false;
	private NewBasketballLivePhotoAdapter photoAdapter;
	
	/**
	 * This list is the one handed to teamDataAdapter. buildTeamDataList refills it in place, and
	 * the handler then calls notifyDataSetChanged.
	 */
	private ArrayList<BasketballTeamDataItem> teamList = new ArrayList<BasketballTeamDataItem>();
	private ArrayList<BasketballPlayer> hostPlayers = new ArrayList<BasketballPlayer>();
	private ArrayList<BasketballPlayer> guestPlayers = new ArrayList<BasketballPlayer>();
	
	private BasketballTeamData hostTeamData = new BasketballTeamData();
	private BasketballTeamData guestTeamData = new BasketballTeamData();
	/**
	 * This object is never replaced; parse4BasketballLivePhoto fills it, and its photos list is
	 * the one given to photoAdapter.
	 */
	private BasketballLivePhoto livePhoto = new BasketballLivePhoto();
	
	/**
	 * Once a flag becomes true it never goes back to false. After the first pair of responses,
	 * each later team response rebuilds the list by itself, using the other team's most recent
	 * data.
	 */
	private boolean hostTeamDataOk = false;
	private boolean guestTeamDataOk = false;
	/**
	 * Created at field initialization, so messages are handled on the thread that constructs the
	 * fragment.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case UPDATE_TEAM_DATA:
				teamDataAdapter.notifyDataSetChanged();
				break;
			case UPDATE_HOST_PLAYERS:
				// An empty player list skips the rebuild, so the previously shown rows stay on
				// screen.
				if(hostPlayers != null && hostPlayers.size() > 0){
					updatePlayers(hostPlayers, hostStaticContainer, hostMainContainer);
				}
				break;
			case UPDATE_GUEST_PLAYERS:
				if(guestPlayers != null && guestPlayers.size() > 0){
					updatePlayers(guestPlayers, guestStaticContainer, guestMainContainer);
				}
				break;
			case UPDATE_PHOTO_DATA:
				if(livePhoto.photos.size() > 0){
					photoAdapter.notifyDataSetChanged();
					photoDetails.setText(livePhoto.details);
					photoCount.setText(" / " + livePhoto.photos.size());
					// getFirstVisiblePosition is 0-based and the label is 1-based, so position 0
					// shows "1" next to " / N".
					photoPosition.setText((photoDatas.getFirstVisiblePosition() + 1) + "");
					photoDesc.setText(livePhoto.photos.get(photoDatas.getFirstVisiblePosition()).photoTitle);
				}
				// These run even when photos is empty, but LivePhotoListener only posts this code
				// when at least one photo was parsed.
				photoInit = true;
				photoTimes = 0;
				break;
				
			case UPDATE_NAME:
				teamHost.setText(activity.hostNameKeeper);
				teamGuest.setText(activity.guestNameKeeper);
				playerHost.setText(activity.hostNameKeeper);
				playerGuest.setText(activity.guestNameKeeper);
				break;
			default:
				break;
			}
		}
		
	};
	
	/**
	 * Rebuilds both halves of one team's table from scratch. Row k in sContainer (number and name)
	 * and row k in mContainer (statistics) always describe the same player, so the two columns
	 * stay aligned.
	 */
	protected void updatePlayers(ArrayList<BasketballPlayer> players, LinearLayout sContainer, LinearLayout mContainer){

		sContainer.removeAllViews();
		mContainer.removeAllViews();
		int i = 0;
		for (BasketballPlayer player : players) {
			// Each row is a fresh inflation with no parent, so every call allocates two new views
			// per player.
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
			
			// alternate row shading
			if(i % 2  == 1){
				// 0x09000000 - 1 = 0x08FFFFFF, white at alpha 8 of 255, a faint shade on odd rows
				// (i = 1, 3, ...).
				layout.setBackgroundColor(0x09000000 - 0x00000001);
				main.setBackgroundColor(0x09000000 - 0x00000001);
			}else{
				// 0x01000000 - 1 = 0x00FFFFFF, white at alpha 0, so even rows (i = 0, 2, ...) show
				// no shade.
				layout.setBackgroundColor(0x01000000 - 0x00000001);
				main.setBackgroundColor(0x01000000 - 0x00000001);
			}
			sContainer.addView(layout);
			mContainer.addView(main);
			i ++;
		}
		
	}
	
	@Override
	public void initUIs(LayoutInflater inflater, ViewGroup container) {
		// Sets the base-class view, tabs and pager fields, which the other overrides and the base
		// class then use.
		view = inflater.inflate(R.layout.fragment_basketball_broadcast, container, false);
		tabs = (RadioGroup) view.findViewById(R.id.broadcast_room_basketball_tabs);
		pager = (DisableSwipeViewPager) view.findViewById(R.id.basketball_views);
	}

	@Override
	public void initSubViews(LayoutInflater inflater) {
		// The base call runs first; live is not assigned here but is added as the first page
		// below.
		super.initSubViews(inflater);
		
		team = inflater.inflate(R.layout.basketball_team_data, null);
		player = inflater.inflate(R.layout.basketball_player_data, null);
		photo = inflater.inflate(R.layout.basketball_live_photo, null);
		
		subViews.add(live);
		subViews.add(team);
		subViews.add(player);
		subViews.add(photo);
		
		teamHost = (TextView) team.findViewById(R.id.basketball_team_data_host);
		teamGuest = (TextView) team.findViewById(R.id.basketball_team_data_guest);
		
		teamDatas = (ListView) team.findViewById(R.id.basketball_team_datas);
		teamDataAdapter = new BasketballTeamDataAdapter(teamList);
		teamDatas.setAdapter(teamDataAdapter);
		
		teamTabs = (RadioGroup) player.findViewById(R.id.basketball_player_team_name);
		playerHost = (CenterRadioButton) player.findViewById(R.id.basketball_player_host_team);
		playerGuest = (CenterRadioButton) player.findViewById(R.id.basketball_player_guest_team);
		playerTitles = (SyncHorizontalScrollView) player.findViewById(R.id.basketball_player_params_title);
		hostPlayerData = (SyncHorizontalScrollView) player.findViewById(R.id.basketball_player_host_datas);
		hostPlayerDataStatic = (SyncScrollView) player.findViewById(R.id.basketball_players_host_static);
		hostPlayerDataMain = (SyncScrollView) player.findViewById(R.id.basketball_host_players);
		hostMainContainer = (LinearLayout) player.findViewById(R.id.basketball_players_host_container);
		hostStaticContainer = (LinearLayout) player.findViewById(R.id.basketball_players_host_static_container);
		
		guestPlayerData = (SyncHorizontalScrollView) player.findViewById(R.id.basketball_player_guest_datas);
		guestPlayerDataStatic = (SyncScrollView) player.findViewById(R.id.basketball_players_guest_static);
		guestPlayerDataMain = (SyncScrollView) player.findViewById(R.id.basketball_guest_players);
		guestMainContainer = (LinearLayout) player.findViewById(R.id.basketball_players_guest_container);
		guestStaticContainer = (LinearLayout) player.findViewById(R.id.basketball_players_guest_static_container);
		// Each pair is linked in both directions through setScrollView: titles with a team's data
		// area, and that team's static column with its main rows.
		playerTitles.setScrollView(hostPlayerData);
		hostPlayerData.setScrollView(playerTitles);
		hostPlayerDataStatic.setScrollView(hostPlayerDataMain);
		hostPlayerDataMain.setScrollView(hostPlayerDataStatic);
		// playerTitles receives setScrollView a second time, here with the guest data area.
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
		// Tab ids in the same order as the pages added to subViews: broadcast, team, player,
		// photo.
		tabIds = new int[] {R.id.basketball_tab_for_broadcast, R.id.basketball_tab_for_team, R.id.basketball_tab_for_player, R.id.basketball_tab_for_photo};
	}

	@Override
	public void initAction() {
		super.initAction();

		// Needs photoDatas from initSubViews, so initSubViews must run before this method.
		photoAdapter = new NewBasketballLivePhotoAdapter(activity, livePhoto.photos); 
		photoDatas.setAdapter(photoAdapter);
		
		photoDatas.setOnViewSwitchListener(new ViewFlow.ViewSwitchListener() {
			
			@Override
			public void onSwitched(View view, int position) {
				// Guards against a switch event for a position beyond the current photo count.
				if(position < livePhoto.photos.size()){
					photoPosition.setText((position + 1) + "");
					photoDesc.setText(livePhoto.photos.get(position).photoTitle);
				}
			}
		});
		
		((RadioButton)view.findViewById(R.id.basketball_tab_for_broadcast)).setChecked(true);
		// Hides one team's data area and static column and shows the other's.
		teamTabs.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch (checkedId) {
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

				default:
					break;
				}
			}
		});
		
		// wait until both team names are known, then show them
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				// Keeps checking until both activity name fields are non-blank after trimming,
				// then posts UPDATE_NAME once and ends. The views are set on the handler's thread,
				// not on this one.
				while(true){
					if(activity.hostNameKeeper.trim().length() > 0 && activity.guestNameKeeper.trim().length() > 0){
						handler.obtainMessage(UPDATE_NAME).sendToTarget();
						return;
					}
				}
			}
		}).start();
		
		// Sends the first photo request immediately, because photoInit is still false.
		runUpdateActions();
	}

	@Override
	protected void updateOthers() {
		super.updateOthers();
		// Each refresh counts as one tick for the photo interval and repeats the team and player
		// requests once initSchid is set.
		runUpdateActions();
	}
	
	@Override
	protected void showTabs() {
		// Case-sensitive substring test; a room name containing only "nba" hides the tabs.
		if(activity.roomName.contains("NBA")){
			tabs.setVisibility(View.VISIBLE);
		}else{
			tabs.setVisibility(View.GONE);
		}
	}

	/**
	 * Team and player data are requested only after runSchidActions has been called once from
	 * outside. Photos are requested whenever they have not loaded yet, and otherwise every 60th
	 * call. For example, photoTimes 60 gives 60 * 15000 = 900000, which is not below the
	 * interval, so a request is sent. photoTimes returns to 0 only when UPDATE_PHOTO_DATA is
	 * handled.
	 */
	private void runUpdateActions() {
		if(initSchid){
			runSchidActions();
		}
		// Sends a request while photos are not loaded yet, or once photoTimes * 15000 reaches the
		// interval. Otherwise it only counts the tick. For example, photoTimes 59 gives 885000,
		// which is below 900000, so the counter moves to 60.
		if(!(photoInit && photoTimes * 15000 < LIVE_PHOTO_UPDATE_INTERVAL)){
			// The request has no error listener, so a failed request leaves photoInit and
			// photoTimes unchanged. The next tick then requests again.
			activity.mQueue.add(newLivePhotoRequest(activity.gameId));			
		}else{
			photoTimes ++;
		}
	}

	/**
	 * Queues four requests for the current schid: two for team data and two for player data, each
	 * answered independently in any order.
	 */
	public void runSchidActions() {
		// TEAM DATA
		activity.mQueue.add(newHostTeamDataRequest(activity.information.schid));
		activity.mQueue.add(newGuestTeamDataRequest(activity.information.schid));

		// The request with isHost=false fills hostPlayers and the one with isHost=true fills
		// guestPlayers, as chosen by the update code passed in.
		activity.mQueue.add(newPlayerDataRequest(activity.information.schid, "false", UPDATE_HOST_PLAYERS));
		activity.mQueue.add(newPlayerDataRequest(activity.information.schid, "true", UPDATE_GUEST_PLAYERS));
		// Set after queueing, so later runUpdateActions ticks call this method again.
		initSchid = true;
	}
	
	
	private StringRequest<String> newHostTeamDataRequest(long schid){
		// Sends isHost=false; the response is stored as hostTeamData.
		return new StringRequest<>(
				BASKETBALL_TEAM_DATA + "?schid=" + schid + "&dataType=2&isHost=false", new HostTeamDataListener(), null);
	}
	
	private StringRequest<String> newGuestTeamDataRequest(long schid){
		return new StringRequest<>(
				BASKETBALL_TEAM_DATA + "?schid=" + schid + "&dataType=2&isHost=true", new GuestTeamDataListener(), null);
	}
	
	private StringRequest<String> newPlayerDataRequest(long schid, String ishost, int updateType){
		return new StringRequest<>(
				BASKETBALL_PLAYER_DATA + "?dataType=1&schid=" + schid + "&isHost=" + ishost, new PlayerDataListener(updateType), null);
	}
	
	private JsonObjectRequest newLivePhotoRequest(long id){
		// GET with no request body and no error listener; the response arrives as a JSONObject.
		return new JsonObjectRequest(Method.GET, BASKETBALL_LIVE_PHOTO + "?id=" + id, null, new LivePhotoListener(), null);
	}
	
	private void buildTeamDataList(BasketballTeamData hostTeamData, BasketballTeamData guestTeamData){
		// Cleared first so repeated rebuilds keep exactly twelve rows. Each row holds the host
		// value, a label and the guest value.
		teamList.clear();
		
		teamList.add(new BasketballTeamDataItem(hostTeamData.pts, "总分", guestTeamData.pts));
		// Percentage rows read as "pct (made/attempted)". For example, fgp 45, fgm 9 and fga 20
		// give "45 (9/20)".
		teamList.add(new BasketballTeamDataItem(hostTeamData.fgp + " (" + hostTeamData.fgm + "/" + hostTeamData.fga + ")", "投篮命中率", guestTeamData.fgp + " (" + guestTeamData.fgm + "/" + guestTeamData.fga + ")"));
		teamList.add(new BasketballTeamDataItem(hostTeamData.ptp + " (" + hostTeamData.ptm + "/" + hostTeamData.pta + ")", "三分命中率", guestTeamData.ptp + " (" + guestTeamData.ptm + "/" + guestTeamData.pta + ")"));
		teamList.add(new BasketballTeamDataItem(hostTeamData.ftp + " (" + hostTeamData.ftm + "/" + hostTeamData.fta + ")", "罚球命中率", guestTeamData.ftp + " (" + guestTeamData.ftm + "/" + guestTeamData.fta + ")"));
		teamList.add(new BasketballTeamDataItem(hostTeamData.off, "进攻篮板", guestTeamData.off));
		teamList.add(new BasketballTeamDataItem(hostTeamData.def, "防守篮板", guestTeamData.def));
		teamList.add(new BasketballTeamDataItem(hostTeamData.tot, "篮板总数", guestTeamData.tot));
		teamList.add(new BasketballTeamDataItem(hostTeamData.ast, "助攻次数", guestTeamData.ast));
		teamList.add(new BasketballTeamDataItem(hostTeamData.to, "失误次数", guestTeamData.to));
		teamList.add(new BasketballTeamDataItem(hostTeamData.stl, "抢断次数", guestTeamData.stl));
		teamList.add(new BasketballTeamDataItem(hostTeamData.blk, "盖帽次数", guestTeamData.blk));
		teamList.add(new BasketballTeamDataItem(hostTeamData.pf, "犯规次数", guestTeamData.pf));
	}
	
	
	private class HostTeamDataListener implements Response.Listener<String>{

		@Override
		public void onResponse(String response) {
			// Drops the first and last characters before parsing, so an n-character response
			// yields n-2 characters. A response shorter than two characters throws
			// StringIndexOutOfBoundsException.
			hostTeamData = JsonUtil.parse4BasketballTeamData(response.substring(1, response.length() - 1));
			hostTeamDataOk  = true;
			// The list is built only once both teams have answered at least once, whichever
			// answers first.
			if(guestTeamDataOk){
				buildTeamDataList(hostTeamData, guestTeamData);
				handler.obtainMessage(UPDATE_TEAM_DATA).sendToTarget();
			}
		}
		
	}
	
	private class GuestTeamDataListener implements Response.Listener<String>{

		@Override
		public void onResponse(String response) {
			// Stores the response sent with isHost=true as guestTeamData, trimmed like the host
			// response.
			guestTeamData = JsonUtil.parse4BasketballTeamData(response.substring(1, response.length() - 1));
			guestTeamDataOk = true;
			if(hostTeamDataOk){
				buildTeamDataList(hostTeamData, guestTeamData);
				handler.obtainMessage(UPDATE_TEAM_DATA).sendToTarget();
			}
		}
		
	}
	
	private class PlayerDataListener implements Response.Listener<String>{
		
		private int updateType;
		
		/**
		 * updateType must be UPDATE_HOST_PLAYERS or UPDATE_GUEST_PLAYERS; any other value makes
		 * onResponse do nothing.
		 */
		public PlayerDataListener(int updateType) {
			this.updateType = updateType;
		}

		@Override
		public void onResponse(String response) {
			switch (updateType) {
			case UPDATE_HOST_PLAYERS:
				// The parser receives the target list to fill; the handler then rebuilds that
				// team's rows from it.
				JsonUtil.parse4BasketballPlayer(response.substring(1, response.length() - 1), hostPlayers);
				handler.obtainMessage(UPDATE_HOST_PLAYERS).sendToTarget();
				break;
			case UPDATE_GUEST_PLAYERS:
				JsonUtil.parse4BasketballPlayer(response.substring(1, response.length() - 1), guestPlayers);
				handler.obtainMessage(UPDATE_GUEST_PLAYERS).sendToTarget();
				break;

			default:
				break;
			}
		}
		
	}
	
	private class LivePhotoListener implements Response.Listener<JSONObject>{

		@Override
		public void onResponse(JSONObject response) {
			// The JSONObject is turned back into a string and parsed into the shared livePhoto,
			// whose photos list backs photoAdapter.
			JsonUtil.parse4BasketballLivePhoto(response.toString(), livePhoto);
			// An empty photo list posts nothing, so photoInit stays false and the next tick
			// requests photos again.
			if(livePhoto.photos.size() > 0) 
				handler.obtainMessage(UPDATE_PHOTO_DATA).sendToTarget();
		}
		
	}
}
