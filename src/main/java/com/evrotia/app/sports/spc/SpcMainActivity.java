package com.evrotia.app.sports.spc;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.evrotia.app.sports.BaseActivity;
import com.evrotia.app.sports.MainScreen;
import com.evrotia.app.sports.R;
import com.evrotia.app.sports.common.JbApplication;

import java.util.ArrayList;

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

	private View Spc_MatchBt;
	private View Spc_RankBt;
	private View Spc_NewsBt;
	private View Spc_FoucsBt;
	private View Spc_ToBiaoZhun;
	private TextView[] groupTexts = new TextView[4];
	private View[] teamLinears = new View[16];
	private ImageView[] teamImages = new ImageView[16];
	private TextView[] teamTexts = new TextView[16];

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
					GoToMatchList(JbApplication.EurTeamList.get(index).getTeamName());
				}
			});
		}
	}

	@Override
	protected void DataInit() {
		// 分组: the list is in group order, four teams a group
		ArrayList<SpcTeamEntity> teamList = JbApplication.EurTeamList;
		for (int i = 0; i < 16; i++) {
			SpcTeamEntity entity = teamList.get(i);
			teamImages[i].setImageResource(entity.getTeamLogo());
			teamTexts[i].setText(entity.getTeamName());
			groupTexts[i / 4].setText(entity.getGroup() + "组");
		}
	}

	/**
	 * A null team name opens today's matches.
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
