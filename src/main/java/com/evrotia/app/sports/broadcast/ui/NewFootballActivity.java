/*
 * Football broadcast room screen: sets the shared room layout, then builds its views from that
 * same layout id and wires their actions.
 */
package com.evrotia.app.sports.broadcast.ui;

import android.os.Bundle;

import com.evrotia.app.sports.R;

public class NewFootballActivity extends NewBroadcastBaseActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_base_broadcast_room);

		initViews(R.layout.activity_base_broadcast_room);
		initActions();
	}
}
