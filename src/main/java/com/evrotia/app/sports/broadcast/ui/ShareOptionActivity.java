/*
 * Passes a share on to one of two share screens. It reads the status text, picture path, share
 * type and url from the launching intent and offers a back button and two share buttons. The Weibo
 * screen gets only the status and picture, while the Tencent screen also gets the type and url. If
 * the intent has no type, the type falls back to the text-only constant.
 */
package com.evrotia.app.sports.broadcast.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.evrotia.app.sports.R;

public class ShareOptionActivity extends Activity implements View.OnClickListener{

	private Button back;
	private Button sina;
	private Button tencent;
	private String status;
	private String pic;
	private int type;
	private String url;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		status = getIntent().getStringExtra("status");
		pic = getIntent().getStringExtra("pic");
		type = getIntent().getIntExtra("type", TencentShareActivity.WEIBO_ONLY_TEXT);
		url = getIntent().getStringExtra("url");
		setContentView(R.layout.activity_share_option);
		back = (Button) findViewById(R.id.share_option_back);
		sina = (Button) findViewById(R.id.share_option_sina);
		tencent = (Button) findViewById(R.id.share_option_tencent);
		back.setOnClickListener(this);
		sina.setOnClickListener(this);
		tencent.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// The intent is filled before the switch so that both share branches carry status and pic.
		// The back branch finishes without using it.
		Intent intent = new Intent();
		intent.putExtra("status", status);
		intent.putExtra("pic", pic);
		switch (v.getId()) {
		case R.id.share_option_back:
			finish();
			break;
		case R.id.share_option_sina:
			intent.setClass(this, WeiboShareActivity.class);
			startActivity(intent);
			break;
		case R.id.share_option_tencent:
			intent.putExtra("type", type);
			intent.putExtra("url", url);
			intent.setClass(this, TencentShareActivity.class);
			startActivity(intent);
			break;
		}
	}

}
