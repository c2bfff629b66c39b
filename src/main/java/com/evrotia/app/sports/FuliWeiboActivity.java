package com.evrotia.app.sports;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.evrotia.app.sports.uitl.AccessTokenKeeper;
import com.weibo.sdk.android.WeiboException;
import com.weibo.sdk.android.WeiboParameters;
import com.weibo.sdk.android.net.AsyncWeiboRunner;
import com.weibo.sdk.android.net.RequestListener;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

/**
 * Extends Activity directly, so it skips the BaseActivity hooks and does not replace its static
 * instance.
 */
public class FuliWeiboActivity extends Activity implements RequestListener {

	public static final String TAG = "FuliWeiboActivity";

	private Button fuliWeiboBack;

	private Button fuliWeiboSend;

	private EditText fuliWeiboContent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fuli_weibo);
		fuliWeiboBack = (Button) findViewById(R.id.fuli_weibo_back);
		fuliWeiboSend = (Button) findViewById(R.id.fuli_weibo_send);
		fuliWeiboContent = (EditText) findViewById(R.id.fuli_weibo_content);
		fuliWeiboBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				setResult(RESULT_CANCELED);
				finish();
			}
		});
		fuliWeiboSend.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				sendWeibo(fuliWeiboContent.getText().toString());
			}
		});
		fuliWeiboContent.setText(R.string.fuli_weibo_default_content);
	}

	/**
	 * Posts the text as a new status with the stored token; the result arrives in the callbacks
	 * below.
	 */
	private void sendWeibo(String content) {
		WeiboParameters weiboParams = new WeiboParameters();
		weiboParams.add("access_token", AccessTokenKeeper.readAccessToken(this)
				.getToken());
		weiboParams.add("status", content);
		AsyncWeiboRunner.request("https://api.weibo.com/2/statuses/update.json", weiboParams,
				"POST", this);
	}

	@Override
	public void onComplete(String response) {
		// RESULT_OK is what makes the calling screen start its countdown; any completed response
		// counts.
		setResult(RESULT_OK);
		finish();
	}

	@Override
	public void onComplete4binary(ByteArrayOutputStream responseOS) {

	}

	@Override
	public void onError(WeiboException e) {
		// Every failure path returns RESULT_CANCELED, so no countdown starts.
		setResult(RESULT_CANCELED);
		Toast.makeText(getApplicationContext(),
				"微博分享失败，请稍后再试！", Toast.LENGTH_SHORT).show();
		finish();
	}

	@Override
	public void onIOException(IOException e) {
		setResult(RESULT_CANCELED);
		Toast.makeText(getApplicationContext(),
				"微博分享失败，请稍后再试！", Toast.LENGTH_SHORT).show();
		finish();
	}

}
