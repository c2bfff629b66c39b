package com.evrotia.app.sports;

import android.app.Activity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;

public class AudioInfoActivity extends BaseActivity {

	public final Activity context = this;
	private RelativeLayout audioInfoPnl;

	@Override
	protected void AppInit() {
		setContentView(R.layout.audioinfolayout);
	}

	@Override
	protected void ViewInit() {
		audioInfoPnl = (RelativeLayout) this.findViewById(R.id.audioInfoPnl);
	}

	@Override
	protected void ViewListen() {
		// A tap anywhere on the panel closes the screen.
		audioInfoPnl.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
	}

	@Override
	protected void DataInit() {

	}
	
	/**
	 * Back finishes directly; returning false reports the key as unhandled, but the activity is
	 * already finishing by then.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}
}
