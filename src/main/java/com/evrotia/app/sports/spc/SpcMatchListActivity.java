/*
 * Shows a match list in a web view loaded from a local asset page, either for today's matches or,
 * when a non-empty "teamName" extra is given, for that one team. In team mode, a
 * LocalActivityManager also hosts a team info activity and a news activity, and their windows are
 * added to the same ViewFlipper as the web view; the bottom buttons flip between these pages.
 * Clicked links are handed to MainScreen, and pages whose URL contains "404" get a refresh button
 * instead. Back, home and a "finish" broadcast all lead to SpcMainActivity and close this screen.
 */
package com.evrotia.app.sports.spc;

import android.app.LocalActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.evrotia.app.sports.BaseActivity;
import com.evrotia.app.sports.MainScreen;
import com.evrotia.app.sports.MyWebView;
import com.evrotia.app.sports.R;
import com.evrotia.app.sports.WebApi;
import com.evrotia.app.sports.common.JbApplication;
import com.evrotia.app.sports.uitl.CommonUtil;

public class SpcMatchListActivity extends BaseActivity {
	private RelativeLayout TopPnl;
	private ImageButton TopHomeBon;
	private ImageButton TopRigBon;
	private TextView TopTitle;
	private ProgressBar WebLoading;	
	private MyWebView matchWebView;
	private ProgressBar MainProgBar;
	private ViewFlipper MainPnl;
	private RelativeLayout NavPnl;
	private Button MatchesBon;
	private Button OddsBon;
	private Button InfoBon;
	private Button NewsBon;
	
	
	/**
	 * Looked up from TeamName in DataInit; stays null in today mode or when no team matches the
	 * name.
	 */
	private SpcTeamEntity TeamEntity;
	private WebApi webapi=null;	
	private String TeamName = "";
	private boolean IsTodayMatch = false;
	/**
	 * Null until startreceiver registers it; the check there keeps it from being registered twice.
	 */
	private UpdateReceiver receiver=null;
	/**
	 * Children of MainPnl are indexed by insertion order: 0 is the web view, 1 the info window, 2
	 * the news window, and the nav buttons rely on these indices.
	 */
	private LocalActivityManager localManager;
	
	@Override 
    protected void AppInit() {
    	requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.spcmatchlist);		
		Bundle bundle = this.getIntent().getExtras();		
		// No extras, or a missing or empty "teamName", means today's matches.
		if(bundle!=null)
		{
			TeamName = bundle.getString("teamName");
		}
		// getString returns null when the key is absent, so a null name is treated like an empty
		// one.
		if(TeamName!=null && !TeamName.equals(""))
		{
			IsTodayMatch = false;
		}
		else
		{
			IsTodayMatch = true;
		}	
		startreceiver();
		// 资料、新闻两页嵌入MainPnl
		localManager = new LocalActivityManager(this, true);
		// Moves the manager to the created state before activities are started through it; with
		// null there is no saved state to restore.
		localManager.dispatchCreate(null);
    }

    /**
     * Reads IsTodayMatch and TeamName, so AppInit must already have run.
     */
    protected void ViewInit()
    {    
    	TopPnl = (RelativeLayout)findViewById(R.id.TopPnl);
    	TopHomeBon = (ImageButton)findViewById(R.id.TopHomeBon);
    	TopRigBon = (ImageButton)findViewById(R.id.TopRigBon);
    	TopTitle = (TextView)findViewById(R.id.TopTitle);
		WebLoading = (ProgressBar)findViewById(R.id.WebLoading);

		MainPnl = (ViewFlipper)findViewById(R.id.MainPnl);

		NavPnl = (RelativeLayout)findViewById(R.id.NavPnl);
		MatchesBon = (Button)findViewById(R.id.MatchesBon);
		OddsBon = (Button)findViewById(R.id.OddsBon);
		InfoBon = (Button)findViewById(R.id.InfoBon);
		NewsBon = (Button)findViewById(R.id.NewsBon);
		// Needs all four nav buttons looked up first; starts with the matches button highlighted.
		DealMenuButtonState(0);
    	MainProgBar = (ProgressBar)findViewById(R.id.MainLoading);
    	// Today mode shows the nav panel with only matches and odds; team mode hides the whole nav
    	// panel and titles the screen with the team name.
    	if(IsTodayMatch)
		{
			NavPnl.setVisibility(View.VISIBLE);
			InfoBon.setVisibility(View.GONE);
			NewsBon.setVisibility(View.GONE);
			TopTitle.setText(getResources().getString(R.string.todaymatch_str));
		}
		else
		{
			NavPnl.setVisibility(View.GONE);
			InfoBon.setVisibility(View.VISIBLE);
			NewsBon.setVisibility(View.VISIBLE);
			TopTitle.setText(TeamName);	
		}
    	// Needs MainPnl, because the new web view is added to it.
    	WebViewInit();
    }
    
	
    private void WebViewInit()
    {
    	webapi = new WebApi(this);   	
    	matchWebView = new MyWebView(this,webapi,20);
		matchWebView.setWebViewClient(new WebViewClient() {			
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				if(MainProgBar!=null)
					MainProgBar.setVisibility(View.VISIBLE);
				WebLoading.setVisibility(View.VISIBLE);
				TopRigBon.setVisibility(View.GONE);
				// Hides the refresh button and clears its image while a page loads, so a stale
				// icon never shows.
				TopRigBon.setImageDrawable(null);
				super.onPageStarted(view, url, favicon);
			}
	
			@Override
			public void onPageFinished(WebView view, String url) {
				// Only error pages hide the loading indicators and show a refresh button here; for
				// other URLs the indicators are left as they are.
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
				// While a normal page is shown, every link opens MainScreen with the URL and the
				// "spc_matchlist" tag; on a 404 page the view is blanked and the link is reloaded
				// in place through SplitUrl. Returning true in both cases keeps the WebView from
				// loading the link itself.
				if(!view.getUrl().contains("404"))
				{
					Intent intent = new Intent(SpcMatchListActivity.this, MainScreen.class);
					Bundle bundle = new Bundle();
					bundle.putString("From", "spc_matchlist");
					bundle.putString("url", url);
					intent.putExtras(bundle);				
					startActivity(intent);
					overridePendingTransition(R.anim.left_view_in, R.anim.left_view_out);
					Log.d("iws", "iurl:" + url);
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
		matchWebView.setWebChromeClient(new WebChromeClient() {						
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
			}			
		});	
		// Adding the web view before AddInfoView and AddNewsView run makes it child 0 of the
		// flipper.
		MainPnl.addView(matchWebView);
		webapi.SpcLoadRes(matchWebView);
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
				if(matchWebView!=null)
				{
					// Reloads a normal page; from a 404 page it reloads the URL cached under
					// "_preUrl", since reloading would only fetch the error again.
					if(!matchWebView.getUrl().contains("404"))
					{
						matchWebView.reload();
					}						
					else
					{
						String prUrl = webapi.GetCache("_preUrl");
						matchWebView.loadUrl(CommonUtil.SplitUrl(prUrl));
					}						
				}
			}				
		});
		
		MatchesBon.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {				
				// Matches and odds share the same web page; the script call switches its tab, and
				// the flipper returns to child 0.
				webapi.CallWebFunc("window.toggle(0)");
				DealMenuButtonState(0);
				TopPnl.setVisibility(View.VISIBLE);
				MainPnl.setDisplayedChild(0);
			}				
		});
		
		OddsBon.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				webapi.CallWebFunc("window.toggle(1)");
				DealMenuButtonState(1);
				TopPnl.setVisibility(View.VISIBLE);
				MainPnl.setDisplayedChild(0);
			}				
		});
		
		InfoBon.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				// Info and news hide the top bar and show the embedded window at index 1 or 2.
				DealMenuButtonState(2);				
				TopPnl.setVisibility(View.GONE);
				MainPnl.setDisplayedChild(1);
				webapi.dismissProgressDialog();
			}				
		});
		
		NewsBon.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				webapi.dismissProgressDialog();
				DealMenuButtonState(3);
				TopPnl.setVisibility(View.GONE);
				MainPnl.setDisplayedChild(2);
			}				
		}); 
	}
	
	protected void DataInit()
	{
		// Team mode uses the negated bet id, so a team with bet id 12 loads
		// "...matches.html?t=10&ty=0&id=-12&...&sortby=date"; an unknown team keeps 0, and today
		// mode uses 67.
		int urlid = 0;
		if(!IsTodayMatch)
		{
			TeamEntity = SpcTeamEntity.GetEurTeamByName(TeamName);
			if(TeamEntity!=null)
			{
				urlid = TeamEntity.getBetid()*-1;
			}	
			// Info is added before news, so they become children 1 and 2, matching what InfoBon
			// and NewsBon display.
			AddInfoView();
			AddNewsView();
		}
		else
		{
			urlid = 67;
		}
		String loadurl = "file:///android_asset/matches.html?t=10&ty=0&id=" + urlid + "&" + JbApplication.WebParam + "&sortby=date";
		matchWebView.loadUrl(CommonUtil.SplitUrl(loadurl));
		Log.d("iws", "欧洲杯比赛页面地址：" + loadurl);		
	}
	
	
	private void AddInfoView()
	{
		Intent localIntent = new Intent(this, SpcTeamInfoActivity.class).addFlags(Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY);
		Bundle bundle = new Bundle();
		// Without a team entity the bundle stays empty and no "tid" is passed.
		if(TeamEntity!=null)
		{
			bundle.putInt("tid",TeamEntity.getDbid());	
		}		
		localIntent.putExtras(bundle);
		// Starting through the local manager returns the child's window; its decor view is placed
		// in the flipper.
		MainPnl.addView(localManager.startActivity("info", localIntent).getDecorView());
	}
	
	private void AddNewsView()
	{
		Intent localIntent = new Intent(this, SpcNewsActivity.class).addFlags(Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY);
		Bundle bundle = new Bundle();
		if(TeamEntity!=null)
		{
			// With a name, SpcNewsActivity runs in team mode, where its back action broadcasts
			// "finish" to this screen; with no entity it opens the full news list instead.
			bundle.putString("teamName", TeamEntity.getTeamName());
		}		
		localIntent.putExtras(bundle);
		MainPnl.addView(localManager.startActivity("news", localIntent).getDecorView());
	}
	
	/**
	 * Back is always consumed and routed through FinishThis instead of the default close.
	 */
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
	
	private void FinishThis()
	{
		Log.d("iws", "促发MatchListAc FinishThis");
		// Returns to SpcMainActivity with an empty extras bundle and the right-slide animation,
		// then closes this screen.
		Intent intent = new Intent(this, SpcMainActivity.class);
		Bundle bundle = new Bundle();
		intent.putExtras(bundle);
		startActivity(intent);
		overridePendingTransition(R.anim.right_view_in, R.anim.right_view_out);
		this.finish();			
	}
	@Override
	protected void onResume() {
		super.onResume();
		// Embedded activities get no lifecycle calls of their own, so resume, stop and destroy are
		// forwarded to them.
		localManager.dispatchResume();
	}

	@Override
	protected void onStop() {
		super.onStop();
		localManager.dispatchStop();
	}

	@Override
	protected void onDestroy() {
		// Unregisters the receiver first; isFinishing tells the manager whether the embedded
		// activities are finishing too.
		stopreceiver();
		localManager.dispatchDestroy(isFinishing());
		super.onDestroy();
	}
	
	
	/**
	 * Highlights one nav button for flag 0 to 3 (matches, odds, info, news), and any other value
	 * changes nothing. The odds and news images follow SysLang: "zh-hk" or "zh-tw" picks the
	 * _zh_hk set, anything else picks _zh_cn, so flag 1 under "zh-tw" gives OddsBon
	 * peilv_hover_zh_hk. Matches and info always use the _zh_cn images.
	 */
	private void DealMenuButtonState(int flag)
	{		
		Drawable peilvBg;
		Drawable peilvHoverBg;
		Drawable xinwenBg;
		Drawable xinwenHoverBg;
		if(JbApplication.SysLang.equals("zh-hk") || JbApplication.SysLang.equals("zh-tw"))
		{
			peilvBg = getResources().getDrawable(R.drawable.peilv_zh_hk);
			peilvHoverBg = getResources().getDrawable(R.drawable.peilv_hover_zh_hk);
			xinwenBg = getResources().getDrawable(R.drawable.xinwen_zh_hk);
			xinwenHoverBg = getResources().getDrawable(R.drawable.xinwen_hover_zh_hk);
		}
		else
		{
			peilvBg = getResources().getDrawable(R.drawable.peilv_zh_cn);
			peilvHoverBg = getResources().getDrawable(R.drawable.peilv_hover_zh_cn);
			xinwenBg = getResources().getDrawable(R.drawable.xinwen_zh_cn);
			xinwenHoverBg = getResources().getDrawable(R.drawable.xinwen_hover_zh_cn);
		}		
		switch(flag)
		{
			case 0:
				MatchesBon.setBackgroundResource(R.drawable.bifen_hover_zh_cn);
				OddsBon.setBackgroundDrawable(peilvBg);
				InfoBon.setBackgroundResource(R.drawable.ziliao_zh_cn);
				NewsBon.setBackgroundDrawable(xinwenBg);
				break;
			case 1:
				MatchesBon.setBackgroundResource(R.drawable.bifen_zh_cn);
				OddsBon.setBackgroundDrawable(peilvHoverBg);
				InfoBon.setBackgroundResource(R.drawable.ziliao_zh_cn);
				NewsBon.setBackgroundDrawable(xinwenBg);
				break;
			case 2:
				MatchesBon.setBackgroundResource(R.drawable.bifen_zh_cn);
				OddsBon.setBackgroundDrawable(peilvBg);
				InfoBon.setBackgroundResource(R.drawable.ziliao_hover_zh_cn);
				NewsBon.setBackgroundDrawable(xinwenBg);
				break;
			case 3:
				MatchesBon.setBackgroundResource(R.drawable.bifen_zh_cn);
				OddsBon.setBackgroundDrawable(peilvBg);
				InfoBon.setBackgroundResource(R.drawable.ziliao_zh_cn);
				NewsBon.setBackgroundDrawable(xinwenHoverBg);
				break;
			default:
				break;
		}
	}
	
	/**
	 * Only broadcasts from senders holding the MSG permission are delivered; any exception during
	 * setup is swallowed.
	 */
	private void startreceiver(){
		if(receiver==null)
		{
			try{
				receiver = new UpdateReceiver();          
		        IntentFilter filter = new IntentFilter();          
		        filter.addAction("com.evrotia.app.sports.spc.msg");          
		        registerReceiver(receiver, filter, "com.evrotia.app.sports.permission.MSG", null);    
			}catch(Exception e){				
			}
		}
	}
    
    private void stopreceiver()
    {
    	if(receiver!=null)
    	{
    		unregisterReceiver(receiver);
    	}
    }
    
    /**
     * Reacts only to an "action" extra equal to "finish"; other actions are ignored and exceptions
     * are swallowed.
     */
    public class UpdateReceiver extends BroadcastReceiver  
    {
		@Override
		public void onReceive(Context context, Intent intent) {
			try
			{
				if(intent!=null)
				{
					String action = intent.getStringExtra("action");
					intent.getStringExtra("d");
					if((action!=null) && (action.equals("finish")))
					{
						FinishThis();
					}
				}
			}
			catch(Exception e){
				
			}		
		}
    	
    }
}
