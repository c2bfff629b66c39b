/*
 * Shows the points broadcast room's live section: initUIs inflates the points layout and finds its
 * tab group and pager, and initSubViews appends the base live view after the base sub views, so it
 * becomes the last pager page.
 */
package com.evrotia.app.sports.broadcast.ui;

import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.RadioGroup;

import com.evrotia.app.sports.R;
import com.evrotia.app.sports.broadcast.view.DisableSwipeViewPager;

public class NewPointsLiveFragment extends NewBaseLiveFragment {

	@Override
	public void initUIs(LayoutInflater inflater, ViewGroup container) {
		view = inflater.inflate(R.layout.fragment_points_broadcast, container, false);
		tabs = (RadioGroup) view.findViewById(R.id.broadcast_room_points_tabs);
		pager = (DisableSwipeViewPager) view.findViewById(R.id.points_views);
	}

	@Override
	public void initTabids() {
		super.initTabids();
	}

	@Override
	public void initAction() {
		super.initAction();
	}
	
	@Override
	public void initSubViews(LayoutInflater inflater) {
		super.initSubViews(inflater);
		subViews.add(live);
	}

}
