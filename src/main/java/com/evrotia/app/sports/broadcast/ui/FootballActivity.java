/*
 * Shows the broadcast room layout, then runs the base activity's view setup with that same layout
 * id and its action wiring, in that order.
 */
package com.evrotia.app.sports.broadcast.ui;

import android.os.Bundle;

import com.evrotia.app.sports.R;

/**
 * 直播详情
 */
public class FootballActivity extends BroadcastBaseActivity{
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_base_broadcast_room);
        initViews(R.layout.activity_base_broadcast_room);
        initActions();
    }
    
}
