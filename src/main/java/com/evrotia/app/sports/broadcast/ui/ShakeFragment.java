/*
 * Runs a shake-to-vote round in the broadcast room. The user picks the host or guest team and
 * shakes, and the length of the shaking becomes a vote count that flies to that team's logo and is
 * sent to the score server. Control passes through a chain of callbacks: onShake, then the timer's
 * onFinish, then the hint animation's end, then the scale-and-arc end, then the fade end, which
 * updates the counters and sends VoteTask. The fields choice, beginTime, votes and isShaking carry
 * the state along that chain.
 */
package com.evrotia.app.sports.broadcast.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.ScaleAnimation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evrotia.app.sports.R;
import com.evrotia.app.sports.broadcast.adapter.BroadcastPagerAdapter;
import com.evrotia.app.sports.broadcast.listener.ShakeListener;
import com.evrotia.app.sports.broadcast.util.IntervalTimer;
import com.evrotia.app.sports.broadcast.util.ViewUtil;
import com.evrotia.app.sports.broadcast.view.ArcTranslateAnimation;
import com.evrotia.app.sports.broadcast.view.CenterRadioButton;

import java.io.IOException;
import java.util.ArrayList;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class ShakeFragment extends Fragment implements ShakeListener.OnShakeListener {

	/**
	 * Hosting activity, cast in onCreateView; the covers, team names, ids and support counters
	 * used below all live on it.
	 */
	private BroadcastBaseActivity activity;
	private Vibrator mVibrator;

	private View shakeRoot;
	private Animation shakeAnimation;
	// =========底部view  voting view=========
	public RadioGroup shakeTabs;
	/**
	 * Tab ids in page order, so an index here matches a ViewPager position.
	 */
	public int[] shakeTabIds;

	private ArrayList<View> shakeViews;
	private View shakeVoting;
	public RelativeLayout shakeHintContainer;

	private ViewPager shakePages;

	// =========摇一摇相关=========
	public Button chooseHost;
	public Button chooseGuest;
	private TextView sVotes;
	private ImageView shakeHint;
	private View hostLogoCover;
	private View guestLogoCover;
	private View sCover;
	/**
	 * Wall-clock times of the first shake and of the hint animation's end; the gap between them
	 * decides votes.
	 */
	private long beginTime;
	private long endTime;
	private long votes;

	private View shakeChoices;

	private ShakeListener mShakeListener;
	private IntervalTimer shakeTimer;
	private View roomHead;
	private View roomHeadTitles;

	protected static final int UPDATE_NAME = 0;
	/**
	 * Values stored in choice to mark which team the current round is for.
	 */
	private final int SHAKE_HOST = 0;
	private final int SHAKE_GUEST = 1;
	private int choice;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		activity = (BroadcastBaseActivity) getActivity();
		mVibrator = (Vibrator) activity.getApplication().getSystemService(
				Context.VIBRATOR_SERVICE);
		shakeRoot = inflater.inflate(R.layout.fragment_shake, container, false);
		// Inflated without a parent because it is handed to the pager adapter as a page, not
		// attached to shakeRoot.
		shakeVoting = inflater.inflate(R.layout.shake_voting, null);
		shakeChoices = shakeVoting.findViewById(R.id.shake_choices);

		shakeTabs = (RadioGroup) shakeRoot.findViewById(R.id.shake_tabs);
		shakePages = (ViewPager) shakeRoot.findViewById(R.id.shake_views);
		chooseHost = (Button) shakeVoting.findViewById(R.id.shake_choose_host);
		chooseGuest = (Button) shakeVoting
				.findViewById(R.id.shake_choose_guest);
		shakeHintContainer = (RelativeLayout) shakeVoting
				.findViewById(R.id.shake_hint_container);
		shakeHint = (ImageView) shakeVoting.findViewById(R.id.shake_hint);

		// =========广播室的公共控件=========
		sCover = activity.shakeCover;
		hostLogoCover = activity.hostLogoCover;
		guestLogoCover = activity.guestLogoCover;
		sVotes = activity.shakeVotes;
		roomHead = activity.head;
		roomHeadTitles = activity.headTitles;
		// =========各页面viewpager设置=========
		shakeViews = new ArrayList<View>();
		shakeViews.add(shakeVoting);
		shakeTabIds = new int[] { R.id.shake_voting, R.id.shake_ranking };
		// Waits on a background thread until the activity holds non-blank host and guest names,
		// then posts UPDATE_NAME so the handler labels the buttons.
		new Thread(new Runnable() {

			@Override
			public void run() {
				while (true) {
					if (activity.hostNameKeeper.trim().length() > 0
							&& activity.guestNameKeeper.trim().length() > 0) {
						break;
					}
				}
				handler.obtainMessage(UPDATE_NAME).sendToTarget();
			}
		}).start();

		shakePages.setAdapter(new BroadcastPagerAdapter(shakeViews));
		shakePages.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				// Keeps the radio tabs in step with swipes by checking the tab whose id sits at
				// the new position.
				CenterRadioButton rb = (CenterRadioButton) shakeRoot
						.findViewById(shakeTabIds[position]);
				rb.setChecked(true);
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}
		});
		shakeTabs.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				shakePages.setCurrentItem(id2Index(checkedId), true);
			}

			// Returns the position of id in shakeTabIds, or 0 when it is absent.
			public int id2Index(int id) {
				int index = 0;
				for (int i = 0; i < shakeTabIds.length; i++) {
					if (shakeTabIds[i] == id) {
						index = i;
						break;
					}
				}
				return index;
			}
		});

		// =========各页面的操作实现=========
		if (mShakeListener == null) {
			// Listening is not started here; the team buttons start it, so shakes before a choice
			// are not counted.
			mShakeListener = new ShakeListener(getActivity());
			mShakeListener.setOnShakeListener(this);
		}

		// 选择上场球队，准备摇一摇
		chooseHost.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Records the team, swaps the choice buttons for the shake hint and starts
				// listening; the guest handler differs only in the team.
				choice = SHAKE_HOST;
				shakeChoices.setVisibility(View.GONE);
				shakeHintContainer.setVisibility(View.VISIBLE);
				shakeHint.startAnimation(AnimationUtils.loadAnimation(
						activity, R.anim.tiny_shake));
				mShakeListener.start();
			}
		});
		chooseGuest.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				choice = SHAKE_GUEST;
				shakeChoices.setVisibility(View.GONE);
				shakeHintContainer.setVisibility(View.VISIBLE);
				shakeHint.startAnimation(AnimationUtils.loadAnimation(
						activity, R.anim.tiny_shake));
				mShakeListener.start();
			}
		});

		// Checks the first tab, which through the change listener shows page 0.
		RadioButton defaultCheckedTab = (RadioButton) shakeTabs.getChildAt(0);
		defaultCheckedTab.setChecked(true);
		shakeAnimation = AnimationUtils.loadAnimation(activity, R.anim.shake);
		shakeAnimation.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// 根据摇动时长换算出支持人数，再让支持数缩放并沿弧线飞向所选球队的队徽
				mVibrator.vibrate(800);
				// Whole seconds of shaking plus one, times 1.5, truncated: 3400 ms gives (3 + 1) *
				// 1.5 = 6 votes, and 2500 ms gives 3 * 1.5 = 4.5, stored as 4.
				endTime = System.currentTimeMillis();
				votes = (long) ((Math.round(endTime - beginTime) / 1000 + 1) * 1.5f);
				activity.shakeVotes.setText(votes + "");
				shakeHintContainer.setVisibility(View.GONE);

				FrameLayout.LayoutParams votesParams = new FrameLayout.LayoutParams(
						FrameLayout.LayoutParams.WRAP_CONTENT,
						FrameLayout.LayoutParams.WRAP_CONTENT);
				votesParams.gravity = Gravity.CENTER_HORIZONTAL;
				// Centres the number vertically on the voting page, below the room head and the
				// tab bar.
				votesParams.topMargin = activity.head.getHeight()
						+ shakeTabs.getHeight() + shakeVoting.getHeight() / 2
						- (int) sVotes.getTextSize() / 2;
				sVotes.setLayoutParams(votesParams);

				sCover.setVisibility(View.VISIBLE);
				AnimationSet as = new AnimationSet(true);
				as.addAnimation(getScaleAnimation(1.0f, 0.0f, 1.0f, 0.0f));
				/**
				 * 实际大小，num小于等于10的话24dip，否则48dip
				 */
				int fontPixel = (votes > 10) ? 48 : 24;
				// Arc targets are offsets from the horizontal centre: the host logo at one eighth
				// of the head's width and the guest logo at seven eighths, each shifted by the
				// converted font size. The vertical target lifts the number from its top margin to
				// the head's middle minus half the titles' height.
				switch (choice) {
				case SHAKE_HOST:
					as.addAnimation(
							getArcTranslateAnimation(
									0.0f,
									(roomHead.getWidth() / 8)
											- roomHead.getWidth()
											/ 2
											+ ViewUtil.dip2px(getActivity(),
													fontPixel),
									0.0f,
									roomHead.getHeight()/ 2 - roomHeadTitles.getHeight()/ 2 - votesParams.topMargin));
					break;
				case SHAKE_GUEST:
					as.addAnimation(
							getArcTranslateAnimation(
									0.0f,
									(roomHead.getWidth() / 8)
											* 7
											- roomHead.getWidth()
											/ 2
											+ ViewUtil.dip2px(getActivity(),
													fontPixel),
									0.0f,
									roomHead.getHeight()/ 2 - roomHeadTitles.getHeight()/ 2 - votesParams.topMargin));
					break;
				}
				sVotes.startAnimation(as);

			}

		});
		return shakeRoot;
	}

	/**
	 * 获取一个缩放动画
	 */
	private ScaleAnimation getScaleAnimation(float fromXScale, float toXScale,
			float fromYScale, float toYScale) {
		ScaleAnimation ca = new ScaleAnimation(fromXScale, toXScale,
				fromYScale, toYScale);
		// 2000 ms matches getArcTranslateAnimation, so the number shrinks to nothing as it lands.
		ca.setDuration(2000);
		return ca;
	}

	/**
	 * 获取一个透明动画
	 */
	private AlphaAnimation getAlphaAnimation(float fromAlpha, float toAlpha) {
		AlphaAnimation aa = new AlphaAnimation(fromAlpha, toAlpha);
		aa.setDuration(500);
		aa.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// 显示应援队logo，擂鼓队伍应援人数增加，并上传投票数
				switch (choice) {
				case SHAKE_HOST:
					hostLogoCover.setVisibility(View.GONE);
					activity.hostSupportUsers
							.setText((Integer.parseInt(activity.hostSupportUsers
									.getText().toString()) + votes) + "");
					(new VoteTask(activity.hostId)).execute("vn1", "v1");
					break;
				case SHAKE_GUEST:
					guestLogoCover.setVisibility(View.GONE);
					activity.guestSupportUsers
							.setText((Integer
									.parseInt(activity.guestSupportUsers
											.getText().toString()) + votes)
									+ "");
					(new VoteTask(activity.guestId)).execute("vn2", "v2");
					break;
				}
				activity.updateSupportBar(
						Integer.parseInt(activity.hostSupportUsers.getText()
								.toString()),
						Integer.parseInt(activity.guestSupportUsers.getText()
								.toString()));
				shakeHintContainer.setVisibility(View.GONE);
				shakeChoices.setVisibility(View.VISIBLE);
			}
		});
		return aa;
	}

	/**
	 * 获取一个弧形轨迹动画
	 */
	private ArcTranslateAnimation getArcTranslateAnimation(float fromXDelta,
			float toXDelta, float fromYDelta, float toYDelta) {
		ArcTranslateAnimation ata = new ArcTranslateAnimation(fromXDelta,
				toXDelta, fromYDelta, toYDelta);
		ata.setDuration(2000);
		ata.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// Reveals and fades the chosen logo cover, hides the shake cover, and clears
				// isShaking so the next shake starts new timing.
				switch (choice) {
				case SHAKE_HOST:
					hostLogoCover.setVisibility(View.VISIBLE);
					hostLogoCover.startAnimation(getAlphaAnimation(1.0f, 0.0f));
					break;
				case SHAKE_GUEST:
					guestLogoCover.setVisibility(View.VISIBLE);
					guestLogoCover
							.startAnimation(getAlphaAnimation(1.0f, 0.0f));
					break;
				}
				sCover.setVisibility(View.GONE);
				// 重置摇一摇状态
				isShaking = false;
				ViewUtil.changeFootTabsStatus(activity.footTabs, true);
			}
		});
		return ata;
	}

	public class VoteTask extends AsyncTask<String, Long, Boolean> {
		int id;

		public VoteTask(int id) {
			this.id = id;
		}

		@Override
		protected Boolean doInBackground(String... params) {
			// The query carries the game id, the team id under params[0] and the vote count under
			// params[1]; votes is read when the task runs.
			HttpGet request = new HttpGet(
					"http://score-feed.example:88/goscore/Livedata/NLEmceeSentenceTimely.ashx?gb=4&lid="
							+ activity.gameId + "&" + params[0] + "=" + id + "&"
							+ params[1] + "=" + votes);
			DefaultHttpClient client = new DefaultHttpClient();
			try {
				HttpResponse response = client.execute(request);
				response.getStatusLine().getStatusCode();
			} catch (ClientProtocolException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				// Runs whether or not the request failed.
				client.getConnectionManager().shutdown();
			}
			return null;
		}
	}

	@Override
	public void onPause() {
		// Stops shake detection while paused; onResume decides whether to start it again.
		super.onPause();
		if (mShakeListener != null) {
			mShakeListener.stop();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Restarts listening when a team has been chosen (shakeHintContainer shown). Otherwise a new
		// listener replaces the old one and is not started until a team is chosen.
		if (mShakeListener != null && shakeHintContainer.getVisibility() == View.VISIBLE) {
			mShakeListener.start();
		} else {
			mShakeListener = new ShakeListener(getActivity());
			mShakeListener.setOnShakeListener(this);
		}
	}

	private boolean isShaking = false;

	/**
	 * Called by ShakeListener for each detected shake.
	 */
	public void onShake() {
		if (!isShaking) {
			// 第一次摇动的时候，开始计时，并设置摇晃状态，并设置其他控件不能点击
			isShaking = true;
			beginTime = System.currentTimeMillis();
			ViewUtil.changeFootTabsStatus(activity.footTabs, false);
		}

		// Each shake cancels the pending timer and starts a new one, so only the timer from the
		// last shake can reach onFinish and end the round.
		if (shakeTimer != null) {
			shakeTimer.cancel();
		}
		shakeTimer = new IntervalTimer(500, 250) {

			@Override
			public void onFinish() {
				// Stops listening so further shakes cannot restart the round while the animations
				// play.
				ShakeFragment.this.mShakeListener.stop();
				ShakeFragment.this.shakeHint.startAnimation(shakeAnimation);
			}
		};
		shakeTimer.start();
	}

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		// Runs on the looper of the thread that created this handler, so the button labels are not
		// set from the waiting thread.
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case UPDATE_NAME:
				chooseHost.setText(activity.hostNameKeeper);
				chooseGuest.setText(activity.guestNameKeeper);
				break;
			}
		}
	};
}
