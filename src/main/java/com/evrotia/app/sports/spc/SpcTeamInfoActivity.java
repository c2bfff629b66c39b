/*
 * Shows one team's profile. It reads the team id from the launching intent's "tid" extra and looks
 * up the local team entity to use for the title. It then fetches the team document over HTTP on a
 * worker thread. The worker stores the raw text and the parsed JSON in fields and posts message 1
 * to the main-thread handler, which binds the logo, intro, coach and lineup list and ends the
 * loading state. Tapping a lineup row opens the player screen with that row's id. The home button
 * and the back key both broadcast a finish request instead of finishing the activity directly.
 */
package com.evrotia.app.sports.spc;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evrotia.app.sports.BaseActivity;
import com.evrotia.app.sports.R;
import com.evrotia.app.sports.common.JbApplication;
import com.evrotia.app.sports.uitl.HttpRequestHelper;
import com.evrotia.app.sports.uitl.ImageAsync;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 球队资料活动
 * 
 */
public class SpcTeamInfoActivity extends BaseActivity {

	/**
	 * Stays 0 when the intent has no extras; the request is still sent, with tid=0, and no local
	 * entity is looked up.
	 */
	private int TeamId = 0;
	private SpcTeamEntity TeamEntity;

	/**
	 * The team id is appended at the end, so id 12 gives a URL ending in "&tid=12".
	 */
	private static String teamInfoRquestUrl = "http://api.example/goscore/Footballdata/Team.ashx?"
			+ JbApplication.WebParam + "&tid=";

	/**
	 * Written by the worker thread in LoadTeamInfoData and read on the main thread in SetTeamInfo;
	 * a failed parse leaves the previous value in place.
	 */
	private JSONObject dataJson;
	private String dataStr = "";

	private RelativeLayout TopPnl;
	private ImageButton TopHomeBon;
	private ImageButton TopRigBon;
	private TextView TopTitle;
	private ProgressBar WebLoading;
	private ProgressBar MainProgBar;
	private FrameLayout blankFramLayout;

	private RelativeLayout TeamIntrPnl;
	private ImageView TeamLogoIv;
	private TextView TeamIntrTv;

	private ListView TeamLineupLv;

	/**
	 * Created on the thread that constructs the activity, so handleMessage runs there and may
	 * touch views. Message 1 comes from the loading thread once a response is in, whether or not
	 * it parsed.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				SetTeamInfo();
				setLoading(0);
				break;
			}
		}
	};

	@Override
	protected void AppInit() {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.spcteaminfo);

		Bundle extras = this.getIntent().getExtras();
		if (extras != null) {
			TeamId = extras.getInt("tid");
		}

		if (TeamId != 0) {
			// Only a nonzero id is looked up. ViewInit reads this entity for the title, so this
			// method must run before it.
			TeamEntity = SpcTeamEntity.GetEurTeamByDbid(TeamId);
		}
		Log.d("iws", "球队Id：" + TeamId);
	}

	@Override
	protected void ViewInit() {
		TopPnl = (RelativeLayout) findViewById(R.id.TopPnl);
		TopHomeBon = (ImageButton) findViewById(R.id.TopHomeBon);
		TopRigBon = (ImageButton) findViewById(R.id.TopRigBon);
		TopTitle = (TextView) findViewById(R.id.TopTitle);

		WebLoading = (ProgressBar) findViewById(R.id.WebLoading);
		MainProgBar = (ProgressBar) findViewById(R.id.MainLoading);

		TeamIntrPnl = (RelativeLayout) findViewById(R.id.TeamIntrPnl);
		TeamLogoIv = (ImageView) findViewById(R.id.TeamLogoIv);
		TeamIntrTv = (TextView) findViewById(R.id.TeamIntrTv);
		TeamIntrTv.setMovementMethod(ScrollingMovementMethod.getInstance());

		TeamLineupLv = (ListView) findViewById(R.id.TeamLineupLv);
		blankFramLayout = (FrameLayout) findViewById(R.id.blankFramLayout);
		// A copy of the row layout, with the Lineup_Jt column hidden, is added as a disabled
		// column-heading row. It takes list position 0, so data rows start at 1.
		RelativeLayout LineupHead = (RelativeLayout) LayoutInflater.from(this)
				.inflate(R.layout.spcteam_lineup_item, null);
		TextView JtTv = (TextView) LineupHead.findViewById(R.id.Lineup_Jt);
		JtTv.setVisibility(View.GONE);
		LineupHead.setPadding(0, 10, 0, 10);
		LineupHead.setClickable(false);
		LineupHead.setEnabled(false);
		TeamLineupLv.addHeaderView(LineupHead);

		// The title is set only when an entity was found and its getBetid() is nonzero; otherwise
		// the layout's own title stays.
		if (TeamEntity != null && TeamEntity.getBetid() != 0) {
			TopTitle.setText(TeamEntity.getTeamName());
		}
	}

	@Override
	protected void ViewListen() {
		TopHomeBon.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				FinishThis();
			}
		});

		TopRigBon.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				// Refresh reloads the data. setLoading(1) hides this button while a load runs, so
				// a second load can't be started from it.
				LoadTeamInfoData();
			}
		});

		TeamLineupLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				try {
					// The list's getItemAtPosition, not the adapter's getItem, is used because it
					// accounts for the header row, so position 1 maps to the first lineup row. The
					// string stored under "id" in SetTeamInfo is parsed to an int, and any failure
					// is caught and the click does nothing.
					@SuppressWarnings("unchecked")
					HashMap<String, Object> map = (HashMap<String, Object>) parent
							.getItemAtPosition(position);
					Intent intent = new Intent(SpcTeamInfoActivity.this,
							SpcPlayerInfoActivity.class);
					Bundle bundleRet = new Bundle();
					bundleRet.putInt("pid",
							Integer.parseInt(map.get("id").toString()));
					intent.putExtras(bundleRet);
					startActivity(intent);
					overridePendingTransition(R.anim.left_view_in,
							R.anim.left_view_out);
				} catch (Exception e) {

				}
			}
		});
	}

	@Override
	protected void DataInit() {
		LoadTeamInfoData();
	}

	private void LoadTeamInfoData() {
		// The overlay and spinners are shown before the thread starts.
		setLoading(1);
		new Thread(new Runnable() {
			public void run() {
				HttpRequestHelper hr = new HttpRequestHelper();
				// This is a blocking network call, which is why it runs off the main thread.
				dataStr = hr.getHttpResponse(teamInfoRquestUrl + TeamId);

				try {
					// On a parse error dataJson keeps its earlier value (null on the first load),
					// so the handler either rebinds the old data or binds nothing.
					dataJson = new JSONObject(dataStr);
				} catch (JSONException e) {
					Log.d("iws", "球队资料错误" + e.toString());
				}

				Message message = new Message();
				message.what = 1;
				SpcTeamInfoActivity.this.handler.sendMessage(message);
			}
		}).start();
	}

	/**
	 * 绑定球队资料数据
	 */
	public void SetTeamInfo() {
		// Expects {"d": {"i": logo URL, "t": coach, "inr": intro, "d": [rows with id, nm, n, p]}}.
		// A missing key throws, and the exception is caught and logged below, leaving whatever was
		// already bound. For example, if the row array is missing after the intro was set, the new
		// intro shows with the old lineup.
		JSONObject dataJs = dataJson;

		try {
			if (dataJs != null) {
				JSONArray datalist;
				JSONObject jo;
				JSONObject jobject;
				String imgUrl;
				String coach;// 教练
				String intro;// 介绍
				ArrayList<HashMap<String, Object>> dlist = new ArrayList<HashMap<String, Object>>();

				jo = dataJson.getJSONObject("d");
				if (jo != null) {
					imgUrl = jo.getString("i");
					coach = jo.getString("t");
					intro = jo.getString("inr");
					datalist = jo.getJSONArray("d");

					// The logo URL is set as the view's tag before the view is handed to
					// ImageAsync.
					TeamLogoIv.setTag(imgUrl);
					ImageAsync.getImageAscnc().execute(TeamLogoIv);

					// The labels are forced black through Html.fromHtml, while the values keep the
					// view's own text color.
					String infostr = "<font color=#000000>介绍：</font>" + intro
							+ "<br/><font color=#000000>教练：</font>" + coach;
					TeamIntrTv.setText(Html.fromHtml(infostr));

					for (int i = 0; i < datalist.length(); i++) {
						jobject = datalist.getJSONObject(i);

						// The keys id, pn, name and ps are the ones the click listener and
						// SpcTeamInfoLineupAdapter read; the server's nm is stored as pn.
						HashMap<String, Object> tmpmap = new HashMap<String, Object>();
						tmpmap.put("id", jobject.getString("id"));
						tmpmap.put("pn", jobject.getString("nm"));// 背号
						tmpmap.put("name", jobject.getString("n"));
						tmpmap.put("ps", jobject.getString("p"));
						dlist.add(tmpmap);
					}

					// Each successful parse builds a new adapter that replaces the old one.
					SpcTeamInfoLineupAdapter adapter = new SpcTeamInfoLineupAdapter(
							this, dlist);
					TeamLineupLv.setAdapter(adapter);
				}
			}
		} catch (Exception e) {
			Log.d("iws", "球队资料解析错误" + e.toString());
		}
	}

	/**
	 * 显示或隐藏刷新按钮
	 * 
	 * @param type
	 *            1-隐藏 0-显示
	 */
	public void setLoading(int type) {
		// 1 enters the loading state and any other value leaves it. The refresh image is cleared
		// while the button is hidden and set again when it is shown.
		if (type == 1) {
			blankFramLayout.setVisibility(View.VISIBLE);
			MainProgBar.setVisibility(View.VISIBLE);
			WebLoading.setVisibility(View.VISIBLE);
			TopRigBon.setImageDrawable(null);
			TopRigBon.setVisibility(View.GONE);
		} else {
			blankFramLayout.setVisibility(View.GONE);
			MainProgBar.setVisibility(View.GONE);
			WebLoading.setVisibility(View.GONE);
			TopRigBon.setImageResource(R.drawable.refresh);
			TopRigBon.setVisibility(View.VISIBLE);
		}
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed and turned into the same finish broadcast the home button sends.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			FinishThis();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	private void FinishThis() {
		Log.d("iws", "促发TeamInfoAc FinishThis");
		// A receiver registered for this action and checking the "finish" extra is what acts on
		// it; this method does not call finish() itself.
		Intent intent = new Intent("com.evrotia.app.sports.spc.msg");
		intent.putExtra("action", "finish");
		sendBroadcast(intent);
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
		Log.d("iws", "~SpcTeamInfoActivity onDestroy");
	}
}
