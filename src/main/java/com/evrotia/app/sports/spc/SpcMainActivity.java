package com.evrotia.app.sports.spc;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.evrotia.app.sports.BaseActivity;
import com.evrotia.app.sports.MainScreen;
import com.evrotia.app.sports.R;
import com.evrotia.app.sports.common.JbApplication;
import com.evrotia.app.sports.uitl.HttpRequestHelper;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 欧洲杯首页: the sixteen teams in their four groups, the knockout bracket and the bottom bar
 * (today's matches, rankings, news, focus). Every way out starts the next screen and finishes
 * this one; the spc screens start a new hub when they close.
 */
public class SpcMainActivity extends BaseActivity {
	public final Activity context = this;

	private static final int[] GROUP_TEXT_IDS = { R.id.groupText1, R.id.groupText2, R.id.groupText3, R.id.groupText4 };
	private static final int[] TEAM_LINEAR_IDS = { R.id.teamLinear1, R.id.teamLinear2, R.id.teamLinear3, R.id.teamLinear4,
			R.id.teamLinear5, R.id.teamLinear6, R.id.teamLinear7, R.id.teamLinear8, R.id.teamLinear9, R.id.teamLinear10,
			R.id.teamLinear11, R.id.teamLinear12, R.id.teamLinear13, R.id.teamLinear14, R.id.teamLinear15, R.id.teamLinear16 };
	private static final int[] TEAM_IMAGE_IDS = { R.id.imageView1, R.id.imageView2, R.id.imageView3, R.id.imageView4,
			R.id.imageView5, R.id.imageView6, R.id.imageView7, R.id.imageView8, R.id.imageView9, R.id.imageView10,
			R.id.imageView11, R.id.imageView12, R.id.imageView13, R.id.imageView14, R.id.imageView15, R.id.imageView16 };
	private static final int[] TEAM_TEXT_IDS = { R.id.teamText1, R.id.teamText2, R.id.teamText3, R.id.teamText4,
			R.id.teamText5, R.id.teamText6, R.id.teamText7, R.id.teamText8, R.id.teamText9, R.id.teamText10,
			R.id.teamText11, R.id.teamText12, R.id.teamText13, R.id.teamText14, R.id.teamText15, R.id.teamText16 };
	private static final int[] BRACKET_LOGO_IDS = { R.id.teamlogoTop1, R.id.teamlogoTop2, R.id.teamlogoTop3,
			R.id.teamlogoTop4, R.id.teamlogoBottom1, R.id.teamlogoBottom2, R.id.teamlogoBottom3, R.id.teamlogoBottom4 };
	/**
	 * 八强对阵 {group index, rank index} for each bracket logo above: top half A1-B2 and C1-D2,
	 * bottom half B1-A2 and D1-C2.
	 */
	private static final int[][] BRACKET_SLOTS = { { 0, 0 }, { 1, 1 }, { 2, 0 }, { 3, 1 }, { 1, 0 }, { 0, 1 },
			{ 3, 0 }, { 2, 1 } };

	private static String rankRquestUrl = "http://score.example/Footballdata/RankingList.ashx";

	private View Spc_MatchBt;
	private View Spc_RankBt;
	private View Spc_NewsBt;
	private View Spc_FoucsBt;
	private View Spc_ToBiaoZhun;
	private TextView[] groupTexts = new TextView[4];
	private View[] teamLinears = new View[16];
	private ImageView[] teamImages = new ImageView[16];
	private TextView[] teamTexts = new TextView[16];
	private TeamlogoPnl[] bracketLogos = new TeamlogoPnl[8];

	/**
	 * Fills the bracket on the main thread once the standings have been fetched.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == 1 && msg.obj != null) {
				SetBracket((JSONObject) msg.obj);
			}
		}
	};

	@Override
	protected void AppInit() {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.spcindex);
	}

	@Override
	protected void ViewInit() {
		Spc_MatchBt = findViewById(R.id.Spc_MatchBt);
		Spc_RankBt = findViewById(R.id.Spc_RankBt);
		Spc_NewsBt = findViewById(R.id.Spc_NewsBt);
		Spc_FoucsBt = findViewById(R.id.Spc_FoucsBt);
		Spc_ToBiaoZhun = findViewById(R.id.Spc_ToBiaoZhun);
		for (int i = 0; i < 4; i++) {
			groupTexts[i] = (TextView) findViewById(GROUP_TEXT_IDS[i]);
		}
		for (int i = 0; i < 16; i++) {
			teamLinears[i] = findViewById(TEAM_LINEAR_IDS[i]);
			teamImages[i] = (ImageView) findViewById(TEAM_IMAGE_IDS[i]);
			teamTexts[i] = (TextView) findViewById(TEAM_TEXT_IDS[i]);
		}
		for (int i = 0; i < 8; i++) {
			bracketLogos[i] = (TeamlogoPnl) findViewById(BRACKET_LOGO_IDS[i]);
		}
	}

	@Override
	protected void ViewListen() {
		Spc_MatchBt.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// 今日比赛: no team name
				GoToMatchList(null);
			}
		});
		Spc_RankBt.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(context, SpcRankActivity.class);
				intent.putExtras(new Bundle());
				GoToActivity(intent);
			}
		});
		Spc_NewsBt.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				GoToActivity(new Intent(context, SpcNewsActivity.class));
			}
		});
		Spc_FoucsBt.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// 我的关注在标准版里
				Intent intent = new Intent(context, MainScreen.class);
				Bundle bundle = new Bundle();
				bundle.putString("From", "spc_mainfocus");
				intent.putExtras(bundle);
				GoToActivity(intent);
			}
		});
		Spc_ToBiaoZhun.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				FinishThis();
			}
		});
		for (int i = 0; i < 16; i++) {
			final int index = i;
			teamLinears[i].setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					if (index < JbApplication.EurTeamList.size()) {
						GoToMatchList(JbApplication.EurTeamList.get(index).getTeamName());
					}
				}
			});
		}
		// A bracket logo carries its team name as tag once SetBracket has filled it.
		for (int i = 0; i < 8; i++) {
			bracketLogos[i].setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					if (v.getTag() != null) {
						GoToMatchList(v.getTag().toString());
					}
				}
			});
		}
	}

	@Override
	protected void DataInit() {
		// 分组: the list is in group order, four teams a group
		ArrayList<SpcTeamEntity> teamList = JbApplication.EurTeamList;
		for (int i = 0; i < 16 && i < teamList.size(); i++) {
			SpcTeamEntity entity = teamList.get(i);
			teamImages[i].setImageResource(entity.getTeamLogo());
			teamTexts[i].setText(entity.getTeamName());
			groupTexts[i / 4].setText(entity.getGroup() + "组");
		}
		LoadRankData();
	}

	/**
	 * Fetches the group standings off the main thread; the handler fills the bracket.
	 */
	private void LoadRankData() {
		new Thread(new Runnable() {
			public void run() {
				String dataStr = new HttpRequestHelper().getHttpResponse(rankRquestUrl);
				try {
					handler.obtainMessage(1, new JSONObject(dataStr)).sendToTarget();
				} catch (JSONException e) {
					Log.d("iws", "欧洲杯首页积分榜错误" + e);
				}
			}
		}).start();
	}

	/**
	 * 小组赛结束的组(四队都已赛满三场)，前两名填入八强对阵。 Groups still playing leave their slots
	 * as the layout shows them, and so do names that are not in the team list.
	 */
	private void SetBracket(JSONObject dataJson) {
		try {
			JSONArray groups = dataJson.getJSONObject("d").getJSONArray("sc");
			for (int i = 0; i < bracketLogos.length; i++) {
				int group = BRACKET_SLOTS[i][0];
				int rank = BRACKET_SLOTS[i][1];
				if (group >= groups.length())
					continue;
				JSONArray rows = groups.getJSONObject(group).getJSONArray("d");
				if (!IsGroupFinished(rows))
					continue;
				String name = rows.getJSONObject(rank).optString("n");
				if (SpcTeamEntity.GetEurTeamByName(name).getBetid() != 0) {
					bracketLogos[i].SetTeamInfo(name, false);
				}
			}
		} catch (JSONException e) {
			Log.d("iws", "欧洲杯首页对阵错误" + e);
		}
	}

	private boolean IsGroupFinished(JSONArray rows) {
		if (rows.length() < 4)
			return false;
		for (int j = 0; j < rows.length(); j++) {
			JSONObject row = rows.optJSONObject(j);
			if (row == null || row.optInt("gc") < 3)
				return false;
		}
		return true;
	}

	/**
	 * A null or empty team name opens today's matches; the Bundle is always there because the
	 * match list reads it without a null check.
	 */
	private void GoToMatchList(String teamName) {
		Intent intent = new Intent(context, SpcMatchListActivity.class);
		Bundle bundle = new Bundle();
		if (teamName != null) {
			bundle.putString("teamName", teamName);
		}
		intent.putExtras(bundle);
		GoToActivity(intent);
	}

	private void GoToActivity(Intent intent) {
		startActivity(intent);
		overridePendingTransition(R.anim.left_view_in, R.anim.left_view_out);
		finish();
	}

	/**
	 * 返回标准版: MainScreen handles From "spc_main" in onNewIntent.
	 */
	private void FinishThis() {
		Intent intent = new Intent(context, MainScreen.class);
		Bundle bundle = new Bundle();
		bundle.putString("From", "spc_main");
		intent.putExtras(bundle);
		startActivity(intent);
		overridePendingTransition(R.anim.right_view_in, R.anim.right_view_out);
		finish();
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			FinishThis();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
