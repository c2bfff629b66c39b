/*
 * Fills a match list from maps of string-keyed values, showing date and time, a live icon, event
 * text, an optional date header and a star for followed matches. Followed ids come from three
 * cached strings joined into allFoucsId when the adapter is built, and getView tests each row's id
 * against that string. Tapping a star flips its look at once. A background thread then adds or
 * removes the id in the cache lists and rebuilds allFoucsId, which later getView calls read.
 * Tapping the row opens OlyContentActivity with the match id and live id.
 */
package com.evrotia.app.sports.uitl;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evrotia.app.sports.R;
import com.evrotia.app.sports.olympic.OlyContentActivity;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

/***
 * 
 * 赛程赛果列表适配器
 */
public class MatchAdapter extends BaseAdapter {
    private LayoutInflater mInflater;
    /**
     * Rows are read through GetItemStr by key, such as id, date, time, islive, liveid, isvs,
     * gameName, oInfo, host, guest and matchDate.
     */
    private ArrayList<HashMap<String, Object>> dlist;
    private Context context;
    /**
     * Concatenation of the three cached follow lists. It is volatile because the star's background
     * threads replace it while getView reads it on the UI thread.
     */
    private volatile String allFoucsId = "";
    /**
     * Only the value 1 turns on date headers in getView; with any other value infoPnl is left as
     * the layout sets it.
     */
    private int orderType = 0;

    public MatchAdapter(Context context, ArrayList<HashMap<String, Object>> list, int ordertype) {
        this.context = context;
        this.mInflater = LayoutInflater.from(context);
        dlist = list;
        orderType = ordertype;
        // 获取已关注 比赛列表
        allFoucsId = CommonUtil.GetCache(context, "OLY_FOUCS_BALL_IDS")
                + CommonUtil.GetCache(context, "OLY_FOUCS_PASS_IDS")
                + CommonUtil.GetCache(context, "OLY_FOUCS_IDS");
    }

    @Override
    public int getCount() {
        return dlist.size();
    }

    @Override
    public Object getItem(int position) {
        return dlist.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final int pos = position;
        // With an empty list nothing is filled and the view passed in is returned unchanged.
        if (dlist == null || dlist.size() <= 0) return convertView;

        final HolderMatchItem holder;
        // A new row is inflated and its children looked up once, then stored in a HolderMatchItem
        // tag. Recycled rows take the holder back from the tag, so every view state below must be
        // set on each call or it keeps the previous row's state.
        if (convertView == null) {
            holder = new HolderMatchItem();
            convertView = mInflater.inflate(R.layout.match_item, null);
            holder.infoPnl = (RelativeLayout)convertView.findViewById(R.id.infoPnl);
            holder.leftInfoTv = (TextView)convertView.findViewById(R.id.leftInfoTv);
            holder.rightInfoTv = (TextView)convertView.findViewById(R.id.rightInfoTv);
            holder.dataPnl = (RelativeLayout)convertView.findViewById(R.id.dataPnl);
            holder.matchInfo = (RelativeLayout)convertView.findViewById(R.id.matchInfo);
            holder.focusIv = (ImageView)convertView.findViewById(R.id.focusIv);
            holder.endTv = (TextView)convertView.findViewById(R.id.endTv);
            holder.timeTv = (TextView)convertView.findViewById(R.id.timeTv);
            holder.liveIv = (ImageView)convertView.findViewById(R.id.liveIv);
            holder.teamInfo = (LinearLayout)convertView.findViewById(R.id.teamInfo);
            holder.hostTv = (TextView)convertView.findViewById(R.id.hostTv);
            holder.guestTv = (TextView)convertView.findViewById(R.id.guestTv);
            holder.gameNameInfo = (TextView)convertView.findViewById(R.id.gameNameInfo);
            holder.otherInfo = (TextView)convertView.findViewById(R.id.otherInfo);
            holder.leagueTv = (TextView)convertView.findViewById(R.id.leagueInfo);
            holder.goalInfo = (LinearLayout)convertView.findViewById(R.id.goalInfo);
            holder.hostGoalTv = (TextView)convertView.findViewById(R.id.hostGoalTv);
            holder.guestGoalTv = (TextView)convertView.findViewById(R.id.guestGoalTv);
            convertView.setTag(holder);
        }
        else {
            holder = (HolderMatchItem)convertView.getTag();
        }

        holder.endTv.setText(GetItemStr(position, "date"));
        holder.timeTv.setText(GetItemStr(position, "time"));
        // 根据是否直播信息填充 直播状态(有无直播图标)
        if (GetItemStr(position, "islive").equals("true")) {
            // 直播已开始
            holder.liveIv.setVisibility(View.VISIBLE);
            holder.liveIv.setBackgroundResource(R.drawable.liveicon);
        } else if (!GetItemStr(pos, "liveid").equals("") && !GetItemStr(pos, "liveid").equals("0")) {
            // 直播未开始
            holder.liveIv.setVisibility(View.VISIBLE);
            // Reached when islive is not "true" but liveid holds something other than "" or "0". A
            // missing liveid gives "" from GetItemStr and falls to the hidden case.
            holder.liveIv.setBackgroundResource(R.drawable.liveicon_gray);
        } else {
            // 无直播
            holder.liveIv.setVisibility(View.GONE);
        }

        // 填充 比赛数据内容
        if (GetItemStr(position, "isvs").equals("true")) {
            // 队vs队
            holder.teamInfo.setVisibility(View.GONE);
            // Both branches hide teamInfo, goalInfo and leagueTv and show gameName; they differ
            // only in how otherInfo is built.
            holder.gameNameInfo.setVisibility(View.VISIBLE);
            holder.gameNameInfo.setText(GetItemStr(position, "gameName"));
            holder.goalInfo.setVisibility(View.GONE);
            holder.otherInfo.setVisibility(View.VISIBLE);
            String otherInfoStr = GetItemStr(position, "oInfo"); // 轮次赛事信息
            if (!GetItemStr(position, "host").equals("") && !GetItemStr(position, "guest").equals("")) {
                // Host and guest are appended, with no spacing, only when both are non-empty.
                // oInfo "R1", host "A" and guest "B" give "R1AVSB", while a missing guest leaves
                // "R1".
                otherInfoStr += GetItemStr(position, "host") + "VS" + GetItemStr(position, "guest");
            }
            holder.otherInfo.setText(otherInfoStr);
            holder.leagueTv.setVisibility(View.GONE);
        } else {
            // 田径游泳赛事信息
            holder.teamInfo.setVisibility(View.GONE);
            holder.gameNameInfo.setVisibility(View.VISIBLE);
            holder.gameNameInfo.setText(GetItemStr(position, "gameName"));
            holder.goalInfo.setVisibility(View.GONE);
            holder.otherInfo.setVisibility(View.VISIBLE);
            holder.otherInfo.setText(GetItemStr(position, "oInfo"));
            holder.leagueTv.setVisibility(View.GONE);
        }

        // 获取关注信息
        if (allFoucsId.indexOf("," + GetItemStr(position, "id") + ",") >= 0) {
            // An id of 12 matches only as ",12,", so 112 or 123 in the string do not count; an id
            // at the start or end of a cached string matches only if that string carries the
            // surrounding commas. The tag set here is what the star's click handler reads to
            // choose between follow and unfollow.
            holder.focusIv.setBackgroundResource(R.drawable.goldstar);
            holder.focusIv.setTag("foucsed");
        } else {
            holder.focusIv.setBackgroundResource(R.drawable.graystar);
            holder.focusIv.setTag("");
        }

        // 根据排序方式 显示 时间信息, 按项目排序时无时间信息
        if (orderType == 1) {
            // 按时间排序
            if (position == 0 || !GetItemStr(position, "date").equals(GetItemStr(position - 1, "date"))) { // 显示日期infoPnl
                // The header appears on the first row and wherever the date differs from the row
                // above, so dates 08-01, 08-01, 08-02 give headers on rows 0 and 2. Position 0
                // never reads row -1 because the || short-circuits.
                holder.infoPnl.setVisibility(View.VISIBLE);
                // The header text comes from matchDate through TimeConverter, not from the date
                // key used in the comparison.
                holder.rightInfoTv.setText(TimeConverter.getMatchDateOrder(GetItemStr(position, "matchDate")));
            } else {
                holder.infoPnl.setVisibility(View.GONE);
            }
        }

        final RelativeLayout dataPnl = holder.dataPnl;
        // 跳转到比赛页
        holder.matchInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(context, OlyContentActivity.class);
                // mid carries the match id and lid the live id, both as strings, or "" when
                // absent.
                intent.putExtra("mid", GetItemStr(pos, "id"));
                intent.putExtra("lid", GetItemStr(pos, "liveid"));
                context.startActivity(intent);
            }
        });

        // 设置 选中框
        holder.matchInfo.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // A press highlights the panel, and a release or any other action except a move
                // restores white; a move keeps the highlight.
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        dataPnl.setBackgroundResource(R.color.listselected);
                        break;
                    case MotionEvent.ACTION_UP:
                        dataPnl.setBackgroundResource(R.drawable.white);
                        break;
                    case MotionEvent.ACTION_MOVE:
                        break;
                    default:
                        dataPnl.setBackgroundResource(R.drawable.white);
                        break;
                }
                // Returning false leaves the event unconsumed, so the click listener above still
                // fires.
                return false;
            }
        });

        final ImageView focusIv = holder.focusIv;
        holder.focusIv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                try {
                    // 获取比赛开始时间
                    Date matchDate = TimeConverter.otherStringToDate(GetItemStr(pos, "matchDate"));
                    // Any exception from parsing matchDate or from getTime lands in the catch
                    // below before the star is touched, so the row stays as it was.
                    long matchDateLong = matchDate.getTime();
                    // Matches whose start is now or earlier go to the PASS list and later ones to
                    // the plain list. A 10:00 start with the time now 11:00 gives a non-negative
                    // difference, so OLY_FOUCS_PASS_IDS. This choice is used only for sports other
                    // than the two ball games below.
                    long nowDateLong = new Date().getTime();
                    // 设置比赛 焦点按钮状态及分类信息
                    final String finalTag = nowDateLong - matchDateLong >= 0 ? "OLY_FOUCS_PASS_IDS"
                            : "OLY_FOUCS_IDS"; // 已关注赛程或赛果
                    // 根据状态进行添加或删除被关注比赛列表
                    if (focusIv.getTag() != null && focusIv.getTag().toString().equals("foucsed")) {
                        // 取消关注赛程/赛果
                        focusIv.setBackgroundResource(R.drawable.graystar);
                        // The star and its tag flip on the UI thread first. The cache work runs on
                        // a new thread, and allFoucsId is rebuilt there after that work.
                        focusIv.setTag("");
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                // 取消关注
                                if (GetItemStr(pos, "gameName").equals("足球")) {
                                    CommonUtil.delFoucsId(context, GetItemStr(pos, "id"),
                                            "OLY_FOUCS_BALL_IDS");
                                    // 取消 push
                                    CommonUtil.delBallFoucsId(context, GetItemStr(pos, "id"),
                                            "FocusedMatches_1");
                                } else if (GetItemStr(pos, "gameName").equals("篮球")) {
                                    CommonUtil.delFoucsId(context, GetItemStr(pos, "id"),
                                            "OLY_FOUCS_BALL_IDS");
                                    // 取消 push
                                    CommonUtil.delBallFoucsId(context, GetItemStr(pos, "id"),
                                            "FocusedMatches_2");
                                } else {
                                    // The id is removed from both time lists, because which one
                                    // holds it depends on when it was followed relative to the
                                    // start time.
                                    CommonUtil.delFoucsId(context, GetItemStr(pos, "id"), "OLY_FOUCS_PASS_IDS");
                                    CommonUtil.delFoucsId(context, GetItemStr(pos, "id"), "OLY_FOUCS_IDS");
                                }
                                // Rebuilt from the cache after the change so that later getView
                                // calls reflect it.
                                allFoucsId = CommonUtil.GetCache(context, "OLY_FOUCS_BALL_IDS")
                                        + CommonUtil.GetCache(context, "OLY_FOUCS_PASS_IDS")
                                        + CommonUtil.GetCache(context, "OLY_FOUCS_IDS");
                                Log.e("iws", "allFoucsId 1:" + allFoucsId);
                            }
                        }).start();
                    } else {
                        // 关注赛程/赛果
                        focusIv.setBackgroundResource(R.drawable.goldstar);
                        focusIv.setTag("foucsed");
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                // 关注
                                if (GetItemStr(pos, "gameName").equals("足球")) {
                                    CommonUtil.addFoucsId(context, GetItemStr(pos, "id"), 
                                            "OLY_FOUCS_BALL_IDS");
                                    // 启动 push
                                    CommonUtil.addBallFoucsId(context, GetItemStr(pos, "id"), 
                                            "FocusedMatches_1");
                                } else if (GetItemStr(pos, "gameName").equals("篮球")) {
                                    CommonUtil.addFoucsId(context, GetItemStr(pos, "id"), 
                                            "OLY_FOUCS_BALL_IDS");
                                    // 启动 push
                                    CommonUtil.addBallFoucsId(context, GetItemStr(pos, "id"), 
                                            "FocusedMatches_2");
                                } else {
                                    // Other sports go to the PASS or plain list picked by finalTag
                                    // before the thread started.
                                    CommonUtil.addFoucsId(context, GetItemStr(pos, "id"), finalTag);
                                }
                                allFoucsId = CommonUtil.GetCache(context, "OLY_FOUCS_BALL_IDS")
                                        + CommonUtil.GetCache(context, "OLY_FOUCS_PASS_IDS")
                                        + CommonUtil.GetCache(context, "OLY_FOUCS_IDS");
                                Log.e("iws", "allFoucsId 2:" + allFoucsId);
                            }
                        }).start();
                    }
                } catch (Exception e) {
                    Log.e("iws", "MatchAdapter focusIv.onClick:" + e);
                }

            }
        });

        return convertView;
    }

    /**
     * Returns the value's toString for the key at that row. It gives "" when the index is out of
     * range, the key is missing or the value is null, and it logs the failure instead of throwing,
     * so callers compare against "" rather than null.
     */
    private String GetItemStr(int position, String key) {
        String retStr = "";
        try {
            retStr = dlist.get(position).get(key).toString();
        } catch (Exception e) {
            Log.e("iws", "MatchAdapter获取出错" + e + "|" + position + "|" + key);
        }
        return retStr;
    }

    /**
     * Holds the child views looked up once when a row is inflated, kept in the row's tag for
     * reuse.
     */
    private class HolderMatchItem {
        public RelativeLayout infoPnl;
        public TextView leftInfoTv;
        public TextView rightInfoTv;
        public RelativeLayout dataPnl;
        public RelativeLayout matchInfo;
        public ImageView focusIv;
        public TextView endTv;
        public TextView timeTv;
        public ImageView liveIv;
        public LinearLayout teamInfo;
        public TextView hostTv;
        public TextView guestTv;
        public TextView gameNameInfo;
        public TextView otherInfo;
        public TextView leagueTv;
        public LinearLayout goalInfo;
        public TextView hostGoalTv;
        public TextView guestGoalTv;
    }

}
