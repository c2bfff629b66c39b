package com.evrotia.app.sports.broadcast.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.evrotia.app.sports.R;
import com.evrotia.app.sports.TennisRankingFragment;
import com.evrotia.app.sports.TennisScoreFragment;
import com.evrotia.app.sports.broadcast.view.DisableSwipeViewPager;

/**
 * 网球直播间：文字直播、赛事、排名、比分四个 tab。
 * 排名和比分两页就是网球资料页的 TennisRankingFragment 和 TennisScoreFragment，该页第一次显示时放进页面。
 */
public class TennisLiveFragment extends BaseLiveFragment {
	private static final int RANKING_PAGE = 2, SCORE_PAGE = 3;

	private TennisRankingFragment ranking = new TennisRankingFragment();
	private TennisScoreFragment score = new TennisScoreFragment();

	@Override
	public void initUIs(LayoutInflater inflater, ViewGroup container) {
		view = inflater.inflate(R.layout.fragment_tennis_broadcast, container, false);
		tabs = (RadioGroup) view.findViewById(R.id.broadcast_room_tennis_tabs);
		pager = (DisableSwipeViewPager) view.findViewById(R.id.tennis_views);
	}

	@Override
	public void initTabids() {
		// 与 initSubViews 中添加页面的顺序一致
		tabIds = new int[] { R.id.tennis_tab_for_broadcast, R.id.tennis_tab_for_competition,
				R.id.tennis_tab_for_ranking, R.id.tennis_tab_for_score };
	}

	@Override
	public void initSubViews(LayoutInflater inflater) {
		super.initSubViews(inflater);
		subViews.add(live);
		subViews.add(inflater.inflate(R.layout.tennis_competition, null));
		subViews.add(newFragmentPage(R.id.ranking_fragment));
		subViews.add(newFragmentPage(R.id.score_fragment));
	}

	/**
	 * 放 Fragment 的空页面，深色底与网球资料页一致
	 */
	private View newFragmentPage(int id) {
		FrameLayout page = new FrameLayout(getActivity());
		page.setId(id);
		page.setBackgroundColor(0xFF263238);
		return page;
	}

	@Override
	public void initAction() {
		super.initAction();
		((RadioButton) view.findViewById(R.id.tennis_tab_for_broadcast)).setChecked(true);
	}

	/**
	 * 翻到排名或比分页时，页面已在 ViewPager 中，第一次翻到时把对应的 Fragment 加进去
	 */
	@Override
	public void makeItChecked(int index) {
		super.makeItChecked(index);
		if (index == RANKING_PAGE && !ranking.isAdded()) {
			activity.getSupportFragmentManager().beginTransaction().add(R.id.ranking_fragment, ranking).commit();
		} else if (index == SCORE_PAGE && !score.isAdded()) {
			activity.getSupportFragmentManager().beginTransaction().add(R.id.score_fragment, score).commit();
		}
	}
}
