/*
 * Runs Weibo OAuth2 authorization as soon as it is created and has no layout of its own. On
 * completion it exchanges the returned code for an access token with a POST on a background
 * thread. A valid token is stored with AccessTokenKeeper, a toast is shown, the web view's
 * checkWeibo() is called through JbApplication.webapi, and the activity finishes. Cancel and SDK
 * exceptions do nothing; dialog errors are only logged.
 */
package com.evrotia.app.sports;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.evrotia.app.sports.common.JbApplication;
import com.evrotia.app.sports.uitl.AccessTokenKeeper;
import com.weibo.sdk.android.Oauth2AccessToken;
import com.weibo.sdk.android.Weibo;
import com.weibo.sdk.android.WeiboAuthListener;
import com.weibo.sdk.android.WeiboDialogError;
import com.weibo.sdk.android.WeiboException;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;
import org.json.JSONTokener;

public class WeiboAuthActivity extends Activity {
	public static final String TAG = "WeiboAuthActivity";
	
	private Weibo weibo;
	private Oauth2AccessToken accessToken;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The app key and redirect URI given here must match those sent again in the token
		// exchange below.
		weibo = Weibo.getInstance("YOUR_WEIBO_APP_KEY", "http://home.example", "");
		weibo.anthorize(this, new ImpWeiboAuthListener());
		
	}

	class ImpWeiboAuthListener implements WeiboAuthListener {

		@Override
		public void onCancel() {

		}

		@Override
		public void onComplete(Bundle values) {
			// The returned authorization code is exchanged for an access token at the Weibo token
			// endpoint, on a thread of its own; the toast is shown on the UI thread.
			final String code = values.getString("code");
			new Thread(new Runnable() {
				@Override
				public void run() {
					HttpURLConnection msg = null;
					try {
						URL url = new URL(
								"https://api.weibo.com/oauth2/access_token");
						msg = (HttpURLConnection) url.openConnection();
						// Enabling output makes HttpURLConnection send the request as a POST with
						// the body written below.
						msg.setDoOutput(true);
						msg.setDoInput(true);
						// The body is form-encoded parameters, with the code appended as received.
						PrintWriter wt = new PrintWriter(msg.getOutputStream());
						wt.print("client_id=YOUR_WEIBO_APP_KEY"
								+ "&client_secret=YOUR_WEIBO_APP_SECRET"
								+ "&grant_type=authorization_code&redirect_uri="
								+ "http://home.example"
								+ "&code=" + code);
						wt.flush();
						wt.close();
						BufferedReader br = new BufferedReader(new InputStreamReader(
								msg.getInputStream()));
						// Lines are joined without separators, which keeps a one-line JSON reply
						// intact.
						String resultStr = "";
						String tempStr;
						try {
							while ((tempStr = br.readLine()) != null)
								resultStr += tempStr;
						} finally {
							br.close();
						}

						JSONTokener tokener = new JSONTokener(resultStr);
						// The cast throws if the reply is not a JSON object; that is caught below
						// like any other failure.
						JSONObject jsonObj = (JSONObject) tokener.nextValue();

						String token = jsonObj.getString("access_token");
						String expires_in = jsonObj.getString("expires_in");

						// The expires_in string is handed to the SDK token object, which decides
						// validity from it.
						accessToken = new Oauth2AccessToken(token, expires_in);
						// If the token is not valid, nothing is stored, no toast is shown and the
						// activity stays open.
						if (accessToken.isSessionValid()) {
							AccessTokenKeeper.keepAccessToken(WeiboAuthActivity.this, accessToken);
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									Toast.makeText(WeiboAuthActivity.this, "认证成功",
											Toast.LENGTH_SHORT).show();
								}
							});
							// Called from the background thread, after the toast has been posted
							// to the UI thread.
							JbApplication.webapi.CallWebFunc("checkWeibo()");
							WeiboAuthActivity.this.finish();
						}
					} catch (Exception e) {
						e.printStackTrace();
					} finally {
						if (msg != null)
							msg.disconnect();
					}
				}
			}).start();

		}

		@Override
		public void onError(WeiboDialogError e) {
			Log.e(TAG, e.getMessage());
		}

		@Override
		public void onWeiboException(WeiboException e) {

		}

	}

}
