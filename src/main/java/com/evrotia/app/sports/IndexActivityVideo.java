/*
 * Shows a video home page: a slide gallery of up to four featured items with dot indicators above
 * a grid of videos, loaded page by page from a JSON list endpoint through the Volley queue mQueue.
 * newVideoRequest builds each request, and GetVideoListener forwards the raw response to mHandler,
 * which parses it with ListPrase and then rebuilds or extends the adapters. ListPrase fills
 * tVideos and the shared paging state nextPage and remainCount. Loading starts when a "selected"
 * broadcast arrives before any grid adapter exists, or when the hot/new tab changes sort, and
 * reaching the bottom of the scroll view fetches the next page. A background thread advances the
 * gallery every five seconds while isImgAlive holds, and onDestroy clears that flag and
 * unregisters the receiver.
 */
package com.evrotia.app.sports;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.StrictMode;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.analytics.tracking.android.EasyTracker;
import com.evrotia.app.sports.bean.AdStatisticsItem;
import com.evrotia.app.sports.bean.Advertisement;
import com.evrotia.app.sports.bean.NewsVideo;
import com.evrotia.app.sports.bean.TitleNews;
import com.evrotia.app.sports.common.SportInterfaces;
import com.evrotia.app.sports.uitl.AdDBManager;
import com.evrotia.app.sports.uitl.CommonUtil;
import com.evrotia.app.sports.uitl.NewsImageAdapter;
import com.evrotia.app.sports.uitl.VideoListAdapter;
import com.evrotia.app.sports.view.MyGallery;
import com.evrotia.app.sports.view.ScrollGridView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 视频首页
 */
public class IndexActivityVideo extends BaseActivity {

	/**
	 * Message codes for mHandler: INIT_VIDEOS replaces the list with a first page and MORE_VIDEOS
	 * appends a further page. Both stay clear of the small codes 1 to 5 that the handler also
	 * uses.
	 */
	private static final int INIT_VIDEOS = 10;
	private static final int MORE_VIDEOS = 20;

	public final static String TAG = "IndexActivityVideo";
	public final Activity context = this;
	private UpdateReceiver receiver = null;
	/**
	 * Counts ACTION_MOVE events since the last ACTION_UP; a non-zero count on release means the
	 * user dragged, and only then is the bottom-of-list check run.
	 */
	private int scrollCount = 0;// 判断滑动距离

	/**
	 * Read by the rotation thread, hence volatile; a rotation thread keeps running only while this
	 * flag is true and imgThread still refers to it, so a thread started later makes an older one
	 * exit when it wakes.
	 */
	private volatile boolean isImgAlive = false;
	private volatile Thread imgThread = null;
	/**
	 * cur_image is the index of the shown slide, 0 to 3. canScoll is cleared by a touch-down on
	 * the gallery so the next rotation tick skips its advance, and the rotation thread sets it
	 * back to true before each sleep.
	 */
	private int cur_image = 0;
	private boolean canScoll = false;

	private ProgressBar MainLoading;
	private ScrollView scorllView;
	private ScrollGridView gridView;

	/**
	 * nextPage and remainCount come from the "r" field of the last parsed response; a remainCount
	 * of "0" or "" stops further page loads. sort is 1 for the hot tab and 2 for the new tab and
	 * is sent as the sort parameter.
	 */
	private String nextPage = "";
	private String remainCount = "";
	private int sort = 1;
	private Advertisement advertisement;

	private AdDBManager adDBManager;

	private LinearLayout hotBt, newBt;
	private TextView hotTv, newTv;
	private ImageView hotIv, newIv;

	private MyGallery photoGallery;
	private ImageView pic_point1, pic_point2, pic_point3, pic_point4;

	private NewsImageAdapter newsImageAdapter;
	private VideoListAdapter videoAdapter;
	private ArrayList<TitleNews> tVideos;// 幻灯图片列表数据
	private ArrayList<NewsVideo> videos;// 列表数据

	@Override
	protected void AppInit() {
		// Network access is permitted on the UI thread.
		StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitNetwork().build();
		StrictMode.setThreadPolicy(policy);
		setContentView(R.layout.indexlayout_video);
		startreceiver();
	}

	@Override
	protected void ViewInit() {
		scorllView = (ScrollView) this.findViewById(R.id.scorllView);
		MainLoading = (ProgressBar) this.findViewById(R.id.MainLoading);

		photoGallery = (MyGallery) this.findViewById(R.id.photoGallery);
		photoGallery.setSpacing(0);
		photoGallery.setmPager(MainScreen.viewPager);
		pic_point1 = (ImageView) this.findViewById(R.id.pic_point1);
		pic_point2 = (ImageView) this.findViewById(R.id.pic_point2);
		pic_point3 = (ImageView) this.findViewById(R.id.pic_point3);
		pic_point4 = (ImageView) this.findViewById(R.id.pic_point4);

		hotBt = (LinearLayout) this.findViewById(R.id.hotBt);
		hotTv = (TextView) this.findViewById(R.id.hotTv);
		hotIv = (ImageView) this.findViewById(R.id.hotIv);
		newBt = (LinearLayout) this.findViewById(R.id.newBt);
		newTv = (TextView) this.findViewById(R.id.newTv);
		newIv = (ImageView) this.findViewById(R.id.newIv);

		gridView = (ScrollGridView) this.findViewById(R.id.gridView);
		gridView.setSelector(R.drawable.menuitemshape);
		gridView.SetSv(scorllView);
	}

	@Override
	protected void DataInit() {
	}

	@Override
	protected void ViewListen() {

		// Both tabs always restyle themselves but reload only when sort actually changes; clearing
		// the adapter empties the grid, and the visible loading bar blocks bottom-scroll paging
		// until the response or error arrives.
		hotBt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				DealVideoTypeBt(1);
				if (sort == 2) {
					sort = 1;
					if (gridView != null)
						gridView.setAdapter(null);
					MainLoading.setVisibility(View.VISIBLE);
					mQueue.add(newVideoRequest(""));
				}
			}
		});
		newBt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				DealVideoTypeBt(2);
				if (sort == 1) {
					sort = 2;
					if (gridView != null)
						gridView.setAdapter(null);
					MainLoading.setVisibility(View.VISIBLE);
					mQueue.add(newVideoRequest(""));
				}
			}
		});

		// Gallery positions can exceed the slide count, so the modulo maps them back into tVideos;
		// for example, position 6 with four slides opens slide 2.
		photoGallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (tVideos != null) {
					Intent intent = new Intent();
					intent.setClass(context, NewsContentActivity.class);
					Bundle bundle = new Bundle();
					bundle.putString("nid", String.valueOf(tVideos.get(position % tVideos.size()).id));
					bundle.putString("cid", String.valueOf(tVideos.get(position % tVideos.size()).chn));
					intent.putExtras(bundle);
					context.startActivity(intent);
				}
			}
		});
		photoGallery.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				// The size check avoids a modulo by zero; with no slides cur_image keeps its
				// previous value.
				if (tVideos != null && tVideos.size() > 0)
					cur_image = position % tVideos.size();
				DealPicPointSelected(cur_image);
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});

		photoGallery.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Returning false lets the gallery still handle the touch itself.
				if (event.getAction() == MotionEvent.ACTION_DOWN)
					canScoll = false;
				return false;
			}
		});

		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
				Intent intent = new Intent();
				Bundle bundle = new Bundle();

				// position is used directly as an index into videos, the same list handed to the
				// grid adapter.
				NewsVideo video = videos.get(position);

				// An item with id 0 and cn 0 is treated as an advertisement: the ad record with
				// the fixed id 1349 is looked up, a statistics entry is added if it exists, and
				// the item's video URL is played directly with nid "0".
				if (video.id == 0 && video.chn == 0)// 广告
				{
					adDBManager = new AdDBManager(context);
					advertisement = adDBManager.query(1349);

					// 添加广告统计
					if (advertisement != null)
						mAdStatistics.add(new AdStatisticsItem(advertisement.adId, 0, 1));

					// vurl is "" when the item had no "v" key, so such an ad shows a toast instead
					// of opening the player.
					if (video.vurl.trim().length() > 0) {
						intent.setClass(context, VideoPlayActivity.class);
						bundle.putString("nid", "0");
						bundle.putString("vu", video.vurl);
						intent.putExtras(bundle);
						startActivity(intent);
					} else {
						Toast.makeText(context, "该视频暂时无法播放", Toast.LENGTH_LONG).show();
					}
				} else {
					intent.setClass(context, NewsContentActivity.class);
					bundle.putString("nid", String.valueOf(video.id));
					bundle.putString("cid", String.valueOf(video.chn));
					intent.putExtras(bundle);
					startActivity(intent);
				}
			}
		});

		// Paging on release after a drag: height is the content left below the top of the
		// viewport, so height <= screenHeight means the bottom is on screen. For example, content
		// 3000 with scrollY 2200 in an 800 view gives 800 <= 800, so the next page loads. The
		// visible loading bar acts as an in-flight flag, allowing one request at a time.
		scorllView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
					case MotionEvent.ACTION_MOVE:
						scrollCount++;
						break;
				}
				if (event.getAction() == MotionEvent.ACTION_UP) {
					if (scrollCount > 0) {
						scrollCount = 0;
						ScrollView scrollView = (ScrollView) v;
						// 视图高度
						View view = scrollView.getChildAt(0);
						int height = view.getMeasuredHeight() - v.getScrollY();
						// 屏幕高度
						int screenHeight = v.getHeight();
						if (height <= screenHeight) {
							if (MainLoading.getVisibility() != View.VISIBLE && !remainCount.equals("0") && !remainCount.equals("")) {
								MainLoading.setVisibility(View.VISIBLE);
								mQueue.add(newVideoRequest("next"));
							}
						}
					}
				}
				// Returns false so the ScrollView still scrolls normally.
				return false;
			}
		});
		gridView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			}
		});
	}

	/**
	 * Shows one dot per slide, up to four; with no slides all four are hidden.
	 */
	private void initPicPoint() {
		if (tVideos != null && tVideos.size() > 0) {
			if (tVideos.size() > 0)
				pic_point1.setVisibility(View.VISIBLE);
			if (tVideos.size() > 1)
				pic_point2.setVisibility(View.VISIBLE);
			if (tVideos.size() > 2)
				pic_point3.setVisibility(View.VISIBLE);
			if (tVideos.size() > 3)
				pic_point4.setVisibility(View.VISIBLE);
		} else {
			pic_point1.setVisibility(View.GONE);
			pic_point2.setVisibility(View.GONE);
			pic_point3.setVisibility(View.GONE);
			pic_point4.setVisibility(View.GONE);
		}
	}

	/**
	 * Highlights only the dot at pos; a pos outside 0 to 3 leaves every dot unchanged.
	 */
	private void DealPicPointSelected(int pos) {
		if (pos == 0) {
			pic_point1.setBackgroundResource(R.drawable.point_hover);
			pic_point2.setBackgroundResource(R.drawable.point);
			pic_point3.setBackgroundResource(R.drawable.point);
			pic_point4.setBackgroundResource(R.drawable.point);
		} else if (pos == 1) {
			pic_point1.setBackgroundResource(R.drawable.point);
			pic_point2.setBackgroundResource(R.drawable.point_hover);
			pic_point3.setBackgroundResource(R.drawable.point);
			pic_point4.setBackgroundResource(R.drawable.point);
		} else if (pos == 2) {
			pic_point1.setBackgroundResource(R.drawable.point);
			pic_point2.setBackgroundResource(R.drawable.point);
			pic_point3.setBackgroundResource(R.drawable.point_hover);
			pic_point4.setBackgroundResource(R.drawable.point);
		} else if (pos == 3) {
			pic_point1.setBackgroundResource(R.drawable.point);
			pic_point2.setBackgroundResource(R.drawable.point);
			pic_point3.setBackgroundResource(R.drawable.point);
			pic_point4.setBackgroundResource(R.drawable.point_hover);
		}
	}

	/**
	 * s selects the highlighted tab: 1 for hot and 2 for new; any other value changes nothing.
	 */
	private void DealVideoTypeBt(int s) {
		if (s == 1) {
			// 改变颜色
			hotTv.setTextColor(context.getResources().getColorStateList(R.drawable.white));
			hotIv.setBackgroundResource(R.color.video_type_bg);
			newTv.setTextColor(context.getResources().getColorStateList(R.color.video_type_text));
			newIv.setBackgroundResource(R.color.transparent);
		} else if (s == 2) {
			// 改变颜色
			hotTv.setTextColor(context.getResources().getColorStateList(R.color.video_type_text));
			hotIv.setBackgroundResource(R.color.transparent);
			newTv.setTextColor(context.getResources().getColorStateList(R.drawable.white));
			newIv.setBackgroundResource(R.color.video_type_bg);
		}
	}

	/**
	 * An empty param builds a first-page request, and "next" appends &n=nextPage; the same param
	 * goes to GetVideoListener to choose the message code. For example, sort 2 with nextPage "40"
	 * gives videoListUrl + "&sort=2&n=40". On error only the loading bar is hidden, which reopens
	 * bottom-scroll paging.
	 */
	private StringRequest newVideoRequest(String param) {
		String url = SportInterfaces.videoListUrl + "&sort=" + sort;
		if (param.equals("next"))
			url += "&n=" + nextPage;
		Log.i(TAG, url);
		StringRequest stringRequest = new StringRequest(Request.Method.GET, url, new GetVideoListener(param), new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				MainLoading.setVisibility(View.GONE);
			}
		});

		return stringRequest;
	}

	/**
	 * Expects an object whose "d" holds "r" (paging), "p" (slides) and "ns" (videos); without "d"
	 * it returns an empty list, and tVideos is empty too because it is reset before parsing.
	 */
	private ArrayList<NewsVideo> ListPrase(String jsonStr) {
		JSONObject jsonObject;
		ArrayList<NewsVideo> nVideos = new ArrayList<NewsVideo>();
		// Every parse replaces tVideos with the slides from that response; a "next" page puts
		// back the slides the gallery shows (MORE_VIDEOS).
		tVideos = new ArrayList<TitleNews>();
		try {
			jsonObject = new JSONObject(jsonStr).optJSONObject("d");
			if (jsonObject == null)
				return nVideos;
			// optString returns "" for a missing key. "r" is a bracketed pair: "[40,12]" gives
			// nextPage "40" and remainCount "12". A single value or "" leaves nextPage as it was
			// and clears remainCount, which stops paging.
			String rStr = jsonObject.optString("r");
			if (rStr != null) {
				rStr = rStr.replace("[", "").replace("]", "");
				String[] parts = rStr.split(",");
				if (parts.length > 1) {
					nextPage = parts[0];
					remainCount = parts[1];
				} else {
					remainCount = "";
				}
			}

			JSONArray jsonArray = jsonObject.optJSONArray("p");
			if (jsonArray != null) {
				// At most four slides are kept, one per dot indicator, and each is marked with
				// play "1".
				for (int i = 0; i < jsonArray.length() && i < 4; i++) {
					JSONObject jo = jsonArray.optJSONObject(i);
					TitleNews video = new TitleNews();
					video.id = jo.getLong("id");
					video.chn = jo.getInt("cn");
					video.title = jo.getString("t");
					video.iurl = jo.getString("i");
					video.play = "1";
					tVideos.add(video);
				}
			}

			// getLong/getString throw on a missing key, which ends parsing at that item; the items
			// already added are kept and returned.
			JSONArray videoJsonArray = jsonObject.optJSONArray("ns");
			if (videoJsonArray != null) {
				for (int i = 0; i < videoJsonArray.length(); i++) {
					JSONObject jo = videoJsonArray.optJSONObject(i);
					NewsVideo video = new NewsVideo();
					video.id = jo.getLong("id");
					video.chn = jo.getInt("cn");
					video.title = jo.getString("t");
					video.iurl = jo.getString("i");
					video.vurl = jo.has("v") ? jo.getString("v") : "";
					nVideos.add(video);
				}
			}
		} catch (JSONException e) {
			Log.e(TAG, "IndexActivityVideo ListPrase错误" + e);
		}
		return nVideos;
	}

	/**
	 * Builds the slide adapter, then downloads each slide's bitmap on its own thread and sends
	 * message 5 to refresh the gallery when all are done. The thread holds its own reference to
	 * the list, so a later replacement of tVideos does not change which slides it fills. The
	 * rotation thread starts only if none is running and there are at least two slides.
	 */
	private void initImagePnl() {
		initPicPoint();
		if (tVideos != null && tVideos.size() > 0) {
			photoGallery.setVisibility(View.VISIBLE);
			newsImageAdapter = new NewsImageAdapter(context, tVideos);
			photoGallery.setAdapter(newsImageAdapter);
			// 幻灯图片在后台线程下载，下完再刷新幻灯
			final ArrayList<TitleNews> slides = tVideos;
			new Thread(new Runnable() {
				@Override
				public void run() {
					for (TitleNews video : slides)
						video.bm = CommonUtil.getResource(video.iurl);
					mHandler.sendEmptyMessage(5);
				}
			}).start();
			if (!isImgAlive && tVideos.size() > 1) {
				isImgAlive = true;
				imgThread = new Thread(new Runnable() {
					@Override
					public void run() {
						// Each pass posts message 1 only if canScoll is set, then sets it and
						// sleeps five seconds, so the first advance comes after one full sleep and
						// a touch-down postpones the next advance by one tick.
						while (isImgAlive && imgThread == Thread.currentThread()) {
							if (canScoll) {
								Message msg = mHandler.obtainMessage(1, 0, 0);
								mHandler.sendMessage(msg);
							}
							try {
								canScoll = true;
								Thread.sleep(1000 * 5);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
						}
					}
				});
				imgThread.start();
			}
		} else {
			// Clearing the flag ends the rotation loop once its current sleep finishes.
			photoGallery.setVisibility(View.GONE);
			isImgAlive = false;
		}
	}

	/**
	 * A new adapter is made for each first page; later pages are appended to the same videos list
	 * and only trigger a refresh.
	 */
	private void InitVideoGridView() {
		videoAdapter = new VideoListAdapter(context, videos);
		gridView.setAdapter(videoAdapter);
	}

	/**
	 * type is "" or "next" and picks INIT_VIDEOS or MORE_VIDEOS; a response with any other type is
	 * dropped.
	 */
	private class GetVideoListener implements Response.Listener<String> {

		private String type = "";

		public GetVideoListener(String type) {
			this.type = type;
		}

		@Override
		public void onResponse(String response) {
			if ("".equals(type))
				mHandler.obtainMessage(INIT_VIDEOS, response).sendToTarget();
			else if ("next".equals(type))
				mHandler.obtainMessage(MORE_VIDEOS, response).sendToTarget();
		}
	}

	/**
	 * Codes: 1 advances the gallery by a simulated leftward fling of velocity -1000; 2 scrolls to
	 * the top; 3 refreshes the grid; 4 loads the first page only when no grid adapter exists yet;
	 * 5 refreshes the slides.
	 */
	Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 1:// 图片轮换
					photoGallery.onFling(null, null, -1000, 0);
					break;
				case 2:
					if (scorllView != null)
						scorllView.scrollTo(0, 0);
					break;
				case 3:
					if (videoAdapter != null)
						videoAdapter.notifyDataSetChanged();
					break;
				case 4:
					if (videoAdapter == null) {
						MainLoading.setVisibility(View.VISIBLE);
						mQueue.add(newVideoRequest(""));
					}
					break;
				case 5:
					if (newsImageAdapter != null)
						newsImageAdapter.notifyDataSetChanged();
					break;
				// First page: parse, rebuild the gallery and the grid, then return the scroll view
				// to the top.
				case INIT_VIDEOS:
					MainLoading.setVisibility(View.GONE);
					videos = ListPrase((String) msg.obj);
					initImagePnl();
					InitVideoGridView();
					if (scorllView != null)
						scorllView.scrollTo(0, 0);
					break;
				case MORE_VIDEOS:
					MainLoading.setVisibility(View.GONE);
					// Without a first-page list, a next-page response only hides the loading bar
					// and is otherwise discarded.
					if (videos != null) {
						ArrayList<TitleNews> slides = tVideos;
						videos.addAll(ListPrase((String) msg.obj));
						tVideos = slides;
						if (videoAdapter != null)
							videoAdapter.notifyDataSetChanged();
					}
					break;
			}
		};
	};

	/**
	 * UpdateReceiver 接收页面选中广播，尚未加载时加载视频列表
	 */
	public class UpdateReceiver extends BroadcastReceiver {
		/**
		 * Only the "selected" action triggers message 4, so repeated selections load nothing once
		 * the grid has an adapter.
		 */
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent != null) {
				String action = intent.getStringExtra("action");
				if (action != null) {
					if (action.equals("selected")) {
						mHandler.sendEmptyMessage(4);
					}
				}
			}
		}
	}

	/**
	 * Registers a single receiver; with the permission argument set, only senders holding that
	 * permission can deliver to it.
	 */
	private void startreceiver() {
		if (receiver == null) {
			receiver = new UpdateReceiver();
			IntentFilter filter = new IntentFilter();
			filter.addAction("com.evrotia.app.sports.indexvideo.msg");
			registerReceiver(receiver, filter, "com.evrotia.app.sports.permission.MSG", null);
		}
	}

	private void stopreceiver() {
		if (receiver != null) {
			unregisterReceiver(receiver);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key skips the default handling, so it does not finish this screen; returning
		// false reports it as unhandled.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onStart() {
		super.onStart();
		// Starts Google Analytics activity tracking, paired with activityStop in onStop.
		EasyTracker.getInstance().activityStart(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		EasyTracker.getInstance().activityStop(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		stopreceiver();
		// Stops the slide rotation thread after its current sleep.
		isImgAlive = false;
	}
}
