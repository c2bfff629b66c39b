package com.evrotia.app.sports.broadcast.adapter;

import android.content.Context;

import com.evrotia.app.sports.broadcast.bean.BasketballPhoto;

import java.util.ArrayList;

/**
 * 新版篮球直播间图片页（ViewFlow）的适配器，与旧版相同。
 */
public class NewBasketballLivePhotoAdapter extends BasketballLivePhotoAdapter {

	public NewBasketballLivePhotoAdapter(Context context, ArrayList<BasketballPhoto> photos) {
		super(context, photos);
	}
}
