/*
 * Shows a web page passed in through intent extras inside a custom web view, with one of two title
 * bars chosen by the isOly flag. The WebViewClient shows a spinner while each page loads, keeps
 * link navigation inside the view, and hands URLs containing ".apk" to the system as a view
 * intent. Both the home button and the back key go through FinishThis, which for isOly opens
 * either a news detail screen or the main screen before closing. onStart and onStop report the
 * activity to EasyTracker.
 */
package com.evrotia.app.sports;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.analytics.tracking.android.EasyTracker;
import com.evrotia.app.sports.olympic.OlyMainActivity;
import com.evrotia.app.sports.olympic.OlyNewsContentActivity;

/**
 * 浏览内容连接页面
 * */
public class LinkActivity extends Activity {

	private WebApi webapi;
	private MyWebView LinkView = null;
	private FrameLayout LinkPnl;
	private RelativeLayout LinksTop;
	private RelativeLayout TopPnl;
	private TextView LinksTopTitle;
	private ProgressBar LinksMainLoading;
	private ImageButton homeIb;
	private TextView topTitle;
	/**
	 * Set from the "isOly" extra; chooses which title bar onCreate shows and where FinishThis
	 * navigates.
	 */
	private boolean isOly;
	/**
	 * Overwritten in onCreate with the "olyNewsId" extra, so it is null when that extra is absent;
	 * a non-empty value sends FinishThis to the news detail screen.
	 */
	private String olyNewsId = "";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.link);
		webapi = new WebApi(this);

		// 固定控件初始化
		{
			LinkPnl = (FrameLayout) findViewById(R.id.LinksPnl);
			LinksTop = (RelativeLayout) findViewById(R.id.LinksTop);
			LinksTopTitle = (TextView) findViewById(R.id.LinksTopTitle);
			LinksMainLoading = (ProgressBar) findViewById(R.id.LinksMainLoading);
			// Built in code rather than found in the layout, so it only appears once it is added
			// to LinkPnl below.
			LinkView = new MyWebView(this, webapi, 15);

			TopPnl = (RelativeLayout) findViewById(R.id.TopPnl);
			homeIb = (ImageButton) findViewById(R.id.homeIb);
			topTitle = (TextView) findViewById(R.id.topTitle);

			LinkView.setWebViewClient(new WebViewClient() {
				public void onPageStarted(WebView view,
						String url,
						Bitmap favicon) {
					super.onPageStarted(view, url, favicon);

					// The spinner shows while a page loads and hides when it finishes.
					LinksMainLoading.setVisibility(View.VISIBLE);
				}

				public void onPageFinished(WebView view,
						String url) {
					super.onPageFinished(view, url);
					LinksMainLoading.setVisibility(View.GONE);
				}

				public void onReceivedError(WebView view,
						int errorCode,
						String description,
						String failingUrl) {
					super.onReceivedError(view, errorCode, description, failingUrl);

				}

				// Returning true stops the WebView from loading the URL on its own. Non-apk links
				// are loaded into the same view so browsing stays here. A URL containing ".apk"
				// anywhere, including in its query, goes out as an ACTION_VIEW intent in a new
				// task.
				public boolean shouldOverrideUrlLoading(WebView view, String url) {

					if (url.contains(".apk")) {
						Intent intent = new Intent(Intent.ACTION_VIEW,
								Uri.parse(url));
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						startActivity(intent);
					} else {
						view.loadUrl(url);
					}

					return true;
				}
			});

			LinkPnl.addView(LinkView);

			homeIb.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					FinishThis();
				}
			});
		}
		// Extras are read after the views exist because the title is written into them. A missing
		// or empty title keeps the layout's default text.
		Bundle bundle = getIntent().getExtras();
		String gourl = bundle.getString("urlToGo");
		String title = bundle.getString("title");
		isOly = bundle.getBoolean("isOly");
		olyNewsId = bundle.getString("olyNewsId");
		// isOly shows TopPnl, which holds the home button, and hides LinksTop; otherwise the
		// reverse.
		if (isOly) {
			TopPnl.setVisibility(View.VISIBLE);
			LinksTop.setVisibility(View.GONE);

			if (title != null && !title.equals("")) {
				topTitle.setText(title);
			}
		} else {
			TopPnl.setVisibility(View.GONE);
			LinksTop.setVisibility(View.VISIBLE);

			if (title != null && !title.equals("")) {
				LinksTopTitle.setText(title);
			}
		}
		LinkView.loadUrl(gourl);
	}

	/**
	 * Back is consumed and routed to FinishThis instead of stepping back through web history, so
	 * it leaves the screen from any page. Other keys get default handling.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			FinishThis();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	/**
	 * For isOly the next screen is started before finish() so the user lands on it. The detail
	 * screen receives the id as "nid" together with "from" set to "fromPush".
	 */
	private void FinishThis() {
		if (isOly) {
			// 判断是否为推送跳转，如果是推送跳转，则去资讯详情页面。否则去资讯页面。
			Intent nextActivityIntent = null;
			if (olyNewsId != null && !olyNewsId.equals("")) {
				nextActivityIntent = new Intent(LinkActivity.this,
						OlyNewsContentActivity.class);
				nextActivityIntent.putExtra("nid", olyNewsId);
				nextActivityIntent.putExtra("from", "fromPush");
			} else {
				nextActivityIntent = new Intent(LinkActivity.this,
						OlyMainActivity.class);
			}
			startActivity(nextActivityIntent);
			finish();
		} else {
			finish();
		}
	}

	/**
	 * Analytics tracking is paired with the visible lifecycle: start here, stop in onStop.
	 */
	@Override
	public void onStart() {
		super.onStart();
		EasyTracker.getInstance().activityStart(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		EasyTracker.getInstance().activityStop(this);
	}
}
