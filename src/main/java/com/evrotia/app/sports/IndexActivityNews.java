/*
 * Shows a paged news list with a row of channel tabs, pull-to-refresh and a "load more" footer.
 * Every fetch goes through newGetNewsRequest, whose URL carries the selected channel and, for
 * "next", the page token. GetNewsListener parses the JSON with newsListPrase, which also updates
 * nextPage and remainCount and, while firstIn holds, the channel list. A blank or "refresh" type
 * replaces the list and adapter, while "next" appends and notifies the adapter through mHandler.
 * The channel grid is built once, from the first response that carries channels.
 */
package com.evrotia.app.sports;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.analytics.tracking.android.EasyTracker;
import com.evrotia.app.sports.common.SportInterfaces;
import com.evrotia.app.sports.uitl.AnimatedWordAdapter;
import com.evrotia.app.sports.uitl.CommonUtil;
import com.evrotia.app.sports.uitl.IndexNewsAdapter;
import com.evrotia.app.sports.view.HorizontalScrollViewEx;
import com.evrotia.app.sports.view.MyListView;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class IndexActivityNews extends BaseActivity {
	protected static final String TAG = "IndexActivityNews";

	public final Activity context = this;

	private MyListView newsListView;

	private ProgressBar MainLoading;
	
	private IndexNewsAdapter newsAdapter;

	private AnimatedWordAdapter adapter;

	private ArrayList<HashMap<String, Object>> newsList = new ArrayList<HashMap<String, Object>>();

	private GridView channelGrid;

	private ViewGroup.LayoutParams channelPanelParams;

	/**
	 * Page token taken from the first part of the response's "r" field and appended as "&n=" on
	 * "next" requests.
	 */
	private String nextPage = "";

	/**
	 * Count taken from the second part of "r"; "0" or empty hides the load-more footer.
	 */
	private String remainCount = "";

	/**
	 * Channel tabs, each a map with "id" and "t"; rebuilt on every parse while firstIn is true.
	 */
	private ArrayList<HashMap<String, Object>> typeList;

	private HorizontalScrollViewEx tabRow = null;

	private View moreBtnView;

	private Button moreBtn;

	private TextView noDataTv;

	private View leftView;

	private View rightView;

	/**
	 * Id of the selected channel, sent as "&nt="; it is "0" until a tab is picked.
	 */
	private String newsType = "0";

	/**
	 * Stays true until a response yields a non-empty channel list and the grid is built; after
	 * that, channel parsing and grid setup are skipped.
	 */
	private boolean firstIn = true;

	@Override
	protected void AppInit() {
		setContentView(R.layout.indexlayout_news);

	}

	@Override
	protected void ViewInit() {
		MainLoading = (ProgressBar) findViewById(R.id.MainLoading);

		newsListView = (MyListView) findViewById(R.id.newsListView);
		
		moreBtnView = getLayoutInflater().inflate(R.layout.morebtn, null);

		moreBtn = (Button) moreBtnView.findViewById(R.id.roundButton);

		newsListView.addFooterView(moreBtnView);
		

        noDataTv=(TextView)findViewById(R.id.noDataTv);
        // The no-data text shows when the list has no rows, and tapping it retries a fresh load.
        newsListView.setEmptyView(noDataTv);
        
		leftView = findViewById(R.id.channel_left_panel);

		rightView = findViewById(R.id.channel_right_panel);

		tabRow = (HorizontalScrollViewEx) findViewById(R.id.channellist_scroll_view);

		tabRow.initLeftRightView(leftView, rightView);

		tabRow.setmPager(MainScreen.viewPager);

		channelGrid = (GridView) findViewById(R.id.channellist_grid_1);

		channelPanelParams = findViewById(R.id.channellist_panel_)
				.getLayoutParams();

	}

	@Override
	protected void ViewListen() {

		newsListView
				.setonRefreshListener(new MyListView.OnRefreshListener() {
					public void onRefresh() {
						mQueue.add(newGetNewsRequest("refresh"));
					}
        });
		
		newsListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view,
                    int position, long arg3) {
                // List positions are offset by one from newsList, so tapping position 1 reads item
                // 0. Items of type "2" open their "url" in LinkActivity; all others open
                // NewsContentActivity with the id, "cn" and "st" values.
                if (CommonUtil.GetItemStr(newsList, position - 1, "ty")
                        .equals("2")) {
                    // 外链
                    Intent i = new Intent();
                    i.setClass(context, LinkActivity.class);
                    Bundle data = new Bundle();
                    data.putString("urlToGo",
                            CommonUtil.GetItemStr(newsList, position - 1, "url"));
                    data.putString("title",
                            CommonUtil.GetItemStr(newsList, position - 1, "t"));
                    i.putExtras(data);
                    context.startActivity(i);
                } else {
                    Intent i = new Intent();
                    i.setClass(context, NewsContentActivity.class);
                    Bundle data = new Bundle();
                    data.putString("nid",
                            CommonUtil.GetItemStr(newsList, position - 1, "id"));
                    data.putString("cid",
                            CommonUtil.GetItemStr(newsList, position - 1, "cn"));
                    data.putString("s",
                            CommonUtil.GetItemStr(newsList, position - 1, "st"));
                    i.putExtras(data);
                    context.startActivity(i);
                }

            }
        });
		moreBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The button is disabled while loading so repeated taps do not queue duplicate
				// "next" requests; the listener or the error path re-enables it.
				moreBtn.setEnabled(false);
				moreBtn.setText("加载中...");
				// 加载更多
				mQueue.add(newGetNewsRequest("next"));
			}
		});

		noDataTv.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				mQueue.add(newGetNewsRequest(""));
			}
		});

		channelGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {

						TextView channelTab;
						// Every child tab is restyled: the tapped one gets white text and the
						// selected background, the rest grey text on a transparent background.
						for (int i = 0; i < parent.getChildCount(); i++) {
							channelTab = ((TextView) parent.getChildAt(i));
							if (i != position) {
								channelTab.setTextColor(Color
										.parseColor("#d4cfcf"));
								channelTab
										.setBackgroundResource(R.color.transparent);
							} else {
								channelTab.setTextColor(Color
										.parseColor("#ffffff"));
								channelTab
										.setBackgroundResource(R.drawable.top_channel_bg_selected);

							}
							// newsType becomes the id of the tapped channel, so the blank-type
							// load below fetches that channel from its first page.
							if (typeList != null) {
								newsType = CommonUtil.GetItemStr(typeList,
										position, "id");

							}

						}
						mQueue.add(newGetNewsRequest(""));
						// Passes the tapped tab's bounds and a width from CommonUtil.GetW so the
						// scroll row can position the selected tab.
						tabRow.setCurrentTab(view.getLeft(), view.getRight(),
								view.getWidth(), CommonUtil.GetW(context));
					}
				});

	}

	@Override
	protected void DataInit() {

		// Initial load with a blank type, which replaces the list and lets the first response
		// build the channel grid.
		this.mQueue.add(newGetNewsRequest(""));

	}

	private class GetNewsListener implements Response.Listener<String> {

		/**
		 * Which kind of load made the request: "", "refresh" or "next".
		 */
		String type = "";

		public GetNewsListener(String type) {
			this.type = type;
		}

		@Override
		public void onResponse(String response) {


			if ("".equals(type.trim()) || "refresh".equals(type.trim())) {
				// Empties the list held by the current adapter before a new list and a new adapter
				// replace them.
				newsList.clear();
				newsList = newsListPrase(response);

				if (firstIn && typeList != null && typeList.size() > 0) {
					adapter = new AnimatedWordAdapter(context, typeList, 5);
					channelGrid.setNumColumns(typeList.size());
					channelGrid.setAdapter(adapter);
					// The panel is widened once, to one base width per channel, e.g. a width of 80
					// with 6 channels becomes 480.
					channelPanelParams.width = channelPanelParams.width
							* typeList.size();
					firstIn = false;
				}
				newsAdapter = new IndexNewsAdapter(context, newsList);
				newsListView.setAdapter(newsAdapter);
				
				// 刷新

			} else if ("next".equals(type.trim()) && newsList != null) {

				// Appends the next page to the list the adapter already holds; the adapter is told
				// through mHandler.
				newsList.addAll(newsListPrase(response));
				// 加载更多
				
				mHandler.sendEmptyMessage(1);
			}

			// Uses the remainCount that newsListPrase has just set from this response.
			if (remainCount.equals("0") || remainCount.equals("")) {
				moreBtnView.setVisibility(View.GONE);
			} else {
				moreBtnView.setVisibility(View.VISIBLE);
				moreBtn.setText("查看更多");
				moreBtn.setEnabled(true);
			}
            // Ends the pull-to-refresh state and hides the loader whatever the type of load.
            newsListView.onRefreshComplete();
            MainLoading.setVisibility(View.GONE);
		}
	}

	/**
	 * Message 1 means more rows were appended and the adapter should redraw.
	 */
	Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {// 处理消息
			switch (msg.what) {
			case 1:
				if (newsAdapter != null) {
					newsAdapter.notifyDataSetChanged();
				}
				break;
			}
		}
	};

	private StringRequest newGetNewsRequest(String type) {
		MainLoading.setVisibility(View.VISIBLE);
		// E.g. with newsType "3" and nextPage "p2", a "next" request adds "&nt=3&n=p2" to the base
		// URL; other types send only "&nt=3".
		String urlStr = SportInterfaces.newsListUrl + "&nt=" + newsType;
		if ("next".equals(type)) {
			urlStr = urlStr + "&n=" + nextPage;
		}
        Log.i(TAG, urlStr);
        StringRequest request = new StringRequest(
                Request.Method.GET, urlStr,
                new GetNewsListener(type), new Response.ErrorListener() {
                    // On failure the refresh state, loader and load-more button are reset so the
                    // user can try again; the list is left as it was.
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.e(TAG, "newGetNewsRequest错误" + error);
                        newsListView.onRefreshComplete();
                        MainLoading.setVisibility(View.GONE);
                        moreBtn.setText("查看更多");
                        moreBtn.setEnabled(true);
                    }
                });
        return request;
    }

	private ArrayList<HashMap<String, Object>> newsListPrase(String dataStr) {
		ArrayList<HashMap<String, Object>> pList = new ArrayList<HashMap<String, Object>>();
		try {
			// Expects a top-level "d" object; without it an empty list is returned and the paging
			// fields keep their values.
			JSONObject jsonData = new JSONObject(dataStr);
			if (jsonData != null) {
				JSONObject jsonObject = jsonData.optJSONObject("d");
				if (jsonObject == null) {
					return pList;
				}
				// optString yields "" rather than null when "r" is missing. Brackets and quotes
				// are stripped and the rest is split on commas, e.g. ["p2","15"] gives nextPage
				// "p2" and remainCount "15"; with fewer than two parts remainCount is cleared and
				// nextPage is kept.
				String rStr = jsonObject.optString("r");
				if (rStr != null) {
					rStr = rStr.replace("[", "").replace("]", "")
							.replace("\"", "");
					if (rStr != null) {
						String[] rParts = rStr.split(",");
						if (rParts.length > 1) {
							this.nextPage = rParts[0];
							this.remainCount = rParts[1];
						} else {
							this.remainCount = "";
						}
					}
				}
				// Copies each news entry into a map, storing "nc" as "info", "u" as "url" and
				// "isVideo" as "video"; missing fields become "".
				JSONArray jsonArray = jsonObject.optJSONArray("ns");
				if (jsonArray != null) {
					for (int i = 0; i < jsonArray.length(); i++) {
						HashMap<String, Object> map = new HashMap<String, Object>();
						JSONObject jo = jsonArray.optJSONObject(i);
						map.put("id", jo.optString("id"));
						map.put("cn", jo.optString("cn"));
						map.put("t", jo.optString("t"));
						map.put("i", jo.optString("i"));
						map.put("info", jo.optString("nc"));
						map.put("ty", jo.optString("ty"));
						map.put("url", jo.optString("u"));
						map.put("st", jo.optString("st"));
						map.put("video", jo.optString("isVideo"));
						pList.add(map);
					}
				}

				if (this.firstIn) {

					typeList = new ArrayList<HashMap<String, Object>>();
					JSONArray jsonTypeArray = jsonObject.optJSONArray("nt");
					if (jsonTypeArray != null) {
						for (int i = 0; i < jsonTypeArray.length(); i++) {
							HashMap<String, Object> map = new HashMap<String, Object>();
							JSONObject jo = jsonTypeArray.optJSONObject(i);
							map.put("id", jo.optString("id"));
							map.put("t", jo.optString("t"));
							typeList.add(map);
						}
					}

				}
			}

		} catch (JSONException e) {
			// On a JSON error the items parsed so far are returned, and the paging fields may
			// already have been updated.
			Log.e(TAG, "newsListPrase错误" + e);
		}
		return pList;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back key-down is swallowed here, without the default handling in the superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			return false;

		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onStart() {
		super.onStart();
		// Starts analytics tracking for this screen; it is paired with activityStop in onStop.
		EasyTracker.getInstance().activityStart(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		EasyTracker.getInstance().activityStop(this);
	}

}
