/*
 * Shows a live match's comment feed inside a tabbed pager and keeps it current. onCreateView runs
 * initUIs, initSubViews, initTabids, initBind and initAction in that order, so subclasses must set
 * view, pager, tabs, tabIds and the pages in subViews before initBind uses them. Volley replies
 * are forwarded to handler under a message code, which picks how the shared speeches list is
 * parsed before the adapter is redrawn and the first and last comment ids are recorded. Those ids
 * drive paging: load-more asks for comments before lastCommentId, and a 15-second task running
 * between onResume and onPause asks for comments after firstCommentId.
 */
package com.evrotia.app.sports.broadcast.ui;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TableLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.evrotia.app.sports.R;
import com.evrotia.app.sports.RecommendSoftwareActivity;
import com.evrotia.app.sports.broadcast.adapter.BroadcastPagerAdapter;
import com.evrotia.app.sports.broadcast.adapter.NewCommentAdapter;
import com.evrotia.app.sports.broadcast.bean.NewSpeech;
import com.evrotia.app.sports.broadcast.listener.OnViewChangeListener;
import com.evrotia.app.sports.broadcast.util.NewJsonUtil;
import com.evrotia.app.sports.broadcast.util.UpdateRunnable;
import com.evrotia.app.sports.broadcast.util.Utf8HttpRequest;
import com.evrotia.app.sports.broadcast.view.DisableSwipeViewPager;
import com.evrotia.app.sports.broadcast.view.NoUnderLineClickSpan;
import com.evrotia.app.sports.broadcast.view.XListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

public class NewBaseLiveFragment extends Fragment{
	private static final String TAG = "NewBaseLiveFragment";
	/**
	 * Message codes for handler; each listener posts its raw reply under one, and handleMessage
	 * chooses the parser by it.
	 */
	public static final int MORE_COMMENTS = 3;
	public static final int REFRESH_COMMENTS = 1;
	protected static final int FRESH_COMMENTS = 2;
	/**
	 * Returned by id2Index when no tab button has the given id.
	 */
	public static final int POSITION_NOT_EXIST = -1;
	public XListView commentsList;			// 直播页的评论列表
	public DisableSwipeViewPager pager;		// 比赛界面的选项页
	public RadioGroup tabs;					// 比赛选项的单选按钮组
	public ArrayList<NewSpeech> speeches = new ArrayList<NewSpeech>();	// 存放响应所获得的评论
	public NewCommentAdapter commentAdapter;		// 评论的适配器
	public TextView link;						// 广告的右轨道
	protected AnimationDrawable appRecAnim;
	private TranslateAnimation rollIn;		// 右轨道滚入的动画
	private TranslateAnimation rollOut;		// 右轨道滚出的动画
	public TextView emcee;					// 主播
	
	public int[] tabIds;					// 各选项的单选按钮的id
	public NewBroadcastBaseActivity activity;	// 所有比赛类型的父类的实例
	/**
	 * Count of comments added by the last poll, as returned by parse4NextSpeech; freshComments
	 * acts only when it is above zero.
	 */
	public int freshCount = 0;
	
	public ArrayList<View> subViews;		// 所有的View

	public View live;				// 直播页
	public View loadingData;		// 显示隐藏评论的加载状态界面（无网络，加载中...）
	public Thread thread;
	public boolean initOk = false;	// 初始化是否完毕（防止出现不同步问题）
	public View view;
	
	/**
	 * The listeners only forward the response string to handler under their code, so all parsing
	 * and view updates run in handleMessage.
	 */
	private class RefreshCommentListener implements Response.Listener<String> {

		@Override
		public void onResponse(String result) {
			handler.obtainMessage(REFRESH_COMMENTS, result).sendToTarget();
		}
		
	}
	private class MoreCommentListener implements Response.Listener<String> {

		@Override
		public void onResponse(String result) {
			handler.obtainMessage(MORE_COMMENTS, result).sendToTarget();
		}
		
	}
	
	private class FreshCommentListener implements Response.Listener<String> {

		@Override
		public void onResponse(String result) {
			handler.obtainMessage(FRESH_COMMENTS, result).sendToTarget();
		}
		
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		activity = (NewBroadcastBaseActivity) getActivity();
		initUIs(inflater, container);
		initSubViews(inflater);
		initTabids();
		initBind();
		initAction();

		return view;
	}

	/**
	 * Copies the score of the first speech that carries one to the activity's score views, then
	 * stops; with no scored speech, or missing score views, nothing changes.
	 */
	protected void getCurrentScore() {
		for(NewSpeech speech: speeches){
			if(!speech.hasScore){
				continue;
			}
			if(activity.hostScore != null && activity.guestScore != null){
				activity.hostScore.setText(speech.hostScore + "");
				activity.guestScore.setText(speech.guestScore + "");
			}
			break ;
		}
	}

	/**
	 * When the poll added comments, redraws the list and moves firstCommentId to the list's first
	 * entry, so the next poll asks for comments after it; lastCommentId is left alone.
	 */
	private void freshComments(int freshCount) {
		if(freshCount > 0){
			commentAdapter.notifyDataSetChanged();
			firstCommentId = speeches.get(0).id;
		}
	}
	/**
	 * 发送解析后底层handler回调的方法
	 */
	private void refreshComments() {
		// Both indicators are stopped because this path serves pull-to-refresh and load-more
		// alike.
		commentsList.stopRefresh();
		commentsList.stopLoadMore();
		SimpleDateFormat format = new SimpleDateFormat("HH:mm", Locale.US);
		Calendar calendar = Calendar.getInstance();
		commentsList.setRefreshTime("上次更新："
				+ format.format(calendar.getTime()));
		// On an empty list the ids keep their earlier values; while firstCommentId is still empty
		// the 15-second task sends no poll.
		if (speeches.size() > 0) { // 解析到数据
			commentAdapter.notifyDataSetChanged();
			firstCommentId = speeches.get(0).id;
			lastCommentId = speeches.get(speeches.size() - 1).id;
		}else{
			loadingData.setVisibility(View.GONE);
			Toast.makeText(activity, "暂无直播发言", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Load-more reuses the refresh update, which moves lastCommentId to the list's last entry, the
	 * boundary for the next older page.
	 */
	private void moreComments() {
		refreshComments();
	}
	
	public Handler handler = new Handler() {
		public void handleMessage(Message mess) {
			switch (mess.what) {
			case REFRESH_COMMENTS:
				NewJsonUtil.parse4Speech((String) mess.obj, speeches);
				refreshComments();
				// showTabs runs only on the first refresh reply, so tabs appear once comments have
				// loaded; later pull refreshes skip it.
				if(!initOk){
					initOk = true;
					showTabs();
				}
				break;
			case MORE_COMMENTS:
				NewJsonUtil.parse4PrevSpeech((String) mess.obj, speeches);
				moreComments();
				break;
			case FRESH_COMMENTS:
				freshCount = NewJsonUtil.parse4NextSpeech((String) mess.obj, speeches);
				freshComments(freshCount);
				break;

			}
			// 这些房间类型的发言带有比分
			switch(activity.roomType){
			case 1:
			case 2:
			case 4:
			case 23:
				// Runs after every message type, for the listed room types only, so the score
				// follows the newest list.
				getCurrentScore();
				break;
			}
		};
	};

	protected void showTabs() {}

	/**
	 * Linear search over tabIds; with tabIds {a, b, c} and id b the result is 1.
	 */
	public int id2Index(int id) {
		for (int i = 0; i < tabIds.length; i++) {
			if (tabIds[i] == id) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * i must be a valid index into tabIds, and the button must be inside view.
	 */
	public void makeItChecked(int i) {
		((RadioButton) view.findViewById(tabIds[i])).setChecked(true);
	}
	
	/**
	 * Hook for subclasses to inflate view and find pager and tabs; the base does nothing.
	 */
	public void initUIs(LayoutInflater inflater, ViewGroup container){}
	
	/**
	 * 初始化选项的View
	 * 
	 * @param inflater
	 */
	public void initSubViews(LayoutInflater inflater) {
		subViews = new ArrayList<View>();
		live = inflater.inflate(R.layout.broadcast_room_base_live, null);
		loadingData = inflater.inflate(R.layout.loading_data, null);
		loadingData.setLayoutParams(new TableLayout.LayoutParams(TableLayout.LayoutParams.MATCH_PARENT,
				TableLayout.LayoutParams.MATCH_PARENT));
		loadingData.setVisibility(View.GONE);

		commentsList = (XListView) live
				.findViewById(R.id.broadcast_room_comments);
		emcee = (TextView) live.findViewById(R.id.broadcast_room_emecc);
		link = (TextView) live.findViewById(R.id.broadcast_room_hyperlink_text);
		commentAdapter = new NewCommentAdapter(speeches);
		commentsList.setAdapter(this.commentAdapter);
		commentsList.setPullLoadEnable(true);
		commentsList.setPullRefreshEnable(true);

		commentsList.setXListViewListener(new XListView.IXListViewListener() {

			@Override
			public void onRefresh() {
				activity.mQueue.add(newCommentRequest(activity.gameId));

			}

			@Override
			public void onLoadMore() {
				activity.mQueue.add(newMoreCommentRequest(activity.gameId, lastCommentId));
			}
		});
		// 在加载或者没有内容时显示
		((ViewGroup) commentsList.getParent()).addView(loadingData);
		// loadingData was added to the list's parent just above because the empty view has to be
		// in the layout to be shown while the adapter holds nothing.
		commentsList.setEmptyView(loadingData);
		
		appRecommendation = (ImageView) live.findViewById(R.id.app_recommendation);
	}
	
	/**
	 * 初始化各个T台的id，在initBind时用到
	 */
	public void initTabids() {
	}
	
	/**
	 * 绑定各个选项的事件监听器
	 */
	public void initBind() {
		// subViews must already hold every page; checking a tab moves the pager to the page at
		// that tab's index in tabIds.
		pager.setAdapter(new BroadcastPagerAdapter(subViews));
		pager.setOnPageChangeListener(new OnViewChangeListener(this));
		tabs.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup radioGroup, int CheckedId) {
				// Ids not in tabIds are ignored rather than moving the pager.
				if(id2Index(CheckedId) != POSITION_NOT_EXIST){
					pager.setCurrentItem(id2Index(CheckedId), true);
				}
			}
		});
	}

	/**
	 * Shared by the refresh and load-more requests; the poll request passes no error listener, so
	 * a failed poll changes nothing here.
	 */
	private Response.ErrorListener stopIndicators = new Response.ErrorListener() {

		@Override
		public void onErrorResponse(VolleyError error) {
			commentsList.stopLoadMore();
			commentsList.stopRefresh();
		}
	};

	/**
	 * 响应评论请求的请求工具类
	 * 
	 * @param lid
	 *            比赛Id
	 * @return new Utf8HttpRequest() 评论请求
	 */
	private Utf8HttpRequest newCommentRequest(long lid) {
		String url = "http://nlive.sports.example/live/program/" + lid + "/speech"; // 请求的链接
		return new Utf8HttpRequest(Request.Method.GET, url, new RefreshCommentListener(), stopIndicators);
	}
	
	/**
	 * eid is lastCommentId; the reply holds comments older than it.
	 */
	private Utf8HttpRequest newMoreCommentRequest(long lid, String eid) {
		String url = "http://nlive.sports.example/live/program/" + lid + "/prev/" + eid; // 请求的链接
		return new Utf8HttpRequest(Request.Method.GET, url, new MoreCommentListener(), stopIndicators);
	}
	
	/**
	 * eid is firstCommentId; the reply holds comments newer than it.
	 */
	private Utf8HttpRequest newFreshCommentRequest(long lid, String eid) {
		String url = "http://nlive.sports.example/live/program/" + lid + "/next/" + eid; // 请求的链接
		Log.i(TAG, url);
		return new Utf8HttpRequest(Request.Method.GET, url, new FreshCommentListener(), null);
	}
	
	/**
	 * 初始化绑定动画等和各选项无关的操作
	 * （链接滚动动画等）
	 */
	public void initAction() {
		// First load; its reply sets initOk and shows the tabs.
		activity.mQueue.add(newCommentRequest(activity.gameId));
		emcee.setText("主播 : " + activity.emceeName);

		rollIn = (TranslateAnimation) AnimationUtils.loadAnimation(activity,
				R.anim.roll_in);
		rollOut = (TranslateAnimation) AnimationUtils.loadAnimation(activity,
				R.anim.roll_out);

		// rollIn's end starts rollOut and rollOut's end restarts rollIn, so the link track rolls
		// in and out continuously.
		rollIn.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				link.startAnimation(rollOut);
			}
		});

		rollOut.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// With no links the old text stays and only the roll-in repeats.
				if(activity.information.links.size() > 0){
					// Math.random() * 16 lies in [0, 16); taking it modulo the link count and
					// truncating gives an index, e.g. 10.7 with 3 links gives 1.7, so index 1.
					int random = (int) ((Math.random() * 16) %activity.information.links.size());
					SpannableString s = new SpannableString(activity.information.links.get(random).title);  
					s.setSpan(new NoUnderLineClickSpan(activity.information.links.get(random).title, activity.information.links.get(random).url, activity), 0, activity.information.links.get(random).title.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
					s.setSpan(new ForegroundColorSpan(activity.getResources().getColor(R.color.live_link)), 0, activity.information.links.get(random).title.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
					
					link.setText(s);
				}
				link.startAnimation(rollIn);
			}
		});

		// Without LinkMovementMethod the click span would not receive taps.
		link.setMovementMethod(LinkMovementMethod.getInstance());
		link.startAnimation(rollIn);
		appRecommendation.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(activity, RecommendSoftwareActivity.class);
				startActivity(intent);
			}
		});
		appRecAnim = (AnimationDrawable) appRecommendation.getDrawable();
		// Above API 10 the frame animation starts at once; older versions start it from a pre-draw
		// listener that stays registered and returns true so drawing is never cancelled.
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1) {
			appRecAnim.start();
		} else {
			appRecommendation.getViewTreeObserver().addOnPreDrawListener(
					new ViewTreeObserver.OnPreDrawListener() {

						@Override
						public boolean onPreDraw() {
							appRecAnim.start();
							return true;
						}
					});
		}
	}
	
	protected ImageView appRecommendation;
	
	protected void updateOthers() {}

	/**
	 * 每隔15秒发送请求更新数据
	 */
	public UpdateRunnable task = new UpdateRunnable() {

		@Override
		public void run() {
			// Reschedules itself before sending, every 15000 ms; clearing keepRun stops the chain.
			// Once gameSt is 3 the chain keeps ticking but sends nothing.
			if (keepRun) {
				handler.postDelayed(this, 15000);
				if (activity.gameSt != 3) { // 比赛未结束
					updateOthers();
					if (firstCommentId.trim().length() > 0) {
						activity.mQueue.add(newFreshCommentRequest(activity.gameId, firstCommentId));
					}
				}
			}
		}
	};
	
	@Override
	public void onResume() {
		super.onResume();
		task.keepRun = true;
		// The thread makes the first run; later runs are posted on handler by the task itself.
		thread = new Thread(task);
		thread.start();
	}

	@Override
	public void onPause() {
		super.onPause();
		// A callback already posted is removed here, so onResume starts the only chain.
		task.keepRun = false;
		handler.removeCallbacks(task);
		thread = null;
	}
	
	/** 
	* @Fields firstCommentId : 加载评论时的第一条评论
	*/ 
	public String firstCommentId = "";
	/**
	 * Oldest loaded comment id, the boundary for load-more; empty until the first refresh finds
	 * comments.
	 */
	public String lastCommentId = "";
	
}
