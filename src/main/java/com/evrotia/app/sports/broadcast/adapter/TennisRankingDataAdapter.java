/*
 * Feeds a list view with one ranking row per player, reusing inflated rows through a ViewHolder
 * kept in the view's tag. Rows in the first few positions get an indicator image, and odd rows get
 * a faint background tint.
 */
package com.evrotia.app.sports.broadcast.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evrotia.app.sports.R;
import com.evrotia.app.sports.broadcast.bean.TennisRanking;

import java.util.ArrayList;

public class TennisRankingDataAdapter extends BaseAdapter  {
	
	private ArrayList<TennisRanking> players;
	
	/**
	 * Positions below this count, meaning rows 0, 1 and 2, show the indicator image.
	 */
	private static final int TOP_PLAYERS = 3;
	
	
	public TennisRankingDataAdapter(ArrayList<TennisRanking> paramPlayers) {
		players = paramPlayers;
	}
	

	
	@Override
	public int getCount() {
		return players.size();
	}

	@Override
	public Object getItem(int position) {
		return players.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		ViewHolder holder = null;
		
		if(convertView == null){
			holder = new ViewHolder();
			
			convertView = View.inflate(parent.getContext(), R.layout.tennis_ranking_data_item,null);
			
			holder.tag = (ImageView)convertView.findViewById(R.id.tennis_ranking_best_player_tag);
			holder.position = (TextView)convertView.findViewById(R.id.tennis_ranking_player_position);
			holder.name = (TextView)convertView.findViewById(R.id.tennis_ranking_player_name);
			holder.area = (TextView)convertView.findViewById(R.id.tennis_ranking_area);
			holder.points = (TextView)convertView.findViewById(R.id.tennis_ranking_points);
			holder.games = (TextView)convertView.findViewById(R.id.tennis_ranking_games);
			
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		
		TennisRanking data = players.get(position);
		
		holder.position.setText(data.position);
		holder.name.setText(data.name);
		holder.area.setText(data.area);
		holder.points.setText(data.points);
		holder.games.setText(data.games);
		
		// Both branches set the image because a recycled row may still hold the indicator;
		// resource id 0 clears it.
		if(position < TOP_PLAYERS){
			holder.tag.setImageResource(R.drawable.indicator_red_big);
		}else{
			holder.tag.setImageResource(0);
		}
		
		// Alternates backgrounds: 0x08FFFFFF is white at alpha 0x08, a faint tint, while 0xFFFFFF
		// has alpha 0 and is fully transparent. Example: positions 1 and 3 get the tint, 0 and 2
		// do not.
		if(position % 2 == 1){
			convertView.setBackgroundColor(0x08FFFFFF);
		}else{
			convertView.setBackgroundColor(0xFFFFFF);
		}
		
		return convertView;
	}

	
	private class ViewHolder{
		
		public TextView position;
		public TextView name;
		public TextView area;
		public TextView points;
		public TextView games;
		public ImageView tag;
	}
	
}
