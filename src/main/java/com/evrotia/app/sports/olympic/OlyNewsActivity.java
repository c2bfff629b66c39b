/*
 * Shows an event's news screen: a rank strip or a plain title bar, a list header holding live
 * entries and an auto-flipping image gallery, a paged news list with a load-more footer, and a
 * banner that hides itself on a timer. DataInit starts NewsMainAsyncTask. Its background step
 * fetches one JSON document for eventId and parses it into the load* buffers and the rank fields.
 * Its onPostExecute then swaps those buffers into liveList, titleNews and newsList and rebuilds
 * each panel in a fixed order. The load-more button runs the same task with "next" and appends
 * items using the nextpage cursor that getNewsList saved. UpdateReceiver expands or collapses the
 * live panels and reloads when a different event id arrives, while a worker thread posts to
 * mHandler every 5 s to flip the gallery.
 */
package com.evrotia.app.sports.olympic;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;

import com.evrotia.advsdk.adview.AdView;
import com.evrotia.advsdk.adview.ViewPattern;
import com.evrotia.app.sports.BaseActivity;
import com.evrotia.app.sports.LinkActivity;
import com.evrotia.app.sports.R;
import com.evrotia.app.sports.bean.TitleNews;
import com.evrotia.app.sports.common.JbApplication;
import com.evrotia.app.sports.uitl.CommonUtil;
import com.evrotia.app.sports.uitl.HttpRequestHelper;
import com.evrotia.app.sports.uitl.NewsAdapter;
import com.evrotia.app.sports.uitl.NewsImageAdapter;
import com.evrotia.app.sports.view.MyGallery;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OlyNewsActivity extends BaseActivity {
    /**
     * Activity reference for the anonymous listeners and inner classes, where a bare this would
     * name the inner object instead.
     */
    public final Activity context = this; // 上下文
    private RelativeLayout WholePnl;
    private ProgressBar MainProgBar;
    
    // 广告横幅
    private RelativeLayout AdBannerPnl;
    private ImageView adIv, AdCloseIv;
    // 头尾相连的画廊
    private MyGallery myGallery;
    /**
     * Created once in startreceiver and unregistered in onDestroy.
     */
    private UpdateReceiver receiver = null; // 更新广播接收
    
    private NewsAdapter newsAdapter;
    private Button moreNewsBtn;
    private View brBtnView;
    private RelativeLayout mainNewsPnl;
    private LinearLayout livePnl;
    private ListView newsListView;

    // 金银铜对应的int值
    private int jin_g;
    private int jin_s;
    private int yin_g;
    private int yin_s;
    private int tong_g;
    private int tong_s;
    
    private ImageButton dockIb;
    private TextView mp_rank, mp_jin_g, mp_jin_s, mp_yin_g, mp_yin_s, mp_tong_g,
            mp_tong_s;
    private RelativeLayout topRankPnl;
    private ImageButton mp_toprankIb;
    private LinearLayout jinLayout, yinLayout, tongLayout;
    private LinearLayout MainTopPnl;
    private ImageButton mp_dockIb, mp_homeIb;
    private RelativeLayout TopPnl;
    private ImageButton homeIb, refreshIb;
    private TextView topTitle;
    private ProgressBar topLoading;
    /**
     * Stays "0" until a response carries a crank object.
     */
    private String rankStr = "0";// 金牌排名
    private ImageView pic_point1, pic_point2, pic_point3; // 圆点
    
    /**
     * Stays 0 when the intent has no "eid". Values of 1 or less select MainTopPnl in initViewById,
     * and the value is sent as the id query parameter on every request.
     */
    private int eventId = 0; // 当前赛事ID
    private String eventName="";

    @Override
    protected void AppInit() {
        // ViewInit's findViewById calls look up views in this layout, and the receiver is
        // registered before any data load starts.
        setContentView(R.layout.olynews);
        startreceiver();
        
        Intent intent = getIntent();
        if (intent != null) {
            eventId = intent.getIntExtra("eid", 0);
            eventName=intent.getStringExtra("ename");
    
        }
    }

    @Override
    protected void ViewInit() {
        WholePnl = (RelativeLayout) findViewById(R.id.WholePnl);
        // Inflated on its own and added as the list header, so its children are found through it
        // rather than through the activity. The header also shifts list positions by one.
        mainNewsPnl = (RelativeLayout) LayoutInflater.from(context).inflate(
                R.layout.news_more_pnl, null);
        livePnl = (LinearLayout) mainNewsPnl.findViewById(R.id.livePnl);
        myGallery = (MyGallery) mainNewsPnl.findViewById(R.id.myGallery);
        myGallery.setSpacing(0); // 强制设置图片间隔为0
        pic_point1 = (ImageView) mainNewsPnl.findViewById(R.id.pic_point1);
        pic_point2 = (ImageView) mainNewsPnl.findViewById(R.id.pic_point2);
        pic_point3 = (ImageView) mainNewsPnl.findViewById(R.id.pic_point3);

        newsListView = (ListView) findViewById(R.id.newsListView);
        newsListView.addHeaderView(mainNewsPnl);
        
        // Footer row whose visibility onPostExecute sets from remainCount after every load.
        brBtnView=getLayoutInflater().inflate(R.layout.button, null);
        moreNewsBtn=(Button)brBtnView.findViewById(R.id.roundButton);
        newsListView.addFooterView(brBtnView);

        MainTopPnl = (LinearLayout) findViewById(R.id.MainTopPnl);
        mp_homeIb = (ImageButton) findViewById(R.id.mp_homeIb);
        mp_dockIb = (ImageButton) findViewById(R.id.mp_dockIb);
        topRankPnl = (RelativeLayout) findViewById(R.id.topRankPnl);

        mp_rank = (TextView) findViewById(R.id.mp_rank);
        mp_jin_s = (TextView) findViewById(R.id.mp_jin_s);
        mp_jin_g = (TextView) findViewById(R.id.mp_jin_g);
        mp_yin_s = (TextView) findViewById(R.id.mp_yin_s);
        mp_yin_g = (TextView) findViewById(R.id.mp_yin_g);
        mp_tong_s = (TextView) findViewById(R.id.mp_tong_s);
        mp_tong_g = (TextView) findViewById(R.id.mp_tong_g);

        mp_toprankIb = (ImageButton) findViewById(R.id.mp_toprankIb);

        jinLayout = (LinearLayout) findViewById(R.id.jinLayout);
        yinLayout = (LinearLayout) findViewById(R.id.yinLayout);
        tongLayout = (LinearLayout) findViewById(R.id.tongLayout);
        // Runs only after mp_rank and the three layouts are found, because it replaces their
        // layout params.
        setRankLayout();
        TopPnl = (RelativeLayout) findViewById(R.id.TopPnl);
        homeIb = (ImageButton) findViewById(R.id.homeIb);
        topTitle = (TextView) findViewById(R.id.topTitle);
        refreshIb = (ImageButton) findViewById(R.id.refreshIb);
        topLoading = (ProgressBar) findViewById(R.id.topLoading);
        dockIb = (ImageButton) findViewById(R.id.dockIb);
        MainProgBar = (ProgressBar) findViewById(R.id.MainLoading);
        AdBannerPnl = (RelativeLayout) findViewById(R.id.AdBannerPnl);
        adIv = (ImageView) findViewById(R.id.adIv);
        AdCloseIv = (ImageView) findViewById(R.id.AdCloseIv);
        // Opens the platform browser with ACTION_VIEW, appending the screen width and height from
        // CommonUtil as query parameters.
        adIv.setOnClickListener(new OnClickListener() {
          
          @Override
          public void onClick(View v) {
              Intent intent = new Intent();
              intent.setAction("android.intent.action.VIEW");
              Uri content_url = Uri.parse("http://promo.example/p/s3-h5/index.aspx?fr=agosport&w="+CommonUtil.GetW(context)+"&h="+CommonUtil.GetH(context));
              intent.setData(content_url);
              startActivity(intent);
          }
        });
        AdCloseIv.setOnClickListener(new OnClickListener() {
          
          @Override
          public void onClick(View v) {
              RemoveBannerAd();
          }
        });
    }

    @Override
    protected void ViewListen() {
        // Both bars carry home and dock buttons that send the same broadcasts, because
        // initViewById shows only one bar at a time.
        mp_homeIb.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                CommonUtil.OlyFinishBroadcast(context);
            }
        });
        
        mp_dockIb.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                CommonUtil.OlyDockBroadcast(context);
            }
        });
        homeIb.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                CommonUtil.OlyFinishBroadcast(context);
            }
        });

        dockIb.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                CommonUtil.OlyDockBroadcast(context);
            }
        });

        // Reruns the full load rather than appending a page, so the lists and panels are rebuilt
        // from the first page.
        refreshIb.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // refresh
                DataInit();
            }
        });

        // newslist listen
        newsListView.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                    int position, long id) {
                // The header view takes ListView position 0, so position-1 gives the newsList
                // index: the first news row at position 1 reads index 0. A newsType of "1" opens
                // OlyNewsContentActivity by nid, and any other value opens LinkActivity with the
                // url, the title and isOly set to true. Lookup exceptions are swallowed, so a bad
                // row does nothing.
                ArrayList list = newsList;
                try {
                    if (list != null) {
                        if (CommonUtil.GetItemStr(newsList, position-1,
                                "newsType").equals("1")) {
                            Intent intent = new Intent();
                            intent.setClass(context,
                                    OlyNewsContentActivity.class);
                            intent.putExtra("nid", CommonUtil.GetItemStr(
                                    newsList, position-1, "nid"));
                            context.startActivity(intent);
                            overridePendingTransition(R.anim.left_view_in,
                                    R.anim.left_view_out);
                        } else {
                            Intent intent = new Intent();
                            intent.setClass(context, LinkActivity.class);
                            
                            Bundle bundle = new Bundle();
                            bundle.putString("urlToGo", CommonUtil.GetItemStr(
                                    newsList, position-1, "urlToGo"));
                            bundle.putString(
                                    "title",
                                    CommonUtil.GetItemStr(newsList, position-1,
                                            "title"));
                            bundle.putBoolean("isOly", true);
                            intent.putExtras(bundle);
                            context.startActivity(intent);
                            overridePendingTransition(R.anim.left_view_in,
                                    R.anim.left_view_out);
                        }
                    }
                } catch (Exception e) {
                }
            }
        });

        // Sends the app's message action with action "oly_change_view" and vid 1. UpdateReceiver
        // in this class has no branch for that value and ignores it.
        topRankPnl.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(
                        "com.evrotia.app.sports.msg");
                intent.putExtra("action", "oly_change_view");
                intent.putExtra("vid", 1);
                context.sendBroadcast(intent);
            }
        });
        
        moreNewsBtn.setOnClickListener(new OnClickListener() {
            
            @Override
            public void onClick(View v) {
               // A fresh task is needed for each click because an AsyncTask instance executes only
               // once. The loading label stays until onPostExecute resets or hides the button.
               task=new NewsMainAsyncTask();
               task.execute(new String[]{"next"});
               moreNewsBtn.setText("数据加载中");
            }
        });

        // Shows the banner once the listeners are set. Its timer removes the banner 3.5 s later
        // unless the close icon does it first.
        ShowBannerAd();
    }

    /**
     * Runs as part of the BaseActivity flow, on refresh, and from the receiver when the event
     * changes. The bar choice and the title are set at once, while the data arrives later in
     * onPostExecute.
     */
    @Override
    protected void DataInit() {
        initViewById();
        task = new NewsMainAsyncTask();
        task.execute(new String[] { "" });
        if(eventName.equals("全部")||eventName.equals("")){
            topTitle.setText("资讯");
        }else{
            topTitle.setText(eventName+"·资讯");
        }
    }

    /**
     * Shows the rank bar for eventId 0 or 1 and the plain title bar for any larger id, hiding the
     * other bar.
     */
    private void initViewById() {
        if (eventId <= 1) {
            MainTopPnl.setVisibility(View.VISIBLE);
            TopPnl.setVisibility(View.GONE);
        } else {
            MainTopPnl.setVisibility(View.GONE);
            TopPnl.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Holds the task that was started last.
     */
    private NewsMainAsyncTask task;
    /**
     * The nextpage and remainCount fields are rewritten by getNewsList on every parse, full or
     * "next". The load* lists are background buffers that are replaced at the start of each full
     * load and swapped in later on the UI thread.
     */
    private String nextpage = "";
    private String remainCount = "";
    private ArrayList<HashMap<String, Object>> loadLiveList = new ArrayList<HashMap<String, Object>>();
    private ArrayList<TitleNews> loadTitleNews = new ArrayList<TitleNews>();
    private ArrayList<HashMap<String, Object>> loadNewsList = new ArrayList<HashMap<String, Object>>();



    /**
     * params[0] equal to "next" appends one page. Any other value does a full reload. DealRefresh
     * shows the loading state before the work and clears it after.
     */
    class NewsMainAsyncTask extends
            AsyncTask<String, Integer, ArrayList<HashMap<String, Object>>> {
        /**
         * paramStr is kept so that onPostExecute can choose the same path that doInBackground
         * took.
         */
        String paramStr = "";
        ArrayList<HashMap<String, Object>> list = new ArrayList<HashMap<String, Object>>();

        @Override
        protected void onPreExecute() {
            DealRefresh(true);
        }

        @Override
        protected ArrayList<HashMap<String, Object>> doInBackground(
                String... params) {
            // Only the first parameter is read.
            paramStr = params[0];
            try {
                if(paramStr.equals("next")){
                    // Adds n=nextpage to the same endpoint. getNewsList then stores the cursor and
                    // the count that the next click will use.
                    String dataStr=hrh.getHttpResponse("http://data.example/goscore/Olympicdata/Index.ashx?id="+eventId+"&n="+nextpage);
                    list = getNewsList(dataStr);
                }else{
            // 获取赛事
            loadLiveList = new ArrayList<HashMap<String, Object>>();
            loadTitleNews = new ArrayList<TitleNews>();
            loadNewsList = new ArrayList<HashMap<String, Object>>();
            // The fresh buffers above mean the parsers append to empty lists, and the displayed
            // lists stay untouched until onPostExecute. All four parsers read the same response
            // text and each catches its own errors, so a missing section does not stop the others.
            String dataStr=hrh.getHttpResponse("http://data.example/goscore/Olympicdata/Index.ashx?id="+eventId);
            topRankPrase(dataStr);// 排名
            liveListPrase(dataStr);//直播
            imageListPrase(dataStr);// 图片
            newsListPrase(dataStr);// 新闻
                }
            } catch (Exception e) {
                // A failed request is logged only. The returned list is then whatever was built,
                // which is always empty on the full path, and onPostExecute still runs.
                Log.e("iws", "NewsMainAsyncTask doInBackground e:" + e);
            }
            return list;
        }

        @Override
        protected void onPostExecute(ArrayList<HashMap<String, Object>> list) {
            // Appends only when both lists exist, then notifies the existing adapter so that it is
            // not rebuilt.
            if(paramStr.equals("next")){
                if(newsList!=null&&list!=null){
                    newsList.addAll(list);
                    newsAdapter.notifyDataSetChanged();
                }
            }else{
             // The order matters. initLivePnl and then initImagePnl each set hasHead, and
             // initNewsPnl passes it to NewsAdapter, so the image panel's value is the one used.
             liveList = loadLiveList;
             titleNews = loadTitleNews;
             newsList = loadNewsList;
             initTopRank();
                initLivePnl();// 直播面板
                initImagePnl();// 图片面板
                initNewsPnl();// 新闻面板
            }
            
            // For example, remainCount "3" shows the footer labelled 查看更多, while "" or "0" hides
            // it.
            if(remainCount!=null&&!remainCount.equals("")&&!remainCount.equals("0")){
                brBtnView.setVisibility(View.VISIBLE);
                moreNewsBtn.setText("查看更多");
            }else{
                brBtnView.setVisibility(View.GONE);
            }
            // Restores the refresh button and hides both spinners.
            DealRefresh(false);
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
        }

    }

    // =======================图片相关=================================
    private ArrayList<TitleNews> titleNews = new ArrayList<TitleNews>();
    /**
     * Index into titleNews from 0 to size-1, taken from the gallery position modulo the list size.
     */
    private int cur_image = 0;// 图片指针

    /**
     * Shows one dot per image, up to three. For example, two images show dots 1 and 2 and hide dot
     * 3, and no images hide all three.
     */
    private void initPicPoint() {
        if ((titleNews != null) && (titleNews.size() > 0)) {
            if (titleNews.size() > 0) {
                pic_point1.setVisibility(View.VISIBLE);
            }
            if (titleNews.size() > 1) {
                pic_point2.setVisibility(View.VISIBLE);
            } else {
                pic_point2.setVisibility(View.GONE);
            }
            if (titleNews.size() > 2) {
                pic_point3.setVisibility(View.VISIBLE);
            } else {
                pic_point3.setVisibility(View.GONE);
            }
        } else {
            pic_point1.setVisibility(View.GONE);
            pic_point2.setVisibility(View.GONE);
            pic_point3.setVisibility(View.GONE);
        }
    }

    /**
     * Only positions 0, 1 and 2 change the highlight. Any other value leaves the previous state.
     */
    private void DealPicPointSelected(int pos) {
        if (pos == 0) {
            pic_point1.setBackgroundResource(R.drawable.oly_point_hover);
            pic_point2.setBackgroundResource(R.drawable.oly_point);
            pic_point3.setBackgroundResource(R.drawable.oly_point);
        } else if (pos == 1) {
            pic_point1.setBackgroundResource(R.drawable.oly_point);
            pic_point2.setBackgroundResource(R.drawable.oly_point_hover);
            pic_point3.setBackgroundResource(R.drawable.oly_point);
        } else if (pos == 2) {
            pic_point1.setBackgroundResource(R.drawable.oly_point);
            pic_point2.setBackgroundResource(R.drawable.oly_point);
            pic_point3.setBackgroundResource(R.drawable.oly_point_hover);
        }
    }

    /**
     * Acts only when more than two panels exist, which is the case where initLivePnl added arrows.
     * With five panels, collapse keeps panels 0 and 1, hides 2 to 4 and shows panel 1's more row.
     * Expand shows all five and hides that row, leaving the last panel's up arrow.
     */
    private void ShowHideLivePnl(boolean isShow) {
        if (livePnlArr != null && livePnlArr.length > 2) {
            if (isShow) {
                for (int i = 0; i < livePnlArr.length; i++) {
                    livePnlArr[i].setVisibility(View.VISIBLE);
                }
                livePnlArr[1].setLiveMorePnlVisible(false);
            } else {
                // 只保留前两项
                for (int i = 2; i < livePnlArr.length; i++) {
                    livePnlArr[i].setVisibility(View.GONE);
                }
                livePnlArr[1].setLiveMorePnlVisible(true);
            }
        }
    }

    // =======================排名信息部分===============================
    private void topRankPrase(String jsonStr) {
        try {
            // getJSONObject("d") throws when "d" is absent. A missing crank gives null and leaves
            // the previous rank values in place.
            JSONObject jo = (new JSONObject(jsonStr)).getJSONObject("d")
                    .optJSONObject("crank");
            if (jo != null) {
                rankStr = jo.optString("rank");
                String jin = jo.optString("jp");
                // For example, jp "23" gives jin_s 2 and jin_g 3. An empty or non-numeric value
                // throws NumberFormatException, which the catch below logs, and fields assigned
                // before the failure keep their new values.
                int jinNum = Integer.parseInt(jin);
                jin_s = jinNum / 10;// 十位数
                jin_g = jinNum % 10;// 个位数
                String yin = jo.optString("yp");
                int yinNum = Integer.parseInt(yin);
                yin_s = yinNum / 10;// 十位数
                yin_g = yinNum % 10;// 个位数
                String tong = jo.optString("tp");
                int tongNum = Integer.parseInt(tong);
                tong_s = tongNum / 10;// 十位数
                tong_g = tongNum % 10;// 个位数
            }
        } catch (Exception e) {
            Log.e("iws", "topRankPrase错误" + e);
        }
    }

    /**
     * Copies the values parsed in the background into the rank text views on the UI thread.
     */
    private void initTopRank() {
        mp_rank.setText(rankStr);
        mp_jin_s.setText(String.valueOf(jin_s));
        mp_jin_g.setText(String.valueOf(jin_g));
        mp_yin_s.setText(String.valueOf(yin_s));
        mp_yin_g.setText(String.valueOf(yin_g));
        mp_tong_s.setText(String.valueOf(tong_s));
        mp_tong_g.setText(String.valueOf(tong_g));
    }
    
 // =======================直播部分================================
    private ArrayList<HashMap<String, Object>> liveList = new ArrayList<HashMap<String, Object>>();
    /**
     * Rebuilt on each full load that has live entries. It is null until the first one, which
     * ShowHideLivePnl checks for.
     */
    private LivePnlView[] livePnlArr;// 直播面板数组

    /**
     * Appends to loadLiveList. A missing lid becomes 0 and a missing lt becomes "".
     */
    private void liveListPrase(String jsonStr) {
        try {
            JSONArray jsonArray = (new JSONObject(jsonStr))
                    .getJSONObject("d").optJSONArray("live");
            if (jsonArray != null) {
                for (int i = 0; i < jsonArray.length(); i++) {
                    HashMap<String, Object> map = new HashMap<String, Object>();
                    JSONObject jo = jsonArray.getJSONObject(i);
                    map.put("liveid", jo.optInt("lid"));
                    map.put("liveTitle", jo.optString("lt"));
                    loadLiveList.add(map);
                }
            }
        } catch (JSONException e) {
            Log.e("iws", "liveListPrase错误" + e);
        }
    }

    private void initLivePnl() {
        // Clears the old panels first so that a reload does not stack them.
        livePnl.removeAllViews();
        if (liveList != null && liveList.size() > 0) {
            livePnl.setVisibility(View.VISIBLE);
            livePnlArr = new LivePnlView[liveList.size()];
            for (int i = 0; i < liveList.size(); i++) {
                livePnlArr[i] = new LivePnlView(context);
                // The id stored as an int is read back through CommonUtil.GetItemStr and parsed
                // again.
                livePnlArr[i].setLiveId(Integer.parseInt(
                        CommonUtil.GetItemStr(liveList, i, "liveid")));
                livePnlArr[i].setLiveTitle(CommonUtil.GetItemStr(liveList, i,
                        "liveTitle"));
                // Every panel shows the same total, for example "共4场直播" for four entries.
                livePnlArr[i].setLiveCount("共" + liveList.size() + "场直播");
                if (i == 0) { // 第一项圆角
                    livePnlArr[i]
                            .setItemBackground(R.drawable.list_corner_round_top_selector);
                } else {
                    livePnlArr[i].setItemBackground(R.drawable.list_selector);
                }

                livePnl.addView(livePnlArr[i]);
            }
            // With exactly two entries no arrows are set. With four, panel 1 gets the down arrow
            // and panel 3 the up arrow, then ShowHideLivePnl(false) collapses the list to the
            // first two.
            if (liveList.size() > 2) {
                // 第二项点击
                livePnlArr[1].setLiveMorePnlVisible(true);
                livePnlArr[1].setMoreDown(); // 设置向下的翻页指示箭头
                // 最后一项上一页
                livePnlArr[liveList.size() - 1].setLiveMorePnlVisible(true);
                livePnlArr[liveList.size() - 1].setMoreUp(); // 设置向上的翻页指示箭头
            }
            ShowHideLivePnl(false);
            hasHead = true;
        } else {
            livePnl.setVisibility(View.GONE);
            hasHead = false;
        }
    }

    /**
     * getLong and getString throw on a missing key, which ends the loop and keeps the items added
     * so far. CommonUtil.getResource fills bm here on the background thread, before the adapter is
     * built.
     */
    private void imageListPrase(String jsonStr) {
        try {
            JSONArray jsonArray = (new JSONObject(jsonStr))
                    .getJSONObject("d").optJSONArray("himg");
            if (jsonArray != null) {
                for (int i = 0; i < jsonArray.length(); i++) {
                    TitleNews news = new TitleNews();
                    JSONObject jo = jsonArray.getJSONObject(i);
                    news.id = jo.getLong("nid");
                    news.title = jo.getString("nt");
                    news.iurl = jo.getString("iurl");
                    news.bm=CommonUtil.getResource(news.iurl);
                    loadTitleNews.add(news);
                }
            }
        } catch (JSONException e) {
            Log.e("iws", "imageListPrase错误" + e);
        }
    }

    /**
     * Rebuilds the gallery and its listeners on each full load and starts the timer thread only if
     * none is running.
     */
    private void initImagePnl() {
        // 目前就三个焦点
        initPicPoint();
        if ((titleNews != null) && (titleNews.size() > 0)) {
            myGallery.setVisibility(View.VISIBLE);
            hasHead = true;
            // A new adapter is built for each reload with the just-swapped titleNews.
            myGallery.setAdapter(new NewsImageAdapter(context, titleNews));
            myGallery.setOnItemClickListener(new OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view,
                        int position, long id) {
                    // Opens the item at cur_image rather than the clicked position, so it relies
                    // on the selection listener having updated cur_image.
                    if (titleNews != null) {
                        try {
                            Intent intent = new Intent();
                            intent.setClass(context,
                                    OlyNewsContentActivity.class);
                            intent.putExtra("nid",
                                    String.valueOf(titleNews.get(cur_image).id));
                            context.startActivity(intent);
                            overridePendingTransition(R.anim.left_view_in,
                                    R.anim.left_view_out);
                        } catch (Exception e) {
                        }
                    }
                }
            });

            myGallery
                    .setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                        @Override
                        public void onItemSelected(AdapterView<?> parent,
                                View view, int position, long id) {
                            if ((titleNews != null) && (titleNews.size() > 0)) {
                                // For example, with three images position 7 gives 7 % 3 = 1, which
                                // highlights the second dot.
                                cur_image = position % titleNews.size();
                            }
                            DealPicPointSelected(cur_image);
                        }

                        @Override
                        public void onNothingSelected(AdapterView<?> parent) {
                        }
                    });

            // Returns false so that the gallery still handles the touch itself.
            myGallery.setOnTouchListener(new View.OnTouchListener() {

                public boolean onTouch(View v, MotionEvent event) {
                    // 触摸时暂停一次自动翻页
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        canScoll = false;
                    }
                    return false;
                }
            });

            // While isalive is true, a reload with images keeps the existing thread. If a reload
            // has no images, isalive drops and that thread ends, and a later load with images
            // starts a new one. The identity check in the loop retires any older thread that is
            // still sleeping.
            if (!isalive) {
                isalive = true;

                // 用一个线程来定时发消息给主线程让画廊自动翻页。
                galleryThread = new Thread(new Runnable() {
                    public void run() {
                        // Stops at the next check after isalive becomes false or a newer timer
                        // replaces this one, up to 5 s later.
                        while (isalive && galleryThread == Thread.currentThread()) {
                            // canScoll is set back to true before each sleep, so a touch skips
                            // only the next flip.
                            if (canScoll) {
                                Message msg = mHandler
                                        .obtainMessage(1, 0, 0);
                                mHandler.sendMessage(msg);
                            }

                            try {
                                canScoll = true;
                                Thread.sleep(5000);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
                galleryThread.start();

            }
        } else {
            myGallery.setVisibility(View.GONE);
            hasHead = false;
            isalive = false;
        }
    }

    /**
     * isalive and canScoll are shared between the UI thread and the timer thread.
     */
    private boolean isalive = false;
    private volatile Thread galleryThread;
    private boolean canScoll = false; // 是否可滚动
    private boolean hasHead = false;

    /**
     * Created while the activity is constructed, so it binds to the main looper and the gallery is
     * driven on the UI thread.
     */
    Handler mHandler = new Handler() {

        public void handleMessage(Message msg) {
            switch (msg.what) {
            case 0:
                break;

            case 1: // auto play
                // Calls the gallery's fling handler with null events and a horizontal velocity of
                // -1000.
                myGallery.onFling(null, null, -1000, 0);
                break;
            }
            super.handleMessage(msg);
        }
    };

    // ===============================新闻部分=========================
    private ArrayList<HashMap<String, Object>> newsList = new ArrayList<HashMap<String, Object>>();

    private void newsListPrase(String jsonStr) {
        // The list replaces newsList in onPostExecute, so the adapter must be rebuilt afterwards,
        // which initNewsPnl does.
        loadNewsList=getNewsList(jsonStr);
    }
    
    /**
     * Shared by the full and "next" paths. Besides returning the items, it updates nextpage and
     * remainCount.
     */
    private ArrayList<HashMap<String, Object>> getNewsList(String jsonStr){
        ArrayList<HashMap<String, Object>> list = new ArrayList<HashMap<String, Object>>();
        try {
            JSONObject jsonObject = (new JSONObject(jsonStr))
                    .getJSONObject("d");
            JSONArray jsonArray=jsonObject.optJSONArray("nlist");
            // optString gives "" when "r" is absent, so rStr is not null here, and "" splits to
            // one empty part, which sets both fields to "" and hides the footer. If r is the array
            // ["5","3"], its text loses brackets and quotes to become 5,3, giving nextpage "5" and
            // remainCount "3".
            String rStr=jsonObject.optString("r");
            if(rStr!=null){
                rStr = rStr.replace("[", "").replace("]", "").replace("\"", "");
                String[] rArr = rStr.split(",");
                nextpage=rArr[0];
                remainCount=rArr.length>1?rArr[1]:"";
            }
            if (jsonArray != null) {
                for (int i = 0; i < jsonArray.length(); i++) {
                    HashMap<String, Object> map = new HashMap<String, Object>();
                    JSONObject jo = jsonArray.getJSONObject(i);
                    // These keys are what the list click listener reads. For example, the item's
                    // "tp" is stored as newsType and compared with "1".
                    map.put("newsType", jo.optString("tp"));
                    map.put("title", jo.optString("nt"));
                    map.put("urlToGo", jo.optString("nurl"));
                    map.put("nid", jo.optString("nid"));
                    map.put("pv", jo.optString("un"));
                    map.put("date", jo.optString("date"));
                    list.add(map);
                }
            }
        } catch (JSONException e) {
            Log.e("iws", "getNewsList错误" + e);
        }
        return list;
    }

    /**
     * Builds a new adapter on each full reload and passes hasHead along with the list.
     */
    private void initNewsPnl() {
        if (newsList != null) {
            newsAdapter = new NewsAdapter(context, newsList, hasHead);
            newsListView.setAdapter(newsAdapter);
        }
    }

    /**
     * true shows the main and top spinners and hides the refresh button, and false reverses all
     * three.
     */
    private void DealRefresh(boolean refresh) {
        if (refresh) {// 刷新
            MainProgBar.setVisibility(View.VISIBLE);
            refreshIb.setVisibility(View.GONE);
            topLoading.setVisibility(View.VISIBLE);
        } else {
            MainProgBar.setVisibility(View.GONE);
            refreshIb.setVisibility(View.VISIBLE);
            topLoading.setVisibility(View.GONE);
        }
    }

    /**
     * For the back key, super is skipped and false is returned, so the Activity's own back
     * handling is not run here and the key is reported unhandled.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }


    /**
     * Clearing isalive lets the gallery thread leave its loop within one 5 s sleep.
     */
    public void onDestroy() {
        super.onDestroy();
        stopreceiver();// 注销广播接收
        isalive = false;    
    }

    /**
     * The permission argument means only broadcasts from senders holding that permission are
     * delivered. The null check prevents a second registration.
     */
    private void startreceiver() {
        if (receiver == null) {
            try {
                receiver = new UpdateReceiver();// 新注册一个广播
                IntentFilter filter = new IntentFilter();
                filter.addAction("com.evrotia.app.sports.msg");
                registerReceiver(receiver, filter, "com.evrotia.app.sports.permission.MSG", null);
            } catch (Exception e) {
            }
        }
    }

    /**
     * Unregisters only if a receiver was created.
     */
    private void stopreceiver() {
        if (receiver != null) {
            this.unregisterReceiver(receiver);
        }
    }
    
    /**
     * Runs on the main thread, so the branches can change views directly.
     */
    public class UpdateReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                String action = intent.getStringExtra("action");
                if (action != null) {
                    if (action.equals("moreDown")) {
                        ShowHideLivePnl(true);
                    } else if (action.equals("moreUp")) {
                        ShowHideLivePnl(false);
                    }else if(action.equals("newsMsg")){//接收更新本界面的广播
                        // Reloads only when the id differs. eventName is replaced either way, but
                        // the title changes only through the DataInit that a reload runs.
                        int eid=intent.getIntExtra("eid", 0);
                        eventName=intent.getStringExtra("ename");
                        if(eid!=eventId){
                            eventId=eid;
                            DataInit();
                        }
                    }
                }
            }
        }
    }
    
    private Thread adThread;
    /**
     * Interrupts any earlier timer so that it does not hide the new banner. The new thread sleeps
     * 3.5 s and then sends message 1 to handler, which removes the banner on the UI thread, and an
     * interrupt during that sleep skips the message.
     */
    private void ShowBannerAd() {
        if (adThread != null)
            adThread.interrupt();
        Animation showAni = AnimationUtils.loadAnimation(context,
                R.anim.bottom_in);
        AdBannerPnl.startAnimation(showAni);
        AdBannerPnl.setVisibility(View.VISIBLE);
        adThread = new Thread(new Runnable() {
            @Override
            public void run() {
                if (!adThread.isInterrupted()) {
                    try {
                        Thread.sleep(3500);
                        handler.sendEmptyMessage(1);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        adThread.start();
    }

    /**
     * The interrupt cancels a pending auto-hide when the user closes the banner. The out animation
     * starts, and the panel is then set to GONE.
     */
    private void RemoveBannerAd() {
        if (adThread != null)
            adThread.interrupt();
        Animation removeAni = AnimationUtils.loadAnimation(context,
                R.anim.bootom_out);
        AdBannerPnl.startAnimation(removeAni);
        AdBannerPnl.setVisibility(View.GONE);
    }

    /**
     * Handles message 1 from the banner timer. Other message codes pass straight to the
     * superclass.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case 1:
                RemoveBannerAd();
                break;
            }
            super.handleMessage(msg);
        }
    };
    
    private AdView adview;
    private void ShowAd() {
        try {
            if (adview == null) {
                adview = new AdView(this); // 新建一个AdView实例
                adview.setAppID(context.getString(R.string.appid)); // 设置应用程序id
                adview.setViewPattern(ViewPattern.BottonClose); // 设置广告模式为贴片底部带关闭广告按钮
                LayoutParams params = new LayoutParams(
                        LayoutParams.MATCH_PARENT, 80);
                params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                WholePnl.addView(adview, params);
                adview.init();
            } else {
                LayoutParams params = (LayoutParams) adview.getLayoutParams();
                params.width = LayoutParams.MATCH_PARENT;
                params.height = 80;
                adview.setLayoutParams(params);
            }
        } catch (Exception ex) {
            Log.e("iws", "ShowAd er:" + ex);
        }
    }

    private void RemoveAd() {
        try {
            if (adview != null) {
                ViewGroup.LayoutParams params = adview.getLayoutParams();
                params.width = 0;
                params.height = 0;
                adview.setLayoutParams(params);
            }
        } catch (Exception ex) {
            Log.e("iws", "RemoveAd er:" + ex);
        }
    }

    /**
     * Used from doInBackground, so every request runs off the UI thread.
     */
    private HttpRequestHelper hrh=new HttpRequestHelper();

    /**
     *根据屏幕分辨率动态调整排名表的显示位置
     */
    private void setRankLayout() {
        // Only screens whose size string contains "*1280" get these margins of 98, 160, 230 and
        // 295 dp, converted to pixels. Other screens keep the positions from the layout file.
        if (JbApplication.Screen.contains("*1280")) {
            LayoutParams lp = new LayoutParams(
                    LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            lp.addRule(RelativeLayout.CENTER_VERTICAL);
            lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            lp.leftMargin = CommonUtil.dip2px(context, 98);
            mp_rank.setLayoutParams(lp);

            LayoutParams lp2 = new LayoutParams(
                    LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            lp2.addRule(RelativeLayout.CENTER_VERTICAL);
            lp2.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            lp2.leftMargin = CommonUtil.dip2px(context, 160);
            jinLayout.setLayoutParams(lp2);

            LayoutParams lp3 = new LayoutParams(
                    LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            lp3.addRule(RelativeLayout.CENTER_VERTICAL);
            lp3.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            lp3.leftMargin = CommonUtil.dip2px(context, 230);
            yinLayout.setLayoutParams(lp3);
            
            LayoutParams lp4 = new LayoutParams(
                    LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            lp4.addRule(RelativeLayout.CENTER_VERTICAL);
            lp4.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            lp4.leftMargin = CommonUtil.dip2px(context, 295);
            tongLayout.setLayoutParams(lp4);
        }
 }
    
}
