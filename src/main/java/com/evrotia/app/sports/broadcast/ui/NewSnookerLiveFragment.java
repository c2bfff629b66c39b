/*
 * Supplies snooker-specific pieces to the base live fragment. It inflates the snooker layout and
 * binds the tab group and pager to inherited fields, then lists two tab ids. On start it checks
 * the broadcast tab. It also adds two pages, broadcast first and score second, the same order as
 * tabIds.
 */
package com.evrotia.app.sports.broadcast.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.evrotia.app.sports.R;
import com.evrotia.app.sports.broadcast.view.DisableSwipeViewPager;

public class NewSnookerLiveFragment extends NewBaseLiveFragment {

    @Override
    public void initUIs(LayoutInflater inflater, ViewGroup container) {
        view = inflater.inflate(R.layout.fragment_snooker_broadcast, container, false);
        tabs = (RadioGroup) view.findViewById(R.id.broadcast_room_snooker_tabs);
        pager = (DisableSwipeViewPager) view.findViewById(R.id.snooker_views);
    }

    @Override
    public void initTabids() {
        this.tabIds = new int[] {
            R.id.snooker_tab_for_broadcast, R.id.snooker_tab_for_score
        };
    }

    @Override
    public void initAction() {
        super.initAction();
        ((RadioButton) view.findViewById(R.id.snooker_tab_for_broadcast)).setChecked(true);
    }

    @Override
    public void initSubViews(LayoutInflater inflater) {
        super.initSubViews(inflater);
        // Inflated with no parent, so the score layout's own root layout attributes are not
        // applied here.
        View score = inflater.inflate(R.layout.snooker_score, null);

        this.subViews.add(live);
        this.subViews.add(score);
    }
}
