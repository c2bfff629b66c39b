/*
 * Binds IconGame entries to indexicon_item rows, caching the row's views in a ViewHolder kept in
 * the row's tag. The icon comes from one of three places: an asset when the path has no "http",
 * Picasso for a URL, or a built-in drawable chosen by title or type when the path is empty. The
 * live indicators are hidden or shown from the field l. Each row also gets a touch listener that
 * plays one shared scale animation when pressed. If binding throws, the error is printed and the
 * partly bound row is returned. The asset stream is closed in a finally block on every path.
 */
package com.evrotia.app.sports.uitl;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evrotia.app.sports.R;
import com.evrotia.app.sports.bean.IconGame;
import com.squareup.picasso.Picasso;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

public class IndexIconAdapter  extends BaseAdapter{
	
	private static final String TAG = "IndexIconAdapter";
	private Context context;
	private LayoutInflater mInflater;
	private ArrayList<IconGame> dlist;
	private Animation myAnimation;
	
	public IndexIconAdapter(Context context,ArrayList<IconGame> dlist){
		this.context = context;
		mInflater = LayoutInflater.from(context);
		this.dlist = dlist;
		// Scales from 1.0 to 1.4 about the view's centre (pivots at 0.5 of its own size) over 100
		// ms. One Animation object is shared by every row.
		myAnimation = new ScaleAnimation(1.0f,1.4f, 1.0f, 1.4f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,0.5f);
		myAnimation.setDuration(100);
	}

	@Override
	public int getCount() {
		// A null list is treated as empty.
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.indexicon_item, null);
			holder.RelativeLayout_Item = (RelativeLayout) convertView.findViewById(R.id.RelativeLayout_Item);
			holder.index_item_image = (ImageView) convertView.findViewById(R.id.index_item_image);
			holder.index_item_liveimage = (ImageView) convertView.findViewById(R.id.index_item_liveimage);
			holder.index_item_text = (TextView) convertView.findViewById(R.id.index_item_text);
			holder.index_item_livecount = (TextView) convertView.findViewById(R.id.index_item_livecount);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		InputStream input = null;
		
		try {
			String imgPath = dlist.get(position).i;
			String title = dlist.get(position).t;
			// Appending "" turns whatever l and c hold into text, so a value of 0 becomes "0",
			// which the live check below compares against.
			String live = dlist.get(position).l+"";
			String livecount = dlist.get(position).c+"";
			String type = dlist.get(position).ty;
			
			// Any pending Picasso load aimed at this recycled ImageView is cancelled first, so a
			// late download for an earlier position cannot overwrite the image chosen now.
			Picasso.with(context).cancelRequest(holder.index_item_image);
			// An empty path falls back in order: the fixed title gets the add icon, type "0" gets
			// default_f, type "1" gets default_b, and anything else gets deficon.
			if (!imgPath.equals("")){
				// A path without "http" anywhere in it is read from the app's assets and decoded
				// synchronously. A path containing it goes to Picasso, with deficon as both
				// placeholder and error image.
				if (!imgPath.contains("http")){
					AssetManager am = context.getResources().getAssets();
					input = am.open(imgPath);
					Bitmap bmp = BitmapFactory.decodeStream(input);
					holder.index_item_image.setImageBitmap(bmp); 
				}else{
					Picasso.with(context).load(imgPath).placeholder(R.drawable.deficon) .error(R.drawable.deficon).into(holder.index_item_image);
				}
			}
			else if (title.equals("自定义")){	
				holder.index_item_image.setImageResource(R.drawable.addicon);
			}
			else if (type.equals("0") ){ //足球直播
				holder.index_item_image.setImageResource(R.drawable.default_f);
			}
			else if (type.equals("1") ){ //篮球直播
				holder.index_item_image.setImageResource(R.drawable.default_b);
			}
			else{
				holder.index_item_image.setImageResource(R.drawable.deficon);
			}
				
			holder.index_item_text.setText(title);
			// The live image and count are hidden only for "0" or an empty string; any other value
			// makes the live image visible.
			if (live.equals("0") || live.equals("") || live == null ){
				holder.index_item_liveimage.setVisibility(View.GONE);
				holder.index_item_livecount.setVisibility(View.GONE);
			}
			else{
				holder.index_item_liveimage.setVisibility(View.VISIBLE);
			}
			
		    // A new listener replaces the previous one on each bind. It returns false, so the
		    // event is not consumed and normal click handling continues after the animation starts
		    // on ACTION_DOWN.
		    holder.RelativeLayout_Item.setOnTouchListener(new View.OnTouchListener() {
		    	
		        @Override
		        public boolean onTouch(View v, MotionEvent event) {
		        	
		            switch (event.getAction()) {
		            case MotionEvent.ACTION_DOWN:
		                v.startAnimation(myAnimation);
		                break;
		            default:
		                break;
		            }    
		            return false;
		        }
		    });
		    
			return convertView;
		} catch (Exception e) {
			e.printStackTrace();
			return convertView;
		}finally{
			try {
				if (input != null)
					input.close();
			} catch (IOException e1) { 
				e1.printStackTrace();
			} 
		}
		
	}
	
/**
 * Holds the row's views so findViewById runs only when a row is first inflated.
 */
private class ViewHolder {
		public RelativeLayout RelativeLayout_Item ;
		public ImageView index_item_image ;
		public ImageView index_item_liveimage;
		public TextView index_item_text;
		public TextView index_item_livecount;
	}
}
