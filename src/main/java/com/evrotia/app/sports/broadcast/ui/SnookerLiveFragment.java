/*
 * Builds the snooker live fragment from its own layout, which holds a radio group of tabs and a
 * pager. It declares two tab ids and adds two pages in the same order: the inherited live view,
 * then an inflated score view. The broadcast tab is checked only after the base class's action
 * setup has run.
 */
package com.evrotia.app.sports.broadcast.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.evrotia.app.sports.R;
import com.evrotia.app.sports.broadcast.view.DisableSwipeViewPager;

public class SnookerLiveFragment extends BaseLiveFragment  {

	@Override
	public void initUIs(LayoutInflater inflater, ViewGroup container) {
		view = inflater.inflate(R.layout.fragment_snooker_broadcast,
				container, false);
		tabs = (RadioGroup) view.findViewById(R.id.broadcast_room_snooker_tabs);
		pager = (DisableSwipeViewPager) view.findViewById(R.id.snooker_views);
	}

	@Override
	public void initTabids() {
		// These ids are listed in the same order as the pages added in initSubViews, with
		// broadcast first and score second.
		tabIds = new int[] { R.id.snooker_tab_for_broadcast, R.id.snooker_tab_for_score};
	}
	
	
	@Override
	public void initAction() {
		super.initAction();
		((RadioButton)view.findViewById(R.id.snooker_tab_for_broadcast)).setChecked(true);
	}

	@Override
	public void initSubViews(LayoutInflater inflater) {
		super.initSubViews(inflater);
		View score = inflater.inflate(R.layout.snooker_score, null);
		subViews.add(live);
		subViews.add(score);
	}
}
