/*
 * Shows one Olympic news article in a MyWebView loaded from a bundled HTML page, with a comment
 * bar below and home and share buttons above. AppInit reads the intent extras (nid, tid, from,
 * nback) and builds a double-tap detector. ViewInit finds the views and creates the WebView,
 * ViewListen wires the buttons and the comment box, and DataInit loads the page. The values read
 * in AppInit steer the later steps: from equal to fromPush hides two header images, adds an ad
 * parameter to the page URL and, together with nback of 1, sends the user to NewsPushActivity
 * instead of MainScreen on leaving. The back key, the home button and a double tap all leave
 * through FinishThis.
 */
package com.evrotia.app.sports.olympic;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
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
import com.evrotia.app.sports.LinkActivity;
import com.evrotia.app.sports.MainScreen;
import com.evrotia.app.sports.MyWebView;
import com.evrotia.app.sports.NewsPushActivity;
import com.evrotia.app.sports.R;
import com.evrotia.app.sports.WebApi;
import com.evrotia.app.sports.common.JbApplication;
import com.evrotia.app.sports.common.WeiboConstants;
import com.evrotia.app.sports.uitl.CommonUtil;

public class OlyNewsContentActivity extends BaseActivity {
	/**
	 * Alias for this activity, used inside the anonymous listeners, where this would refer to the
	 * listener.
	 */
	public final Activity context = this;
	//界面控件
    private RelativeLayout TopPnl;
    private ImageButton homeIb,shareIb; 
    private TextView topTitle;
    private ImageView samsungIv,galaxyIv;
    private WebApi webapi;
    private MyWebView webView;
    private FrameLayout webviewPnl;
    private ProgressBar MainProgBar;
    private RelativeLayout CommentPnl;
    private Button ComNumBon,ComSayBon,ComNumTextBtn;
    private EditText CommonEdit;
    private ImageView CommonImage;
    
	//参数
	private String tid = "";
	private String newsid;
	private String from = "";
	private String ad361 = "";
	private String needBack = "";
	
	//手势
	private GestureDetector newsBackGesture;
	@Override
	protected void AppInit() {
		setContentView(R.layout.olynews_content);
		//处理intent带入的参数
		Intent intent = getIntent();
		if (intent != null){
			newsid = intent.getStringExtra("nid");
			tid = intent.getStringExtra("tid");
			from = intent.getStringExtra("from");
			needBack = intent.getStringExtra("nback");
		}
		// An absent, empty or "0" topic id falls back to 117, so an intent carrying only nid still
		// builds a page URL with t=117.
		if(tid == null || tid.equals("") || tid.equals("0")){
			tid = "117";
		}
		// Only push-opened news gets "&ad=361" appended to the page URL in DataInit; for any other
		// source ad361 stays empty and adds nothing.
		if(from != null && from.equals("fromPush")){ //来自推送的参数,推送过来的新闻有ad参数
			ad361 = "&ad=361";
		}
		
		// Each of these callbacks returns false, so the detector only watches the touches for the
		// double tap handled below and consumes nothing.
		newsBackGesture = new GestureDetector(new GestureDetector.OnGestureListener() {
			
			@Override
			public boolean onSingleTapUp(MotionEvent e) {
				return false;
			}
			
			@Override
			public void onShowPress(MotionEvent e) {
				
			}
			
			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
					float distanceY) {
				return false;
			}
			
			@Override
			public void onLongPress(MotionEvent e) {
				
			}
			
			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
					float velocityY) {
				return false;
			}
			
			@Override
			public boolean onDown(MotionEvent e) {
				return false;
			}
		});
		newsBackGesture.setOnDoubleTapListener(new GestureDetector.OnDoubleTapListener() {
			
			@Override
			public boolean onSingleTapConfirmed(MotionEvent e) {
				return false;
			}
			
			@Override
			public boolean onDoubleTapEvent(MotionEvent e) {
				return false;
			}
			
			@Override
			public boolean onDoubleTap(MotionEvent e) {
				// A double tap anywhere on the article leaves the page; returning false still lets
				// the WebView see the touch.
				FinishThis();
				return false;
			}
		});
	}

	@Override
	protected void ViewInit() {
		TopPnl = (RelativeLayout) findViewById(R.id.TopPnl);
		homeIb = (ImageButton) findViewById(R.id.homeIb);
		topTitle = (TextView) findViewById(R.id.topTitle);
		shareIb = (ImageButton) findViewById(R.id.shareIb);
		samsungIv = (ImageView) findViewById(R.id.samsungIv);
		galaxyIv = (ImageView) findViewById(R.id.galaxyIv);
		// Depends on from having been read in AppInit; for pushed news the two header images are
		// hidden.
		if(from != null && from.equals("fromPush")){
			//来自push
			samsungIv.setVisibility(View.GONE);
			galaxyIv.setVisibility(View.GONE);
		}
		CommentPnl = (RelativeLayout) findViewById(R.id.CommentPnl);
		ComNumBon = (Button) findViewById(R.id.ComNumBon);
		CommonEdit  = (EditText) findViewById(R.id.CommonEdit);
		ComSayBon = (Button) findViewById(R.id.ComSayBon);
		ComNumTextBtn = (Button) findViewById(R.id.ComNumTextBtn);
		CommonImage  = (ImageView) findViewById(R.id.CommonImage);
		webviewPnl = (FrameLayout) findViewById(R.id.webviewPnl);
		MainProgBar = (ProgressBar) findViewById(R.id.MainLoading);
		
		// WebViewInit adds the WebView into webviewPnl, so it has to run after webviewPnl is found
		// above.
		WebViewInit();
	}
	
	@Override
	protected void ViewListen() {
		homeIb.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				FinishThis();
			}
		});
		
		shareIb.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ToSharePage();
			}
		});
		
		// Opens the comment list for this news id, passing it under the same "nid" key this
		// activity reads.
		ComNumBon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(context, OlyNewsCommentActivity.class);				
				intent.putExtra("nid", newsid);
				context.startActivity(intent);
				overridePendingTransition(R.anim.left_view_in, R.anim.left_view_out);
			}
		});
		
		// Tapping the comment icon reveals and focuses the edit box, which fires the focus
		// listener below.
		CommonImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				CommonEdit.setVisibility(View.VISIBLE);
				CommonEdit.requestFocus();
				CommonEdit.setFocusableInTouchMode(true);
			}
		});
		
		// When the box gains focus, the bar switches to input mode: the icon and counters hide,
		// the send button shows and the box is 265dp wide. On losing focus, the counters return.
		// An empty box collapses back to the icon, while a box with text keeps the send button and
		// shrinks to 205dp to make room for the counters.
		CommonEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if(hasFocus)
				{
					CommonImage.setVisibility(View.GONE);
					ComNumBon.setVisibility(View.GONE);
					ComNumTextBtn.setVisibility(View.GONE);
					webapi.showKeyboard();
					ComSayBon.setVisibility(View.VISIBLE);
					CommonEdit.getLayoutParams().width = CommonUtil.dip2px(JbApplication.context, 265);
				}
				else
				{
					ComNumBon.setVisibility(View.VISIBLE);
					ComNumTextBtn.setVisibility(View.VISIBLE);
					if(CommonEdit.getText()==null || CommonEdit.getText().toString().equals(""))
					{
						CommonImage.setVisibility(View.VISIBLE);
						CommonEdit.setVisibility(View.GONE);
						ComSayBon.setVisibility(View.GONE);
						CommonEdit.getLayoutParams().width = CommonUtil.dip2px(JbApplication.context, 265);
					}
					else
					{
						ComSayBon.setVisibility(View.VISIBLE);
						CommonEdit.getLayoutParams().width = CommonUtil.dip2px(JbApplication.context, 205);
					}
				}
			}
		});
		
		ComSayBon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				InputMethodManager imm =(InputMethodManager)context.getSystemService(Context.INPUT_METHOD_SERVICE);
				View ViewCurr = context.getCurrentFocus();
				//调用js方法，评论内容转义后放入js字符串
				String comment = CommonEdit.getText().toString().trim()
						.replace("\\", "\\\\").replace("\"", "\\\"")
						.replace("\n", "\\n").replace("\r", "\\r");
				// The escaped text goes into a double-quoted JavaScript string passed to the
				// page's callComment, with a first argument of 0. Backslashes are escaped before
				// quotes and line breaks so the backslashes added for those are not doubled; for
				// example, typed a"b arrives as a\"b.
				webView.loadUrl("javascript:window.callComment("+ 0 +",\""+ comment +"\")");
				imm.hideSoftInputFromWindow(ViewCurr.getWindowToken(), 0);
				//评论数累加1
				String comNums = ComNumTextBtn.getText().toString();
				// The shown count is raised locally, without any reply from the page: "12" becomes
				// 13, while a label that is not a number leaves curNums at 0 and the label
				// unchanged.
				int curNums = 0;
				try {
					curNums = Integer.parseInt(comNums) + 1;
				} catch (Exception e) {
				}
				if(curNums > 0){
					ComNumTextBtn.setText(Integer.toString(curNums));
				}
				//清除已输入的评论
				CommonEdit.setText("");
				// Clearing focus fires the focus listener with an empty box, which collapses the
				// bar back to the comment icon.
				CommonEdit.clearFocus();
			}
		});
	}
	
	@Override
	protected void DataInit() {
		// For a normal open with tid 117 and nid 5, this gives content.html?t=117&id=5&, followed
		// by WebParam; pushed news also ends with &ad=361.
		String loadurl = "file:///android_asset/news/content.html?t="+tid+"&id="+newsid+"&"+JbApplication.WebParam + ad361;
		webView.loadUrl(CommonUtil.SplitUrl(loadurl));
		
		// The tip telling the user that a double tap on the article goes back is shown only while
		// the flag is true, and the flag is cleared first so the tip is not repeated.
		if(JbApplication.fristInNews){
			JbApplication.fristInNews = false;
			//提示用户双击返回
			CommonUtil.ShowInfo(context, "双击正文可以返回之前页", "1");
		}
	}
	
	private void WebViewInit(){
		webapi = new WebApi(context);
		webView = new MyWebView(this, webapi, 30);
		webView.setWebViewClient(new WebViewClient(){
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				// The progress bar is visible from the start of each page load until it finishes.
				MainProgBar.setVisibility(View.VISIBLE);
				super.onPageStarted(view, url, favicon);
			}
			@Override
			public void onPageFinished(WebView view, String url) {
				MainProgBar.setVisibility(View.GONE);
				super.onPageFinished(view, url);
			}
			// Each link the page tries to open goes to LinkActivity with the URL, a fixed title,
			// isOly true and this news id. Returning true keeps this WebView on the article.
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				//在内置webview中打开链接
				Intent intent = new Intent();
				intent.setClass(context, LinkActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("urlToGo", url);
				bundle.putString("title","链接");
				bundle.putBoolean("isOly", true);
				bundle.putString("olyNewsId", newsid);
				intent.putExtras(bundle);
				context.startActivity(intent);
				
				return true;
			}
		});
		webView.setWebChromeClient(new WebChromeClient(){
	        @Override  
	        public void onProgressChanged(WebView view, int newProgress) {   
	        }
	    });
		
		// Touches pass through the double-tap detector. Because its callbacks return false, the
		// WebView still handles scrolling and taps itself.
		webView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return newsBackGesture.onTouchEvent(event);
			}
		});
		webviewPnl.addView(webView);
	}
	
	private void ToSharePage(){
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle("分享到");
		String[] items = {"新浪微博","其他"};
		builder.setItems(items, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				// Choice 0 calls CommonUtil.IsBindSinaWeibo and ignores any exception; choice 1
				// sends the share text as plain text through a system chooser.
				switch (which) {
				case 0:
					try {
						Bundle bundle = new Bundle();
						bundle.putString("content", getResources().getString(R.string.share_str) + ":" + WeiboConstants.Share_Title + " " + WeiboConstants.Share_Content +" " + getResources().getString(R.string.fromgosport_str));
						bundle.putString("picpath", WeiboConstants.Share_Picpath);
						CommonUtil.IsBindSinaWeibo(context);
					} catch (Exception e) {}
					break;
				case 1:
					Intent intent = new Intent(android.content.Intent.ACTION_SEND); 
					intent.setType("text/plain"); 
					intent.putExtra(android.content.Intent.EXTRA_SUBJECT, getResources().getString(R.string.sharenewstitle_str)); 
					intent.putExtra(android.content.Intent.EXTRA_TEXT, getResources().getString(R.string.share_str) + ":" + WeiboConstants.Share_Title + " " + WeiboConstants.Share_Content +" " + getResources().getString(R.string.fromgosport_str));
					context.startActivity(Intent.createChooser(intent, getResources().getString(R.string.share_str)));
					break;
				}
			}
		});
		builder.create().show();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is handled on key down so that it leaves through FinishThis; returning true stops
		// the default handling.
		if(keyCode == KeyEvent.KEYCODE_BACK){
			FinishThis();
			return true;
		}else{
			return super.onKeyDown(keyCode, event);
		}
	}
	
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// On key up, back also empties the comment box and clears its focus.
		if(keyCode == KeyEvent.KEYCODE_BACK){
			CommonEdit.setText("");
			CommonEdit.clearFocus();
		}
		
		// The search key is consumed so that it does nothing on this screen.
		if(keyCode == KeyEvent.KEYCODE_SEARCH){// 屏蔽掉搜索键
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }
	
	private void FinishThis(){
		
		Intent intent = null;
		// Only pushed news opened with nback "1" returns to the push list; every other case goes
		// to MainScreen.
		if(from != null && from.equals("fromPush")){
			//来自push
			if(needBack != null && needBack.equals("1")){
				intent = new Intent(context, NewsPushActivity.class); //push所有未读列表
			}else{
				intent = new Intent(context, MainScreen.class);
			}
		}else{
			intent = new Intent(context, MainScreen.class);
		}
		// The destination starts before finish(), with a right-slide transition, so leaving opens
		// an explicit screen rather than just popping this one.
		context.startActivity(intent);
		overridePendingTransition(R.anim.right_view_in, R.anim.right_view_out);
		finish();//结束当前activity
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
	public void onDestroy() {
		super.onDestroy();
	}
}
