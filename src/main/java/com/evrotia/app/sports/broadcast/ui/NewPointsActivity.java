/*
 * Opens a broadcast room on the shared base layout, then runs the base view setup and action
 * wiring, in that order.
 */
package com.evrotia.app.sports.broadcast.ui;

import android.os.Bundle;

import com.evrotia.app.sports.R;

public class NewPointsActivity extends NewBroadcastBaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_base_broadcast_room);
		initViews(R.layout.activity_base_broadcast_room);
		initActions();
	}
}
