/*
 * Hosts a two-tab screen for scores and rankings, each tab showing a view from the layout. It owns
 * the Volley request queue that its fragments read through the public mQueue field. The queue is
 * created in onCreate and stopped in onDestroy, after which queued requests are no longer
 * processed.
 */
package com.evrotia.app.sports;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

public class TennisFragmentActivity extends FragmentActivity {

	private TabHost mTabHost;
	/**
	 * Static and never changed here, so every launch opens the first tab.
	 */
	private static int current = 0;
	private Button back;
	private RelativeLayout tabA;
	private RelativeLayout tabB;
	private TextView labelA;
	private TextView labelB;
	public RequestQueue mQueue;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// 初始化volley队列
		mQueue=Volley.newRequestQueue(this);
		
		// The queue is created before setContentView so any fragment inflated with the layout can
		// read it from its onCreateView.
		setContentView(R.layout.activity_fragment_tennis);
		
		back = (Button) findViewById(R.id.back_from_tennis_infos);
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		mTabHost = (TabHost) findViewById(android.R.id.tabhost);
		
		tabA = (RelativeLayout) View.inflate(this, R.layout.indicator, null);
		labelA = (TextView) tabA.findViewById(R.id.label);
		labelA.setText("比分");
		
		tabB = (RelativeLayout) View.inflate(this, R.layout.indicator, null);
		labelB = (TextView) tabB.findViewById(R.id.label);
		labelB.setText("排名");

		// setup must run before addTab because this TabHost comes from the layout rather than from
		// a TabActivity.
		mTabHost.setup();
		mTabHost.addTab(mTabHost
				.newTabSpec("first")
				.setIndicator(tabA)
				.setContent(R.id.score_fragment));
		mTabHost.addTab(mTabHost
				.newTabSpec("second")
				.setIndicator(tabB)
				.setContent(R.id.ranking_fragment));
		mTabHost.setCurrentTab(current);
	}
	@Override
	protected void onDestroy() {
		mQueue.stop();
		super.onDestroy();
	}
}
