/*
 * A compound row view that inflates its own live-item layout, shows a title and a count, and opens
 * MainScreen for a live id when the row is tapped. Callers configure it through setters after
 * construction: setLiveId, setLiveTitle, setLiveCount, the visibility of the "more" panel, and one
 * of setMoreDown or setMoreUp. Each of these two sets the arrow image and installs a click
 * listener that broadcasts an app-wide message whose "action" extra names the direction.
 */
package com.evrotia.app.sports.olympic;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evrotia.app.sports.MainScreen;
import com.evrotia.app.sports.R;

public class LivePnlView extends RelativeLayout {

	private Context mcontext;

	private RelativeLayout liveItem;
	private TextView liveTitle;

	private RelativeLayout liveMorePnl;
	private TextView liveCountTv;
	private ImageView moreLiveIv;

	/**
	 * Read only when the row is clicked, so setLiveId may be called any time before the tap; if it
	 * is never called, the default 0 is sent as "0".
	 */
	private int liveid;

	/**
	 * Inflates nothing and leaves mcontext and every child view null, so with this constructor
	 * only the null-guarded setters are usable, and they do nothing.
	 */
	public LivePnlView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public LivePnlView(Context context) {
		super(context);

		mcontext = context;

		// Attaching to this view makes the layout's children this view's own children, which is
		// why the findViewById calls below can find them.
		LayoutInflater.from(context).inflate(R.layout.oly_live_item, this, true);

		liveItem = (RelativeLayout) findViewById(R.id.liveItem);
		liveTitle = (TextView) findViewById(R.id.liveItemTv);

		liveMorePnl = (RelativeLayout) findViewById(R.id.liveMorePnl);
		liveCountTv = (TextView) findViewById(R.id.liveCountTv);
		moreLiveIv = (ImageView) findViewById(R.id.moreLiveIv);

		liveItem.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mcontext, MainScreen.class);
				Bundle bundle = new Bundle();
				bundle.putString("From", "oly_newsActivity");
				// Passed as a string, so for example an id of 12 arrives as "12".
				bundle.putString("lid", String.valueOf(liveid));
				intent.putExtras(bundle);
				mcontext.startActivity(intent);
			}
		});
	}

	public void setLiveId(int lid) {
		liveid = lid;
	}

	public void setLiveTitle(String title) {
		if (liveTitle != null) {
			liveTitle.setText(title);
		}
	}

	public void setLiveCount(String cstr) {
		if (liveCountTv != null) {
			liveCountTv.setText(cstr);
		}
	}

	/**
	 * GONE also removes the panel's layout space, unlike INVISIBLE.
	 */
	public void setLiveMorePnlVisible(boolean show) {
		if (liveMorePnl != null) {
			if (show) {
				liveMorePnl.setVisibility(View.VISIBLE);
			} else {
				liveMorePnl.setVisibility(View.GONE);
			}
		}
	}

	public void setMoreDown() {
		moreLiveIv.setImageResource(R.drawable.oly_jt_down);
		// A view keeps only one click listener, so whichever of setMoreDown or setMoreUp ran last
		// decides the broadcast action.
		liveMorePnl.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent("com.evrotia.app.sports.msg");
				intent.putExtra("action", "moreDown");
				mcontext.sendBroadcast(intent);

			}
		});
	}

	public void setMoreUp() {
		moreLiveIv.setImageResource(R.drawable.oly_jt_up);
		liveMorePnl.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent("com.evrotia.app.sports.msg");
				intent.putExtra("action", "moreUp");
				mcontext.sendBroadcast(intent);
			}
		});
	}

	public void setItemBackground(int rid) {
		liveItem.setBackgroundResource(rid);
	}

}
