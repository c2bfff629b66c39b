/*
 * Shows a live football match as four pages (text broadcast, starting players, match events and
 * team statistics) and fills the last three from network data. runUpdateActions queues Volley
 * requests on the activity's mQueue. Their listeners parse each response into this fragment's
 * lists through JsonUtil and post a message code to handler, which refreshes an adapter or
 * rebuilds the player rows. The events request needs matchId, which is found by loading the day's
 * schedule and matching the host and guest names. A background thread waits for both team names,
 * then posts UPDATE_NAME to label the player tabs and statistics headers.
 */
package com.evrotia.app.sports.broadcast.ui;

import android.os.Handler;
import android.os.Message;
import android.util.Log;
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
import com.android.volley.Response.Listener;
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

public class NewFootballLiveFragment extends NewBaseLiveFragment {

	private static final String ALL_FOOTBALL_GAME = "http://score.3g.cn/goscore/gosportsdata/schedule.ashx?lg=-1&ty=0&d=";
	private static final String FOOTBALL_GAME_EVENTS = "http://score.3g.cn/xuanscore/DataHandler.ashx?dataType=21&m=";
	private static final String FOOTBALL_FIRST_PLAYERS = "http://newdata.3g.cn/jsonInterface/index.php/football/data/playerstech";
	private static final String FOOTBALL_GAME_TECH_STATISTICS = "http://newdata.3g.cn/jsonInterface/index.php/football/data/teamtech";

	/**
	 * Message codes sent to handler; each one names the view to refresh. The two player codes also
	 * tell GetFootballFirstPlayersListener which side's list to fill.
	 */
	public static final int UPDATE_EVENTS = 0;
	protected static final int UPDATE_STATISTICS = 1;
	protected static final int UPDATE_HOST_FIRST_PLAYER = 2;
	protected static final int UPDATE_NAME = 3;
	protected static final int UPDATE_GUEST_FIRST_PLAYER = 4;

	private RadioGroup firstPlayerTabs;
	private CenterRadioButton hostFirstPlayers;
	private CenterRadioButton guestFirstPlayers;

	/**
	 * Starting-player rows for each side, filled by the first-player listener and drawn by
	 * updateFirstPlayers.
	 */
	private ArrayList<FootballPlayer> hostPlayers = new ArrayList<FootballPlayer>();
	private ArrayList<FootballPlayer> guestPlayers = new ArrayList<FootballPlayer>();

	/**
	 * games is the day's schedule and is used only to resolve matchId. events and slist are the
	 * same list objects handed to the adapters in initSubViews and to JsonUtil, so the adapters
	 * see parsed data once notified.
	 */
	private ArrayList<FootballGame> games = new ArrayList<FootballGame>();
	private ArrayList<FootballEvent> events = new ArrayList<FootballEvent>();
	private ArrayList<FootballStatistics> slist = new ArrayList<FootballStatistics>();

	private ListView eventListView;
	private FootballEventAdapter eventAdapter;

	// 技术统计
	private ListView statisticsListView;
	private FootballStatisticsAdapter statisticsAdapter;
	private TextView statisticsHost;
	private TextView statisticsGuest;

	// 双向滑动同步的View
	private SyncHorizontalScrollView firstPlayerTitles;
	private SyncHorizontalScrollView hostFirstPlayerData;
	private SyncHorizontalScrollView guestFirstPlayerData;

	/**
	 * For each side, the Static view holds the number and name column and the Main view holds the
	 * stat columns; initSubViews links each pair to the other so vertical scrolling stays aligned.
	 */
	private SyncScrollView hostFirstPlayerDataStatic;
	private SyncScrollView guestFirstPlayerDataStatic;

	private SyncScrollView hostFirstPlayerDataMain;
	private SyncScrollView guestFirstPlayerDataMain;

	// 主队首发球员Container
	private LinearLayout hostStaticContainer;
	private LinearLayout hostMainContainer;

	// 客队首发球员Container
	private LinearLayout guestStaticContainer;
	private LinearLayout guestMainContainer;

	/**
	 * Match id used by the events request. It stays 0 until the schedule is parsed, and also when
	 * no game matched; no events request is sent while it is 0.
	 */
	private int matchId = 0;

	/**
	 * The no-argument Handler binds to the looper of the thread that constructs the fragment. Each
	 * list case checks that its list is non-empty, so an empty parse leaves the current display
	 * unchanged.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case UPDATE_EVENTS:
				if (events != null && events.size() > 0)
					eventAdapter.notifyDataSetChanged();
				break;
			case UPDATE_STATISTICS:
				if (slist != null && slist.size() > 0)
					statisticsAdapter.notifyDataSetChanged();
				break;
			case UPDATE_HOST_FIRST_PLAYER:
				if (hostPlayers != null && hostPlayers.size() > 0) {
					updateFirstPlayers(hostPlayers, hostStaticContainer,
							hostMainContainer);
				}
				break;
			// Copies the activity's team names onto both player tabs and both statistics headers;
			// the thread started in initAction sends this once both names are non-blank.
			case UPDATE_NAME:
				hostFirstPlayers.setText(activity.hostNameKeeper);
				guestFirstPlayers.setText(activity.guestNameKeeper);

				statisticsHost.setText(activity.hostNameKeeper);
				statisticsGuest.setText(activity.guestNameKeeper);
				break;
			case UPDATE_GUEST_FIRST_PLAYER:
				if (guestPlayers != null && guestPlayers.size() > 0) {
					updateFirstPlayers(guestPlayers, guestStaticContainer,
							guestMainContainer);
				}
				break;
			default:
				break;
			}
		}
	};

	@Override
	public void initUIs(LayoutInflater inflater, ViewGroup container) {
		// Inflated without attaching to container; tabs and pager are fields the base class works
		// with, and both come from this layout.
		view = inflater.inflate(R.layout.fragment_football_broadcast,
				container, false);
		tabs = (RadioGroup) view
				.findViewById(R.id.broadcast_room_football_tabs);
		pager = (DisableSwipeViewPager) view.findViewById(R.id.football_views);
	}

	/**
	 * Rebuilds one side's rows. Both containers are cleared first, so repeated refreshes do not
	 * stack duplicate rows. For each player, a fixed row goes into the left column and a data row
	 * into the right, both added at the same position, so row i in one container lines up with row
	 * i in the other.
	 */
	protected void updateFirstPlayers(ArrayList<FootballPlayer> players,
			LinearLayout sContainer, LinearLayout mContainer) {
		int index = 0;
		sContainer.removeAllViews();
		mContainer.removeAllViews();

		for (FootballPlayer player : players) {
			LinearLayout staticDataHolder = (LinearLayout) View
					.inflate(
							activity,
							R.layout.football_first_player_staitc_data_item,
							null);

			ImageView tag = (ImageView) staticDataHolder
					.findViewById(R.id.football_fp_tag);
			TextView number = (TextView) staticDataHolder
					.findViewById(R.id.football_fp_number);
			TextView name = (TextView) staticDataHolder
					.findViewById(R.id.football_fp_name);
			// The first eleven entries (index 0 to 10) get the red marker. Later entries get green
			// only when pa is above zero; otherwise no image is set here.
			if (index <= 10) {
				tag.setImageResource(R.drawable.indicator_red_big);
			} else if (player.pa > 0) {
				tag.setImageResource(R.drawable.indicator_green_big);
			}
			// Appending "" turns the int into text, because setText with a bare int would treat it
			// as a string resource id.
			number.setText(player.number + "");
			name.setText(player.name);

			LinearLayout dynamicDataHolder = (LinearLayout) View.inflate(
					activity, R.layout.football_first_player_data_item, null);
			TextView position = (TextView) dynamicDataHolder
					.findViewById(R.id.football_fp_pos);
			TextView shot = (TextView) dynamicDataHolder
					.findViewById(R.id.football_fp_shot);
			TextView goal = (TextView) dynamicDataHolder
					.findViewById(R.id.football_fp_goal);
			TextView pb = (TextView) dynamicDataHolder
					.findViewById(R.id.football_fp_pb);
			TextView tp = (TextView) dynamicDataHolder
					.findViewById(R.id.football_fp_tp);
			TextView bk = (TextView) dynamicDataHolder
					.findViewById(R.id.football_fp_bk);
			TextView sp = (TextView) dynamicDataHolder
					.findViewById(R.id.football_fp_sp);
			TextView tk = (TextView) dynamicDataHolder
					.findViewById(R.id.football_fp_tk);
			TextView hb = (TextView) dynamicDataHolder
					.findViewById(R.id.football_fp_hb);
			TextView as = (TextView) dynamicDataHolder
					.findViewById(R.id.football_fp_as);
			TextView fight = (TextView) dynamicDataHolder
					.findViewById(R.id.football_fp_fight);
			TextView foul = (TextView) dynamicDataHolder
					.findViewById(R.id.football_fp_foul);
			TextView card = (TextView) dynamicDataHolder
					.findViewById(R.id.football_fp_card);

			position.setText(player.position);
			shot.setText(player.sh + "");
			goal.setText(player.gl + "");
			// Paired values are shown as a/b; for example, ps 30 and pa 35 give "30/35".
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

			// Rows alternate shading. Odd rows use 0x08FFFFFF, white at alpha 0x08, which is a
			// faint tint. Even rows use 0x0FFFFFF, whose alpha byte is 0, so they are transparent.
			if (index % 2 == 1) {
				staticDataHolder.setBackgroundColor(0x08FFFFFF);
				dynamicDataHolder.setBackgroundColor(0x08FFFFFF);
			} else {
				staticDataHolder.setBackgroundColor(0x0FFFFFF);
				dynamicDataHolder.setBackgroundColor(0x0FFFFFF);
			}
			sContainer.addView(staticDataHolder);
			mContainer.addView(dynamicDataHolder);

			index++;
		}
	}

	@Override
	public void initTabids() {
		// Four tab ids, listed in the same order as the four pages added to subViews in
		// initSubViews.
		tabIds = new int[] { R.id.football_tab_for_broadcast,
				R.id.football_tab_for_starter, R.id.football_tab_for_event,
				R.id.football_tab_for_statistics };
	}

	@Override
	public void initAction() {
		// initSubViews must already have set firstPlayerTabs and the player views, or the listener
		// setup below would hit null fields.
		super.initAction();

		((RadioButton) view.findViewById(R.id.football_tab_for_broadcast))
				.setChecked(true);// 默认选中文字直播

		runUpdateActions();// 发起数据请求

		// 主客队首发球员Tab切换监听
		firstPlayerTabs
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(RadioGroup group, int checkedId) {
						// Shows one side's data block and name column and hides the other side's;
						// the shared title row stays visible either way.
						switch (checkedId) {
						case R.id.football_first_players_host:
							guestFirstPlayerData.setVisibility(View.GONE);
							guestFirstPlayerDataStatic.setVisibility(View.GONE);

							hostFirstPlayerData.setVisibility(View.VISIBLE);
							hostFirstPlayerDataStatic
									.setVisibility(View.VISIBLE);
							break;
						case R.id.football_first_players_guest:

							hostFirstPlayerData.setVisibility(View.GONE);
							hostFirstPlayerDataStatic.setVisibility(View.GONE);

							guestFirstPlayerData.setVisibility(View.VISIBLE);
							guestFirstPlayerDataStatic
									.setVisibility(View.VISIBLE);
							break;
						default:
							break;
						}
					}
				});

		// Loops until both of the activity's team names are non-blank, then hands the update to
		// handler, because views may only be changed on the main thread.
		new Thread(new Runnable() {
			@Override
			public void run() {
				while (activity.hostNameKeeper.trim().length() <= 0
						|| activity.guestNameKeeper.trim().length() <= 0)
					;
				handler.obtainMessage(UPDATE_NAME).sendToTarget();
			}
		}).start();
	}

	@Override
	protected void showTabs() {
		// The tab bar is shown only when the match title contains one of seven league names;
		// otherwise it is hidden.
		String title = activity.information.title;
		if (title.contains("英超") || title.contains("意甲") || title.contains("西甲")
				|| title.contains("德甲") || title.contains("法甲")
				|| title.contains("欧冠") || title.contains("欧联杯")) {
			tabs.setVisibility(View.VISIBLE);
		} else {
			tabs.setVisibility(View.GONE);
		}
	}

	/**
	 * Queues the schedule, both sides' starting players (t is 0 for host and 1 for guest) and the
	 * team statistics. The events request is added here only when matchId is already known. On the
	 * first run matchId is 0, so GetAllFootballGamesListener queues it after resolving the id.
	 */
	private void runUpdateActions() {
		activity.mQueue.add(newFootballGamesRequest());
		activity.mQueue.add(newFootballFirstPlayerRequest(activity.gameId, 0,
				UPDATE_HOST_FIRST_PLAYER));
		activity.mQueue.add(newFootballFirstPlayerRequest(activity.gameId, 1,
				UPDATE_GUEST_FIRST_PLAYER));
		activity.mQueue.add(newFootballStatisticsRequest(activity.gameId));
		if (matchId != 0)
			activity.mQueue.add(newFootballEventsRequest(matchId));
	}

	@Override
	public void initSubViews(LayoutInflater inflater) {
		super.initSubViews(inflater);

		View firstPlayer = inflater.inflate(R.layout.football_first_players,
				null);
		View event = inflater.inflate(R.layout.football_event, null);
		View statistics = inflater
				.inflate(R.layout.football_statistics, null);

		// Page order is live (a field from the base class), players, events, statistics; it must
		// match tabIds.
		subViews.add(live);
		subViews.add(firstPlayer);
		subViews.add(event);
		subViews.add(statistics);

		// 首发球员相关View
		firstPlayerTabs = ((RadioGroup) firstPlayer
				.findViewById(R.id.football_first_players_tabs));

		hostFirstPlayers = ((CenterRadioButton) firstPlayer
				.findViewById(R.id.football_first_players_host));
		guestFirstPlayers = ((CenterRadioButton) firstPlayer
				.findViewById(R.id.football_first_players_guest));

		// 首发球员相关Views
		firstPlayerTitles = (SyncHorizontalScrollView) firstPlayer
				.findViewById(R.id.football_first_player_titles);
		hostFirstPlayerData = (SyncHorizontalScrollView) firstPlayer
				.findViewById(R.id.football_first_player_host_datas);
		hostFirstPlayerDataStatic = (SyncScrollView) firstPlayer
				.findViewById(R.id.football_first_players_host_static);
		hostFirstPlayerDataMain = (SyncScrollView) firstPlayer
				.findViewById(R.id.football_host_first_players);
		hostMainContainer = (LinearLayout) firstPlayer
				.findViewById(R.id.football_first_players_host_container);
		hostStaticContainer = (LinearLayout) firstPlayer
				.findViewById(R.id.football_first_players_host_static_container);

		guestFirstPlayerData = (SyncHorizontalScrollView) firstPlayer
				.findViewById(R.id.football_first_player_guest_datas);
		guestFirstPlayerDataStatic = (SyncScrollView) firstPlayer
				.findViewById(R.id.football_first_players_guest_static);
		guestFirstPlayerDataMain = (SyncScrollView) firstPlayer
				.findViewById(R.id.football_guest_first_players);
		guestMainContainer = (LinearLayout) firstPlayer
				.findViewById(R.id.football_first_players_guest_container);
		guestStaticContainer = (LinearLayout) firstPlayer
				.findViewById(R.id.football_first_players_guest_static_container);

		// Links the title row with each side's data block so horizontal scrolls are mirrored. It
		// also links each side's name column with its data column so vertical scrolls are
		// mirrored.
		firstPlayerTitles.setScrollView(hostFirstPlayerData);

		hostFirstPlayerData.setScrollView(firstPlayerTitles);
		hostFirstPlayerDataStatic.setScrollView(hostFirstPlayerDataMain);
		hostFirstPlayerDataMain.setScrollView(hostFirstPlayerDataStatic);

		firstPlayerTitles.setScrollView(guestFirstPlayerData);

		guestFirstPlayerData.setScrollView(firstPlayerTitles);
		guestFirstPlayerDataStatic.setScrollView(guestFirstPlayerDataMain);
		guestFirstPlayerDataMain.setScrollView(guestFirstPlayerDataStatic);

		eventListView = (ListView) event.findViewById(R.id.football_events);
		// The adapters wrap the events and slist fields themselves, so the listeners must parse
		// into those same lists for notifyDataSetChanged to show new data.
		eventAdapter = new FootballEventAdapter(events);
		eventListView.setAdapter(eventAdapter);

		statisticsListView = (ListView) statistics
				.findViewById(R.id.football_statistics);
		statisticsAdapter = new FootballStatisticsAdapter(slist);
		statisticsListView.setAdapter(statisticsAdapter);

		statisticsHost = (TextView) statistics
				.findViewById(R.id.football_statistics_host);
		statisticsGuest = (TextView) statistics
				.findViewById(R.id.football_statistics_guest);
	}

	@Override
	protected void updateOthers() {
		// Refresh hook: after the base class update, it reruns every request in runUpdateActions.
		super.updateOthers();
		runUpdateActions();
	}

	// 首发球员请求
	private StringRequest newFootballFirstPlayerRequest(long id, int t,
			int updateType) {
		// t selects the side (0 for host, 1 for guest). updateType travels with the listener, so
		// the response lands in the matching list and triggers the matching message.
		return new StringRequest(Method.GET, FOOTBALL_FIRST_PLAYERS + "?id="
				+ id + "&t=" + t, new GetFootballFirstPlayersListener(
				updateType), null);
	}

	// 统计信息请求
	private StringRequest newFootballStatisticsRequest(long lid) {
		return new StringRequest(Method.GET, FOOTBALL_GAME_TECH_STATISTICS
				+ "?lid=" + lid, new GetFootballStatisticsListener(), null);
	}

	// 赛况请求
	private JsonObjectRequest newFootballEventsRequest(int matchId) {
		return new JsonObjectRequest(Method.GET, FOOTBALL_GAME_EVENTS
				+ matchId, null, new GetFootballEventsListener(), null);
	}

	/**
	 * 获取所有足球比赛的Request
	 */
	private JsonObjectRequest newFootballGamesRequest() {
		// Asks for today's schedule. Locale.US keeps the yyyy-MM-dd digits ASCII whatever the
		// device locale is.
		SimpleDateFormat sfd = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
		Calendar calendar = Calendar.getInstance();
		return new JsonObjectRequest(Method.GET, ALL_FOOTBALL_GAME
				+ sfd.format(calendar.getTime()), null,
				new GetAllFootballGamesListener(), null);
	}

	/**
	 * 获取某场足球比赛的mId
	 */
	public int getFootballGameM(ArrayList<FootballGame> games, String hostName,
			String guestName) {
		// Returns the id of the first game whose host and guest names both equal the given ones
		// exactly, or 0 if none matches. Order matters: with a game A vs B of id 5, (A, B) gives 5
		// but (B, A) gives 0.
		int id = 0;
		for (FootballGame game : games) {
			if (hostName.equals(game.hostTeam)
					&& guestName.equals(game.guestTeam)) {
				id = game.id;
				return id;
			}
		}
		return id;
	}

	private class GetAllFootballGamesListener implements Listener<JSONObject> {
		@Override
		public void onResponse(JSONObject response) {
			// Parses the schedule into games and resolves matchId from the activity's team names;
			// only after this step can the events request be built.
			JsonUtil.parse4FootballGame(response.toString(), games);
			matchId = getFootballGameM(games, activity.information.host,
					activity.information.guest);
			Log.i("M", "m = " + matchId);
			if (matchId != 0)
				activity.mQueue.add(newFootballEventsRequest(matchId));

		}
	}

	private class GetFootballEventsListener implements Listener<JSONObject> {
		@Override
		public void onResponse(JSONObject response) {
			Log.i("EVENTS", response.toString());
			// Parses into events, the adapter's own list, then asks handler to refresh the event
			// list.
			JsonUtil.parse4FootballEvent(response.toString(), events);
			handler.obtainMessage(UPDATE_EVENTS).sendToTarget();
		}
	}

	private class GetFootballStatisticsListener implements Listener<String> {
		@Override
		public void onResponse(String response) {
			// A body that is the text null (in any case, ignoring surrounding spaces) means no
			// data, so nothing is parsed or posted.
			if (!response.trim().equalsIgnoreCase("null")) {
				JsonUtil.parse4FootballStatistics(response, slist);
				handler.obtainMessage(UPDATE_STATISTICS).sendToTarget();
			}
		}
	}

	private class GetFootballFirstPlayersListener implements Listener<String> {
		private int updateType;

		public GetFootballFirstPlayersListener(int updateType) {
			this.updateType = updateType;
		}

		@Override
		public void onResponse(String response) {
			// Applies the same null-text check as the statistics listener. The updateType captured
			// at construction picks the target list and message; any other code is ignored.
			if (!response.trim().equalsIgnoreCase("null")) {
				switch (updateType) {
				case UPDATE_HOST_FIRST_PLAYER:
					JsonUtil.parse4FootballFirstPlayer(response, hostPlayers);
					handler.obtainMessage(UPDATE_HOST_FIRST_PLAYER)
							.sendToTarget();
					break;
				case UPDATE_GUEST_FIRST_PLAYER:
					JsonUtil.parse4FootballFirstPlayer(response, guestPlayers);
					handler.obtainMessage(UPDATE_GUEST_FIRST_PLAYER)
							.sendToTarget();
					break;
				default:
					break;
				}
			}
		}
	}
}
