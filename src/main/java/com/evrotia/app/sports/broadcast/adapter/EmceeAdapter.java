/*
 * Lists emcees as a head photo and a name, reusing rows through a ViewHolder stored in the view's
 * tag. Photos load through Picasso, and the default head image is shown when the URL is blank or
 * the load fails.
 */
package com.evrotia.app.sports.broadcast.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evrotia.app.sports.R;
import com.evrotia.app.sports.broadcast.bean.Emcee;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class EmceeAdapter extends BaseAdapter {

	/**
	 * The caller's list, used by reference; changes to it show after the next notify.
	 */
	ArrayList<Emcee> emcees;

	public EmceeAdapter(Context context, ArrayList<Emcee> emcees) {
		this.emcees = emcees;
	}

	@Override
	public int getCount() {
		return emcees.size();
	}

	@Override
	public Object getItem(int position) {
		return emcees.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Position doubles as the id.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;

		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(parent.getContext(),
					R.layout.flower_emcee_item, null);

			holder.photo = (ImageView) convertView
					.findViewById(R.id.emcee_head);
			holder.name = (TextView) convertView.findViewById(R.id.emcee_name);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		Emcee emcee = emcees.get(position);

		// photo must not be null. For a blank URL, any pending load on this recycled ImageView is
		// cancelled first, so a late image for the row's previous emcee cannot replace the default
		// head.
		if (emcee.photo.trim().length() > 0) {
			// error() shows the default head when the download fails.
			Picasso.with(parent.getContext()).load(emcee.photo)
					.error(R.drawable.emcee_default_head).into(holder.photo);
		} else {
			Picasso.with(parent.getContext()).cancelRequest(holder.photo);
			holder.photo.setImageResource(R.drawable.emcee_default_head);
		}

		holder.name.setText(emcee.name);

		return convertView;
	}

	private class ViewHolder {
		public ImageView photo;
		public TextView name;
	}
}
