package com.evrotia.app.sports.broadcast.ui;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.evrotia.app.sports.R;

/**
 * 应用内浏览器：标题显示 extra "text"，WebView 打开 extra "link" 指向的网页。
 */
public class BrowserActivity extends Activity {

	private Button back;
	private TextView title;
	private WebView webview;
	private ProgressBar loading;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_browser);

		String text = getIntent().getStringExtra("text");
		String link = getIntent().getStringExtra("link");

		back = (Button) findViewById(R.id.browser_back);
		title = (TextView) findViewById(R.id.webview_text);
		webview = (WebView) findViewById(R.id.broadcast_webview);
		loading = (ProgressBar) findViewById(R.id.browser_loading);

		title.setText(text);
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		webview.getSettings().setJavaScriptEnabled(true);
		webview.setWebViewClient(new WebViewClient() {

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				loading.setVisibility(View.VISIBLE);
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				loading.setVisibility(View.GONE);
			}

			// 页面内的链接继续在本 WebView 中打开
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;
			}
		});
		webview.loadUrl(link);
	}
}
