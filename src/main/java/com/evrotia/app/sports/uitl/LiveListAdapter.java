/*
 * Binds GameItem entries to livelist_item rows cached in a ViewHolder. The league icon is chosen
 * by tid and loaded from a drawable with Picasso into a RoundAngleImageView. The date line gets
 * one of two status labels, the title shows the two teams with or without a score, and the host
 * line joins the first host with the period. No exception handling is present, so ct needs two
 * entries, h needs one, and p must be non-null for tid 1.
 */
package com.evrotia.app.sports.uitl;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evrotia.app.sports.R;
import com.evrotia.app.sports.bean.GameItem;
import com.evrotia.app.sports.view.RoundAngleImageView;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class LiveListAdapter extends BaseAdapter {

	private Context context;
	private LayoutInflater mInflater;
	private ArrayList<GameItem> games;
	public LiveListAdapter(Context context, ArrayList<GameItem> games){
		this.context = context;
		mInflater = LayoutInflater.from(context);
		this.games = games;
	}
	@Override
	public int getCount() {
		return games.size();
	}

	@Override
	public Object getItem(int position) {
		return games.get(position);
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
			convertView = mInflater.inflate(R.layout.livelist_item, null);
			holder.liveIcon = (RoundAngleImageView)convertView.findViewById(R.id.liveIcon);
			holder.liveDateTv = (TextView)convertView.findViewById(R.id.liveDateTv);
			holder.liveTitleTv = (TextView)convertView.findViewById(R.id.liveTitleTv);
			holder.liveHostTv = (TextView)convertView.findViewById(R.id.liveHostTv);		
			holder.liveIndicator = (ImageView)convertView.findViewById(R.id.live_indicator);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		GameItem game = games.get(position);
		//设置联赛图标
		switch(game.tid){
		case 1: 
			// "NBA" is checked before "CBA", so a p that contains both gets the NBA icon.
			if(game.p.contains("NBA")){
				Picasso.with(context).load(R.drawable.nba_icon).into(holder.liveIcon);				
			}else if(game.p.contains("CBA")){
				Picasso.with(context).load(R.drawable.cba_icon).into(holder.liveIcon);	
			}else{
				Picasso.with(context).load(R.drawable.default_b).into(holder.liveIcon);	
			}
			break;
		case 2:
			Picasso.with(context).load(R.drawable.football_icon).into(holder.liveIcon);
			break;
		case 23:
			Picasso.with(context).load(R.drawable.snooker_icon).into(holder.liveIcon);
			break;
		case 24:
			Picasso.with(context).load(R.drawable.tennis_icon).into(holder.liveIcon);
			break;
		default: 		
			Picasso.with(context).load(R.drawable.general_icon).into(holder.liveIcon);
			break;
		}
		
		//设置比分和比赛情况
		if(game.status == 2){ 
			holder.liveDateTv.setText(game.time + " (未开始)");
			holder.liveTitleTv.setText(game.ct.get(0) + " VS " + game.ct.get(1));			
		} else{
			holder.liveDateTv.setText(game.time + " (直播中)");			
			 // Scores appear only when cs has at least two entries. For example, ct ["A","B"] and
			 // cs ["98","95"] give "A 98 - 95 B". With fewer entries the title falls back to "A VS
			 // B".
			 if(game.cs.size() >=2){
				 holder.liveTitleTv.setText(game.ct.get(0) + " "+game.cs.get(0) 
					+ " - "+ game.cs.get(1) +" "+game.ct.get(1));	
			 }else{
				 holder.liveTitleTv.setText(game.ct.get(0) + " VS " + game.ct.get(1));	
			 }
		}
		String period = game.p;
		// A null p is shown as the text "null".
		holder.liveHostTv.setText(game.h.get(0)+" "+ period);

	return convertView;
	} 

	private class ViewHolder{
		public RoundAngleImageView liveIcon;
		public TextView liveDateTv;
		public TextView liveTitleTv;
		public TextView liveHostTv;
		public ImageView liveIndicator;
	}
}
