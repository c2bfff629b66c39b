/*
 * Binds a list of maps to player ranking rows showing rank, name, goal count, team logo and team
 * name. getView inflates each row once and caches its views in a ViewHolder stored as the view's
 * tag, so recycled rows skip the findViewById lookups for those fields.
 */
package com.evrotia.app.sports.spc;

import android.content.Context;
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

public class SpcPlayerRankAdapter extends BaseAdapter {
    private ArrayList<HashMap<String, Object>> dlist;

    private LayoutInflater mInflater;
    /**
     * Static, so every instance shares the application context of the most recently created
     * adapter.
     */
    private static Context context;

    /**
     * The list is kept by reference, so getCount reflects the list's size at the time the ListView
     * asks.
     */
    public SpcPlayerRankAdapter(Context context, ArrayList<HashMap<String, Object>> dlist) {
        SpcPlayerRankAdapter.context = context.getApplicationContext();
        mInflater = LayoutInflater.from(context);
        this.dlist = dlist;
    }

    public int getCount() {
        return dlist.size();
    }

    public Object getItem(int position) {
        return null;
    }

    public long getItemId(int position) {
        return 0;
    }

    /**
     * Each map must hold non-null "rank", "name", "goal", "teamlogo" and "teamname" values or
     * toString throws; "teamlogo" must read as an integer drawable resource id because it is
     * parsed with Integer.parseInt.
     */
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.spcrank_player_item, null);
            holder.PlayerRankNum = (TextView) convertView.findViewById(R.id.PlayerRankNum); //排名
            holder.PlayerRankName = (TextView) convertView.findViewById(R.id.PlayerRankName); //球员
            holder.PlayerRankGoal = (TextView) convertView.findViewById(R.id.PlayerRankGoal); //进球数
            holder.PlayerRankTeamLogo = (ImageView) convertView.findViewById(R.id.PlayerRankTeamLogo); //队logo
            holder.PlayerRankTeamName = (TextView) convertView.findViewById(R.id.PlayerRankTeamName); //队名
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // The background is reset on every call because a recycled row keeps its old colour;
        // position 0 gets listitem1, position 1 gets listitem2, and so on alternately.
        RelativeLayout SpcrankPlayer_Item = (RelativeLayout) convertView
                        .findViewById(R.id.SpcrankPlayer_Item);
        if (position % 2 == 0) {
            SpcrankPlayer_Item.setBackgroundResource(R.color.listitem1);
        } else {
            SpcrankPlayer_Item.setBackgroundResource(R.color.listitem2);
        }

        (holder.PlayerRankNum).setText(dlist.get(position).get("rank").toString()); //排名
        (holder.PlayerRankName).setText(dlist.get(position).get("name").toString()); //球员
        (holder.PlayerRankGoal).setText(dlist.get(position).get("goal").toString()); //进球数
        (holder.PlayerRankTeamLogo).setImageResource(Integer.parseInt(dlist.get(position).get(
                        "teamlogo").toString()));
        (holder.PlayerRankTeamName)
                       .setText(dlist.get(position).get("teamname").toString()); //队名

        return convertView;
    }

    private class ViewHolder {
        public TextView PlayerRankNum;
        public TextView PlayerRankName;
        public TextView PlayerRankGoal;
        public ImageView PlayerRankTeamLogo;
        public TextView PlayerRankTeamName;
    }
}
