/*
 * Runs a live broadcast room page on a fixed setup chain: onCreateView calls initUIs,
 * initSubViews, initTabids, initBind and initAction in that order, so a subclass must set view,
 * tabs, pager and tabIds in its hooks before initBind uses them. initAction sends the first head
 * and comment requests through the activity's Volley queue. Each response listener parses JSON
 * into the shared bInfo or addComments and posts a message code to handler, which updates the
 * views and the firstCommentId/lastCommentId bounds. onResume starts task, which reposts itself
 * every 15 seconds through handler until onPause clears keepRun and removes the pending post.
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
import com.android.volley.toolbox.JsonObjectRequest;
import com.evrotia.app.sports.R;
import com.evrotia.app.sports.RecommendSoftwareActivity;
import com.evrotia.app.sports.broadcast.adapter.BroadcastPagerAdapter;
import com.evrotia.app.sports.broadcast.adapter.CommentAdapter;
import com.evrotia.app.sports.broadcast.bean.BroadcastComment;
import com.evrotia.app.sports.broadcast.bean.BroadcastInfo;
import com.evrotia.app.sports.broadcast.listener.OnViewChangeListener;
import com.evrotia.app.sports.broadcast.util.JsonUtil;
import com.evrotia.app.sports.broadcast.util.UpdateRunnable;
import com.evrotia.app.sports.broadcast.view.DisableSwipeViewPager;
import com.evrotia.app.sports.broadcast.view.NoUnderLineClickSpan;
import com.evrotia.app.sports.broadcast.view.XListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

import org.json.JSONObject;

/**
 * 直播间的基类，用于封装子类中可能公用的方法或属性。
 * <p>
 * 1、初始化界面<br>
 * 2、初始化直播数据<br>
 * 3、直播相关操作（刷新评论/加载更多评论/自动更新）<br>
 * 
 */
public class BaseLiveFragment extends Fragment {
    /** 直播间头信息API */
    public static final String BROADCASTINFO_HEAD = "http://live.example:88/score/Livedata/NLEmceeSentenceTimely.ashx";
    /** 直播间评论信息API */
    public static final String BROADCASTINFO_COMMENT = "http://live.example:88/score/Livedata/EmceeSentence.ashx";
    /** 默认直播评论数量 */
    public static final int DEFAULT_COUNT = 20;
    /** 下拉刷新评论数据 */
    public static final int REFRESH_COMMENTS = 1;
    /**
     * Starting value of both firstCommentId and lastCommentId; pull-to-refresh and the first
     * comment request also pass 0 as eid.
     */
    public static final long DEFAULT_EID = 0;
    /** 上方刷新评论数据 */
    protected static final int ADD_COMMENTS = 2;
    /** 加载更多评论数据 */
    public static final int MORE_COMMENTS = 3;
    /** 未找到对应 tab 时的序号 */
    public static final int POSITION_NOT_EXIST = -1;
    /** 评论界面加载中提示 */
    public View loadingData;
    /** 本fragment的界面视图 */
    public View view;
    /** Activity 对象，新建时被初始化。 */
    public BroadcastBaseActivity activity;
    /** 选项卡事件处理对象 */
    public RadioGroup tabs;
    /** 界面切换时使用的视图 父类持有以极大简化该类的继承类的设计 */
    public DisableSwipeViewPager pager;
    /** 所有的tab按钮id */
    public int[] tabIds;
    /** 关联的直播数据对象 */
    public BroadcastInfo bInfo = new BroadcastInfo();
    /** 直播评论界面 */
    public View live;
    /** 各个 tab 页对应的子视图 */
    public ArrayList<View> subViews;
    /** 评论列表 */
    public XListView commentsList;
    /** 评论列表适配器 负责如何显示一条评论 */
    public CommentAdapter commentAdapter;
    /** 临时用来存储新增评论 */
    public ArrayList<BroadcastComment> addComments = new ArrayList<BroadcastComment>();
    /** 主播标识 */
    public TextView emcee;
    /** 超链接文字 */
    public TextView link;
    /** 超链接滚入的动画 */
    private TranslateAnimation rollIn;
    /** 超链接滚出的动画 */
    private TranslateAnimation rollOut;
    /** 后台处理线程 */
    public Thread thread;
    /** 头信息是否已首次加载完成 */
    public boolean initOk = false;
    /** 当前已加载的评论中最新评论 */
    public long firstCommentId = DEFAULT_EID;
    /** 当前已加载的评论中最早的评论 */
    public long lastCommentId = DEFAULT_EID;
    /** 应用推荐图标 */
    protected AnimationDrawable appRecAnim;
    /**
     * Its drawable must be an AnimationDrawable, because initAction casts it without a check.
     */
    protected ImageView appRecommendation;

    /** 后台处理线程运行的任务 */
    public UpdateRunnable task = new UpdateRunnable() {
        // The first pass runs on the plain Thread from onResume and only schedules the next one;
        // later passes run from handler. The repost comes before every check, so the chain goes on
        // even when a pass sends nothing, and it ends only at the first pass that finds keepRun
        // false.
        public void run() {
            if (keepRun) {
                handler.postDelayed(this, 15000);

                // Until the first head response has set initOk only the head is asked again (below),
                // and after it nothing while gameSt is 3. Both requests start from firstCommentId,
                // the newest loaded comment id.
                if (activity.gameSt != 3 && initOk) {
                    // The head request uses od 0 and the add request od 1, both counted from the
                    // same firstCommentId.
                    activity.mQueue.add(newBroadcastHeadRequest(activity.gameId, BroadcastBaseActivity.sid,
                            firstCommentId, 0, DEFAULT_COUNT));
                    activity.mQueue.add(newBroadcastCommentAddRequest(activity.gameId, BroadcastBaseActivity.sid,
                            firstCommentId, 1, DEFAULT_COUNT));
                    // Subclass refreshes run only on passes that send the two requests above.
                    updateOthers();
                } else if (!initOk && Thread.currentThread() != thread) {
                    // A first head request that failed is asked again on each later tick until one
                    // arrives. The first pass, on the thread onResume starts, sends none, so opening
                    // the room does not double initAction's request.
                    activity.mQueue.add(newBroadcastHeadRequest(activity.gameId, BroadcastBaseActivity.sid,
                            firstCommentId, 0, DEFAULT_COUNT));
                }
            }
        }
    };

    /**
     * Hook for subclasses: view, tabs and pager stay null unless it sets them, and initBind,
     * makeItChecked and onCreateView's return value all rely on them.
     */
    public void initUIs(LayoutInflater inflater, ViewGroup container) {

    }

    /**
     * 创建一个新的fragment。
     */
    public BaseLiveFragment() {
    }

    /**
     * 依次初始化界面、子视图、tab id、事件绑定及初始请求。
     * 
     * @see Fragment#onCreateView(LayoutInflater, ViewGroup, Bundle)
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // 初始化第一层
        initUIs(inflater, container);
        // 初始化第二层，设置subViews
        initSubViews(inflater);
        // 初始化第三层：设置tab id
        initTabids();
        // 初始化第四层：事件绑定
        initBind();
        // 绑定响应动作
        initAction();
        // Null unless a subclass assigned it in initUIs.
        return view;
    }

    /**
     * 子类中需要被更新属性的额外更新，如果子类包括其他内容要随着定时任务进行定时刷新<br/>
     * 需要分别重载本方法
     */
    protected void updateOthers() {

    }

    /**
     * 当前 fragment 被显示时重新设置自动刷新线程，15秒更新一次。
     * 
     * @see Fragment#onResume()
     */
    @Override
    public void onResume() {
        super.onResume();
        // keepRun is set before the thread starts, so the first pass passes its check.
        task.keepRun = true;
        // task compares the running thread with this field to tell the first pass from the handler
        // passes.
        thread = new Thread(task);
        thread.start();
    }

    /**
     * fragment 被隐藏时结束当前刷新线程。
     * 
     * @see Fragment#onPause()
     */
    @Override
    public void onPause() {
        super.onPause();
        // A post already queued is removed here, so onResume starts the only chain.
        task.keepRun = false;
        handler.removeCallbacks(task);
        // Handler passes, whether this field is null or set, never match it, so only the onResume
        // thread skips the head retry.
        thread = null;
    }

    /**
     * 初始化直播评论界面及其评论列表、主播标识、超链接和应用推荐图标。
     * 
     * @param inflater
     */
    public void initSubViews(LayoutInflater inflater) {
        this.subViews = new ArrayList<View>();

        // Both views are inflated without a parent, so loadingData gets its full-size layout
        // params set explicitly.
        live = inflater.inflate(R.layout.broadcast_room_base_live, null);
        loadingData = inflater.inflate(R.layout.loading_data, null);
        loadingData.setLayoutParams(new TableLayout.LayoutParams(TableLayout.LayoutParams.MATCH_PARENT,
                TableLayout.LayoutParams.MATCH_PARENT));
        loadingData.setVisibility(View.GONE);
        commentsList = (XListView) live.findViewById(R.id.broadcast_room_comments);

        emcee = (TextView) live.findViewById(R.id.broadcast_room_emecc);
        link = (TextView) live.findViewById(R.id.broadcast_room_hyperlink_text);
        // The adapter is handed bInfo.comments itself. The listeners change that list and the
        // handler only calls notifyDataSetChanged, so bInfo must not be reassigned after this.
        commentAdapter = new CommentAdapter(bInfo.comments);
        commentsList.setAdapter(commentAdapter);
        commentsList.setPullLoadEnable(true);
        commentsList.setPullRefreshEnable(true);
        commentsList.setXListViewListener(new XListView.IXListViewListener() {

            @Override
            public void onRefresh() {
                // Asks for the newest DEFAULT_COUNT comments with eid 0; the result goes through
                // BroadcastCommentRefreshListener to changeComments.
                activity.mQueue.add(newBroadcastCommentRefreshRequest(activity.gameId, BroadcastBaseActivity.sid, 0, 0,
                        DEFAULT_COUNT));
            }

            @Override
            public void onLoadMore() {
                // Pages backwards from lastCommentId, the oldest loaded id, which changeComments
                // keeps current.
                activity.mQueue.add(newBroadcastCommentMoreRequest(activity.gameId, BroadcastBaseActivity.sid,
                        lastCommentId, 0, DEFAULT_COUNT));
            }
        });
        ((ViewGroup) commentsList.getParent()).addView(loadingData);
        commentsList.setEmptyView(loadingData);
        appRecommendation = (ImageView) live.findViewById(R.id.app_recommendation);
    }

    /**
     * id 转序号
     */
    public int id2Index(int id) {
        // Linear search that returns the first match; with tabIds {a, b, c} and id b it returns 1,
        // and with an unknown id it returns POSITION_NOT_EXIST.
        for (int i = 0; i < tabIds.length; i++) {
            if (tabIds[i] == id) {
                return i;
            }
        }
        return POSITION_NOT_EXIST;
    }

    /**
     * 选中序号对应的 tab。
     * 
     * @param index
     */
    public void makeItChecked(int index) {
        ((RadioButton) view.findViewById(tabIds[index])).setChecked(true);
    }

    /**
     * 子类重写，初始化所有 tab 按钮 id。
     */
    public void initTabids() {

    }

    /**
     * 事件绑定
     */
    public void initBind() {
        // Page order in subViews must match tabIds order, since a tab's index in tabIds is used as
        // the page index.
        pager.setAdapter(new BroadcastPagerAdapter(subViews));
        pager.setOnPageChangeListener(new OnViewChangeListener(this));

        tabs.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Ids outside tabIds leave the current page unchanged.
                if (id2Index(checkedId) != POSITION_NOT_EXIST) {
                    pager.setCurrentItem(id2Index(checkedId), true);
                }
            }
        });
    }

    /**
     * 发起初始请求，并设置主播标识、超链接动画及应用推荐图标。
     */
    public void initAction() {
        // Set here, as the first step of initAction. task, the listeners and the link animation
        // all use this field, so they need onCreateView to have run, and the host must be a
        // BroadcastBaseActivity.
        activity = (BroadcastBaseActivity) getActivity();

        // The head response sets initOk through UPDATE_HEAD, and until then task only retries this
        // head request.
        activity.mQueue.add(newBroadcastHeadRequest(activity.gameId, BroadcastBaseActivity.sid, firstCommentId, 0,
                DEFAULT_COUNT));
        activity.mQueue.add(newBroadcastCommentRefreshRequest(activity.gameId, BroadcastBaseActivity.sid, 0, 0,
                DEFAULT_COUNT));

        emcee.setText("主播 : " + activity.emceeName);

        rollIn = (TranslateAnimation) AnimationUtils.loadAnimation(activity, R.anim.roll_in);
        rollOut = (TranslateAnimation) AnimationUtils.loadAnimation(activity, R.anim.roll_out);

        // rollIn and rollOut start each other when they end, so the link text cycles for as long
        // as the view lives.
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
                if (bInfo.links.size() > 0) {
                    // Picks a random link: a random value in 0–9, modulo the number of links; with
                    // 3 links a value of 7 gives index 1.
                    int si = (int) (Math.random() * 10) % bInfo.links.size();
                    SpannableString spannableString = new SpannableString(bInfo.links.get(si).title);
                    // Both spans cover the whole title: the click span opens the link's url and
                    // the color span applies live_link.
                    spannableString.setSpan(new NoUnderLineClickSpan(bInfo.links.get(si).title, bInfo.links.get(si).url,
                            activity), 0, bInfo.links.get(si).title.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                    spannableString.setSpan(new ForegroundColorSpan(activity.getResources().getColor(R.color.live_link)), 0,
                            bInfo.links.get(si).title.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

                    link.setText(spannableString);
                }
                // Restarted even with no links, so the cycle keeps running and shows new links
                // once the head data supplies them.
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
        // On GINGERBREAD_MR1 and older, the animation starts from a pre-draw listener instead of
        // directly. That listener stays registered and calls start on every pre-draw, and it
        // returns true so drawing goes ahead.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1) {
            appRecAnim.start();
        } else {
            appRecommendation.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                public boolean onPreDraw() {
                    appRecAnim.start();
                    return true;
                }
            });
        }
    }

    private JsonObjectRequest newBroadcastHeadRequest(long lid, String sid, long eid, int od, int count) {

        // All four builders build the same query string from lid, sid, eid, od and count; only the
        // base URL and the listeners differ.
        String url = BROADCASTINFO_HEAD + "?lid=" + lid + "&sid=" + sid + "&eid=" + eid + "&od=" + od + "&count="
                + count;
        // With no error listener, a failed head request is only retried by task while initOk is
        // still false.
        return new JsonObjectRequest(Request.Method.GET, url, null, new BroadcastHeadListener(),
                null);
    }

    /**
     * Shared by refresh and load-more requests: a failed request ends both spinners instead of
     * leaving one running.
     */
    private Response.ErrorListener stopIndicators = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
            commentsList.stopLoadMore();
            commentsList.stopRefresh();
        }
    };

    private JsonObjectRequest newBroadcastCommentRefreshRequest(long lid, String sid, long eid, int od, int count) {
        String url = BROADCASTINFO_COMMENT + "?lid=" + lid + "&sid=" + sid + "&eid=" + eid + "&od=" + od + "&count="
                + count;
        return new JsonObjectRequest(Request.Method.GET, url, null,
                new BroadcastCommentRefreshListener(), stopIndicators);
    }

    private JsonObjectRequest newBroadcastCommentMoreRequest(long lid, String sid, long eid, int od, int count) {
        String url = BROADCASTINFO_COMMENT + "?lid=" + lid + "&sid=" + sid + "&eid=" + eid + "&od=" + od + "&count="
                + count;
        return new JsonObjectRequest(Request.Method.GET, url, null,
                new BroadcastCommentMoreListener(), stopIndicators);
    }

    private JsonObjectRequest newBroadcastCommentAddRequest(long lid, String sid, long eid, int od, int count) {
        String url = BROADCASTINFO_COMMENT + "?lid=" + lid + "&sid=" + sid + "&eid=" + eid + "&od=" + od + "&count="
                + count;
        return new JsonObjectRequest(Request.Method.GET, url, null,
                new BroadcastCommentAddListener(eid), null);
    }

    private class BroadcastCommentAddListener implements Response.Listener<JSONObject> {
        private long eid;

        public BroadcastCommentAddListener(long eid) {
            // eid is captured when the request is built, so the parser gets the firstCommentId the
            // request asked from, even if the field changes before the response.
            this.eid = eid;
        }

        @Override
        public void onResponse(JSONObject response) {
            JsonUtil.parse4CommentsAdd(response.toString(), addComments, eid);
            addUpdateComments();
            handler.obtainMessage(ADD_COMMENTS).sendToTarget();
        }

        public void addUpdateComments() {
            for (BroadcastComment comment : addComments) {
                // Inserting each at index 0 reverses the order: addComments [a, b, c] puts c, b, a
                // at the top, so c, the last one parsed, becomes the list's first item.
                bInfo.comments.add(0, comment);
            }
        }
    }

    private class BroadcastCommentMoreListener implements Response.Listener<JSONObject> {
        @Override
        public void onResponse(JSONObject response) {
            // Load-more parses with false and refresh with true; both then go through
            // changeComments.
            JsonUtil.parser4Comments(response.toString(), bInfo.comments, false);
            handler.obtainMessage(MORE_COMMENTS).sendToTarget();
        }
    }

    private class BroadcastCommentRefreshListener implements Response.Listener<JSONObject> {
        @Override
        public void onResponse(JSONObject response) {
            JsonUtil.parser4Comments(response.toString(), bInfo.comments, true);
            handler.obtainMessage(REFRESH_COMMENTS).sendToTarget();
        }
    }

    private class BroadcastHeadListener implements Response.Listener<JSONObject> {
        @Override
        public void onResponse(JSONObject response) {
            // Fills the shared bInfo, which UPDATE_HEAD then passes to the activity.
            JsonUtil.parse4GameHead(response.toString(), bInfo, activity.gameId);
            handler.obtainMessage(BaseLiveFragment.UPDATE_HEAD).sendToTarget();
        }
    }

    /**
     * Message code for head responses, kept apart from the comment codes 1–3.
     */
    public static final int UPDATE_HEAD = 0;

    /**
     * Hook run once, on the first head response.
     */
    protected void showTabs() {

    }

    private void updateHead() {
        // Skips the update while the fragment is detached, but still calls the cached activity
        // field.
        if (getActivity() != null) {
            activity.updateHeadInfo(bInfo);
        }
    }

    private void addNewComments() {
        // With nothing new, firstCommentId stays the same, so the next poll asks from the same id
        // again.
        if (addComments.size() > 0) {
            int size = addComments.size();
            commentAdapter.notifyDataSetChanged();
            // Matches the item now at index 0 of the comments (see addUpdateComments), so the next
            // add request counts from the newest comment shown.
            firstCommentId = addComments.get(size - 1).id;
        }

    }

    /**
     * 将请求结果交给UI线程处理
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case BaseLiveFragment.UPDATE_HEAD:
                updateHead();
                // initOk is set only by the first head response; that also lets task start polling
                // comments.
                if (!initOk) {
                    initOk = true;
                    showTabs();
                }
                break;
            case REFRESH_COMMENTS:
                changeComments();
                break;
            case ADD_COMMENTS:
                addNewComments();
                break;
            case MORE_COMMENTS:
                changeComments();
                break;
            default:
                break;
            }
        }
    };

    /**
     * 直播评论变化时更新列表及最新、最早评论的 id
     */
    private void changeComments() {
        // Both indicators stop because refresh and load-more responses both end here.
        commentsList.stopRefresh();
        commentsList.stopLoadMore();
        // Shows hours and minutes, e.g. 14:05.
        final SimpleDateFormat simpleDateFormat = new SimpleDateFormat("HH:mm", Locale.US);
        Calendar c = Calendar.getInstance();
        commentsList.setRefreshTime("上次更新：" + simpleDateFormat.format(c.getTime()));

        if (bInfo.comments.size() > 0) {
            commentAdapter.notifyDataSetChanged();
            // Index 0 holds the newest comment and the last index the oldest; with ids [90, 85,
            // 70], firstCommentId becomes 90 and lastCommentId 70.
            firstCommentId = bInfo.comments.get(0).id;
            lastCommentId = bInfo.comments.get(bInfo.comments.size() - 1).id;
        } else {
            // With no comments, the loading view is hidden and a toast reports that the room has
            // no messages yet.
            loadingData.setVisibility(View.GONE);
            Toast.makeText(activity, "暂无直播发言", Toast.LENGTH_SHORT).show();
        }
    }
}
