/*
 * Builds the rows of a mixed push list from maps of string-keyed values, choosing a layout by each
 * item's infoType: "1" gives match rows, "2" news rows, "3" ad link rows. A section header appears
 * where a row's infoType, or with orderType 1 its date, differs from the row above; the row above
 * is read through GetItemStr at position - 1. Tapping a row starts the matching activity. Tapping
 * a match's star toggles it in the cached focus-id lists on a background thread, and allFoucsId
 * holds the concatenation of those lists for drawing stars.
 */
package com.evrotia.app.sports.uitl;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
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

import com.evrotia.app.sports.LinkActivity;
import com.evrotia.app.sports.NewsContentActivity;
import com.evrotia.app.sports.R;
import com.evrotia.app.sports.bean.Advertisement;
import com.evrotia.app.sports.olympic.OlyContentActivity;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

public class NewsPushAdapter extends BaseAdapter {
	private ArrayList<HashMap<String, Object>> dlist;
	private Context context;
	private LayoutInflater mInflater;
	
	/**
	 * Concatenation of the three cached focus lists, rebuilt in the constructor and after each
	 * star toggle; volatile because the toggle threads write it while getView reads it on the UI
	 * thread.
	 */
	private volatile String allFoucsId = "";
	/**
	 * When 1, match rows also get a date header wherever their date differs from the row above.
	 */
	private int orderType = 0;

	/**
	 * Set only when the row at position 1 is built as a news_push_item1 row, from the ad record
	 * queried there.
	 */
	private Advertisement advertisement;
    private AdDBManager adDBManager;
	
	public NewsPushAdapter(Context context, ArrayList<HashMap<String, Object>> list, int ordertype) {
		this.context = context;
		mInflater = LayoutInflater.from(context);
		dlist = list;
		orderType = ordertype;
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
	public View getView(int position, View convertView, ViewGroup parent) {
		final int pos = position;

		HolderMatchItem holderMatchItem;
		HolderNewsItem holderNewsItem;
		// With a null or empty list, or an infoType other than "1", "2" or "3", the convertView
		// passed in is returned unchanged, which may be null.
		if (dlist != null && dlist.size() > 0) {
			// infoType is read straight from the map rather than through GetItemStr, so every item
			// must carry it; a missing key throws here instead of yielding "".
			if (dlist.get(position).get("infoType").toString().equals("1")) {
				if (convertView != null && convertView.getClass().equals(HolderMatchItem.class)) {
					holderMatchItem = (HolderMatchItem) convertView.getTag();
				} else {
					holderMatchItem = new HolderMatchItem();
					convertView = mInflater.inflate(R.layout.match_item, null);
					holderMatchItem.infoPnl = (RelativeLayout) convertView.findViewById(R.id.infoPnl);
					holderMatchItem.leftInfoTv = (TextView) convertView.findViewById(R.id.leftInfoTv);
					holderMatchItem.rightInfoTv = (TextView) convertView.findViewById(R.id.rightInfoTv);
					holderMatchItem.dataPnl = (RelativeLayout) convertView.findViewById(R.id.dataPnl);
					holderMatchItem.matchInfo = (RelativeLayout) convertView.findViewById(R.id.matchInfo);
					holderMatchItem.focusIv = (ImageView) convertView.findViewById(R.id.focusIv);
					holderMatchItem.endTv = (TextView) convertView.findViewById(R.id.endTv);
					holderMatchItem.timeTv = (TextView) convertView.findViewById(R.id.timeTv);
					holderMatchItem.liveIv = (ImageView) convertView.findViewById(R.id.liveIv);
					holderMatchItem.teamInfo = (LinearLayout) convertView.findViewById(R.id.teamInfo);
					holderMatchItem.hostTv = (TextView) convertView.findViewById(R.id.hostTv);
					holderMatchItem.guestTv = (TextView) convertView.findViewById(R.id.guestTv);
					holderMatchItem.gameNameInfo = (TextView) convertView.findViewById(R.id.gameNameInfo);
					holderMatchItem.otherInfo = (TextView) convertView.findViewById(R.id.otherInfo);
					holderMatchItem.leagueTv = (TextView) convertView.findViewById(R.id.leagueInfo);
					holderMatchItem.goalInfo = (LinearLayout) convertView.findViewById(R.id.goalInfo);
					holderMatchItem.hostGoalTv = (TextView) convertView.findViewById(R.id.hostGoalTv);
					holderMatchItem.guestGoalTv = (TextView) convertView.findViewById(R.id.guestGoalTv);
					convertView.setTag(holderMatchItem);
				}
				
				// At position 0, GetItemStr(-1, ...) fails and returns "", so the first row always
				// shows the header; later match rows show it only where a run of match rows begins
				// after another type.
				if (!GetItemStr(position, "infoType").equals(GetItemStr(position - 1, "infoType"))) {
					holderMatchItem.infoPnl.setVisibility(View.VISIBLE);
					holderMatchItem.rightInfoTv.setVisibility(View.GONE);
					holderMatchItem.leftInfoTv.setText("赛事推荐");
				} else {
					holderMatchItem.infoPnl.setVisibility(View.GONE);
				}
				
				holderMatchItem.endTv.setVisibility(View.VISIBLE);
				holderMatchItem.endTv.setText(GetItemStr(position, "date"));
				holderMatchItem.timeTv.setText(GetItemStr(position, "time"));
				// Three live states: islive "true" shows the coloured icon, a liveid other than ""
				// or "0" shows the grey one, anything else hides it.
				if (GetItemStr(position, "islive").equals("true")) {
					holderMatchItem.liveIv.setVisibility(View.VISIBLE);
					holderMatchItem.liveIv.setBackgroundResource(R.drawable.liveicon);
				} else if (!GetItemStr(pos, "liveid").equals("") && !GetItemStr(pos, "liveid").equals("0")) {
					holderMatchItem.liveIv.setVisibility(View.VISIBLE);
					holderMatchItem.liveIv.setBackgroundResource(R.drawable.liveicon_gray);
				} else {
					holderMatchItem.liveIv.setVisibility(View.GONE);
				}
				
				if (GetItemStr(position, "isvs").equals("true")) {
					holderMatchItem.teamInfo.setVisibility(View.GONE);
					holderMatchItem.gameNameInfo.setVisibility(View.VISIBLE);
					holderMatchItem.gameNameInfo.setText(GetItemStr(position, "gameName"));
					holderMatchItem.goalInfo.setVisibility(View.GONE);
					holderMatchItem.otherInfo.setVisibility(View.VISIBLE);
					// Host and guest are appended only when both are non-empty, e.g. oInfo "Final
					// ", host "A", guest "B" gives "Final AVSB"; otherwise oInfo stands alone.
					String otherInfoStr = GetItemStr(position, "oInfo");
					if (!GetItemStr(position, "host").equals("") && !GetItemStr(position, "guest").equals("")) {
						otherInfoStr = otherInfoStr + GetItemStr(position, "host") + "VS" + GetItemStr(position, "guest");
					}
					holderMatchItem.otherInfo.setText(otherInfoStr);
					holderMatchItem.leagueTv.setVisibility(View.GONE);
				} else {
					// Non-versus rows show the same panels, with oInfo alone as the detail line.
					holderMatchItem.teamInfo.setVisibility(View.GONE);
					holderMatchItem.gameNameInfo.setVisibility(View.VISIBLE);
					holderMatchItem.gameNameInfo.setText(GetItemStr(position, "gameName"));
					holderMatchItem.goalInfo.setVisibility(View.GONE);
					holderMatchItem.otherInfo.setVisibility(View.VISIBLE);
					holderMatchItem.otherInfo.setText(GetItemStr(position, "oInfo"));
					holderMatchItem.leagueTv.setVisibility(View.GONE);
				}
				
				// The id matches only when a comma stands on each side of it in the concatenated
				// lists, e.g. ",12,34," matches id 34 but not id 3.
				if (allFoucsId.indexOf("," + GetItemStr(position, "id") + ",") >= 0) {
					holderMatchItem.focusIv.setBackgroundResource(R.drawable.goldstar);
					// The click handler reads this tag, not the drawable, to decide between
					// removing and adding the match.
					holderMatchItem.focusIv.setTag("foucsed");
				} else {
					holderMatchItem.focusIv.setBackgroundResource(R.drawable.graystar);
					holderMatchItem.focusIv.setTag("");
				}
				
				// The date header shows when this row's date differs from that of position - 1,
				// and it overrides the header choice above.
				if (orderType == 1) {
					if (!GetItemStr(position, "date").equals(GetItemStr(position - 1, "date"))) {
						holderMatchItem.infoPnl.setVisibility(View.VISIBLE);
						holderMatchItem.rightInfoTv.setText(TimeConverter.getMatchDateOrder(GetItemStr(position, "matchDate")));
					} else {
						holderMatchItem.infoPnl.setVisibility(View.GONE);
					}
				}
				
				// 跳转到奥运直播
				holderMatchItem.matchInfo.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent();
						intent.setClass(context, OlyContentActivity.class);
						// pos is the final copy of position that these listeners capture;
						// listeners are set again on every bind, so they read the row currently
						// shown.
						intent.putExtra("mid", GetItemStr(pos, "id"));
						intent.putExtra("lid", GetItemStr(pos, "liveid"));
						intent.putExtra("from", "fromPush");
						intent.putExtra("nback", "1");
						context.startActivity(intent);
					}
				});
				final RelativeLayout dataPnl = holderMatchItem.dataPnl;
				holderMatchItem.matchInfo.setOnTouchListener(new View.OnTouchListener() {
					@Override
					public boolean onTouch(View v, MotionEvent event) {
						// The data panel is highlighted on press, keeps the highlight while
						// moving, and is reset on release or any other action such as cancel.
						switch (event.getAction()) {
						case MotionEvent.ACTION_DOWN:
							dataPnl.setBackgroundResource(R.color.listselected);
							break;
						case MotionEvent.ACTION_MOVE:
							break;
						case MotionEvent.ACTION_UP:
							dataPnl.setBackgroundResource(R.drawable.white);
							break;
						default:
							dataPnl.setBackgroundResource(R.drawable.white);
						}
						// Returning false leaves the event unconsumed, so the click listener on
						// matchInfo still fires after the highlight.
						return false;
					}
				});			
				final ImageView focusIv = holderMatchItem.focusIv;
				holderMatchItem.focusIv.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						try {
							// Any exception here, such as one from parsing matchDate, is caught
							// below before the star or its tag changes, leaving the row as it was.
							Date matchDate = TimeConverter.otherStringToDate(GetItemStr(pos, "matchDate"));
							long matchDateLong = matchDate.getTime();
							long nowDateLong = new Date().getTime();
							String foucsTag = "OLY_FOUCS_IDS";
							// A match whose start time is now or earlier goes to the passed list,
							// a later one to OLY_FOUCS_IDS; e.g. a start one hour ago gives
							// OLY_FOUCS_PASS_IDS. finalTag is used only for games outside the two
							// ball-game names.
							if ((nowDateLong - matchDateLong) >= 0) {
								foucsTag = "OLY_FOUCS_PASS_IDS";
							}
							final String finalTag = foucsTag;
							
							if (focusIv.getTag() != null && focusIv.getTag().toString().equals("foucsed")) {
								// 取消收藏
								focusIv.setBackgroundResource(R.drawable.graystar);
								// The star and tag flip at once on the UI thread, while the stored
								// lists change on a separate thread and allFoucsId is rebuilt only
								// after that work ends.
								focusIv.setTag("");
								new Thread(new Runnable() {
									@Override
									public void run() {
										// The two ball games live in OLY_FOUCS_BALL_IDS plus a
										// per-game FocusedMatches list; other games are deleted
										// from both date-based lists, since the add side chose
										// between them by the time of the tap.
										if (GetItemStr(pos, "gameName").equals("足球")) {
											CommonUtil.delFoucsId(context, GetItemStr(pos, "id"), "OLY_FOUCS_BALL_IDS");
											CommonUtil.delBallFoucsId(context, GetItemStr(pos, "id"), "FocusedMatches_1");
										} else if (GetItemStr(pos, "gameName").equals("篮球")) {
											CommonUtil.delFoucsId(context, GetItemStr(pos, "id"), "OLY_FOUCS_BALL_IDS");
											CommonUtil.delBallFoucsId(context, GetItemStr(pos, "id"), "FocusedMatches_2");
										} else {
											CommonUtil.delFoucsId(context, GetItemStr(pos, "id"), "OLY_FOUCS_PASS_IDS");
											CommonUtil.delFoucsId(context, GetItemStr(pos, "id"), "OLY_FOUCS_IDS");
										}
										allFoucsId = CommonUtil.GetCache(context, "OLY_FOUCS_BALL_IDS")
												+ CommonUtil.GetCache(context, "OLY_FOUCS_PASS_IDS")
												+ CommonUtil.GetCache(context, "OLY_FOUCS_IDS");
										Log.e("iws", "allFoucsId 1:" + allFoucsId);
									}
								}).start();
							} else {
								// 添加收藏
								focusIv.setBackgroundResource(R.drawable.goldstar);
								focusIv.setTag("foucsed");
								new Thread(new Runnable() {
									@Override
									public void run() {
										if (GetItemStr(pos, "gameName").equals("足球")) {
											CommonUtil.addFoucsId(context, GetItemStr(pos, "id"), "OLY_FOUCS_BALL_IDS");
											CommonUtil.addBallFoucsId(context, GetItemStr(pos, "id"), "FocusedMatches_1");
										} else if (GetItemStr(pos, "gameName").equals("篮球")) {
											CommonUtil.addFoucsId(context, GetItemStr(pos, "id"), "OLY_FOUCS_BALL_IDS");
											CommonUtil.addBallFoucsId(context, GetItemStr(pos, "id"), "FocusedMatches_2");
										} else {
											CommonUtil.addFoucsId(context, GetItemStr(pos, "id"), finalTag);								
										}
										// Rebuilt from the cache after the add, so later binds
										// draw this star from stored state instead of the tag.
										allFoucsId = CommonUtil.GetCache(context, "OLY_FOUCS_BALL_IDS")
												+ CommonUtil.GetCache(context, "OLY_FOUCS_PASS_IDS")
												+ CommonUtil.GetCache(context, "OLY_FOUCS_IDS");
										Log.e("iws", "allFoucsId 2:" + allFoucsId);
									}
								}).start();
							}
						} catch (Exception e) {
							Log.e("iws", "NewsPushAdapter focusIv.onClick:" + e);
						}
					}
				});
			} else if (dlist.get(position).get("infoType").toString().equals("2")) {
				if (convertView != null && convertView.getClass().equals(HolderNewsItem.class)) {
					holderNewsItem = (HolderNewsItem) convertView.getTag();
				} else {
					holderNewsItem = new HolderNewsItem();
					// The first news row of a run uses news_push_item2 and gets no adMark; later
					// news rows use news_push_item1, which carries it.
					if (!GetItemStr(position, "infoType").equals(GetItemStr(position - 1, "infoType"))) {
						convertView = mInflater.inflate(R.layout.news_push_item2, null);

					} else {
						convertView = mInflater.inflate(R.layout.news_push_item1, null);
						holderNewsItem.adMark = (ImageView) convertView.findViewById(R.id.ad_news_mark);
						// Only the row at position 1 can show adMark, and only when the stored ad
						// record has pictures; the first path before a ";" is loaded into it.
						if (position == 1) {
							// 显示广告标记（"Ad"字样）
							adDBManager = new AdDBManager(context);
							advertisement = adDBManager
									.query(1348);
							if (advertisement != null && advertisement.adPicCount > 0) {
								holderNewsItem.adMark.setVisibility(View.VISIBLE);
								Picasso.with(context).load(advertisement.adPicPath.split(";")[0]).into(holderNewsItem.adMark);
							}
						} else {
							holderNewsItem.adMark.setVisibility(View.GONE);
						}
					}
					holderNewsItem.infoPnl = (RelativeLayout) convertView.findViewById(R.id.infoPnl);
					holderNewsItem.leftInfoTv = (TextView) convertView.findViewById(R.id.leftInfoTv);
					holderNewsItem.rightInfoTv = (TextView) convertView.findViewById(R.id.rightInfoTv);
					holderNewsItem.dataPnl = (RelativeLayout) convertView.findViewById(R.id.dataPnl);
					holderNewsItem.newsTitleTv = (TextView) convertView.findViewById(R.id.newsTitleTv);
					holderNewsItem.newsPictureIv = (ImageView) convertView.findViewById(R.id.newsPictureIv);	
					holderNewsItem.newsContentTv = (TextView) convertView.findViewById(R.id.newsContentTv);
					// Only news_push_item1 views get the holder as their tag; news_push_item2
					// views are left untagged.
					if (GetItemStr(position, "infoType").equals(GetItemStr(position - 1, "infoType"))) {
						convertView.setTag(holderNewsItem);
					}
				}
				// The news header follows the same rule as the match header: shown where a run of
				// news rows starts, including at position 0.
				if (!GetItemStr(position, "infoType").equals(GetItemStr(position - 1, "infoType"))) {
					holderNewsItem.infoPnl.setVisibility(View.VISIBLE);
					holderNewsItem.rightInfoTv.setVisibility(View.GONE);
					holderNewsItem.leftInfoTv.setText("最新资讯");
				} else {
					holderNewsItem.infoPnl.setVisibility(View.GONE);
				}
				
				holderNewsItem.newsTitleTv.setText(GetItemStr(position, "tNews"));
				holderNewsItem.newsContentTv.setText(GetItemStr(position, "cNews"));
				
				// A missing picUrl comes back as "" from GetItemStr, so the picture is hidden
				// instead of loading an empty path.
				String picUrl = GetItemStr(position, "picUrl");
				if (!picUrl.equals("")) {
					holderNewsItem.newsPictureIv.setVisibility(View.VISIBLE);
					Picasso.with(context).load(picUrl).into(holderNewsItem.newsPictureIv);
				} else {
					holderNewsItem.newsPictureIv.setVisibility(View.GONE);
				}
				
				holderNewsItem.dataPnl.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent();
						intent.setClass(context, NewsContentActivity.class);
						Bundle bundle = new Bundle();
						// cid carries the item's tid, and position is this row's index in the
						// list.
						bundle.putString("nid", GetItemStr(pos, "id"));
						bundle.putString("cid", GetItemStr(pos, "tid"));
						bundle.putString("from", "push");
						bundle.putInt("position", pos);
						intent.putExtras(bundle);
						
						context.startActivity(intent);
					}
				});
			} else if (dlist.get(position).get("infoType").toString().equals("3")) {
				// 广告
				if (convertView != null && convertView.getClass().equals(HolderNewsItem.class)) {
					// Ad rows reuse the news holder type but inflate their own news_push_item
					// layout.
					holderNewsItem = (HolderNewsItem) convertView.getTag();
				} else {
					holderNewsItem = new HolderNewsItem();
					convertView = mInflater.inflate(R.layout.news_push_item, null);
					holderNewsItem.infoPnl = (RelativeLayout) convertView.findViewById(R.id.infoPnl);
					holderNewsItem.leftInfoTv = (TextView) convertView.findViewById(R.id.leftInfoTv);
					holderNewsItem.rightInfoTv = (TextView) convertView.findViewById(R.id.rightInfoTv);
					holderNewsItem.dataPnl = (RelativeLayout) convertView.findViewById(R.id.dataPnl);
					holderNewsItem.newsTitleTv = (TextView) convertView.findViewById(R.id.newsTitleTv);
					holderNewsItem.newsPictureIv = (ImageView) convertView.findViewById(R.id.newsPictureIv);	
					holderNewsItem.newsContentTv = (TextView) convertView.findViewById(R.id.newsContentTv);
					convertView.setTag(holderNewsItem);
				}
				
				// Ad rows show only a title; body text, picture and section header are all hidden.
				holderNewsItem.newsTitleTv.setText(GetItemStr(position, "adTitle"));
				holderNewsItem.newsContentTv.setVisibility(View.GONE);
				holderNewsItem.newsPictureIv.setVisibility(View.GONE);
				
				holderNewsItem.infoPnl.setVisibility(View.GONE);

				holderNewsItem.dataPnl.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent();
						intent.setClass(context, LinkActivity.class);
						Bundle bundle = new Bundle();
						// The item's adLink becomes the page address opened by LinkActivity.
						bundle.putString("urlToGo", GetItemStr(pos, "adLink"));
						bundle.putString("title", "链接");
						intent.putExtras(bundle);
						context.startActivity(intent);
					}
				});				
			}
		}
		return convertView;
	}

	// 获取数据
	private String GetItemStr(int position, String str) {
		// Each lookup failure, whether an index outside the list such as position - 1 at row 0, or
		// a missing key whose null value throws on toString, is logged and yields "", so callers
		// compare against "" rather than null.
		String retStr = "";
		try {
			retStr = dlist.get(position).get(str).toString();
		} catch (Exception e) {
			Log.e("iws", "NewsPushAdapter获取出错" + e + "|" + position + "|" + str);
		}
		return retStr;
	}

	// 赛事推荐
	private class HolderMatchItem {
		/**
		 * Child views of one match_item row, looked up once when the row is inflated.
		 */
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

	// 新闻
	private class HolderNewsItem {
		/**
		 * Child views shared by the news and ad layouts; adMark is looked up only for
		 * news_push_item1 rows.
		 */
		public RelativeLayout infoPnl;
		public TextView leftInfoTv;
		public TextView rightInfoTv;
		public RelativeLayout dataPnl;		
		public TextView newsTitleTv;
		public ImageView newsPictureIv;
		public TextView newsContentTv;
		// 显示标题"Ad"
		public ImageView adMark;
	}
}
