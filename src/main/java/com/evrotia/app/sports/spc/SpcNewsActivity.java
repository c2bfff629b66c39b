/*
 * Shows a news list in a web view loaded from a local asset page, either for one team when a
 * non-empty "teamName" extra is given or as the full list otherwise. SpcMatchListActivity hosts it
 * in team mode, and there its back and home actions send a "finish" broadcast that closes the
 * hosting match list. In full-list mode they return to SpcMainActivity directly. Links open
 * MainScreen with a "From" tag that differs by mode, and URLs containing "404" show a refresh
 * button.
 */
package com.evrotia.app.sports.spc;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.evrotia.app.sports.BaseActivity;
import com.evrotia.app.sports.MainScreen;
import com.evrotia.app.sports.MyWebView;
import com.evrotia.app.sports.R;
import com.evrotia.app.sports.WebApi;
import com.evrotia.app.sports.common.JbApplication;
import com.evrotia.app.sports.uitl.CommonUtil;

public class SpcNewsActivity extends BaseActivity {

	private ImageButton TopHomeBon;
	private ImageButton TopRigBon;
	private TextView TopTitle;
	private ProgressBar WebLoading;
	private FrameLayout SpcNewsPnl;
	private MyWebView newsWebView;
	private ProgressBar MainProgBar;
	
	private SpcTeamEntity TeamEntity;
	private WebApi webapi=null;	
	private String TeamName = "";
	/**
	 * True when the "teamName" extra is missing or empty; it then selects the full list, its title
	 * and the "spc_newslist1" tag.
	 */
	private boolean IsTotal = false;
	
	@Override
    protected void AppInit() {
    	requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.spcnews);
		Bundle bundle = this.getIntent().getExtras();
		if(bundle!=null)
		{
			this.TeamName = bundle.getString("teamName"); 	
		}
		if(TeamName!=null && !TeamName.equals(""))
		{
			IsTotal = false;
		}
		else
		{
			IsTotal = true;
		}	
    }

    protected void ViewInit()
    {
    	TopHomeBon = (ImageButton)findViewById(R.id.TopHomeBon);
    	TopRigBon = (ImageButton)findViewById(R.id.TopRigBon);
    	TopTitle = (TextView)findViewById(R.id.TopTitle);
    	WebLoading = (ProgressBar)findViewById(R.id.WebLoading);
    	SpcNewsPnl = (FrameLayout)findViewById(R.id.SpcNewsPnl);
    	MainProgBar = (ProgressBar)findViewById(R.id.MainLoading);
    	// Creates and attaches the web view before the title is chosen from IsTotal.
    	WebViewInit();
    	if(IsTotal)
    	{
    		TopTitle.setText(getResources().getString(R.string.eurnews_str));
    	}
    	else
    	{
    		TopTitle.setText(TeamName);    		
    	}    	
    }
    
	protected void ViewListen()
	{
		TopHomeBon.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				FinishThis();
			}	
		});
		
		TopRigBon.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				if(newsWebView!=null)
				{	
					// A normal page is reloaded; a 404 page reloads the URL cached under "_preUrl"
					// instead.
					if(!newsWebView.getUrl().contains("404"))
					{
						newsWebView.reload();
					}						
					else
					{
						String prUrl = webapi.GetCache("_preUrl");
						newsWebView.loadUrl(CommonUtil.SplitUrl(prUrl));
					}						
				}
			}				
		});
	}
	
	protected void DataInit()
	{
		// Team mode uses the team's news id and its name as the title; an unknown team keeps id 0.
		// The full list uses id 108 with a fixed title, so a team with news id 5 loads
		// "...index.html?t=10&ty=0&st=5&title=<name>&...".
		int newsid = 0;
		String title = "";
		if(!IsTotal)
		{
			TeamEntity = SpcTeamEntity.GetEurTeamByName(TeamName);
			if(TeamEntity!=null)
			{
				newsid = TeamEntity.getNewsid();			
			}
			title = TeamName;
		}
		else
		{
			newsid = 108;
			title = "欧洲杯";
		}			
		String loadurl = "file:///android_asset/news/index.html?t=10&ty=0&st=" + newsid + "&title=" + title + "&" + JbApplication.WebParam;
		newsWebView.loadUrl(CommonUtil.SplitUrl(loadurl));
	}
	
	private void WebViewInit()
    {
    	webapi = new WebApi(this);   	
    	newsWebView = new MyWebView(this,webapi,20);
		newsWebView.setWebViewClient(new WebViewClient() {			
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				if(MainProgBar!=null)
					MainProgBar.setVisibility(View.VISIBLE);
				WebLoading.setVisibility(View.VISIBLE);
				TopRigBon.setVisibility(View.GONE);
				TopRigBon.setImageDrawable(null);
				super.onPageStarted(view, url, favicon);
			}
	
			@Override
			public void onPageFinished(WebView view, String url) {
				if(url.contains("404"))
				{
					MainProgBar.setVisibility(View.GONE);
					WebLoading.setVisibility(View.GONE);						
					TopRigBon.setAlpha(255);
					TopRigBon.setImageResource(R.drawable.refresh);
					TopRigBon.setVisibility(View.VISIBLE);
				}
				super.onPageFinished(view, url);
			}
	
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Links from a normal page go to MainScreen; on a 404 page the view is blanked and
				// the link reloaded in place. Returning true in both cases stops the WebView from
				// loading the link itself.
				if(!view.getUrl().contains("404"))
				{
					Intent intent = new Intent(SpcNewsActivity.this, MainScreen.class);
					Bundle bundle = new Bundle();
					// The tag tells MainScreen whether the link came from the full list or from a
					// team's news page.
					if(IsTotal)
					{
						bundle.putString("From", "spc_newslist1");
					}
					else
					{
						bundle.putString("From", "spc_newslist2");
					}
					bundle.putString("url", url);
					intent.putExtras(bundle);
					startActivity(intent);
					overridePendingTransition(R.anim.left_view_in, R.anim.left_view_out);
				}
				else
				{
					CommonUtil.LoadBlank(view);
					url = CommonUtil.SplitUrl(url);				
					view.loadUrl(url);
				}
				
				return true;
			}				
		});	
		newsWebView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
			}			
		});	
		SpcNewsPnl.addView(newsWebView);
    }
	
	public boolean onKeyDown(int keyCode, KeyEvent event) 
	{
		boolean bRet = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) 
		{
			FinishThis();
			bRet = true;
		}
		else
		{
			bRet = super.onKeyDown(keyCode, event);
		}
		return bRet;
	}
	
	
	
	/**
	 * In team mode this activity does not finish itself: the host's receiver runs its own
	 * FinishThis, and the host's onDestroy then tears down this embedded activity.
	 */
	private void FinishThis()
	{	
		Log.d("iws", "促发NewsAct FinishThis");
		
		if(IsTotal)
		{
			Intent intent = new Intent(this, SpcMainActivity.class);
			startActivity(intent);
			overridePendingTransition(R.anim.right_view_in, R.anim.right_view_out);
			this.finish();
		}
		else
		{	
			// Ask the hosting match list to close itself
			Intent intent = new Intent("com.evrotia.app.sports.spc.msg");  
			intent.putExtra("action", "finish"); 
			sendBroadcast(intent);
		}		
	}
	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
}
