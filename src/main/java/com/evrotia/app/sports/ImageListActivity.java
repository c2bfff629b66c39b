/*
 * Shows a swipeable gallery of images passed in through the launching Intent, with a
 * "(current/total)" counter, a top panel that a tap toggles, and a link to the comments screen.
 * AppInit reads the Intent extras into string fields and ViewInit looks up the views. ViewListen
 * wires the clicks and page switches, and DataInit turns the image string into url/title maps,
 * binds them to the ViewFlow and sets the counter. curIndex and pcSize are shared between the
 * switch listener and setTopTitle.
 */
package com.evrotia.app.sports;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evrotia.app.sports.uitl.CommonUtil;
import com.evrotia.app.sports.uitl.PhotoContentAdapter;

import java.util.ArrayList;
import java.util.HashMap;

import org.veltarel.order.viewflow.ViewFlow;

public class ImageListActivity extends BaseActivity {
	/**
	 * Kept so that anonymous listeners, where this means the listener, can still reach the
	 * activity.
	 */
	public final Activity context = this;

	private ViewFlow viewFlow;

	private ArrayList<HashMap<String, Object>> photoContentList = new ArrayList<HashMap<String, Object>>();

	/**
	 * Zero-based index of the page now shown; the ViewFlow switch listener updates it.
	 */
	private int curIndex = 0;

	private int pcSize = 0;

	private TextView TopTitle;

	private ImageButton TopHomeBon;

	private RelativeLayout TopPnl;

	private TextView comCount;

	private TextView newsTitle;

	private LinearLayout TopCommentLl;

	/**
	 * True while the top panel and title are hidden; each item tap flips it.
	 */
	private boolean hidePnl = false;

	/** data接收对应变量 * */
	private String imgDataString = "";

	private String commentCount = "";

	private String newsId = "";

	private String channelId = "";

	@Override
	protected void AppInit() {
		setContentView(R.layout.image_list_layout);
		// getStringExtra returns null for a missing extra, so these fields can become null in
		// place of their empty defaults, which is why DataInit tests for null before use.
		Intent i = getIntent();

		if (i != null) {
			imgDataString = i.getStringExtra("data");
			commentCount = i.getStringExtra("count");
			newsId = i.getStringExtra("newsId");
			channelId = i.getStringExtra("channelId");
		}

	}

	@Override
	protected void ViewInit() {
		TopHomeBon = (ImageButton) findViewById(R.id.imgBack);

		TopCommentLl = (LinearLayout) findViewById(R.id.imgTopCommentLl);

		comCount = (TextView) findViewById(R.id.imgTopCommentTv);

		viewFlow = (ViewFlow) findViewById(R.id.imgViewFlow);

		TopTitle = (TextView) findViewById(R.id.imgTopTitleTv);

		TopPnl = (RelativeLayout) findViewById(R.id.imgTopPnl);

		newsTitle = (TextView) findViewById(R.id.imgTopTitleTv);
	}

	@Override
	protected void ViewListen() {
		TopHomeBon.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();

			}
		});

		viewFlow.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				CommonUtil.ShowInfo(context, "click");

				// Tapping any image toggles the top panel and title between VISIBLE and GONE.
				if (hidePnl) {

					TopPnl.setVisibility(View.VISIBLE);
					newsTitle.setVisibility(View.VISIBLE);
					hidePnl = false;
				} else {
					TopPnl.setVisibility(View.GONE);
					newsTitle.setVisibility(View.GONE);
					hidePnl = true;
				}

			}
		});

		viewFlow.setOnViewSwitchListener(new ViewFlow.ViewSwitchListener() {

			@Override
			public void onSwitched(View v, int position) {
				curIndex = position;
				setTopTitle();
			}
		});

		TopCommentLl.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// The comment screen gets only the news and channel ids, not the comment count.
				Intent i = new Intent();
				i.setClass(context, NewsCommentListActivity.class);
				Bundle data = new Bundle();
				data.putString("newsId", newsId);
				data.putString("channelId", channelId);
				i.putExtras(data);
				context.startActivity(i);
			}
		});
	}

	@Override
	protected void DataInit() {
		if (imgDataString != null && !imgDataString.equals("")) {
			try {



				// The comment label is set only for a non-empty count, e.g. "12" shows 评论:12.
				if(commentCount != null && !commentCount.equals("")){
					comCount.setText("评论:" + commentCount);
				}

				photoContentList = photoContentPrase(imgDataString);

				viewFlow
						.setAdapter(new PhotoContentAdapter(context,
								photoContentList));

				// pcSize must be set before setTopTitle so the total is right; until then it stays
				// 0.
				pcSize = photoContentList.size();

				setTopTitle();

			} catch (Exception e) {
				
			}

		}
	}

	/**
	 * Builds a one-based label from the zero-based index, e.g. curIndex 0 with pcSize 3 gives
	 * "(1/3)".
	 */
	private void setTopTitle() {
		TopTitle
				.setText("(" + Integer.toString(curIndex + 1) + "/" + Integer.toString(pcSize)	+ ")");
	}

	private ArrayList<HashMap<String, Object>> photoContentPrase(String jsonStr) {

		ArrayList<HashMap<String, Object>> result = new ArrayList<HashMap<String, Object>>();

		if (imgDataString != null && !imgDataString.equals("")) {
			// The data is a flat "&"-separated list of url and title pairs, e.g.
			// "a.jpg&First&b.jpg&Second" yields two maps.
			String[] datas = imgDataString.split("&");

			HashMap<String, Object> photoContentItem;

			// Integer division drops an unpaired trailing value: five parts give two items and the
			// fifth is ignored.
			for (int i = 0; i < datas.length / 2; i++) {
				photoContentItem = new HashMap<String, Object>();

				photoContentItem.put("iurl", datas[2 * i]);
				photoContentItem.put("title", datas[2 * i + 1]);

				result.add(photoContentItem);
			}

			return result;
		}

		return result;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back finishes the activity directly and returns false rather than passing the key to the
		// superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			return false;

		}
		return super.onKeyDown(keyCode, event);
	}

}
