/*
 * Fills a news list from maps of string-keyed values, picking one of two row layouts per row by
 * newsType. A value of "1" gives a row with title, comment count and formatted date, and anything
 * else gives a row with the title only. Each row's background depends on its position and on
 * hasHead, and without a head the first three titles are drawn red. Any exception while filling a
 * row is logged, and the view passed in is returned.
 */
package com.evrotia.app.sports.uitl;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evrotia.app.sports.R;

import java.util.ArrayList;
import java.util.HashMap;

public class NewsAdapter extends BaseAdapter {
    private LayoutInflater mInflater;
    private ArrayList<HashMap<String, Object>> dlist;
    private Context context;

    /**
     * When true, row 0 does not get the rounded top and title colours are left unset.
     */
    private boolean hasHead = false;

    public NewsAdapter(Context context, ArrayList<HashMap<String, Object>> list, boolean hashead) {
        this.context = context;
        this.mInflater = LayoutInflater.from(context);
        dlist = list;
        hasHead = hashead;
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
        if (dlist == null || dlist.size() <= 0) return convertView;

        try {
            // A row with no newsType value throws here, and the outer catch turns that into a log
            // line.
            if (dlist.get(position).get("newsType").toString().equals("1")) {
                ViewHolder1 holder;
                if (convertView == null || !convertView.getClass().equals(ViewHolder1.class)) {
                    holder = new ViewHolder1();
                    convertView = mInflater.inflate(R.layout.news_item2, null);

                    holder.newsItem = (RelativeLayout)convertView.findViewById(R.id.newsItem);

                    holder.newsTitle = (TextView)convertView.findViewById(R.id.newsTitleTv);
                    holder.newsPv = (TextView)convertView.findViewById(R.id.pvCountTv);
                    holder.newsDate = (TextView)convertView.findViewById(R.id.dateTv);

                    convertView.setTag(holder);
                }
                else {
                    holder = (ViewHolder1)convertView.getTag();
                }

                holder.newsTitle.setText(GetItemStr(pos, "title"));
                // The pv count is followed by a fixed suffix meaning people who joined the
                // comments, so a pv of 25 shows as "25人参与评论".
                holder.newsPv.setText(GetItemStr(pos, "pv") + "人参与评论");
                holder.newsDate.setText(TimeConverter.getOlyNewsDateStr(GetItemStr(pos, "date")));

                // With five rows and no head, row 0 gets the rounded top, row 4 the rounded bottom
                // and rows 1 to 3 the plain selector. A single row without a head counts as first
                // and gets only the top corners.
                if (position == 0 && !hasHead) {
                    holder.newsItem.setBackgroundResource(R.drawable.list_corner_round_top_selector);
                } else if(position == dlist.size() - 1) {
                    holder.newsItem.setBackgroundResource(R.drawable.list_corner_round_bottom_selector);
                }else{
                	holder.newsItem.setBackgroundResource(R.drawable.list_selector);
                }
                if(!hasHead){
                	// Positions 0, 1 and 2 are red #c5000d, and later rows are set back to black
                	// explicitly.
                	if (pos < 3) {
                        holder.newsTitle.setTextColor(Color.parseColor("#c5000d"));
                    }else{
                    	holder.newsTitle.setTextColor(Color.parseColor("#000000"));
                    }
                }
            }
            else {
                ViewHolder2 holder;
                if (convertView == null || !convertView.getClass().equals(ViewHolder2.class)) {
                    holder = new ViewHolder2();
                    convertView = mInflater.inflate(R.layout.news_item1, null);

                    holder.newsItem = (RelativeLayout)convertView.findViewById(R.id.newsItem);
                    
                    holder.newsTypeIv = (ImageView)convertView.findViewById(R.id.newsTypeIv);
                    holder.newsTitle = (TextView)convertView.findViewById(R.id.newsTitleTv);
                    convertView.setTag(holder);
                }
                else {
                    holder = (ViewHolder2)convertView.getTag();
                }

                // The same position rules as in the first layout.
                if (position == 0 && !hasHead) {
                    holder.newsItem.setBackgroundResource(R.drawable.list_corner_round_top_selector);
                } else if(position == dlist.size() - 1) {
                    holder.newsItem.setBackgroundResource(R.drawable.list_corner_round_bottom_selector);
                }else{
                	holder.newsItem.setBackgroundResource(R.drawable.list_selector);
                }
                holder.newsTitle.setText(GetItemStr(pos, "title"));
                if(!hasHead){
                	if (pos < 3) {
                        holder.newsTitle.setTextColor(Color.parseColor("#c5000d"));
                    }else{
                    	holder.newsTitle.setTextColor(Color.parseColor("#000000"));
                    }
                }
            }
        }
        catch (Exception e) {
            Log.e("iws", "NewsAdapter e:" + e);
        }

        return convertView;
    }

    /**
     * Returns the value's toString for the key, or "" plus a log line when the row or key is
     * missing or the value is null.
     */
    private String GetItemStr(int position, String key) {
        String retStr = "";
        try {
            retStr = dlist.get(position).get(key).toString();
        }
        catch (Exception e) {
            Log.e("iws", "NewsAdapter获取出错" + e + "|" + position + "|" + key);
        }
        return retStr;
    }

    /**
     * Child views of the news_item2 layout.
     */
    private class ViewHolder1 {
        public RelativeLayout newsItem;
        public TextView newsTitle;
        public TextView newsPv;
        public TextView newsDate;
    }

    /**
     * Child views of the news_item1 layout.
     */
    private class ViewHolder2 {
        public RelativeLayout newsItem;
        public TextView newsTitle;
        public ImageView newsTypeIv;
    }
}
