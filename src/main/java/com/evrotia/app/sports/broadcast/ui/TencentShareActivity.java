/*
 * Lets the user edit and post a share to Tencent Weibo as text only, with the local picture, or
 * with a picture url. On send it reads a stored access token. Without one, it registers an auth
 * listener and starts authorization: success saves the token, and a missing or mismatched client
 * opens an in-app auth screen whose result returns through onActivityResult. With a token, text of
 * 1 to 140 characters is posted in the mode held in weiboType, and a spinner is shown. The shared
 * callback then dismisses the spinner, shows the outcome and closes the screen.
 */
package com.evrotia.app.sports.broadcast.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.evrotia.app.sports.R;
import com.tencent.weibo.sdk.android.api.WeiboAPI;
import com.tencent.weibo.sdk.android.api.util.Util;
import com.tencent.weibo.sdk.android.component.sso.AuthHelper;
import com.tencent.weibo.sdk.android.component.sso.OnAuthListener;
import com.tencent.weibo.sdk.android.component.sso.WeiboToken;
import com.tencent.weibo.sdk.android.model.AccountModel;
import com.tencent.weibo.sdk.android.model.ModelResult;
import com.tencent.weibo.sdk.android.network.HttpCallback;

public class TencentShareActivity extends Activity implements View.OnClickListener{

	// 微博类型
	public static final int WEIBO_ONLY_TEXT = 11;
	public static final int WEIBO_WITH_IMAGE = 12;
	/**
	 * WEIBO_WITH_URLIMG is the only type for which onCreate reads the url extra; with the other
	 * types, url stays null.
	 */
	public static final int WEIBO_WITH_URLIMG = 13;
			
	/**
	 * This is the request code for the in-app auth screen, and onActivityResult matches on it.
	 */
	private static final int AUTH_ACTION = 0;
	protected static final int SEND_OK = 0;
	protected static final int SEND_FAIL = 1;
	
	private EditText content;
	private Button send;
	private Button cancle;
	private ImageView image;
	private Button delete;
	private ProgressDialog pd;
	private Context context;

	/**
	 * onCreate replaces this with the intent's type, or with text only if there is none. The
	 * delete button can later force text only, and sendWeibo switches on the final value.
	 */
	private int weiboType = WEIBO_WITH_IMAGE;
	private String requestFormat = "json";
	private WeiboAPI weiboAPI;
	private HttpCallback mCallBack;
	private String accessToken;
	/**
	 * Both coordinates stay 0.0 and are sent with every post.
	 */
	private double longitude = 0.0;
	private double latitude = 0.0;
	
	private String status;
	private String pic;
	private String url;
	private Bitmap bm;
	/**
	 * This flag keeps at most one auth listener registered: auth() unregisters the earlier one
	 * first, and onDestroy releases it.
	 */
	private boolean authRegistered = false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = getApplicationContext();
		
		status = getIntent().getStringExtra("status");
		pic = getIntent().getStringExtra("pic");
		// BitmapFactory.decodeFile returns null when the path cannot be decoded, so bm can be null
		// here.
		bm = BitmapFactory.decodeFile(pic);
		weiboType = getIntent().getIntExtra("type", WEIBO_ONLY_TEXT);
		if(weiboType == WEIBO_WITH_URLIMG){
			url = getIntent().getStringExtra("url");
		}
		setContentView(R.layout.activity_tencent_share);
		content = (EditText) findViewById(R.id.tencent_weibo_content);
		send = (Button)findViewById(R.id.tencent_weibo_send);
		cancle = (Button)findViewById(R.id.cancle_sending_tencent_weibo);
		delete = (Button)findViewById(R.id.tencent_delete_image);
		image = (ImageView)findViewById(R.id.tencent_screen_shot);
		
		send.setOnClickListener(this);
		cancle.setOnClickListener(this);
		delete.setOnClickListener(this);
		content.setText(status);
		image.setImageBitmap(bm);
		
		// 回调接口，在回调接口中对返回结果进行处理
		mCallBack = new HttpCallback() {
			@Override
			public void onResult(Object object) {
				ModelResult retObj = (ModelResult) object;
				pd.dismiss();
				if (retObj != null) {
					Toast.makeText(TencentShareActivity.this,
							"发送成功！", Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(TencentShareActivity.this, "发送异常！",
							Toast.LENGTH_SHORT).show();
				}
				finish();
			}
		};
	}
	
	public void onClick(View v) {
		if(v == send){
			//首先从持久化存储中读取access token信息
			accessToken = Util.getSharePersistent(getApplicationContext(), "ACCESS_TOKEN");
			if(accessToken == null || "".equals(accessToken)){
				//为获取到有效的Token，进行认证
				Toast.makeText(this, "你还没有授权哦！", Toast.LENGTH_SHORT).show();
				//注册应用的app key和secket
				long appid = Long.valueOf(Util.getConfig().getProperty("APP_KEY"));
				String app_secket = Util.getConfig().getProperty("APP_KEY_SEC");
				auth(appid, app_secket);
			}else{
				//已经有Token，直接发送微博
				int contentLen = content.getText().toString().length();
				if (contentLen <= 0) {
					Toast.makeText(this, "你还没写任何内容呢～", Toast.LENGTH_SHORT).show();
				} else if(contentLen > 140){
					Toast.makeText(this, "微博内容太长了～", Toast.LENGTH_SHORT).show();
				} else {
					sendWeibo();
				}
			}
		}else if(v == cancle){
			setResult(RESULT_CANCELED);
			finish();
		} else if(v == delete){
			// v is the delete button itself. Hiding it and the preview and switching to text only
			// means the picture is no longer posted.
			v.setVisibility(View.GONE);
			image.setVisibility(View.GONE);
			weiboType = WEIBO_ONLY_TEXT;
		}
	}

	/**
	 * 	注册应用的app key和secket，并进行认证
	 * @param appid
	 * @param app_secket
	 */
	private void  auth(long appid, String app_secket) {
    	Context context = this.getApplicationContext();
    	//手机没有安装腾讯微博客户端时，打开应用内的授权页面，授权完成后，结果会在onActivityResult函数回传。
    	if (authRegistered) {
    		AuthHelper.unregister(this);
    	}
    	authRegistered = true;
    	AuthHelper.register(this, appid, app_secket,new OnAuthListener() {
			//如果手机没有安装腾讯微博手机客户端，返回onWeiBoNotInstalled
			@Override
			public void onWeiBoNotInstalled() {
				// A missing client and an unsupported client version both fall back to
				// TencentAuthActivity, whose result comes back under AUTH_ACTION.
				Intent i = new Intent(TencentShareActivity.this, TencentAuthActivity.class);
				startActivityForResult(i, AUTH_ACTION);
			}
			//如果手机上的微博版本不支持，返回onWeiboVersionMisMatch
			@Override
			public void onWeiboVersionMisMatch() {
				Intent i = new Intent(TencentShareActivity.this, TencentAuthActivity.class);
				startActivityForResult(i, AUTH_ACTION);
			}
			//认证授权失败
			@Override
			public void onAuthFail(int result, String err) {
				Toast.makeText(TencentShareActivity.this, "result : " + result, Toast.LENGTH_LONG).show();
			}
			//认证授权成功
			@Override
			public void onAuthPassed(String name, WeiboToken token) {
				Toast.makeText(TencentShareActivity.this,
						"passed", Toast.LENGTH_LONG).show();
				//持久化存储Token到Sharepreference
				Util.saveSharePersistent(context, "ACCESS_TOKEN", token.accessToken);
				Util.saveSharePersistent(context, "EXPIRES_IN",String.valueOf(token.expiresIn));
				Util.saveSharePersistent(context, "OPEN_ID", token.openID);
				Util.saveSharePersistent(context, "REFRESH_TOKEN", "");
				Util.saveSharePersistent(context, "CLIENT_ID", Util.getConfig().getProperty("APP_KEY"));
				Util.saveSharePersistent(context, "AUTHORIZETIME", String.valueOf(System.currentTimeMillis()/1000l));
			}
		});
    	
    	//实际认证过程
        AuthHelper.auth(this,"");
    }
	
	private void sendWeibo() {
		// A new API object is built for each post from the current token.
		AccountModel account = new AccountModel(accessToken);
		weiboAPI = new WeiboAPI(account);
		
		switch (weiboType) {
		// 发表文字微博
		case WEIBO_ONLY_TEXT:
			weiboAPI.addWeibo(context, content.getText().toString(), requestFormat,
				longitude, latitude, 0, 0, mCallBack, null, 4);
			break;
		// 发表图片微博(上传bitmap对象)
		case WEIBO_WITH_IMAGE:
			weiboAPI.addPic(context, content.getText().toString(), requestFormat,
					longitude, latitude, bm, 0, 0, mCallBack, null, 4);
			break;
		// 发表带url图片的微博(相比上面的addPic，此接口上传的是url)
		case WEIBO_WITH_URLIMG:
			weiboAPI.addPicUrl(context, content.getText().toString(), requestFormat,
					longitude, latitude, url, 0, 0, mCallBack, null, 4);
			break;
		default:
			break;
		}

		// The dialog cannot be cancelled, so it stays until the callback dismisses it.
		pd = new ProgressDialog(this);
		pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		pd.requestWindowFeature(Window.FEATURE_NO_TITLE);
		pd.setMessage("正在发送...");
		pd.setIndeterminate(false);
		pd.setCancelable(false);
		pd.show();
	}

	@Override
	protected void onDestroy() {
		if (authRegistered) {
			AuthHelper.unregister(this);
			authRegistered = false;
		}
		super.onDestroy();
	}

	//授权回调函数
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case AUTH_ACTION:
			switch (resultCode) {
			
				case RESULT_OK:
					
					//认证结果存在Sharepreference中，这里读出
					accessToken = Util.getSharePersistent(getApplicationContext(),"ACCESS_TOKEN");
					int contentLen = content.getText().toString().length();
					if (contentLen <= 0) {
						Toast.makeText(this, "你还没写任何内容呢～", Toast.LENGTH_SHORT)
								.show();
					} else if(contentLen > 140){
						Toast.makeText(this, "微博内容太长了～", Toast.LENGTH_SHORT)
								.show();
					} else {
						sendWeibo();
					}
					break;
				default:
					break;
			}
			break;
		}
	}

}
