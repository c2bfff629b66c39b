/*
 * Lets the viewer back the host or guest team by shaking the phone. A choice button records choice
 * and starts the ShakeListener; every onShake restarts an IntervalTimer, and when it finishes the
 * listener stops and the shake animation plays. That animation's end turns the shake time into
 * votes and flies the count toward the team's spot in the room header. The team's logo cover then
 * fades, the votes are added to the counters and posted in a VoteTask, and the choices show again.
 * The cover, logo covers and count text belong to the host activity and are shared with it.
 */
package com.evrotia.app.sports.broadcast.ui;

import android.app.Service;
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
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;

public class NewShakeFragment extends Fragment implements ShakeListener.OnShakeListener {

	/** Shake Views */
	private View shakeRoot, shakeVoting, shakeChoices, sCover;
	public RadioGroup shakeTabs;

	/** ViewpagerID */
	public int[] shakeTabIds;
	private ArrayList<View> shakeViews;

	/** Shake Listener Buttons */
	public Button chooseHost, chooseGuest;

	private ViewPager shakePages;

	private TextView sVotes;

	private View hostLogoCover, guestLogoCover, roomHead, roomHeadTitles;

	/** Host activity */
	private NewBroadcastBaseActivity activity;

	/** Vibrator and ShakeListener Declarations */
	private Vibrator mVibrator;
	private ShakeListener mShakeListener;
	/**
	 * Values stored in choice; they select which team the animations target and which side is
	 * posted.
	 */
	private final int SHAKE_HOST = 0, SHAKE_GUEST = 1;
	private boolean isShaking = false;
	public RelativeLayout shakeHintContainer;
	private ImageView shakeHint;
	private Animation shakeAnimation;
	/**
	 * beginTime is set by the first shake of a burst and endTime when the shake animation ends;
	 * votes is derived from their gap.
	 */
	private long beginTime, endTime, votes;
	private IntervalTimer shakeTimer;
	
	protected static final int UPDATE_NAME = 0;
	/**
	 * Bound to the looper of the thread that constructs the fragment, so UPDATE_NAME messages sent
	 * from the name-waiting thread update the buttons there.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case UPDATE_NAME:
				chooseHost.setText(activity.hostNameKeeper);
				chooseGuest.setText(activity.guestNameKeeper);
				break;

			default:
				break;
			}
		};
	};

	/**
	 * SHAKE_HOST or SHAKE_GUEST, set by the choice buttons and read when the animations end.
	 */
	private int choice;


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		activity = ((NewBroadcastBaseActivity) getActivity());
		mVibrator = (Vibrator) activity.getApplication().getSystemService(Service.VIBRATOR_SERVICE);
		shakeRoot = inflater.inflate(R.layout.fragment_shake, container, false);
		// Inflated without a parent because it is handed to the pager adapter as a page.
		shakeVoting = inflater.inflate(R.layout.shake_voting, null);
		shakeChoices = shakeVoting.findViewById(R.id.shake_choices);
		shakeTabs = (RadioGroup) shakeRoot.findViewById(R.id.shake_tabs);
		shakePages = (ViewPager) shakeRoot.findViewById(R.id.shake_views);
		chooseHost = (Button) shakeVoting.findViewById(R.id.shake_choose_host);
		chooseGuest = (Button) shakeVoting.findViewById(R.id.shake_choose_guest);
		shakeHintContainer = (RelativeLayout) shakeVoting.findViewById(R.id.shake_hint_container);
		shakeHint = (ImageView) shakeVoting.findViewById(R.id.shake_hint);
		sCover = activity.shakeCover;
		hostLogoCover = activity.hostLogoCover;
		guestLogoCover = activity.guestLogoCover;
		sVotes = activity.shakeVotes;
		roomHead = activity.head;
		roomHeadTitles = activity.headTitles;
		
		shakeViews = new ArrayList<View>();
		shakeViews.add(shakeVoting);
		// Tab ids in page order; onPageSelected indexes this array by page position, and id2Index
		// maps a tab id back to a position.
		shakeTabIds = new int[] {R.id.shake_voting, R.id.shake_ranking};
		
		// Busy-waits until both team names are known, then updates the buttons on the UI thread
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				// trim() means names made only of spaces still count as unknown.
				while (!(activity.hostNameKeeper.trim().length() > 0 && activity.guestNameKeeper.trim().length() > 0)) {
				}
				handler.obtainMessage(UPDATE_NAME).sendToTarget();
			}
		}).start();
		
		shakePages.setAdapter(new BroadcastPagerAdapter(shakeViews));
		shakePages.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int position) {
				CenterRadioButton crb = (CenterRadioButton) shakeRoot.findViewById(shakeTabIds[position]);
				crb.setChecked(true);
			}
			
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}
			
			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
		shakeTabs.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				shakePages.setCurrentItem(id2Index(checkedId), true);
			}
			
			// An id not in shakeTabIds maps to page 0.
			public int id2Index(int id) {
				for (int i = 0; i < shakeTabIds.length; i++) {
					if (shakeTabIds[i] == id) {
						return i;
					}
				}

				return 0;
			}
		});
		
		// Created once per fragment instance but not started; the choice buttons start it.
		if (mShakeListener == null) {
			mShakeListener = new ShakeListener(getActivity());
			mShakeListener.setOnShakeListener(this);
		}
		chooseHost.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Hides the choices, wobbles the hint and starts listening; the guest button does
				// the same with SHAKE_GUEST.
				choice = SHAKE_HOST;
				shakeChoices.setVisibility(View.GONE);
				shakeHintContainer.setVisibility(View.VISIBLE);
				shakeHint.startAnimation(AnimationUtils.loadAnimation(activity, R.anim.tiny_shake));
				mShakeListener.start();
			}
		});
		chooseGuest.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				choice = SHAKE_GUEST;
				shakeChoices.setVisibility(View.GONE);
				shakeHintContainer.setVisibility(View.VISIBLE);
				shakeHint.startAnimation(AnimationUtils.loadAnimation(activity, R.anim.tiny_shake));
				mShakeListener.start();
			}
		});
		((RadioButton) shakeTabs.getChildAt(0)).setChecked(true);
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
				mVibrator.vibrate(800);
				endTime = System.currentTimeMillis();
				// Math.round here yields an int, so the division truncates: a 3400 ms gap gives
				// 3400/1000 = 3, then 1.5 * (1 + 3) = 6.0, so 6 votes; 2600 ms gives 1.5 * 3 =
				// 4.5, cast down to 4.
				votes = (long) (1.5f * (1 + Math.round(endTime - beginTime)/1000));
				activity.shakeVotes.setText(votes + "");
				shakeHintContainer.setVisibility(View.GONE);
				FrameLayout.LayoutParams votesParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
				votesParams.gravity = Gravity.CENTER_HORIZONTAL;
				// Centres the count vertically over the voting page below the header and tabs:
				// with a 200 px header, 80 px tabs, an 800 px page and 40 px text, topMargin = 200
				// + 80 + 400 - 20 = 660.
				votesParams.topMargin = activity.head.getHeight() + shakeTabs.getHeight() + (shakeVoting.getHeight()) / 2
						- ((int) sVotes.getTextSize()) / 2;
				sVotes.setLayoutParams(votesParams);
				sCover.setVisibility(View.VISIBLE);
				AnimationSet animationSet = new AnimationSet(true);
				// Scale and arc both run 2000 ms and share the set's interpolator, so the count
				// shrinks to nothing as it reaches the header.
				animationSet.addAnimation(getScaleAnimation(1, 0, 1, 0));
				// Counts above 10 get a larger horizontal offset, converted from dip to pixels.
				int fontPixel = votes > 10 ? 48 : 24;
				switch (choice) {
				case SHAKE_HOST:
					// The count starts horizontally centred, so the x delta runs from the centre
					// to one eighth of the header width for the host, seven eighths for the guest:
					// on a 1080 px header that is 135 - 540 = -405 plus the offset; the y delta
					// lifts it from topMargin to half the header height less half the titles'
					// height.
					animationSet.addAnimation(getArcTranslateAnimation(0,
							roomHead.getWidth() / 8 - (roomHead.getWidth() / 2) + ViewUtil.dip2px(getActivity(), fontPixel),
							0, roomHead.getHeight() / 2 - roomHeadTitles.getHeight() / 2 - votesParams.topMargin));
					break;
				case SHAKE_GUEST:
					animationSet.addAnimation(getArcTranslateAnimation(
							0,
							roomHead.getWidth() / 8 * 7 - (roomHead.getWidth() / 2) + ViewUtil.dip2px(getActivity(),  fontPixel),
							0, roomHead.getHeight() / 2 - roomHeadTitles.getHeight() / 2 - votesParams.topMargin));
					break;
				default:
					break;
				}
				sVotes.startAnimation(animationSet);
			}
		});
		return shakeRoot;
	}

	/**
	 * Scales around the view's top-left corner, the ScaleAnimation default.
	 */
	private ScaleAnimation getScaleAnimation(float sx, float toX, float sy,
			float toY) {
		ScaleAnimation scaleAnimation = new ScaleAnimation(sx, toX, sy, toY);
		scaleAnimation.setDuration(2000);
		return scaleAnimation;
	}
	
	/**
	 * Its 500 ms fade ends in AlphaAnimationListener, which commits the vote.
	 */
	private AlphaAnimation getAlphaAnimation(float from,float to){
		AlphaAnimation alphaAnimation=new AlphaAnimation(from, to);
		alphaAnimation.setDuration(500);
		alphaAnimation.setAnimationListener(new AlphaAnimationListener());
		return alphaAnimation;
	}
	
	private class AlphaAnimationListener implements Animation.AnimationListener{

		@Override
		public void onAnimationStart(Animation animation) {	
		}

		@Override
		public void onAnimationRepeat(Animation animation) {			
		}

		@Override
		public void onAnimationEnd(Animation animation) {
			// Runs after the logo cover fade, the last step of a vote: the votes go into the
			// static team counter and the team's displayed support number, which must parse as an
			// integer, then a VoteTask posts the side.
			switch (choice) {
			case SHAKE_HOST:
				hostLogoCover.setVisibility(View.GONE);
				NewBroadcastBaseActivity.hostVoteCount += votes;
				activity.hostSupportUsers.setText((Integer.parseInt((activity.hostSupportUsers.getText().toString())) + votes) + "");
				new VoteTask(activity.gameId).execute(new String[] {"host"});
				break;
			case SHAKE_GUEST:
				guestLogoCover.setVisibility(View.GONE);
				NewBroadcastBaseActivity.guestVoteCount += votes;
				activity.guestSupportUsers.setText((Integer.parseInt((activity.guestSupportUsers.getText().toString())) + votes) + "");
				new VoteTask(activity.gameId).execute(new String[] {"guest"});
				break;
			default:
				break;
			}
			// The bar is redrawn from both displayed totals so it reflects the vote just added.
			activity.updateSupportBar(
					Integer.parseInt((activity.hostSupportUsers.getText().toString())),
					Integer.parseInt((activity.guestSupportUsers.getText().toString())));
			shakeHintContainer.setVisibility(View.GONE);
			shakeChoices.setVisibility(View.VISIBLE);
		}
	}
	
	private ArcTranslateAnimation getArcTranslateAnimation(
			float fromXDelta,float toXDelta,float fromYDelta,float toYDelta){
		ArcTranslateAnimation arcTranslateAnimation=new ArcTranslateAnimation(
				fromXDelta, toXDelta, fromYDelta, toYDelta);
		arcTranslateAnimation.setDuration(2000);
		arcTranslateAnimation.setAnimationListener(new Animation.AnimationListener() {
			
			@Override
			public void onAnimationStart(Animation animation) {
			}
			
			@Override
			public void onAnimationRepeat(Animation animation) {
			}
			
			@Override
			public void onAnimationEnd(Animation animation) {
				// Shows the chosen team's logo cover and starts its fade, which leads to the vote
				// commit.
				switch (choice) {
				case SHAKE_HOST:
					hostLogoCover.setVisibility(View.VISIBLE);
					hostLogoCover.startAnimation(getAlphaAnimation(1, 0));
					break;
				case SHAKE_GUEST:
					guestLogoCover.setVisibility(View.VISIBLE);
					guestLogoCover.startAnimation(getAlphaAnimation(1, 0));
					break;
				default:
					break;
				}
				sCover.setVisibility(View.GONE);
				// Clearing isShaking and re-enabling the foot tabs lets a new shake burst start
				// and lets the user switch tabs again.
				isShaking = false;
				ViewUtil.changeFootTabsStatus(activity.footTabs, true);
			}
		});
		return arcTranslateAnimation;
	}
	
	@Override
	public void onPause() {
		super.onPause();
		// Stops shake sensing while the fragment is paused.
		if (mShakeListener != null) {
			mShakeListener.stop();
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Restarts only if the shake hint container is showing, that is, a vote was mid-shake.
		// Otherwise a new, unstarted listener replaces the old one.
		if (mShakeListener != null && shakeHintContainer.getVisibility() == View.VISIBLE) {
			mShakeListener.start();
		}else {
			mShakeListener = new ShakeListener(getActivity());
			mShakeListener.setOnShakeListener(this);
		}
	}

	@Override
	public void onShake() {
		// Only the first shake of a burst records beginTime and locks the foot tabs; isShaking is
		// cleared when the arc animation ends.
		if (!isShaking) {
			isShaking = true;
			beginTime = System.currentTimeMillis();
			ViewUtil.changeFootTabsStatus(activity.footTabs, false);
		}
		// Each shake cancels the pending timer and starts a fresh one, so onFinish fires only once
		// shaking has stopped long enough for the timer to run out.
		if (shakeTimer != null) {
			shakeTimer.cancel();
		}
		shakeTimer = new IntervalTimer(500, 250) {

			@Override
			public void onFinish() {
				mShakeListener.stop();
				shakeHint.startAnimation(shakeAnimation);
			}
		};
		shakeTimer.start();
	}
	
	/**
	 * Posts one support vote for the game id passed in; params[0] is "host" or "guest" and becomes
	 * the last path segment.
	 */
	public class VoteTask extends AsyncTask<String, Long, Boolean> {

		long lid;

		public VoteTask(long gameId) {
			super();
			this.lid = gameId;
		}

		@Override
		protected Boolean doInBackground(String... params) {
			HttpPost request = new HttpPost("http://api.sports.example/comment/program/" + lid + "/support/" + params[0]);
			DefaultHttpClient client = new DefaultHttpClient();
			try {
				// The status code is read without being checked; errors are printed and the
				// connection manager is shut down whether or not the request succeeds.
				HttpResponse response = client.execute(request);
				response.getStatusLine().getStatusCode();
			} catch (ClientProtocolException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				client.getConnectionManager().shutdown();
			}
			return null;
		}
	}
}
