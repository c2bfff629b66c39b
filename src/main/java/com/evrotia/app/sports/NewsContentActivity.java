/*
 * Shows one news article fetched by its ID and channel, with an optional video or photo-album
 * preview, an advertisement below it, and a comment bar for posting comments and showing their
 * count. Intent extras supply the IDs and choose the comment endpoints, and a Volley GET fetches
 * the article. Its JSON is parsed into string fields, which then fill the views, choose the ad and
 * start loading the comment count. Worker threads report back through mHandler: message 1 posts a
 * comment, 2 shows the count, and 10 or 11 sets the preview image. The comment bar switches
 * between a collapsed state and an editing state, tracked by edithasFocus, which the back key, the
 * focus listener and the send button all share.
 */
package com.evrotia.app.sports;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;
import com.evrotia.app.sports.bean.AdStatisticsItem;
import com.evrotia.app.sports.bean.Advertisement;
import com.evrotia.app.sports.broadcast.ui.BrowserActivity;
import com.evrotia.app.sports.broadcast.ui.ShareOptionActivity;
import com.evrotia.app.sports.common.JbApplication;
import com.evrotia.app.sports.common.SportInterfaces;
import com.evrotia.app.sports.uitl.AdDBManager;
import com.evrotia.app.sports.uitl.CommonUtil;
import com.evrotia.app.sports.uitl.HttpRequestHelper;
import com.evrotia.app.sports.uitl.ImageUtil;
import com.squareup.picasso.Picasso;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class NewsContentActivity extends BaseActivity {

	protected static final String TAG = "NewsContentActivity";
	/**
	 * Holds this activity so the anonymous listeners and worker runnables can use it as a Context
	 * without qualifying this.
	 */
	public final Activity context = this;

	//android返回事件处理================================================================
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {  
	    // Back is never passed to super: while the comment editor has focus it only collapses the
	    // bar, and otherwise it leaves through FinishThis.
	    boolean result = false;  
	    if (keyCode == KeyEvent.KEYCODE_BACK) { 
	    	if(edithasFocus){
	    		edithasFocus = false;
	    		ComNumBon.setVisibility(View.VISIBLE);
				CommonEdit.setText("");
				CommonImage.setVisibility(View.VISIBLE);
				CommonEdit.setVisibility(View.GONE);
				ComSayBon.setVisibility(View.GONE);
				// Resets the editor to the 265 dp width used whenever the bar is collapsed.
				CommonEdit.getLayoutParams().width = CommonUtil.dip2px(JbApplication.context, 265);
	    	}else
	    		FinishThis(); 
	    } else {  
	        result = super.onKeyDown(keyCode, event);  
	    }  
	    return result;  
	}  

	private void FinishThis() {
		// A push entry reopens NewsPushActivity before finishing, so leaving lands on that screen.
		if(from != null && from.equals("push")){//如果是push新闻进入的，则返回。
			Intent back = new Intent(this, NewsPushActivity.class);
			startActivity(back);
		}
		finish();
	}

	//初始化广告统计
	@Override
	protected void onResume() {
		// Records a display item (the 1, 0 form) on each resume. advertisement is set only in
		// dealContentEnd after the article response, so a resume before that records nothing.
		if (advertisement != null) {
			mAdStatistics.add(new AdStatisticsItem(advertisement.adId, 1, 0));
		}

		super.onResume();
	}

	// parament=========================================================================
	private String newsId = "";
	private String channelId = "";
	private String s = "";
	private String title = "";
	private String dateStr = "";
	private String daodu = "";
	private String content = "";
	private String newsUrl = "";
	private String videoUrl = "";
	private String videoImg = "";
	private String CommentCount = "";
	private String PhotoData = "";
	private HttpRequestHelper hrh;
	/**
	 * Stays -1 when the "position" extra is absent. dealContentEnd then shows no push ad.
	 */
	private int position;
	private String from;

	/**
	 * Pairs of list and save endpoints, selected by channelId in AppInit. Each ends in "?" so the
	 * query parameters can be appended directly.
	 */
	private final String tcommentListUrl = "http://comment.example/jsonInterface/index.php/News/Comment?";
	private final String tnewsSaveCommentUrl = "http://comment.example/jsonInterface/index.php/News/CommentSave?";
	private final String ccommentListUrl = "http://comment.example/jsonInterface/index.php/News/Comment?";
	private final String cnewsSaveCommentUrl = "http://comment.example/jsonInterface/index.php/News/CommentSave?";
	private final String ncommentListUrl = "http://comment.example/jsonInterface/index.php/News/Comment?";
	private final String nnewsSaveCommentUrl = "http://comment.example/jsonInterface/index.php/News/CommentSave?";
	/**
	 * Assigned in AppInit only for channel ids 10, 21 and 74.
	 */
	private String SendUrl;
	private String ListUrl;

	// found view =========================================================================
	private TextView titelTv;
	private TextView dateTv;
	private ImageView videoIv;
	private ImageView videoPlayImg;
	private TextView contentTv;
	private ImageView adPushBanner;
	private ImageView adNormalBanner;
	private TextView adLinkText;
	private TextView albumTv;
	private ProgressBar MainLoading;
	private RelativeLayout videoImgPnl;
	
	//评论相关
	private Button ComNumBon; // 评论统计结果按钮
	private EditText CommonEdit;
	private ImageView CommonImage;
	private Button ComSayBon;
	private Button ComNumTextBtn;
	private Button shareNews;
	/**
	 * True while the comment editor holds focus. The back key reads it to decide between
	 * collapsing the bar and leaving.
	 */
	private boolean edithasFocus = false;
	/**
	 * Message codes for the preview download result, kept apart from the codes 1 and 2 handled in
	 * mHandler.
	 */
	protected static final int NEWS_IMG_FAIL = 10;
	protected static final int NEWS_IMG_OK = 11;
	/**
	 * The preview image is saved here as newsimg.jpg. The share intent also points its "pic" extra
	 * at that same file.
	 */
	private static final String IMAGE_DIR = Environment.getExternalStorageDirectory() + 
	 		"/GoSports/temp/news/";
	InputMethodManager imm;

	// 异步消息=========================================================================
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				// msg.obj is the complete save URL built in the send-button listener.
				SendComment((String) msg.obj);
				break;
			case 2:
				// CommentCount is written by the LoadCommentCount thread just before that thread
				// sends message 2.
				ComNumTextBtn.setText(CommentCount);
				break;
			case NEWS_IMG_FAIL :
				// If the download fails, Picasso loads the preview straight from its URL instead.
				Picasso.with(NewsContentActivity.this)
				.load(videoImg)
				.into(videoIv);
				break;
			case NEWS_IMG_OK :
				// Decodes the file the download thread has just written.
				videoIv.setImageBitmap(BitmapFactory.
						decodeFile(IMAGE_DIR + "newsimg.jpg"));
				break;
			}
			super.handleMessage(msg);
		}
	};

	private AdDBManager adDBManager;
	private Advertisement advertisement;

	@Override
	protected void AppInit() {
		setContentView(R.layout.newscontent);
		// Without extras, newsId and channelId stay "" and DataInit sends no request.
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			newsId = bundle.getString("nid");
			Log.i(TAG, newsId);
			channelId = bundle.getString("cid");
			from = bundle.getString("from");
			position = bundle.getInt("position", -1);
			s = bundle.getString("s");

			if (channelId.equals("10")) {
				SendUrl = tnewsSaveCommentUrl;
				ListUrl = tcommentListUrl;
			} else if (channelId.equals("21")) {
				SendUrl = cnewsSaveCommentUrl;
				ListUrl = ccommentListUrl;
			} else if (channelId.equals("74")) {
				SendUrl = nnewsSaveCommentUrl;
				ListUrl = ncommentListUrl;
			}
		}
	}

	@Override
	protected void ViewInit() {
		// The views found here must be set before ViewListen attaches listeners to them.
		shareNews = (Button)findViewById(R.id.share_news);
		titelTv = (TextView) findViewById(R.id.newsTitelTv);
		dateTv = (TextView) findViewById(R.id.dateTv);
		videoIv = (ImageView) findViewById(R.id.videoIv);
		contentTv = (TextView) findViewById(R.id.contentTv);
		adPushBanner = (ImageView) findViewById(R.id.ad_push_banner);
		adNormalBanner = (ImageView) findViewById(R.id.ad_normal_banner);
		adLinkText = (TextView) findViewById(R.id.ad_link_text);
		MainLoading = (ProgressBar) findViewById(R.id.MainLoading);
		videoImgPnl = (RelativeLayout)findViewById(R.id.videoImgPnl);

		videoPlayImg = (ImageView) this.findViewById(R.id.videoPlayIv);
		albumTv = (TextView) this.findViewById(R.id.albumTv);

		// 评论相关
		ComNumBon = (Button) findViewById(R.id.NewsComNumBon); // 评论统计结果按钮
		CommonEdit = (EditText) findViewById(R.id.NewsCommonEdit);
		ComSayBon = (Button) findViewById(R.id.NewsComSayBon);
		ComNumTextBtn = (Button) findViewById(R.id.NewsComNumTextBtn);
		CommonImage = (ImageView) findViewById(R.id.NewsCommonImage);
	}

	@Override
	protected void ViewListen() {
		shareNews.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(NewsContentActivity.this, ShareOptionActivity.class);
				// title and newsUrl are still "" if sharing happens before the article has loaded.
				intent.putExtra("status", "「" + title + "」: " + newsUrl + " (来自#示例体育#客户端)");
				intent.putExtra("pic", IMAGE_DIR + "newsimg.jpg");
				intent.putExtra("type", 13);
				intent.putExtra("url", videoImg);
				NewsContentActivity.this.startActivity(intent);
			}
		});
		
		videoIv.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Video takes priority over the album. If both are "", the tap does nothing.
				if (!videoUrl.equals("")) {
					Intent intent = new Intent();
					intent.setClass(context, VideoPlayActivity.class);
					Bundle bundle = new Bundle();
					bundle.putString("vu", videoUrl);
					bundle.putString("nid", newsId);
					intent.putExtras(bundle);
					context.startActivity(intent);
				} else if (!PhotoData.equals("")) {
					Intent intent = new Intent();
					intent.setClass(context, ImageListActivity.class);
					Bundle bundle = new Bundle();
					bundle.putString("data", PhotoData);
					bundle.putString("count", CommentCount);
					bundle.putString("newsId", newsId);
					bundle.putString("channelId", channelId);
					intent.putExtras(bundle);
					context.startActivity(intent);
				}
			}
		});

		// 写评论
		CommonImage.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Requesting focus triggers the focus listener below, which switches the bar into
				// editing mode.
				CommonEdit.setVisibility(View.VISIBLE);
				CommonEdit.setFocusable(true);
				CommonEdit.requestFocus();
			}
		});

		CommonEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			public void onFocusChange(View v, boolean hasFocus) {
				// Editing mode hides the pen image and both count buttons, shows the keyboard and
				// send button, and sets the editor to 265 dp.
				if (hasFocus) {
					edithasFocus = true;
					CommonImage.setVisibility(View.GONE);
					ShowKeyBoard(true);
					ComNumBon.setVisibility(View.GONE);
					ComNumTextBtn.setVisibility(View.GONE);
					ComSayBon.setVisibility(View.VISIBLE);
					CommonEdit.getLayoutParams().width = CommonUtil.dip2px(JbApplication.context, 265);
				} else {
					edithasFocus = false;
					ComNumBon.setVisibility(View.VISIBLE);
					ComNumTextBtn.setVisibility(View.VISIBLE);
					// On losing focus, empty text collapses the bar. Text that is not empty keeps
					// the send button visible and narrows the editor to 205 dp to make room for
					// it.
					if (CommonEdit.getText() == null || CommonEdit.getText().toString().equals("")) {
						CommonImage.setVisibility(View.VISIBLE);
						CommonEdit.setVisibility(View.GONE);
						ComSayBon.setVisibility(View.GONE);
						CommonEdit.getLayoutParams().width = CommonUtil.dip2px(JbApplication.context, 265);
					} else{
						ComSayBon.setVisibility(View.VISIBLE);
						CommonEdit.getLayoutParams().width = CommonUtil.dip2px(JbApplication.context, 205);
					}
				}
			}
		});

		// 发表评论
		ComSayBon.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				String commentStr = CommonEdit.getText().toString();
				// Empty input only shows a notice, and no request is sent.
				if (!commentStr.equals("")) {
					ShowKeyBoard(false);
					// The comment text is URL-encoded so that characters like "&" or "=" in it
					// cannot split or add query parameters. Each post builds its own URL from
					// SendUrl and hands it to mHandler as message 1, which calls SendComment.
					mHandler.obtainMessage(1, SendUrl + "t=" + channelId + "&pid=" + newsId + "&c="
							+ encodeQueryValue(commentStr)).sendToTarget();
					// After queueing the post, the bar collapses the same way the back key
					// collapses it.
					edithasFocus = false;
					ComNumBon.setVisibility(View.VISIBLE);
					CommonEdit.setText("");
					CommonImage.setVisibility(View.VISIBLE);
					CommonEdit.setVisibility(View.GONE);
					ComSayBon.setVisibility(View.GONE);
					CommonEdit.getLayoutParams().width = CommonUtil.dip2px(JbApplication.context, 265);
				} else
					CommonUtil.ShowInfo(context, "输入内容不能为空！");
			}
		});

		ComNumBon.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(context, NewsCommentListActivity.class);
				Bundle b = new Bundle();
				b.putString("newsId", newsId);
				b.putString("channelId", channelId);
				intent.putExtras(b);
				context.startActivity(intent);
			}
		});
	}

	@Override
	protected void DataInit() {
		// The article is requested only when both IDs are present.
		if (!newsId.equals("") && !channelId.equals("")) {
			mQueue.add(newGetNewsRequest());
		}
	}

	/**
	 * Shows the spinner, which GetNewsListener hides. For example, with channelId "21", newsId "5"
	 * and s "", the suffix is "&t=21&id=5&s=", so videoContentUrl must already carry a query
	 * string.
	 */
	private StringRequest newGetNewsRequest(){
		MainLoading.setVisibility(View.VISIBLE);
		Log.i(TAG, "news url : " + SportInterfaces.videoContentUrl + "&t=" + channelId 
				+ "&id=" + newsId + "&s=" + s);
		return new StringRequest(Request.Method.GET,
				SportInterfaces.videoContentUrl + "&t=" + channelId 
				+ "&id=" + newsId + "&s=" + s, 
				new GetNewsListener(), null);
	}
	
	private class GetNewsListener implements Response.Listener<String>{

		@Override
		public void onResponse(String response) {
			// An empty response still runs the steps below, leaving the views filled with the ""
			// defaults.
			if (response != null && !"".equals(response)) {
				DataPrase(response);
			}
			initNewsContent();
			MainLoading.setVisibility(View.GONE);
			dealContentEnd();
			LoadCommentCount();
		}
		
	}

	// 处理广告的方法
	private void dealContentEnd() {
		// Push entries use key 1348 and the push banner, and other entries use key 1347 and the
		// normal banner. Each lookup records a display item when an ad is found.
		adDBManager = new AdDBManager(context);

		if ("push".equals(from)) {// 从推送进入
			adNormalBanner.setVisibility(View.GONE);

			if (position != -1) {
				advertisement = adDBManager.query(1348);
				if (advertisement != null)
					mAdStatistics.add(new AdStatisticsItem(advertisement.adId,
							1, 0));
				// Position 0 always gets the picture banner. A later position gets the picture
				// only when adText is "0", and otherwise gets text: for example, position 3 with
				// adText "0" shows the picture.
				if (position == 0
						|| ((advertisement != null && advertisement
								.adText.equals("0")))) {// 显示图片
					adPushBanner.setVisibility(View.VISIBLE);
					adLinkText.setVisibility(View.GONE);
					if (advertisement != null)
						createBannerAd(advertisement, adPushBanner);
				}else if (position > 0) {// 文字
					adPushBanner.setVisibility(View.GONE);
					adLinkText.setVisibility(View.VISIBLE);
					if (advertisement != null)
						createTextAd(advertisement);
					}
			}
		} else {
			adPushBanner.setVisibility(View.GONE);
			advertisement = adDBManager.query(1347);
			if (advertisement != null) {
				mAdStatistics.add(new AdStatisticsItem(advertisement.adId, 1,0));
				// Outside push, adText "0" alone selects the picture banner, and any other text
				// becomes a link.
				if (advertisement.adText.equals("0")) {// 显示图片
					adNormalBanner.setVisibility(View.VISIBLE);
					adLinkText.setVisibility(View.GONE);
					createBannerAd(advertisement, adNormalBanner);
				} else {// 文字
					adNormalBanner.setVisibility(View.GONE);
					adLinkText.setVisibility(View.VISIBLE);
					createTextAd(advertisement);
				}
			}
		}
	}

	// 广告变成横幅
	private void createBannerAd(final Advertisement advertisement, ImageView banner) {

		// adPicPath holds entries separated by ";". A count of 1 loads the first entry and a count
		// of 2 loads the second, so "a.jpg;b.jpg" with a count of 2 shows b.jpg. The click handler
		// is attached only when the count is above 0.
		if (advertisement.adPicCount > 0) {
			if (advertisement.adPicCount == 1) {
				Picasso.with(context)
						.load(advertisement.adPicPath.split(";")[0])
						.into(banner);
				
			}

			if (advertisement.adPicCount == 2) {
				Picasso.with(context)
						.load(advertisement.adPicPath.split(";")[1])
						.into(banner);
			}

			banner.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// A click records the 0, 1 form of the statistics item, then opens
					// BrowserActivity with the ad text and link.
					mAdStatistics.add(new AdStatisticsItem(advertisement.adId,
							0, 1));
					Intent intent = new Intent(NewsContentActivity.this,
							BrowserActivity.class);
					intent.putExtra("text", advertisement.adText);
					intent.putExtra("link", advertisement.adOptData);
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(intent);
				}
			});
		}

	}

	// 广告变成文字链接
	private void createTextAd(final Advertisement advertisement) {
		// Colors and underlines the whole ad text so it reads as a link.
		SpannableString ss = new SpannableString(advertisement.adText);
		ss.setSpan(
				new ForegroundColorSpan(getResources().getColor(
						R.color.ad_link_text)), 0, advertisement.adText.length(),
				Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		ss.setSpan(new UnderlineSpan(), 0, advertisement.adText.length(),
				Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		adLinkText.setText(ss);
		adLinkText.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(NewsContentActivity.this,
						BrowserActivity.class);
				intent.putExtra("text", advertisement.adText);
				intent.putExtra("link", advertisement.adOptData);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(intent);
			}
		});
	}

	/**
	 * optString returns "" for missing keys. getJSONArray throws when "d" has no array; the catch
	 * then leaves PhotoData as it was, while the fields read before the throw keep their new
	 * values.
	 */
	private void DataPrase(String strData) {
		try {
			JSONObject obj = new JSONObject(strData);
			JSONObject jodata = obj.optJSONObject("d");
			if (jodata == null) {
				return;
			}
			title = jodata.optString("t");
			dateStr = jodata.optString("date");
			daodu = jodata.optString("si");
			content = jodata.optString("c");
			newsUrl = jodata.optString("url");
			videoUrl = jodata.optString("v");
			videoImg = jodata.optString("i");

			JSONArray jodlist = jodata.getJSONArray("d");
			if (jodlist != null) {
				StringBuffer sbuffer = new StringBuffer();
				JSONObject imgObject = null;
				// Joins every photo as path&title, all separated by "&": two photos give
				// "p1&t1&p2&t2".
				for (int i = 0; i < jodlist.length(); i++) {
					imgObject = jodlist.getJSONObject(i);
					sbuffer.append(imgObject.opt("PhotoPath"));
					sbuffer.append("&");
					sbuffer.append(imgObject.opt("PhotoTitle"));
					
					if (i < jodlist.length() - 1) {
						sbuffer.append("&");
					}
				}
				PhotoData = sbuffer.toString();
			}

		} catch (JSONException e) {
		}
	}

	/**
	 * Takes "r" as text, strips brackets and quotes, splits on commas and returns the third field.
	 * For example, ["ok","x","12"] becomes ok,x,12 and gives "12". Fewer fields, or a body that is
	 * not JSON, give "".
	 */
	private String getCommentCountPrase(String strData) {
		String commentUrl = "";
		try {
			JSONObject obj = new JSONObject(strData);
			String resultStr = obj.optString("r");
			if (resultStr != null) {
				String[] fields = resultStr.replace("[", "").replace("]", "")
						.replace("\"", "").split(",");
				if (fields.length > 2) {
					commentUrl = fields[2];
				}
			}
		} catch (JSONException e) {
		}
		return commentUrl;
	}

	private void initNewsContent() {
		titelTv.setText(title);
		dateTv.setText(dateStr);
		// Turns the HTML line breaks in the body into newlines for the TextView.
		contentTv.setText(content.replace("<br/>", "\n"));
		if (!videoUrl.equals("")) {
			videoPlayImg.setVisibility(View.VISIBLE);
			albumTv.setVisibility(View.GONE);
		} else {
			videoPlayImg.setVisibility(View.GONE);
			if (!PhotoData.equals("")) {
				albumTv.setVisibility(View.VISIBLE);
			}else{
				albumTv.setVisibility(View.GONE);
			}
		}
		
		// The preview is downloaded on a worker thread, which reports the result as NEWS_IMG_OK or
		// NEWS_IMG_FAIL.
		if(!videoImg.equals("")){
			videoImgPnl.setVisibility(View.VISIBLE);
			new Thread(new Runnable() {
				
				@Override
				public void run() {
					if(ImageUtil.downloadImage(videoImg, IMAGE_DIR, "newsimg.jpg")){
						mHandler.obtainMessage(NEWS_IMG_OK).sendToTarget();
					}else{
						mHandler.obtainMessage(NEWS_IMG_FAIL).sendToTarget();
					}
				}
			}).start();
		}
	}

	/**
	 * Creates the InputMethodManager on first use. It acts on whichever view currently has focus,
	 * and does nothing when no view does.
	 */
	private void ShowKeyBoard(Boolean flag) {
		if (imm == null) {
			imm = (InputMethodManager) context
					.getSystemService(Context.INPUT_METHOD_SERVICE);
		}

		View view = context.getCurrentFocus();
		if (flag) {
			if (view != null) {
				imm.showSoftInput(view, 0);
			}
		} else {
			if (view != null) {
				imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
			}
		}
	}

	/**
	 * Every Java platform supports UTF-8, so the catch is not expected to run. For example,
	 * "a&b=c" becomes "a%26b%3Dc" and a space becomes "+".
	 */
	private static String encodeQueryValue(String value) {
		try {
			return URLEncoder.encode(value, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * The request runs on a new thread, and success is shown on the handler thread. A reply of ""
	 * shows nothing.
	 */
	private void SendComment(final String url) {
		if (hrh == null)
			hrh = new HttpRequestHelper();
		new Thread(new Runnable() {
			@Override
			public void run() {
				String result = hrh.getHttpResponse(url);
				if (!result.equals("")) {
					mHandler.post(new Runnable() {
						@Override
						public void run() {
							CommonUtil.ShowInfo(context, "评论成功！");
						}
					});
				}
			}
		}).start();
	}

	/**
	 * Reads the count from the list endpoint for this news item on a worker thread, then sends
	 * message 2 so the count button is updated on the handler thread.
	 */
	private void LoadCommentCount() {// 获取评论条数
		new Thread(new Runnable() {
			@Override
			public void run() {
				if (hrh == null) {
					hrh = new HttpRequestHelper();
				}
				String url2 = ListUrl + "t=" + channelId + "&pid=" + newsId;
				Log.i(TAG, "comment url : " + url2);
				String str = hrh.getHttpResponse(url2);
				CommentCount = getCommentCountPrase(str); // 获取评论数
				mHandler.sendEmptyMessage(2);
			}
		}).start();
	}

}
