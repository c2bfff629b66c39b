/*
 * Text live fragment: its view is built by the inherited initSubViews and initAction, and the
 * inherited live view is returned.
 */
package com.evrotia.app.sports.broadcast.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * 活动直播室文字直播界面
 */
public class GeneralLiveFragment extends BaseLiveFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        initSubViews(inflater);
        initAction();
        return live;
    }

    /**
     * No binding of its own is done here.
     */
    @Override
    public void initBind() {

    }

}
