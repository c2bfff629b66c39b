/*
 * Opens the snooker room: it sets the shared broadcast-room layout, then runs the base class's
 * view and action setup with that same layout id.
 */
package com.evrotia.app.sports.broadcast.ui;

import android.os.Bundle;

import com.evrotia.app.sports.R;

public class SnookerActivity extends BroadcastBaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_base_broadcast_room);
		initViews(R.layout.activity_base_broadcast_room);
		initActions();
		
	}
}
