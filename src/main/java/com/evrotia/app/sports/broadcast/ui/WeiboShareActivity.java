/*
 * Lets the user edit and post a Weibo status, optionally with an image, starting from the "status"
 * text and "pic" file path in the launching intent. Pressing send first reads the stored OAuth2
 * token. If the token is not valid, an authorization activity is opened; when it returns a valid
 * token, onActivityResult stores it and replays the send click. A post is handed to
 * AsyncWeiboRunner with this activity as the RequestListener. Its callbacks only post SEND_OK or
 * SEND_FAIL to the handler, which shows a toast, dismisses the progress dialog and finishes the
 * activity.
 */
package com.evrotia.app.sports.broadcast.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.evrotia.app.sports.R;
import com.evrotia.app.sports.broadcast.util.AccessTokenKeeper;
import com.weibo.sdk.android.Oauth2AccessToken;
import com.weibo.sdk.android.WeiboException;
import com.weibo.sdk.android.WeiboParameters;
import com.weibo.sdk.android.net.AsyncWeiboRunner;
import com.weibo.sdk.android.net.RequestListener;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class WeiboShareActivity extends Activity implements View.OnClickListener,
		RequestListener {
	private Button send, cancle, delete;
	private EditText content;
	/**
	 * Request code for the authorization activity; onActivityResult only acts on this code.
	 */
	private static final int AUTH_ACTION = 0;
	private String status;
	/**
	 * File path of the image; it is decoded for the preview and sent as the "pic" upload
	 * parameter.
	 */
	private String pic;
	private ImageView image;
	/**
	 * Chooses the endpoint in sendWeibo: true means upload with the image, false means a text-only
	 * update. It only ever goes from true to false, via the delete button.
	 */
	private boolean sendImg;
	/**
	 * Created only in sendWeibo. The handler dismisses it, so it relies on a send having been
	 * started before any callback arrives.
	 */
	private ProgressDialog pd;
	protected static final int SEND_OK = 0;
	protected static final int SEND_FAIL = 1;
	/**
	 * The Handler binds to the looper of the thread that builds the activity, so toasts and
	 * dismissal run there even though the request callbacks come from the async runner. Both
	 * outcomes end the activity.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SEND_OK:
				Toast.makeText(WeiboShareActivity.this, "分享成功！",
						Toast.LENGTH_SHORT).show();
				break;
			case SEND_FAIL:
				Toast.makeText(WeiboShareActivity.this, "分享失败！请稍后再试！",
						Toast.LENGTH_SHORT).show();
				break;
			}
			pd.dismiss();
			WeiboShareActivity.this.finish();
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		sendImg = true;// 默认发带图片的
		setContentView(R.layout.activity_share);
		status = getIntent().getStringExtra("status");
		pic = getIntent().getStringExtra("pic");
		
		content = (EditText) findViewById(R.id.weibo_content);
		send = (Button) findViewById(R.id.weibo_send);
		cancle = (Button) findViewById(R.id.cancle_sending_weibo);
		delete = (Button) findViewById(R.id.delete_image);
		image = (ImageView) findViewById(R.id.screen_shot);
		send.setOnClickListener(this);
		cancle.setOnClickListener(this);
		delete.setOnClickListener(this);
		content.setText(status);
		image.setImageBitmap(BitmapFactory.decodeFile(pic));
	}

	@Override
	public void onClick(View v) {
		if (v == send) {
			Oauth2AccessToken accessToken = AccessTokenKeeper
					.readAccessToken(WeiboShareActivity.this);
			// Without a valid token the post is not sent now; it resumes from onActivityResult
			// after authorization succeeds.
			if (!accessToken.isSessionValid()) {
				Toast.makeText(WeiboShareActivity.this, "你还没有授权哦！",
						Toast.LENGTH_LONG).show();
				Intent i = new Intent(WeiboShareActivity.this,
						WeiboAuthActivity.class);
				startActivityForResult(i, AUTH_ACTION);
			} else {
				// The length is counted in Java chars, so 1 to 140 is accepted; for example, 141
				// characters is rejected with a toast.
				int conLen = content.getText().toString().length();
				if (conLen <= 0) {
					Toast.makeText(WeiboShareActivity.this, "你还没写任何内容呢～",
							Toast.LENGTH_SHORT).show();
					return;
				}
				if (conLen > 140) {
					Toast.makeText(WeiboShareActivity.this, "微博内容太长了～",
							Toast.LENGTH_SHORT).show();
					return;
				}
				// The edited text from the box is sent, not the original "status" extra.
				sendWeibo(content.getText().toString(), pic);
			}
		} else if (v == cancle) {
			this.setResult(Activity.RESULT_CANCELED);
			finish();
		} else if(v == delete){
			// Here v is the delete button, so it hides itself along with the preview; there is no
			// control to bring the image back.
			v.setVisibility(View.GONE);
			image.setVisibility(View.GONE);
			sendImg = false;
		}
	}

	private void sendWeibo(String status, String pic) {
		WeiboParameters params = new WeiboParameters();
		// The token is read from storage again rather than passed in from onClick.
		params.add("access_token", AccessTokenKeeper
				.readAccessToken(WeiboShareActivity.this).getToken());
		params.add("status", status);
		if(sendImg){
		params.add("pic", pic);
	    AsyncWeiboRunner.request("https://upload.api.weibo.com/2/statuses/upload.json", params, "POST", this);
		}else{
			AsyncWeiboRunner.request("https://api.weibo.com/2/statuses/update.json", params, "POST", this);
		}
		// The dialog is shown after the request is queued and cannot be cancelled, so the screen
		// stays blocked until a listener callback reaches the handler.
		pd = new ProgressDialog(this);
		pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		pd.requestWindowFeature(Window.FEATURE_NO_TITLE);
		pd.setMessage("正在发送...");
		pd.setIndeterminate(false);
		pd.setCancelable(false);
		pd.show();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case AUTH_ACTION:
			switch (resultCode) {
			case Activity.RESULT_CANCELED:
				Toast.makeText(WeiboShareActivity.this, "授权失败！",
						Toast.LENGTH_SHORT).show();
				break;
			case Activity.RESULT_OK:
				// 成功认证，保存授权信息
				try {
					// The "result" extra is expected to be a JSON string holding "access_token"
					// and "expires_in".
					JSONObject jsonObj = new JSONObject(data.getExtras()
							.getString("result"));
					// 存储token等信息
					String token = jsonObj.getString("access_token"), expires_in = jsonObj
							.getString("expires_in");
					Oauth2AccessToken accessToken = new Oauth2AccessToken(
							token, expires_in);
					// An invalid token is neither stored nor reported, so the user just stays on
					// the edit screen.
					if (accessToken.isSessionValid()) {
						AccessTokenKeeper.keepAccessToken(
								WeiboShareActivity.this, accessToken);
						Toast.makeText(WeiboShareActivity.this, "授权成功！",
								Toast.LENGTH_SHORT).show();
						// Replays the send click with the now-stored token, so the empty and
						// 140-character checks run again before posting.
						onClick(send);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onComplete(String response) {
		// The response body is not inspected; any completed request counts as a success.
		handler.obtainMessage(SEND_OK).sendToTarget();
	}

	@Override
	public void onComplete4binary(ByteArrayOutputStream responseOS) {
	}

	@Override
	public void onIOException(IOException e) {
		handler.obtainMessage(SEND_FAIL).sendToTarget();
	}

	@Override
	public void onError(WeiboException e) {
		handler.obtainMessage(SEND_FAIL).sendToTarget();
	}
}
