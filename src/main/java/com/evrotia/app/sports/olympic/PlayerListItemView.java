/*
 * A list row view that inflates a layout holding a player-name label and a country label, and
 * fills both labels through setInfo.
 */
package com.evrotia.app.sports.olympic;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evrotia.app.sports.R;

public class PlayerListItemView extends RelativeLayout {

	private TextView playerNameTv;
	private TextView countryTv;
	private Context mcontext;

	public PlayerListItemView(Context context, AttributeSet attrs) {
		super(context, attrs);

	}

	/**
	 * Only this constructor inflates the layout into this view and looks up the two labels, so
	 * setInfo depends on the row having been built with it.
	 */
	public PlayerListItemView(Context context) {
		super(context);
		mcontext = context;

		LayoutInflater.from(context).inflate(R.layout.oly_playerlist_item, this,
				true);

		playerNameTv = (TextView) findViewById(R.id.playerNameTv);
		countryTv = (TextView) findViewById(R.id.countryTv);
	}

	public void setInfo(String name, String cy) {
		playerNameTv.setText(name);
		countryTv.setText(cy);
	}

}
