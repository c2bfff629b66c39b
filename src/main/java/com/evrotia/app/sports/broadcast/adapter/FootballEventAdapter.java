/*
 * Lists match events on a two-sided timeline row, with the minute in the middle. getView reads
 * event.team to choose the host half or the guest half of football_event_item. It fills that half
 * with the player, the description and an icon chosen from the description, and hides the other
 * half.
 */
package com.evrotia.app.sports.broadcast.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evrotia.app.sports.R;
import com.evrotia.app.sports.broadcast.bean.FootballEvent;

import java.util.ArrayList;

public class FootballEventAdapter extends BaseAdapter {
	/**
	 * These are the team codes compared with event.team. Only HOST is tested, so any value other
	 * than 1 is drawn on the guest side.
	 */
	private static final int GUEST = 0;
	private static final int HOST = 1;
	private ArrayList<FootballEvent> events;
	public FootballEventAdapter(ArrayList<FootballEvent> events){
		this.events = events;
	}
	@Override
	public int getCount() {
		return events.size();
	}

	@Override
	public Object getItem(int position) {
		return events.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if(convertView == null){
			convertView = View.inflate(parent.getContext(), R.layout.football_event_item, null);
			holder = new ViewHolder();
			holder.footballHostEvent = (RelativeLayout) convertView.findViewById(R.id.football_host_event);
			holder.footballGuestEvent = (RelativeLayout) convertView.findViewById(R.id.football_guest_event);
			holder.hostEventPlayer = (TextView) convertView.findViewById(R.id.host_event_player);
			holder.guestEventPlayer = (TextView) convertView.findViewById(R.id.guest_event_player);
			holder.hostEventDesc = (TextView) convertView.findViewById(R.id.host_event_desc);
			holder.guestEventDesc = (TextView) convertView.findViewById(R.id.guest_event_desc);
			holder.hostEventMark = (ImageView) convertView.findViewById(R.id.host_event_mark);
			holder.guestEventMark = (ImageView) convertView.findViewById(R.id.guest_event_mark);
			holder.eventTime = (TextView) convertView.findViewById(R.id.football_event_time);
			convertView.setTag(holder);
		}
		else{
			holder = (ViewHolder) convertView.getTag();
		}
		FootballEvent event = events.get(position);
		if(event.team == HOST){
			// Both halves are set on every bind, because a reused row may still be showing the
			// other side. INVISIBLE rather than GONE keeps the space of the empty half, so the
			// layout does not shift.
			holder.footballHostEvent.setVisibility(View.VISIBLE);
			holder.footballGuestEvent.setVisibility(View.INVISIBLE);
			holder.hostEventPlayer.setText(event.player);
			holder.hostEventDesc.setText(event.desc);
			holder.hostEventMark.setImageResource(chooseEventMarkByDesc(event.desc));
		}
		else{
			holder.footballHostEvent.setVisibility(View.INVISIBLE);
			holder.footballGuestEvent.setVisibility(View.VISIBLE);
			holder.guestEventPlayer.setText(event.player);
			holder.guestEventDesc.setText(event.desc);
			holder.guestEventMark.setImageResource(chooseEventMarkByDesc(event.desc));
		}
		// An apostrophe is appended to the minute, so a time of 45 shows as 45'.
		holder.eventTime.setText(event.time+"\'");
		return convertView;
	}
	
	/**
	 * Maps an event description to a drawable by exact string match. One literal selects the
	 * yellow card mark and two select the red card mark. The other two literals, and any text not
	 * listed, fall through to the goal mark. The first value given to resId is always overwritten
	 * by a branch. desc must be non-null, because equals is called on it.
	 */
	private int chooseEventMarkByDesc(String desc){
		int resId = R.drawable.football_red_card_mark;
		if(desc.equals("黄牌")){
			resId = R.drawable.football_yellow_card_mark;
		}
		else if(desc.equals("红牌")){
			resId = R.drawable.football_red_card_mark;
		}
		else if(desc.equals("进球")){
			resId = R.drawable.football_goal_mark;
		}
		else if(desc.equals("两黄变红")){
			resId = R.drawable.football_red_card_mark;
		}
		else if(desc.equals("点球")){
			resId = R.drawable.football_goal_mark;
		}
		else{
			resId = R.drawable.football_goal_mark;
		}
		return resId;
	}
	
	class ViewHolder{
		public RelativeLayout footballHostEvent;
		public RelativeLayout footballGuestEvent;
		public TextView hostEventPlayer;
		public TextView guestEventPlayer;
		public TextView hostEventDesc;
		public TextView guestEventDesc;
		public ImageView hostEventMark;
		public ImageView guestEventMark;
		public TextView eventTime;
	}

}
