/*
 * Custom view showing a team logo, a name and an overlay marker, and playing a short logo
 * animation on touch once a name is set. The name is also stored as the view's tag, and that tag
 * is what enables the animation.
 */
package com.evrotia.app.sports.spc;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evrotia.app.sports.R;
import com.evrotia.app.sports.common.JbApplication;

/**
 * 球队Logo自定义控件
 * 
 */
public class TeamlogoPnl extends RelativeLayout {
	private ImageView teamlogoIv;
	private TextView teamnameTv;
	private ImageView teamoverIv;

	/**
	 * This constructor inflates nothing, so the child views stay null and the setters work only on
	 * instances built from XML.
	 */
	public TeamlogoPnl(Context context) {
		super(context);
	}

	public TeamlogoPnl(Context context, AttributeSet attrs) {
		super(context, attrs);

		LayoutInflater.from(context).inflate(R.layout.spc_teamlogo, this, true);
		teamlogoIv = (ImageView) findViewById(R.id.teamlogoIv);
		teamnameTv = (TextView) findViewById(R.id.teamnameTv);
		teamoverIv = (ImageView) findViewById(R.id.teamoverIv);

		this.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Returning false passes the touch on to other handlers, such as click listeners.
				if (v.getTag() != null) {
					teamlogoIv.startAnimation(JbApplication.logoAnimation);
				}
				return false;
			}
		});
	}

	public void SetTeamLogo(int rsid) {
		teamlogoIv.setImageResource(rsid);
	}

	public void SetTeamName(String name) {
		teamnameTv.setText(name);
		this.setTag(name);
	}

	public void SetTeamOver(boolean vis) {
		if (vis) {
			teamoverIv.setVisibility(View.VISIBLE);
		} else {
			teamoverIv.setVisibility(View.GONE);
		}
	}

	/**
	 * 全部设置
	 */
	public void SetTeamInfo(int rsid, String name, boolean vis) {
		SetTeamLogo(rsid);
		SetTeamName(name);
		SetTeamOver(vis);
	}

	/**
	 * 通过球队名称设置整个球队信息
	 */
	public void SetTeamInfo(String name, boolean vis) {
		// A null or empty name changes nothing. An unknown name still sets the name and the marker
		// but keeps the current logo.
		if (name != null && !name.equals("")) {
			SetTeamName(name);
			SetTeamOver(vis);

			SpcTeamEntity TeamEntity = SpcTeamEntity.GetEurTeamByName(name);
			if (TeamEntity != null) {
				SetTeamLogo(TeamEntity.getTeamLogo());
			}
		}
	}
}
