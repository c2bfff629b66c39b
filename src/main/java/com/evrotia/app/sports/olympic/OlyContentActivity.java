/*
 * One match detail screen. It reads match and live ids from the launching intent, fetches the
 * match JSON in a background task, and then on the UI thread fills either the head-to-head panel
 * or the single-event panel, plus the news and live-text tabs. The parsed values sit in fields
 * that doInBackground writes and onPostExecute reads, and AsyncTask runs those two steps in order.
 * AppInit, ViewInit, ViewListen and DataInit override BaseActivity hooks, and DataInit uses views
 * that ViewInit looks up. The back key and the home button both go through FinishThis, which picks
 * the next screen from the "from" and "nback" extras.
 */
package com.evrotia.app.sports.olympic;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evrotia.app.sports.BaseActivity;
import com.evrotia.app.sports.MainScreen;
import com.evrotia.app.sports.NewsPushActivity;
import com.evrotia.app.sports.R;
import com.evrotia.app.sports.uitl.HttpRequestHelper;
import com.evrotia.app.sports.uitl.ImageAsync;

import org.json.JSONObject;

public class OlyContentActivity extends BaseActivity {

	/**
	 * Kept as an Activity reference so the anonymous listeners can build Intents and start
	 * activities without qualifying this.
	 */
	public final Activity context = this;

	// header
	private RelativeLayout TopPnl;
	private ImageButton homeIb;
	private TextView topTitle;
	private ImageButton refreshIb;
	private ProgressBar topLoading;

	// main
	private ProgressBar MainProgBar;

	private RelativeLayout GamevsInfoPnl;
	private TextView hostNameTv, guestNameTv, goalTv, stateTv;

	private RelativeLayout GameInfoPnl;
	private TextView gameNameTv;

	private Button QianzhanBon, ZhanBaoBon, ShiKuangBon;

	private RelativeLayout LiveInPnl;
	private Button LiveInBon;

	private RelativeLayout NewsPnl;
	private ImageView newsIv;
	private TextView newsContentTv;

	private RelativeLayout ShiKuangPnl;
	private TextView shiKuangTv;

	/**
	 * These default to empty strings because optString yields "" for missing keys, and the equals
	 * checks in the init methods run on them even when parsing failed.
	 */
	private String eventName = "";
	private String hostName = "";
	private String guestName = "";
	private String hostGoal = "";
	private String guestGoal = "";
	private String gameState = "";
	private String gameName = "";
	/**
	 * Chooses the panel: true shows both teams and the score, false shows only the event
	 * description.
	 */
	private boolean isvs = false;

	/**
	 * 1 shows the first news tab, 2 shows the second, and any other value hides both.
	 */
	private int newsType = 0;
	private String newsImg = "";
	private String newsContent = "";
	private String shikuangContent = "";

	private String matchId;

	/**
	 * The live entry panel is shown only when this is non-null, non-empty and not "0".
	 */
	private String liveId;

	/**
	 * getStringExtra can overwrite this default with null, which is why FinishThis tests for null.
	 */
	private String from = "";
	private String needBack = "";

	private ContentAsyncTask task;

	@Override
	protected void AppInit() {
		setContentView(R.layout.olycontent);

		Intent intent = getIntent();
		if (intent != null) {
			matchId = intent.getStringExtra("mid");

			liveId = intent.getStringExtra("lid");

			from = intent.getStringExtra("from");

			needBack = intent.getStringExtra("nback");
		}

	}

	@Override
	protected void ViewInit() {
		// top
		TopPnl = (RelativeLayout) findViewById(R.id.TopPnl);
		homeIb = (ImageButton) findViewById(R.id.homeIb);
		topTitle = (TextView) findViewById(R.id.topTitle);
		refreshIb = (ImageButton) findViewById(R.id.refreshIb);
		topLoading = (ProgressBar) findViewById(R.id.topLoading);

		// main
		GamevsInfoPnl = (RelativeLayout) findViewById(R.id.GamevsInfoPnl);
		hostNameTv = (TextView) findViewById(R.id.hostNameTv);
		guestNameTv = (TextView) findViewById(R.id.guestNameTv);
		goalTv = (TextView) findViewById(R.id.goalTv);
		stateTv = (TextView) findViewById(R.id.stateTv);

		GameInfoPnl = (RelativeLayout) findViewById(R.id.GameInfoPnl);
		gameNameTv = (TextView) findViewById(R.id.gameNameTv);

		QianzhanBon = (Button) findViewById(R.id.QianzhanBon);
		ZhanBaoBon = (Button) findViewById(R.id.ZhanBaoBon);
		ShiKuangBon = (Button) findViewById(R.id.ShiKuangBon);

		LiveInPnl = (RelativeLayout) findViewById(R.id.LiveInPnl);
		LiveInBon = (Button) findViewById(R.id.LiveInBon);

		NewsPnl = (RelativeLayout) findViewById(R.id.NewsPnl);
		newsIv = (ImageView) findViewById(R.id.newsIv);
		newsContentTv = (TextView) findViewById(R.id.newsContentTv);

		ShiKuangPnl = (RelativeLayout) findViewById(R.id.ShiKuangPnl);
		shiKuangTv = (TextView) findViewById(R.id.shiKuangTv);

		MainProgBar = (ProgressBar) findViewById(R.id.MainLoading);

	}

	@Override
	protected void ViewListen() {
		homeIb.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				FinishThis();
			}
		});

		refreshIb.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Starts a new fetch; DealRefresh(true) hides this button while a load runs.
				DataInit();
			}
		});

		LiveInBon.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

			}
		});

		QianzhanBon.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Indexes 0 to 2 match the cases in DealTagButtonState.
				DealTagButtonState(0);
			}
		});

		ZhanBaoBon.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				DealTagButtonState(1);
			}
		});

		ShiKuangBon.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				DealTagButtonState(2);
			}
		});

		// This listener replaces any earlier one on the same button, so a tap opens MainScreen
		// with the live id.
		LiveInBon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, MainScreen.class);
				Bundle bundle = new Bundle();
				bundle.putString("From", "oly_contentActivity");
				bundle.putString("lid", liveId);
				intent.putExtras(bundle);
				context.startActivity(intent);
			}
		});
	}

	@Override
	protected void DataInit() {

		// An AsyncTask instance runs only once, so each load or refresh needs a new one.
		task = new ContentAsyncTask();
		task.execute("");

		// For example, a liveId of "0" or no "lid" extra hides the panel.
		if (liveId != null && !liveId.equals("") && !liveId.equals("0")) {
			LiveInPnl.setVisibility(View.VISIBLE);
		} else {
			LiveInPnl.setVisibility(View.GONE);
		}

	}

	/**
	 * The chosen tab gets the hover background and white text, and the others get the plain
	 * background and black text. Tabs 0 and 1 both show the single news panel, while tab 2 shows
	 * the live-text panel instead.
	 */
	private void DealTagButtonState(int btnidx) {

		switch (btnidx) {
		case 0:
			QianzhanBon.setBackgroundResource(R.drawable.nav_tab_bg_hover);
			QianzhanBon.setTextColor(Color.argb(255, 255, 255, 255));

			ZhanBaoBon.setBackgroundResource(R.drawable.nav_tab_bg);
			ZhanBaoBon.setTextColor(Color.argb(255, 0, 0, 0));

			ShiKuangBon.setBackgroundResource(R.drawable.nav_tab_bg);
			ShiKuangBon.setTextColor(Color.argb(255, 0, 0, 0));

			NewsPnl.setVisibility(View.VISIBLE);
			ShiKuangPnl.setVisibility(View.GONE);

			break;
		case 1:

			QianzhanBon.setBackgroundResource(R.drawable.nav_tab_bg);
			QianzhanBon.setTextColor(Color.argb(255, 0, 0, 0));

			ZhanBaoBon.setBackgroundResource(R.drawable.nav_tab_bg_hover);
			ZhanBaoBon.setTextColor(Color.argb(255, 255, 255, 255));

			ShiKuangBon.setBackgroundResource(R.drawable.nav_tab_bg);
			ShiKuangBon.setTextColor(Color.argb(255, 0, 0, 0));

			NewsPnl.setVisibility(View.VISIBLE);
			ShiKuangPnl.setVisibility(View.GONE);

			break;
		case 2:

			QianzhanBon.setBackgroundResource(R.drawable.nav_tab_bg);
			QianzhanBon.setTextColor(Color.argb(255, 0, 0, 0));

			ZhanBaoBon.setBackgroundResource(R.drawable.nav_tab_bg);
			ZhanBaoBon.setTextColor(Color.argb(255, 0, 0, 0));

			ShiKuangBon.setBackgroundResource(R.drawable.nav_tab_bg_hover);
			ShiKuangBon.setTextColor(Color.argb(255, 255, 255, 255));

			NewsPnl.setVisibility(View.GONE);
			ShiKuangPnl.setVisibility(View.VISIBLE);

			break;
		default:
			break;
		}

	}

	/**
	 * Runs on the background thread and only assigns fields. It expects the payload inside a "d"
	 * object; if "d" is missing or the JSON does not parse, every field keeps its earlier value.
	 * The news fields nt, i and c are read here as well.
	 */
	private void matchInfoPrase(String infoStr) {
		try {
			JSONObject mInfoObj = new JSONObject(infoStr);
			JSONObject infoObj = mInfoObj.optJSONObject("d");
			if (infoObj != null) {
				eventName = infoObj.optString("en");

				hostName = infoObj.optString("hn");
				guestName = infoObj.optString("gn");

				hostGoal = infoObj.optString("hs");
				guestGoal = infoObj.optString("gs");

				gameState = infoObj.optString("state");

				gameName = infoObj.optString("einfo");
				isvs = infoObj.optBoolean("isvs");

				shikuangContent = infoObj.optString("sk");

				newsType = infoObj.optInt("nt");
				newsImg = infoObj.optString("i");
				newsContent = infoObj.optString("c");

			}
		} catch (Exception ee) {
			Log.e("iws", "matchInfoPrase错误" + ee);
		}

	}

	/**
	 * Must run on the UI thread after parsing. For example, hs "2" and gs "1" show as "2-1", and
	 * an empty "sk" shows a no-data placeholder instead of HTML.
	 */
	private void initMatchInfo() {
		if (isvs) {
			GamevsInfoPnl.setVisibility(View.VISIBLE);
			GameInfoPnl.setVisibility(View.GONE);
			hostNameTv.setText(hostName);
			guestNameTv.setText(guestName);
			goalTv.setText(hostGoal + "-" + guestGoal);
			stateTv.setText(gameState);
		} else {
			GamevsInfoPnl.setVisibility(View.GONE);
			GameInfoPnl.setVisibility(View.VISIBLE);
			gameNameTv.setText(gameName);
		}

		if (!shikuangContent.equals("")) {
			shiKuangTv.setText(Html.fromHtml(shikuangContent));
		} else {
			shiKuangTv.setText("暂无数据");
		}
	}

	/**
	 * Reads only the news fields from the same "d" shape and leaves the match fields untouched.
	 */
	private void matchNewsPrase(String infoStr) {
		try {
			JSONObject mInfoObj = new JSONObject(infoStr);
			JSONObject infoObj = mInfoObj.optJSONObject("d");
			if (infoObj != null) {
				newsType = infoObj.optInt("nt");
				newsImg = infoObj.optString("i");
				newsContent = infoObj.optString("c");

			}
		} catch (Exception ee) {
			Log.e("iws", "matchNewsPrase错误" + ee);
		}

	}

	/**
	 * For a newsType other than 1 or 2, both news tabs are hidden and no tab state is applied, so
	 * the panels keep whatever visibility they already had. The image URL goes into the view's tag
	 * before the view is handed to ImageAsync. Empty news text leaves the previous text in place.
	 */
	private void initMatchNews() {
		if (newsType == 1) {
			QianzhanBon.setVisibility(View.VISIBLE);
			ZhanBaoBon.setVisibility(View.GONE);
			DealTagButtonState(0);
		} else if (newsType == 2) {
			ZhanBaoBon.setVisibility(View.VISIBLE);
			QianzhanBon.setVisibility(View.GONE);
			DealTagButtonState(1);
		} else {
			ZhanBaoBon.setVisibility(View.GONE);
			QianzhanBon.setVisibility(View.GONE);
		}

		if (!newsImg.equals("")) {
			newsIv.setTag(newsImg);
			ImageAsync.getImageAscnc().execute(newsIv, true);
		}

		if (!newsContent.equals("")) {

			newsContentTv.setText(Html.fromHtml(newsContent));

		}
	}

	/**
	 * Shows the loading indicators and hides refresh while a fetch runs, then restores them.
	 */
	private void DealRefresh(boolean isrefresh) {
		if (isrefresh) {
			MainProgBar.setVisibility(View.VISIBLE);
			refreshIb.setVisibility(View.GONE);
			topLoading.setVisibility(View.VISIBLE);
		} else {
			MainProgBar.setVisibility(View.GONE);
			refreshIb.setVisibility(View.VISIBLE);
			topLoading.setVisibility(View.GONE);
		}
	}

	/**
	 * The back key is consumed and routed through FinishThis, so it never falls through to the
	 * default finish.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean isKey = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {

			FinishThis();

			isKey = true;
		} else {

			isKey = super.onKeyDown(keyCode, event);
		}

		return isKey;

	};

	/**
	 * "fromPush" with nback "1" returns to NewsPushActivity, and "fromPush" otherwise goes to
	 * MainScreen. Any other origin, including a null one, goes to OlyMainActivity. The slide
	 * animation must be set right after startActivity and before finish.
	 */
	private void FinishThis() {
		Intent intent;
		if (from != null && from.equals("fromPush")) {
			if (needBack != null && needBack.equals("1")) {
				intent = new Intent(context, NewsPushActivity.class);
			} else {
				intent = new Intent(context, MainScreen.class);
			}
		} else {
			intent = new Intent(context, OlyMainActivity.class);
		}
		context.startActivity(intent);
		overridePendingTransition(R.anim.right_view_in, R.anim.right_view_out);
		finish();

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

	class ContentAsyncTask extends AsyncTask<String, Integer, String> {

		@Override
		protected void onPreExecute() {
			DealRefresh(true);
		}

		@Override
		protected String doInBackground(String... params) {
			try {
				HttpRequestHelper newsHrh = new HttpRequestHelper();
				String nowUrl = OlyDataUrl.matchContentUrl + "mid=" + matchId;

				String infoStr = newsHrh.getHttpResponse(nowUrl);

				matchInfoPrase(infoStr);
			} catch (Exception e) {
				Log.e("iws", "ContentAsyncTask doInBackground e:" + e);
			}
			return "";
		}

		@Override
		protected void onProgressUpdate(Integer... progress) {
		}

		@Override
		protected void onPostExecute(String str) {
			try {
				initMatchInfo();

				initMatchNews();

			} catch (Exception ex) {
				Log.e("iws", "ContentAsyncTask onPostExecute e:" + ex);
			}

			// Outside the try, so the spinner always stops even if rendering throws.
			DealRefresh(false);

		}

		@Override
		protected void onCancelled() {
			super.onCancelled();

		}
	}

}
