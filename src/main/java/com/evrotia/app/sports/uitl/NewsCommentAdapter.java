/*
 * Shows news comments, one row per map, with the commenter line and the comment text taken from
 * the commentUserInfo and commentContent keys. Rows are inflated once, and their text views are
 * kept in a ViewHolder tag for reuse.
 */
package com.evrotia.app.sports.uitl;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evrotia.app.sports.R;

import java.util.ArrayList;
import java.util.HashMap;

/***
 * 
 * 新闻评论列表适配器
 */
public class NewsCommentAdapter extends BaseAdapter {
    private LayoutInflater mInflater;
    private ArrayList<HashMap<String, Object>> dlist;
    private Context context;

    public NewsCommentAdapter(Context context, ArrayList<HashMap<String, Object>> list) {
        this.context = context;
        this.mInflater = LayoutInflater.from(context);
        dlist = list;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, and getItem then returns null for any position.
        return dlist != null ? dlist.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return dlist != null ? dlist.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.news_comment_item, null);

            holder.commentItem = (LinearLayout)convertView.findViewById(R.id.new_comment_item);
            holder.commentUserInfo = (TextView)convertView.findViewById(R.id.news_comment_userinfo);
            holder.commentContent = (TextView)convertView.findViewById(R.id.news_comment_content);

            convertView.setTag(holder);
        }
        else {
            holder = (ViewHolder)convertView.getTag();
        }

        // If a key is missing, its toString throws and the exception is dropped without a log
        // line. When the first key is missing the content is not set either, so a recycled row
        // keeps its earlier text.
        try {
            holder.commentUserInfo.setText(dlist.get(position).get("commentUserInfo").toString());
            holder.commentContent.setText(dlist.get(position).get("commentContent").toString());
        }
        catch (Exception e) {
        }

        return convertView;
    }

    /**
     * Holds the looked-up children of news_comment_item.
     */
    private class ViewHolder {
        public LinearLayout commentItem;
        public TextView commentUserInfo;
        public TextView commentContent;
    }
}
