/*
 * Lists live games, refreshes them when a broadcast asks for an update, and opens a room screen
 * for the tapped game. A receiver registered in AppInit queues an HTTP GET. The response is posted
 * to lHandler, which parses it into the games list shared with the adapter and refreshes the view.
 * Taps go through roomHandler, which picks the room activity from the game's id and type, and the
 * receiver is unregistered in onDestroy.
 */
package com.evrotia.app.sports;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.android.volley.Request;
import com.android.volley.Response;
import com.google.analytics.tracking.android.EasyTracker;
import com.evrotia.app.sports.bean.GameItem;
import com.evrotia.app.sports.broadcast.data.Data;
import com.evrotia.app.sports.broadcast.ui.GeneralActivity;
import com.evrotia.app.sports.broadcast.ui.NewGeneralActivity;
import com.evrotia.app.sports.broadcast.util.Utf8HttpRequest;
import com.evrotia.app.sports.uitl.LiveListAdapter;
import com.evrotia.app.sports.uitl.SportJsonUtil;

import java.util.ArrayList;

public class IndexActivityLive extends BaseActivity {
	private static final String TAG = "IndexActivityLive";
	/**
	 * Message code for a fetched live-list response, handled by lHandler.
	 */
	private static final int UPDATE_LIVE_GAME_LIST = 1;
    public final Activity context = this;

    /** 视图列表控件 */
    private ListView liveListView;
  	private ProgressBar MainLoading;
  	
  	private UpdateLiveDataReceiver receiver;
  	
    /** 视图列表适配器 */
    private LiveListAdapter liveAdapter;

	/** 比赛列表 */
    private ArrayList<GameItem> games = new ArrayList<GameItem>();

	@Override
	protected void AppInit() {
        setContentView(R.layout.indexlayout_live);
        
        startreceiver();
	}

	@Override
	protected void ViewInit() {
        MainLoading = (ProgressBar) findViewById(R.id.MainLoading);
		liveListView = (ListView) findViewById(R.id.liveListView);
        liveAdapter = new LiveListAdapter(context,games);
        liveListView.setAdapter(liveAdapter);
	}

	@Override
	protected void ViewListen() {
        liveListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view,
                    int position, long arg3) {

                GameItem game = (GameItem)adapterView.getItemAtPosition(position);
            	// The game's tid becomes the message code, which roomHandler uses as the key into
            	// the room class maps.
            	Message msg = roomHandler.obtainMessage(game.tid, game);
            	msg.sendToTarget();
            }
        });
		
	}

	@Override
	protected void DataInit() {

	}
	private class GetLiveListListener implements Response.Listener<String>{
		@Override
        public void onResponse(String response) {
        	// Passes the raw response string as the message object; lHandler does the parsing.
        	Message msg = lHandler.obtainMessage(UPDATE_LIVE_GAME_LIST, response);
        	msg.sendToTarget();
		}
    }
    private Utf8HttpRequest newLiveListRequest(){
  		// Shows the loading bar each time a request is built; lHandler hides it after a response
  		// arrives.
  		MainLoading.setVisibility(View.VISIBLE);
        return new Utf8HttpRequest(
                Request.Method.GET, "http://sports.example/now/category/1/programs/status/unfinished",
                new GetLiveListListener(),null);
    }
    Handler lHandler = new Handler(){
    	public void handleMessage (Message msg) {//处理消息
            switch(msg.what)
            {
            case UPDATE_LIVE_GAME_LIST:
            	// parse4GameItem is given the shared games list to fill, rather than returning a
            	// new one.
            	SportJsonUtil.parse4GameItem((String)msg.obj, games);
            	if(games != null && games.size() > 0){
            		liveAdapter.notifyDataSetChanged();
            	}
            	MainLoading.setVisibility(View.GONE);
                break;
            }
       }
    };
    Handler roomHandler = new Handler(){
    	public void handleMessage (Message msg) {//处理消息
    		GameItem game = (GameItem)msg.obj;
    		Intent i = new Intent();
            i.putExtra("gameId", game.id);
			i.putExtra("hasAudio", game.hasAudio);
			i.putExtra("roomType", game.tid);
			// Reads the first entry of game.h, so every game tapped needs at least one entry
			// there.
			i.putExtra("emcee", game.h.get(0));
			i.putExtra("gameSt", game.status);
			i.putExtra("roomName", game.t);
            // Ids above 50000 use the new-room map and ids between 20000 and 50000 the old-room
            // map. Each falls back to a general activity when the map has no class for the type,
            // e.g. id 60000 with an unmapped type opens NewGeneralActivity.
            if(game.id > 50000){
                i.setClass(IndexActivityLive.this, Data.newRooms.get(msg.what) == null ? NewGeneralActivity.class:Data.newRooms.get(msg.what));
            }else if(game.id > 20000 && game.id < 50000){
                i.setClass(IndexActivityLive.this, Data.oldRooms.get(msg.what) == null ? GeneralActivity.class:Data.oldRooms.get(msg.what));
            }
    		
    		// An id of exactly 50000, or of 20000 or below, sets no class, so there is no
    		// component and nothing is started.
    		if(i.getComponent() != null){
    			startActivity(i);
    		}
       }
    };

	private void startreceiver(){
		// The null check stops a second registration if this is called again.
		if(receiver == null){
			receiver = new UpdateLiveDataReceiver();
			IntentFilter filter = new IntentFilter();
			filter.addAction("com.evrotia.app.sports.indexlive.msg");
			// Only broadcasts with this action, from senders holding the named permission, reach
			// the receiver.
			registerReceiver(receiver, filter, "com.evrotia.app.sports.permission.MSG", null);
		}
	}
	private void stopreceiver(){
		if(receiver != null){
			unregisterReceiver(receiver);
		}
	}
	public class UpdateLiveDataReceiver extends BroadcastReceiver{
		@Override
		public void onReceive(Context context, Intent intent) {
			if(intent != null){
				String action = intent.getStringExtra("action");
				// Only an "action" extra equal to "update" triggers a new fetch; any other value
				// is ignored.
				if(action != null && action.equals("update")){
					mQueue.add(newLiveListRequest());
				}
			}
		}
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back key-down is swallowed here, without the default handling in the superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			return false;
		}
        return super.onKeyDown(keyCode, event);
	}
	@Override
	public void onStart() {
		super.onStart();
		// Starts analytics tracking for this screen; it is paired with activityStop in onStop.
		EasyTracker.getInstance().activityStart(this);
	}
	@Override
	protected void onStop() {
		super.onStop();
		EasyTracker.getInstance().activityStop(this);
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Removes the receiver that startreceiver registered in AppInit, so it does not outlive
		// the activity.
		this.stopreceiver();
	}
}
