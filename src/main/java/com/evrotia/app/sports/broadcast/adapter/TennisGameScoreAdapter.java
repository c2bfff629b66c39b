/*
 * Feeds a list view with one row per tennis match, showing each side's name, total score and up to
 * five set scores. getView inflates the row layout once, caches its child views in a ViewHolder
 * stored as the view's tag, and rebinds that holder on every call. getCurrentPosition scans the
 * host's set scores for the first "-" to pick which set column gets a marker, and that column is
 * marked on both rows.
 */
package com.evrotia.app.sports.broadcast.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evrotia.app.sports.R;
import com.evrotia.app.sports.broadcast.bean.TennisGame;

import java.util.ArrayList;

public class TennisGameScoreAdapter extends BaseAdapter {
	
	/**
	 * Backing list kept by reference, not copied; getCount, getItem and getView all read it
	 * directly, so its size and order decide the rows.
	 */
	private ArrayList<TennisGame> games;
	/**
	 * Set-column index from the latest getView call; it is reset to 0 and recomputed on each call,
	 * so no value carries over from one row to the next.
	 */
	private int current = 0;
	
	
	public TennisGameScoreAdapter(ArrayList<TennisGame> ts) {
		games = ts;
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
		
		ViewHolder holder = null;
		
		current = 0;
		
		// A null convertView means no recycled row is available, so the layout is inflated and
		// every child view is looked up once; later calls reuse the holder from the tag instead.
		if(convertView == null){
			holder = new ViewHolder();
			
			convertView = View.inflate(parent.getContext(), R.layout.tennis_score_item,null);
			
			holder.tennisGameTitle = (TextView)convertView.findViewById(R.id.tennis_game_title);
			
			holder.tennisHostScore = (TextView)convertView.findViewById(R.id.tennis_host_score);
			holder.tennisHostPlayerName = (TextView)convertView.findViewById(R.id.tennis_host_player_name);
			holder.tennisHostM1 = (TextView)convertView.findViewById(R.id.tennis_host_m1);
			holder.tennisHostM2 = (TextView)convertView.findViewById(R.id.tennis_host_m2);
			holder.tennisHostM3 = (TextView)convertView.findViewById(R.id.tennis_host_m3);
			holder.tennisHostM4 = (TextView)convertView.findViewById(R.id.tennis_host_m4);
			holder.tennisHostM5 = (TextView)convertView.findViewById(R.id.tennis_host_m5);
			holder.tennisHostM1Tag = (ImageView) convertView.findViewById(R.id.tennis_host_m1_tag);
			holder.tennisHostM2Tag = (ImageView) convertView.findViewById(R.id.tennis_host_m2_tag);
			holder.tennisHostM3Tag = (ImageView) convertView.findViewById(R.id.tennis_host_m3_tag);
			holder.tennisHostM4Tag = (ImageView) convertView.findViewById(R.id.tennis_host_m4_tag);
			holder.tennisHostM5Tag = (ImageView) convertView.findViewById(R.id.tennis_host_m5_tag);
			
			holder.tennisGuestScore = (TextView)convertView.findViewById(R.id.tennis_guest_score);
			holder.tennisGuestPlayerName = (TextView)convertView.findViewById(R.id.tennis_guest_player_name);
			holder.tennisGuestM1 = (TextView)convertView.findViewById(R.id.tennis_guest_m1);
			holder.tennisGuestM2 = (TextView)convertView.findViewById(R.id.tennis_guest_m2);
			holder.tennisGuestM3 = (TextView)convertView.findViewById(R.id.tennis_guest_m3);
			holder.tennisGuestM4 = (TextView)convertView.findViewById(R.id.tennis_guest_m4);
			holder.tennisGuestM5 = (TextView)convertView.findViewById(R.id.tennis_guest_m5);
			holder.tennisGuestM1Tag = (ImageView) convertView.findViewById(R.id.tennis_guest_m1_tag);
			holder.tennisGuestM2Tag = (ImageView) convertView.findViewById(R.id.tennis_guest_m2_tag);
			holder.tennisGuestM3Tag = (ImageView) convertView.findViewById(R.id.tennis_guest_m3_tag);
			holder.tennisGuestM4Tag = (ImageView) convertView.findViewById(R.id.tennis_guest_m4_tag);
			holder.tennisGuestM5Tag = (ImageView) convertView.findViewById(R.id.tennis_guest_m5_tag);
			
			// Storing the holder on the view lets recycled rows skip the findViewById lookups and
			// take the else branch.
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		
		TennisGame game = games.get(position);
		
		holder.tennisGameTitle.setText(game.gameName);
		
		// Worked example: host sets "6", "4", "-", "-", "-" make getCurrentPosition return 2, so
		// the switch below marks the second set column.
		current = getCurrentPosition(game);
		
		// Rows are recycled, so every marker is hidden first; otherwise a marker shown for an
		// earlier match would stay visible on this one.
		holder.tennisHostM1Tag.setVisibility(View.GONE);
		holder.tennisHostM2Tag.setVisibility(View.GONE);
		holder.tennisHostM3Tag.setVisibility(View.GONE);
		holder.tennisHostM4Tag.setVisibility(View.GONE);
		holder.tennisHostM5Tag.setVisibility(View.GONE);
		holder.tennisGuestM1Tag.setVisibility(View.GONE);
		holder.tennisGuestM2Tag.setVisibility(View.GONE);
		holder.tennisGuestM3Tag.setVisibility(View.GONE);
		holder.tennisGuestM4Tag.setVisibility(View.GONE);
		holder.tennisGuestM5Tag.setVisibility(View.GONE);
		
		// Host values come from playerA and guest values from playerB; set texts are shown as
		// given, "-" placeholders included.
		holder.tennisHostScore.setText(game.playerA.score);
		holder.tennisHostPlayerName.setText(game.playerA.name);
		holder.tennisHostM1.setText(game.playerA.m1);
		holder.tennisHostM2.setText(game.playerA.m2);
		holder.tennisHostM3.setText(game.playerA.m3);
		holder.tennisHostM4.setText(game.playerA.m4);
		holder.tennisHostM5.setText(game.playerA.m5);
		
		holder.tennisGuestScore.setText(game.playerB.score);
		holder.tennisGuestPlayerName.setText(game.playerB.name);
		holder.tennisGuestM1.setText(game.playerB.m1);
		holder.tennisGuestM2.setText(game.playerB.m2);
		holder.tennisGuestM3.setText(game.playerB.m3);
		holder.tennisGuestM4.setText(game.playerB.m4);
		holder.tennisGuestM5.setText(game.playerB.m5);
		
		// Shows the marker pair for the chosen column; 0 and -1 fall to default, which leaves all
		// markers hidden.
		switch (current) {
		case 1:
			holder.tennisHostM1Tag.setVisibility(View.VISIBLE);
			holder.tennisGuestM1Tag.setVisibility(View.VISIBLE);
			break;
		case 2:
			holder.tennisHostM2Tag.setVisibility(View.VISIBLE);
			holder.tennisGuestM2Tag.setVisibility(View.VISIBLE);
			break;
		case 3:
			holder.tennisHostM3Tag.setVisibility(View.VISIBLE);
			holder.tennisGuestM3Tag.setVisibility(View.VISIBLE);
			break;
		case 4:
			holder.tennisHostM4Tag.setVisibility(View.VISIBLE);
			holder.tennisGuestM4Tag.setVisibility(View.VISIBLE);
			break;
		case 5:
			holder.tennisHostM5Tag.setVisibility(View.VISIBLE);
			holder.tennisGuestM5Tag.setVisibility(View.VISIBLE);
			break;
		default:
			break;
		}
		
		
		return convertView;
	}
	
	/**
	 * Returns how many host set scores come before the first one that trims to "-": 0 when the
	 * first set is "-", up to 4 when only the fifth is, and -1 when none of the five is. Only
	 * playerA is checked, so the guest's set values never change the result.
	 */
	private int getCurrentPosition(TennisGame game2) {
		return "-".equals(game2.playerA.m1.trim())?0:
			"-".equals(game2.playerA.m2.trim())?1:
			"-".equals(game2.playerA.m3.trim())?2:
			"-".equals(game2.playerA.m4.trim())?3:
			"-".equals(game2.playerA.m5.trim())?4:-1;
	}

	/**
	 * Caches a row's child views so recycled rows are rebound without searching the view tree; its
	 * fields are filled once, when the layout is inflated.
	 */
	private class ViewHolder{	
		public TextView tennisHostScore;
		public TextView tennisHostPlayerName;
		public TextView tennisHostM1;
		public TextView tennisHostM2;
		public TextView tennisHostM3;
		public TextView tennisHostM4;
		public TextView tennisHostM5;
		public ImageView tennisHostM1Tag;
		public ImageView tennisHostM2Tag;
		public ImageView tennisHostM3Tag;
		public ImageView tennisHostM4Tag;
		public ImageView tennisHostM5Tag;
		
		public TextView tennisGuestScore;
		public TextView tennisGuestPlayerName;
		public TextView tennisGuestM1;
		public TextView tennisGuestM2;
		public TextView tennisGuestM3;
		public TextView tennisGuestM4;
		public TextView tennisGuestM5;
		public ImageView tennisGuestM1Tag;
		public ImageView tennisGuestM2Tag;
		public ImageView tennisGuestM3Tag;
		public ImageView tennisGuestM4Tag;
		public ImageView tennisGuestM5Tag;
		
		public TextView tennisGameTitle;
	}
	
}
