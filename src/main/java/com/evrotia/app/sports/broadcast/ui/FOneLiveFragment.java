/*
 * Adds a driver ranking page beside the base live page. Driver data is fetched from FONE_DRIVER
 * when actions are set up and again on each updateOthers call. The reply is parsed into game,
 * after which handler redraws the qualifying and race lists and rebuilds the two-per-row
 * quited-driver list. It then shows either the race section or the qualifying section, depending
 * on game.ty.
 */
package com.evrotia.app.sports.broadcast.ui;

import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;
import com.evrotia.app.sports.R;
import com.evrotia.app.sports.broadcast.adapter.FOneQualifyAdapter;
import com.evrotia.app.sports.broadcast.adapter.FOneQuitDriverAdapter;
import com.evrotia.app.sports.broadcast.adapter.FOneRacingDriverAdapter;
import com.evrotia.app.sports.broadcast.bean.FOneDriver;
import com.evrotia.app.sports.broadcast.bean.FOneGame;
import com.evrotia.app.sports.broadcast.bean.QuitedDriverPair;
import com.evrotia.app.sports.broadcast.util.JsonUtil;
import com.evrotia.app.sports.broadcast.view.DisableSwipeViewPager;
import com.evrotia.app.sports.broadcast.view.InnerListView;

import java.util.ArrayList;

import org.json.JSONObject;

public class FOneLiveFragment extends BaseLiveFragment
{
    private static final String FONE_DRIVER =
            "http://racing.example/f1livexuan/DataHandler.ashx?datatype=4";
    /**
     * Message code posted after a driver reply has been parsed into game.
     */
    protected static final int UPDATE_DRIVERS =222;
    
    private View ranking;
    private ListView qualifyDrivers;
    private ListView racingDrivers;
    private View driversFooter;
    private InnerListView quitDrivers;
    
    /**
     * Parsed driver state; game.rankingDrivers is handed to both the qualifying adapter and the
     * race adapter.
     */
    private FOneGame game = new FOneGame();
    /**
     * Rows for the quited-driver list, two names per row, rebuilt from game.quitedDrivers.
     */
    private ArrayList<QuitedDriverPair> pairs = new ArrayList<QuitedDriverPair>();
    private FOneQualifyAdapter qualifyAdapter;
    private FOneRacingDriverAdapter rDriverAdapter;
    private FOneQuitDriverAdapter qDriverAdapter;
    private View paiweisai;
    private View zhengsai;
    
    @Override
    public void initUIs(LayoutInflater inflater, ViewGroup container) {
        view = inflater.inflate(R.layout.fragment_f1_broadcast, container, false);
        tabs = (RadioGroup) view.findViewById(R.id.broadcast_room_f1_tabs);
        pager = (DisableSwipeViewPager) view.findViewById(R.id.f1_views);
    }

    @Override
    public void initTabids() {
        // The order matches subViews: the broadcast tab pairs with live and the ranking tab with
        // ranking.
        tabIds = new int[] { R.id.f1_tab_for_broadcast, R.id.f1_tab_for_ranking };
    }
    
    @Override
    public void initAction() {
        super.initAction();
        ((RadioButton) view.findViewById(R.id.f1_tab_for_broadcast)).setChecked(true);
        // Fetches the drivers as soon as the tabs are set up, so the ranking page fills without
        // waiting for updateOthers.
        activity.mQueue.add(newFOneDriverRequest());
    }
    
    @Override
    public void initSubViews(LayoutInflater inflater) {
        super.initSubViews(inflater);
        // Inflated without a parent; it becomes the second page after live.
        ranking = inflater.inflate(R.layout.f1_race_ranking, null);
        subViews.add(live);
        subViews.add(ranking);
        zhengsai=ranking.findViewById(R.id.f1_zhengsai);
        paiweisai=ranking.findViewById(R.id.f1_paiweisai);
        qualifyDrivers = (ListView) ranking.findViewById(R.id.f1_qualifying_session_drivers);
        racingDrivers = (ListView) ranking.findViewById(R.id.f1_race_ranking_drivers);
        qualifyAdapter = new FOneQualifyAdapter(game.rankingDrivers,game.ty);
        rDriverAdapter = new FOneRacingDriverAdapter(game.rankingDrivers);
        // The quited-driver list sits in a footer under the race ranking, so it scrolls together
        // with that list.
        driversFooter = inflater.inflate(R.layout.f1_quited_drivers, null);
        quitDrivers = (InnerListView) driversFooter.findViewById(R.id.f1_quited_drivers);
        qDriverAdapter = new FOneQuitDriverAdapter(pairs);
        racingDrivers.addFooterView(driversFooter);
        
        qualifyDrivers.setAdapter(qualifyAdapter);
        racingDrivers.setAdapter(rDriverAdapter);
        quitDrivers.setAdapter(qDriverAdapter);
    }
    
    private class GetFOneRacingDriverListener implements Response.Listener<JSONObject> {
        @Override
        public void onResponse(JSONObject response) {
        	JsonUtil.parse4FOneRacingDriver(response.toString(), game);
        	// The parse runs in the listener, and the view changes go through handler.
        	handler.obtainMessage(UPDATE_DRIVERS).sendToTarget();        }

    }
    
    private Handler handler=new Handler(){
    	public void handleMessage(Message msg){
    		switch(msg.what){
    		case UPDATE_DRIVERS:
    			// The adapters are redrawn only when the parse produced ranking rows; a null or
    			// empty list leaves the old rows on screen.
    			if((game.rankingDrivers != null) && (game.rankingDrivers.size() > 0)){
    				qualifyAdapter.notifyDataSetChanged();
    				rDriverAdapter.notifyDataSetChanged();
    				
    			}
    			// Pairs are rebuilt only from a non-empty list, so a reply without quited drivers
    			// keeps the previous pairs.
    			if((game.quitedDrivers != null) && (game.quitedDrivers.size() > 0)){
                    wrapQuitedDriverPairs(game.quitedDrivers);
                    qDriverAdapter.notifyDataSetChanged();
                }
    			// ty为7时显示正赛，否则显示排位赛
    			if (game.ty !=7) {
    				
    				zhengsai.setVisibility(View.GONE);
    				paiweisai.setVisibility(View.VISIBLE);
				}else{
					paiweisai.setVisibility(View.GONE);
					zhengsai.setVisibility(View.VISIBLE);
				}
    			
    			break;
    		}
    	}
    	
    };
    
    private JsonObjectRequest newFOneDriverRequest() {
        return new JsonObjectRequest(Request.Method.GET, FONE_DRIVER, null, new GetFOneRacingDriverListener(), null);
    }
    
    /**
     * Clears and then refills, so repeated replies do not stack rows; an odd count leaves the last
     * pair with only leftDriver, so five drivers give three pairs and the third has no
     * rightDriver.
     */
    private void wrapQuitedDriverPairs(ArrayList<FOneDriver> drivers) {
        pairs.clear();
        for(int i = 0; i < drivers.size(); i = i + 2){
            QuitedDriverPair pair = new QuitedDriverPair();
            pair.leftDriver = drivers.get(i).name;
            if(i + 1 < drivers.size()){
                pair.rightDriver = drivers.get(i + 1).name;
            }
            pairs.add(pair);
        }
    }

    @Override
    protected void updateOthers() {
        // Each base update also fetches the driver data again.
        super.updateOthers();
        activity.mQueue.add(newFOneDriverRequest());
    }
    
}
