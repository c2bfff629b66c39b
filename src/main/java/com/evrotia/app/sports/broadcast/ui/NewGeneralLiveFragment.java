/*
 * Supplies the general room's live view: onCreateView caches the host activity, lets the base
 * build sub views and actions, then returns the base's live view; initBind adds no binding.
 */
package com.evrotia.app.sports.broadcast.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * General Broadcast Room Live
 */
public class NewGeneralLiveFragment extends NewBaseLiveFragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		activity = (NewBroadcastBaseActivity) getActivity();
		initSubViews(inflater);
		initAction();
		return live;
	}

	@Override
	public void initBind() {
		
	}

}
