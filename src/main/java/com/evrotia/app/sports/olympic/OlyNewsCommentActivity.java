/*
 * Shows a web page of comments for one news article, with a native input bar for posting new ones.
 * DataInit adds the article id from the launch intent to the comment page URL and loads it into a
 * MyWebView built in WebViewInit. The input bar switches between a collapsed image and an expanded
 * edit box as focus changes. The send button passes the trimmed text to the page's
 * window.callComment through a javascript: URL. Back, home and the bar's back button all close the
 * screen with a slide animation.
 */
package com.evrotia.app.sports.olympic;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evrotia.app.sports.BaseActivity;
import com.evrotia.app.sports.MyWebView;
import com.evrotia.app.sports.R;
import com.evrotia.app.sports.WebApi;
import com.evrotia.app.sports.common.JbApplication;
import com.evrotia.app.sports.common.WeiboConstants;
import com.evrotia.app.sports.uitl.CommonUtil;

import org.json.JSONObject;

public class OlyNewsCommentActivity extends BaseActivity
{
	
	private RelativeLayout TopPnl; 
	private ImageButton homeIb; 
	private TextView topTitle; 
	private RelativeLayout ComCommentPnl; 
	private Button ComComSayBon; 
	private EditText ComCommonEdit;
	private Button ComCommonBack;
	private ImageView ComCommonImage;
	private FrameLayout webviewPnl;
	private ProgressBar MainProgBar;
	
	public final Activity context = this;
	private MyWebView webView; 
	private WebApi webapi;
	private String newsid;
	@Override
	protected void AppInit()
	{
		setContentView(R.layout.olynews_comment);
		Intent intent = getIntent();
		if (intent != null)
		{
			newsid = intent.getStringExtra("nid");
		}
	}
	
	@Override
	protected void ViewInit()
	{
		TopPnl = (RelativeLayout) findViewById(R.id.TopPnl);
		homeIb = (ImageButton) findViewById(R.id.homeIb);
		topTitle = (TextView) findViewById(R.id.topTitle);
		ComCommentPnl = (RelativeLayout) findViewById(R.id.ComCommentPnl);
		ComCommonEdit = (EditText) findViewById(R.id.ComCommonEdit);
		ComComSayBon = (Button) findViewById(R.id.ComComSayBon);
		ComCommonBack = (Button) findViewById(R.id.ComCommonBack);
		ComCommonImage = (ImageView) findViewById(R.id.ComCommonImage);
		webviewPnl = (FrameLayout) findViewById(R.id.webviewPnl);
		MainProgBar = (ProgressBar) findViewById(R.id.MainLoading);
		// WebViewInit runs during view setup, so webapi and webView exist before the listeners and
		// DataInit use them.
		WebViewInit();
	}
	
	@Override
	protected void ViewListen()
	{
		homeIb.setOnClickListener(new OnClickListener()
		{
			
			@Override
			public void onClick(View arg0)
			{
				FinishThis();
			}
		});
		ComCommonImage.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View arg0)
			{
				ComCommonEdit.setVisibility(View.VISIBLE);
				ComCommonEdit.requestFocus();
				ComCommonEdit.setFocusableInTouchMode(true);
				
			}
		});
		// On focus gain, the edit box is at its widest (265dp), send is shown, and the image and
		// back button are hidden. On focus loss, a box with text narrows to 205dp so back and send
		// both fit, and an empty box collapses back to the image.
		ComCommonEdit.setOnFocusChangeListener(new OnFocusChangeListener()
		{
			@Override
			public void onFocusChange(View view, boolean b)
			{
				if (b)
				{
					ComCommonImage.setVisibility(View.GONE);
					webapi.showKeyboard();
					ComCommonBack.setVisibility(View.GONE);
					ComComSayBon.setVisibility(View.VISIBLE);
					ComCommonEdit.getLayoutParams().width = CommonUtil.dip2px(JbApplication.context, 265);
				} else {
					ComCommonBack.setVisibility(View.VISIBLE);
					if (ComCommonEdit.getText() != null && !ComCommonEdit.getText().toString().equals("")){
						ComComSayBon.setVisibility(View.VISIBLE);
						ComCommonEdit.getLayoutParams().width = CommonUtil.dip2px(JbApplication.context, 205);
					}else{
						ComCommonImage.setVisibility(View.VISIBLE);
						ComCommonEdit.setVisibility(View.GONE);
						ComComSayBon.setVisibility(View.GONE);
						ComCommonEdit.getLayoutParams().width = CommonUtil.dip2px(JbApplication.context, 265);
					}
					
				}
			}
		});
		ComComSayBon.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
				View currentFocusedV = context.getCurrentFocus();
				
				// 评论内容作为转义后的 JS 字符串字面量传入
				String newscomment = "window.callComment(0," + JSONObject.quote(ComCommonEdit.getText().toString().trim()) + ")";
				webView.loadUrl("javascript:" + newscomment);
				// Clearing the text and then the focus fires the focus-loss branch with an empty
				// box, which collapses the bar back to the image.
				imm.hideSoftInputFromWindow(currentFocusedV.getWindowToken(), 0);
				ComCommonEdit.setText("");
				ComCommonEdit.clearFocus();
				
			}
		});
		ComCommonBack.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View arg0)
			{
				FinishThis();
			}
		});
	}
	
	@Override
	protected void DataInit()
	{
		// The article's id goes to the page as "id", as OlyNewsContentActivity passes it to content.html.
		String loadurl = "file:///android_asset/" + WeiboConstants.Comment_Url + "&id=" + newsid + "&" + JbApplication.WebParam;
		// The assembled URL goes through CommonUtil.SplitUrl before it is loaded, the same way as
		// the links followed in WebViewInit.
		webView.loadUrl(CommonUtil.SplitUrl(loadurl));
	}
	
	private void WebViewInit()
	{
		webapi = new WebApi(context);
		webView = new MyWebView(context, webapi, 31);
		webView.setWebViewClient(new WebViewClient()
		{
			public void onPageStarted(WebView view, String url, Bitmap favicon)
			{
				MainProgBar.setVisibility(View.VISIBLE);
				super.onPageStarted(view, url, favicon);
			}
			
			public void onPageFinished(WebView view, String url)
			{
				MainProgBar.setVisibility(View.GONE);
				super.onPageFinished(view, url);
			}
			
			// Every link the page follows is loaded inside this same WebView after LoadBlank;
			// returning true tells WebView the app has handled the navigation.
			public boolean shouldOverrideUrlLoading(WebView view, String url)
			{
				CommonUtil.LoadBlank(view);
				view.loadUrl(CommonUtil.SplitUrl(url));
				return true;
			}
		});
		webView.setWebChromeClient(new WebChromeClient()
		{
			
			@Override
			public void onProgressChanged(WebView view, int newProgress)
			{
				
			}
		});
		// The web view is created in code, so it only appears once it is added to this frame.
		webviewPnl.addView(webView);
	}
	
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		boolean b = false;
		if (keyCode == KeyEvent.KEYCODE_BACK)
		{
			// Back is consumed here and closes the screen; onKeyUp also empties and unfocuses the
			// edit box for the same key.
			FinishThis();
			b = true;
		} else
		{
			b = super.onKeyDown(keyCode, event);
		}
		return b;
	}
	
	
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event)
	{
		if (keyCode == KeyEvent.KEYCODE_BACK)
		{
			ComCommonEdit.setText("");
			ComCommonEdit.clearFocus();
		}
		// 拦截搜索键
		if (keyCode == KeyEvent.KEYCODE_SEARCH)
		{
			return true;
		}
		return super.onKeyUp(keyCode, event);
	}
	
	private void FinishThis()
	{
		finish();
		// Called right after finish so that this exit uses the right-slide animations.
		overridePendingTransition(R.anim.right_view_in, R.anim.right_view_out);
	}
	
	
	@Override
	protected void onResume()
	{
		super.onResume();
	}
	
	
	@Override
	protected void onStop()
	{
		
		super.onStop();
	}
	
	
	@Override
	public void onDestroy()
	{
		super.onDestroy();
	}
	
	
	
}
