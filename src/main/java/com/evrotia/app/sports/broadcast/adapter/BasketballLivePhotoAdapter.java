package com.evrotia.app.sports.broadcast.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.evrotia.app.sports.R;
import com.evrotia.app.sports.broadcast.bean.BasketballPhoto;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

/**
 * 篮球直播间图片页（ViewFlow）的适配器，每页用 Picasso 加载一张现场图片；持有调用者的列表。
 */
public class BasketballLivePhotoAdapter extends BaseAdapter {

	private Context context;
	private ArrayList<BasketballPhoto> photos;

	public BasketballLivePhotoAdapter(Context context, ArrayList<BasketballPhoto> photos) {
		this.context = context;
		this.photos = photos;
	}

	@Override
	public int getCount() {
		return photos.size();
	}

	@Override
	public Object getItem(int position) {
		return photos.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ImageView photo;
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.basketball_live_photo_item, null);
			photo = (ImageView) convertView.findViewById(R.id.basketball_live_photo);
			convertView.setTag(photo);
		} else {
			photo = (ImageView) convertView.getTag();
		}
		String url = photos.get(position).photoUrl;
		// Picasso 不接受空地址
		if (url.trim().length() > 0) {
			Picasso.with(context).load(url).into(photo);
		} else {
			Picasso.with(context).cancelRequest(photo);
			photo.setImageDrawable(null);
		}
		return convertView;
	}
}
