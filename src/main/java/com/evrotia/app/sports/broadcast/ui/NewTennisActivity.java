/*
 * Shows the broadcast room screen: it sets the shared base layout, passes the same layout id to
 * initViews, and then calls initActions.
 */
package com.evrotia.app.sports.broadcast.ui;

import android.os.Bundle;

import com.evrotia.app.sports.R;

public class NewTennisActivity extends NewBroadcastBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_base_broadcast_room);
        initViews(R.layout.activity_base_broadcast_room);
        initActions();
    }
}
