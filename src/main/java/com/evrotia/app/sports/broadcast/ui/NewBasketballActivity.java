/*
 * Basketball match screen: sets the shared broadcast room layout, then runs the base activity's
 * view and action setup on it.
 */
package com.evrotia.app.sports.broadcast.ui;

import android.os.Bundle;

import com.evrotia.app.sports.R;

public class NewBasketballActivity extends NewBroadcastBaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_base_broadcast_room);

		initViews(R.layout.activity_base_broadcast_room);
		initActions();
	}
}
