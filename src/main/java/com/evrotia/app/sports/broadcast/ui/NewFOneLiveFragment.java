/*
 * Adds a ranking page beside the live page of the shared live-fragment base, for an F1 game. On
 * setup and on each updateOthers call, it requests the driver feed, parses it into the single game
 * object with JsonUtil, and posts UPDATE_DRIVERS to its handler. The handler redraws the
 * qualifying and racing lists and rebuilds the two-per-row quit-driver list shown as a footer
 * under the racing list. game.ty decides which of the two ranking layouts is visible.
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

public class NewFOneLiveFragment extends NewBaseLiveFragment
{
    private View ranking;
    private View zhengsai;
    private View paiweisai;
    private ListView qualifyDrivers;
    private ListView racingDrivers;

    private View driversFooter;
    private InnerListView quitDrivers;

    private FOneQualifyAdapter qualifyAdapter;
    private FOneRacingDriverAdapter rDriverAdapter;
    private FOneQuitDriverAdapter qDriverAdapter;

    /**
     * Written in place by each parse; initSubViews builds the adapters from its fields once.
     */
    private FOneGame game = new FOneGame();
    /**
     * Row model for the quit-driver list, rebuilt by wrapQuitedDriverPairs on each update.
     */
    private ArrayList<QuitedDriverPair> pairs = new ArrayList<QuitedDriverPair>();

    private static final String FONE_DRIVER = "http://ds.sports.example/f1livexuan/DataHandler.ashx?datatype=4";

    protected static final int UPDATE_DRIVERS = 222;

    private Handler handler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            switch (msg.what)
            {
            case UPDATE_DRIVERS:
                // Each list is touched only when its parsed data is non-empty; an empty quit list
                // leaves pairs as last built.
                if (game.rankingDrivers != null && game.rankingDrivers.size() > 0)
                {
                    qualifyAdapter.notifyDataSetChanged();
                    rDriverAdapter.notifyDataSetChanged();
                }
                if (game.quitedDrivers != null && game.quitedDrivers.size() > 0)
                {
                    wrapQuitedDriverPairs(game.quitedDrivers);
                    qDriverAdapter.notifyDataSetChanged();
                }
                // A ty of 7 shows zhengsai and hides paiweisai; any other value shows paiweisai
                // instead.
                if (game.ty != 7)
                {
                    zhengsai.setVisibility(View.GONE);
                    paiweisai.setVisibility(View.VISIBLE);
                }
                else
                {
                    paiweisai.setVisibility(View.GONE);
                    zhengsai.setVisibility(View.VISIBLE);
                }
                break;
            }
        }
    };

    @Override
    public void initUIs(LayoutInflater inflater, ViewGroup container)
    {
        view = inflater.inflate(R.layout.fragment_f1_broadcast, container, false);
        tabs = (RadioGroup) view.findViewById(R.id.broadcast_room_f1_tabs);
        pager = (DisableSwipeViewPager) view.findViewById(R.id.f1_views);
    }

    @Override
    public void initTabids()
    {
        // Tab order matches the order in which live and ranking are added to subViews.
        tabIds = new int[] { R.id.f1_tab_for_broadcast, R.id.f1_tab_for_ranking };
    }

    @Override
    public void initAction()
    {
        super.initAction();
        ((RadioButton) view.findViewById(R.id.f1_tab_for_broadcast)).setChecked(true);
        activity.mQueue.add(newFOneDriverRequest());
    }

    @Override
    public void initSubViews(LayoutInflater inflater)
    {
        // super runs first; live is added ahead of ranking, in the same order as tabIds.
        super.initSubViews(inflater);
        ranking = inflater.inflate(R.layout.f1_race_ranking, null);
        subViews.add(live);
        subViews.add(ranking);
        zhengsai = ranking.findViewById(R.id.f1_zhengsai);
        paiweisai = ranking.findViewById(R.id.f1_paiweisai);
        qualifyDrivers = (ListView) ranking.findViewById(R.id.f1_qualifying_session_drivers);
        racingDrivers = (ListView) ranking.findViewById(R.id.f1_race_ranking_drivers);
        qualifyAdapter = new FOneQualifyAdapter(game.rankingDrivers, game.ty);
        rDriverAdapter = new FOneRacingDriverAdapter(game.rankingDrivers);

        driversFooter = inflater.inflate(R.layout.f1_quited_drivers, null);
        quitDrivers = (InnerListView) driversFooter.findViewById(R.id.f1_quited_drivers);
        qDriverAdapter = new FOneQuitDriverAdapter(pairs);

        // The footer is added before setAdapter, which older platform versions require for
        // ListView footers.
        racingDrivers.addFooterView(driversFooter);
        qualifyDrivers.setAdapter(qualifyAdapter);
        racingDrivers.setAdapter(rDriverAdapter);

        quitDrivers.setAdapter(qDriverAdapter);
    }

    private JsonObjectRequest newFOneDriverRequest()
    {
        // GET with no body and no error listener, so a failed fetch leaves the lists unchanged
        // until the next updateOthers call.
        return new JsonObjectRequest(Request.Method.GET, FONE_DRIVER, null, new GetFOneRacingDriverListener(), null);
    }

    private class GetFOneRacingDriverListener implements Response.Listener<JSONObject>
    {

        @Override
        public void onResponse(JSONObject response)
        {
            // Parses the response's string form into game before posting, so the handler reads the
            // new data.
            JsonUtil.parse4FOneRacingDriver(response.toString(), game);
            handler.obtainMessage(UPDATE_DRIVERS).sendToTarget();
        }
    }

    /**
     * Folds the quit drivers into rows of two names, clearing old rows first. Five drivers give
     * three rows: (0,1), (2,3) and (4), the last with no right name.
     */
    private void wrapQuitedDriverPairs(ArrayList<FOneDriver> quits)
    {
        pairs.clear();
        for (int i = 0; i < quits.size(); i += 2)
        {
            QuitedDriverPair pair = new QuitedDriverPair();
            pair.leftDriver = quits.get(i).name;
            // Guards the odd last driver, which gets only a left name.
            if (i + 1 < quits.size())
            {
                pair.rightDriver = quits.get(i + 1).name;
            }
            pairs.add(pair);
        }
    }

    @Override
    protected void updateOthers()
    {
        // Each base update also re-requests the driver data.
        super.updateOthers();
        activity.mQueue.add(newFOneDriverRequest());
    }

}
