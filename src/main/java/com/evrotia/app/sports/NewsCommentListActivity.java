/*
 * Shows and posts reader comments for one news item, with the news ID and channel ID taken from
 * the launching intent. The channel ID picks the list and save URLs. A background loop keeps
 * reloading the first page, the footer button appends later pages, and the send button puts a new
 * comment at the top before sending it. State shared across threads and callbacks includes
 * commentList, the paging values nextPage and remainCount, and the flags isRef and isFrist. UI
 * changes go through mHandler: message 1 appends or redraws, and message 2 sends a comment.
 */
package com.evrotia.app.sports;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.google.analytics.tracking.android.EasyTracker;
import com.evrotia.app.sports.common.JbApplication;
import com.evrotia.app.sports.uitl.CommonUtil;
import com.evrotia.app.sports.uitl.HttpRequestHelper;
import com.evrotia.app.sports.uitl.NewsCommentAdapter;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewsCommentListActivity extends BaseActivity {

	private ImageView CommonImage; // 点击评论图片状态
	private EditText ComCommonEdit; // 点击后评论编辑状态用
	private Button ComComSayBon; // 评论后按钮
	private Button ComCommonBack; // 返回按钮
	private ListView commentListView; // 评论列表
	private ProgressBar MainLoading;
	private Button moreBtn;
	private View moreBtnView;
	/**
	 * Reloads in onPostExecute replace this list, and a new adapter is built on it each time. Sent
	 * comments go in at index 0, and next pages are appended at the end by message 1.
	 */
	private ArrayList<HashMap<String, Object>> commentList = new ArrayList<HashMap<String, Object>>();

	private String newsId; // 新闻ID
	private String channelId; // 新闻频道
	private String SendUrl; // 发送评论URL
	private String ListUrl; // 评论列表

	public final Activity context = this;
	private HttpRequestHelper hrh;

	private NewsCommentAdapter commentAdapter = null;
	private boolean edithasFocus = false;
	/**
	 * Both are set from the reply's "r" field by commentListPrase. nextPage is passed as the n
	 * parameter of a next-page request. An empty or "0" remainCount hides the more button.
	 */
	private String nextPage = "";
	private String remainCount = "";

	private final String tcommentListUrl = "http://news-api.example/jsonInterface/index.php/News/Comment?";
	private final String tnewsSaveCommentUrl = "http://news-api.example/jsonInterface/index.php/News/CommentSave?";
	private final String ccommentListUrl = "http://news-api.example/jsonInterface/index.php/News/Comment?";
	private final String cnewsSaveCommentUrl = "http://news-api.example/jsonInterface/index.php/News/CommentSave?";
	private final String ncommentListUrl = "http://news-api.example/jsonInterface/index.php/News/Comment?";
	private final String nnewsSaveCommentUrl = "http://news-api.example/jsonInterface/index.php/News/CommentSave?";
	
	/**
	 * isRef keeps the refresh loop in DataInit running until onDestroy clears it. isFrist limits
	 * the loading spinner to the first list task.
	 */
	private boolean isRef;
	private boolean isFrist;

	commentListAsyncTask commentAsyncTask;

	@Override
	protected void AppInit() {
		setContentView(R.layout.new_comment_page);
		
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			newsId = extras.getString("newsId");
			channelId = extras.getString("channelId");
			// Only channels "10", "21" and "74" assign SendUrl and ListUrl here.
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
		
		// Both flags are set here, before DataInit's thread first reads isRef.
		isRef = true;
		isFrist = true;
	}

	@Override
	protected void ViewInit() {
		MainLoading = (ProgressBar) findViewById(R.id.newsMainLoading);
		// The footer is inflated without a parent and added before any adapter is set, which older
		// ListView versions require.
		moreBtnView = this.getLayoutInflater().inflate(R.layout.comment_morebtn, null);
		moreBtn = (Button) moreBtnView.findViewById(R.id.commentRoundButton);
		ComCommonEdit = (EditText) findViewById(R.id.newsComCommonEdit);
		ComComSayBon = (Button) findViewById(R.id.newsComComSayBon);
		ComCommonBack = (Button) findViewById(R.id.newsComCommonBack);
		commentListView = (ListView) findViewById(R.id.newscommentLv);
		commentListView.setSelector(R.drawable.menuitemshape);
		commentListView.addFooterView(moreBtnView);
		CommonImage = (ImageView) findViewById(R.id.newsComCommonImage);
	}

	@Override
	protected void ViewListen() {
		ComCommonBack.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				FinishThis();
			}
		});

		CommonImage.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				ComCommonEdit.setVisibility(View.VISIBLE);
				ComCommonEdit.setFocusable(true);
				ComCommonEdit.requestFocus();
			}
		});

		// Gaining focus switches to input mode: the image and back button are hidden and the send
		// button is shown at 265dp width. Losing focus collapses the box only when it is empty.
		// Otherwise the send button stays visible and the box narrows to 205dp to make room for
		// it.
		ComCommonEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					edithasFocus = true;
					CommonImage.setVisibility(View.GONE);
					ShowKeyBoard(true);
					ComCommonBack.setVisibility(View.GONE);
					ComComSayBon.setVisibility(View.VISIBLE);
					ComCommonEdit.getLayoutParams().width = CommonUtil
							.dip2px(JbApplication.context, 265);
				} else {
					edithasFocus = false;
					ComCommonBack.setVisibility(View.VISIBLE);
					if (ComCommonEdit.getText() == null
							|| ComCommonEdit.getText().toString().equals("")) {
						CommonImage.setVisibility(View.VISIBLE);
						ComCommonEdit.setVisibility(View.GONE);
						ComComSayBon.setVisibility(View.GONE);
						ComCommonEdit.getLayoutParams().width = CommonUtil
								.dip2px(JbApplication.context, 265);
					}
					else {
						ComComSayBon.setVisibility(View.VISIBLE);
						ComCommonEdit.getLayoutParams().width = CommonUtil
								.dip2px(JbApplication.context, 205);
					}
				}
			}
		});

		// An empty text only shows a toast. Otherwise the comment shows at once with a local
		// timestamp, the input box collapses, and the save request goes out through message 2. The
		// shown entry stays in place whatever the request returns.
		ComComSayBon.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				String commentStr = ComCommonEdit.getText().toString();

				if (!commentStr.equals("")) {
					// 隐藏评论框键盘
					ShowKeyBoard(false);
					// 构造评论内容
					String commentUrl = SendUrl + "t=" + channelId + "&pid=" + newsId + "&c="
							+ encodeParam(commentStr);
					// 先在列表中显示新评论
					SimpleDateFormat df = new SimpleDateFormat("MM-dd hh:mm");
					// "hh" is the 12-hour clock with no AM/PM marker, so 14:05 shows as 02:05.
					String dataString = df.format(new Date());

					HashMap<String, Object> map = new HashMap<String, Object>();
					StringBuffer sbBuffer = new StringBuffer();
					sbBuffer.append("网友(");
					sbBuffer.append(dataString.toString());
					sbBuffer.append(")说：");
					map.put("commentUserInfo", sbBuffer.toString());
					map.put("commentContent", commentStr);
					// If no adapter exists yet, message 1 redraws nothing, and the first reload
					// replaces this list, which drops the entry.
					commentList.add(0, map);
					mHandler.sendEmptyMessage(1);

					// 退出输入模式
					edithasFocus = false;
					ComCommonEdit.setText("");
					CommonImage.setVisibility(View.VISIBLE);
					ComCommonEdit.setVisibility(View.GONE);
					ComComSayBon.setVisibility(View.GONE);
					ComCommonEdit.getLayoutParams().width = CommonUtil
							.dip2px(JbApplication.context, 265);

					// Message 2 runs SendComment on the UI thread, and SendComment starts its own
					// worker thread for the request.
					mHandler.sendMessage(mHandler.obtainMessage(2, commentUrl));
				} else {
					CommonUtil.ShowInfo(context, "输入内容不能为空！");
				}
			}
		});

		// Each click starts a fresh task, because an AsyncTask instance can be executed only once.
		moreBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				moreBtn.setText("加载中...");
				commentAsyncTask = new commentListAsyncTask();
				commentAsyncTask.execute("next");
			}
		});

	}

	@Override
	protected void DataInit() {
		// Each pass fetches the first page again, replacing the list unless the reply is empty,
		// then sleeps 180000 ms (3 minutes) until isRef is cleared. The task is started on the UI
		// thread, where its onPreExecute shows the spinner.
		new Thread(new Runnable() {

            public void run() {
                // isRef is checked only between passes, so after onDestroy clears it the thread
                // still finishes its current sleep before it exits.
                while (isRef) {
                	mHandler.post(new Runnable() {
                		public void run() {
                			commentAsyncTask = new commentListAsyncTask();
                			commentAsyncTask.execute("");
                		}
                	});

                    try {
						Thread.sleep(180000);	//3分钟刷新一次
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
                }
            }
        }).start();
	}

	// 用于修改页面的变量
	Handler mHandler = new Handler() {
		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				// A next page comes with the message and is appended here, on the UI thread.
				if (msg.obj != null)
					commentList.addAll((ArrayList<HashMap<String, Object>>) msg.obj);
				if (commentAdapter != null)
					commentAdapter.notifyDataSetChanged();
				break;
			// obj is the full save URL built by the send button, with the comment text already
			// URL-encoded.
			case 2:
				 SendComment((String) msg.obj);
				 break;
			}
			super.handleMessage(msg);
		}
	};

	/**
	 * commentListPrase also writes nextPage and remainCount as a side effect. For r = ["2","15"],
	 * stripping brackets and quotes leaves 2,15, so nextPage is "2" and remainCount is "15". A
	 * missing "r" gives "" from optString, so both fields become "". Each object in "d" becomes
	 * one entry with "n(ti)说：" as its user line and "c" as its content. On a JSONException it
	 * returns the entries parsed so far, and the paging fields may already have been updated.
	 */
	private ArrayList<HashMap<String, Object>> commentListPrase(String jsonStr) {
		ArrayList<HashMap<String, Object>> returncommentList = new ArrayList<HashMap<String, Object>>();

		try {
			JSONObject jsonObject = new JSONObject(jsonStr);
			String rStr = jsonObject.optString("r");
			if (rStr != null) {
				rStr = rStr.replace("[", "").replace("]", "").replace("\"", "");
				String[] rParts = rStr.split(",");
				nextPage = rParts[0];
				remainCount = rParts.length > 1 ? rParts[1] : "";
			}
			JSONArray commentJsonArray = jsonObject.optJSONArray("d");
			if (commentJsonArray != null) {
				for (int i = 0; i < commentJsonArray.length(); i++) {
					HashMap<String, Object> map = new HashMap<String, Object>();

					JSONObject jo = commentJsonArray.getJSONObject(i);

					StringBuffer sbBuffer = new StringBuffer();
					sbBuffer.append(jo.optString("n"));
					sbBuffer.append("(");
					sbBuffer.append(jo.optString("ti"));
					sbBuffer.append(")说：");
					map.put("commentUserInfo", sbBuffer.toString());
					map.put("commentContent", jo.optString("c"));
					returncommentList.add(map);
				}
			}
			return returncommentList;
		} catch (JSONException e) {
			return returncommentList;
		}
	}

	/**
	 * UTF-8 is always supported on Java, so the checked exception is only rethrown unchecked.
	 */
	private static String encodeParam(String value) {
		try {
			return URLEncoder.encode(value, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * It is fetched on first use and reused after that.
	 */
	InputMethodManager imm;
	/**
	 * 控制键盘开关
	 * 
	 * @param b
	 */
	private void ShowKeyBoard(Boolean b) {
		if (imm == null) {
			imm = (InputMethodManager) context
					.getSystemService(INPUT_METHOD_SERVICE);
		}

		// The call uses whichever view holds focus, and nothing happens when no view has it.
		View view = context.getCurrentFocus();
		if (b) {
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
	 * 提交评论
	 */
	private void SendComment(final String url) {

		// The helper is created lazily and shared with the list tasks.
		if (hrh == null) {
			hrh = new HttpRequestHelper();
		}
		new Thread(new Runnable() {
			public void run() {
				// The success toast shows only when the reply is non-empty, and nothing is shown
				// otherwise.
				if (!hrh.getHttpResponse(url).equals(""))
					mHandler.post(new Runnable() {
						public void run() {
							CommonUtil.ShowInfo(context, "评论成功！");
						}
					});
			}
		}).start();
	}

	/**
	 * 统计访问次数
	 */
	public void onStart() {
		super.onStart();
		EasyTracker.getInstance().activityStart(this);
	}

	protected void onStop() {
		super.onStop();
		EasyTracker.getInstance().activityStop(this);
	}

	protected void onDestroy() {
		// 释放资源
		super.onDestroy();
		// Clearing isRef ends the refresh loop after its current sleep.
		isRef = false;
	}

	/**
	 * 返回事件
	 */
	private void FinishThis() {
		this.finish();
	}

	/**
	 * 捕获返回事件
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = false;
		// In input mode, back discards the draft and collapses the box instead of closing the
		// page. Both back cases return false without passing the event to super.
		if (keyCode == KeyEvent.KEYCODE_BACK) { // 是否是返回事件
			if (edithasFocus) { // 是否是输入模式
				edithasFocus = false;
				ComCommonEdit.setText("");
				CommonImage.setVisibility(View.VISIBLE);
				ComCommonEdit.setVisibility(View.GONE);
				ComComSayBon.setVisibility(View.GONE);
				ComCommonEdit.getLayoutParams().width = CommonUtil
						.dip2px(JbApplication.context, 265);
			} else { // 不是输入模式下退出
				FinishThis();
			}
		} else {
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}

	/**
	 * The single parameter selects the mode: "next" fetches the page after nextPage, and anything
	 * else reloads the first page.
	 */
	class commentListAsyncTask extends AsyncTask<String, Integer, String> {
		String paramStr = "";
		ArrayList<HashMap<String, Object>> reloadList;

		@Override
		protected void onPreExecute() {

			if (isFrist)
				MainLoading.setVisibility(View.VISIBLE);
		}

		@Override
		protected String doInBackground(String... params) {
			paramStr = params[0];
			try {
				if (hrh == null) {
					hrh = new HttpRequestHelper();
				}
				// For channel "21" and news "500", this adds t=21&pid=500 to ListUrl, and a
				// next-page request then adds &n=2 when nextPage is "2".
				String Url = ListUrl + "t=" + channelId + "&pid=" + newsId;
				if (paramStr.equals("next")) {
					Url += "&n=" + nextPage;
					Log.i("NewsCommentListActivity", Url);
					String slData = hrh.getHttpResponse(Url);
					if (slData != null && !slData.equals(""))
						if (commentList != null) {
							// The parsed page goes to the UI thread in message 1, so the shared
							// list is only changed there.
							mHandler.obtainMessage(1, commentListPrase(slData)).sendToTarget();
						}
				} else {
					// The fetched page goes into reloadList; onPostExecute decides whether it replaces
					// the list shown.
					reloadList = new ArrayList<HashMap<String, Object>>();
					Log.i("NewsCommentListActivity", Url);
					String slData = hrh.getHttpResponse(Url);
					if (slData != null && !slData.equals(""))
						reloadList = commentListPrase(slData);
				}
			} catch (Exception ex) {
				;
			}
			return "";
		}

		@Override
		protected void onPostExecute(String result) {
			// A full reload with at least one comment, or any while no adapter is set yet, makes its
			// list the one shown with a new adapter; an empty reload keeps the shown list. Next pages
			// are appended and redrawn through message 1.
			if (!paramStr.equals("next")) {
				if( reloadList != null && (reloadList.size() > 0 || commentAdapter == null))
				{
					commentList = reloadList;
					commentAdapter = new NewsCommentAdapter(context, commentList);
					commentListView.setAdapter(commentAdapter);
				}
			}
			if (isFrist) {
				MainLoading.setVisibility(View.GONE);
				isFrist = false;
			}

			// This runs after both modes and also resets the footer text that the more button set
			// to "加载中...". For example, remainCount "15" shows "查看更多", while "0" or "" hides the
			// footer.
			if (!remainCount.equals("0") && !remainCount.equals("")) {
				moreBtnView.setVisibility(View.VISIBLE);
				moreBtn.setText("查看更多");
			} else {
				moreBtnView.setVisibility(View.GONE);
			}
		}
	}

}
