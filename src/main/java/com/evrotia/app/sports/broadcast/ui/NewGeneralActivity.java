/*
 * Runs the general broadcast room screen: onCreate sets the layout, then initViews binds the
 * header, footer, audio toggle and a full-width banner. initActions then wires the fragments, tabs
 * and audio toggle and queues the info and stat requests. The foot tabs start disabled and are
 * enabled by updateStat once stats arrive, while updateHeadInfo only refreshes the game title.
 * Fields such as roomName, roomType, hasAudio, gameSt, gameId and mQueue are read from the base
 * activity.
 */
package com.evrotia.app.sports.broadcast.ui;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.animation.Animation;
import android.view.animation.OvershootInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.evrotia.app.sports.R;
import com.evrotia.app.sports.broadcast.bean.NewInformation;
import com.evrotia.app.sports.broadcast.bean.NewStat;
import com.evrotia.app.sports.broadcast.data.Data;
import com.evrotia.app.sports.broadcast.util.ViewUtil;

public class NewGeneralActivity extends NewBroadcastBaseActivity {

	private ImageView banner;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_general_broadcast_room);
		initViews(R.id.broadcast_room_head);
		initActions();
	}

	@Override
	public void initViews(int headId) {
		head = findViewById(headId);
		onlineUsers = (TextView) head.findViewById(R.id.broadcast_room_online_users);
		currentGame = (TextView) head.findViewById(R.id.broadcast_room_current_game);
		participateUsers = (TextView) head.findViewById(R.id.broadcast_room_participate_users);
		foot = findViewById(R.id.broadcast_room_foot);
		playAudioBroadcast = (CheckBox) findViewById(R.id.play_audio_broadcast);
		footTabs = (RadioGroup) findViewById(R.id.foot_tab_group);
		banner = (ImageView) findViewById(R.id.general_banner);
		// Stretches the banner to the display width and keeps a 640:120 ratio; a 1080-pixel-wide
		// display gives 1080 / 640 * 120 = 202.5, truncated to 202 pixels high.
		ViewGroup.LayoutParams params = banner.getLayoutParams();
		params.width = getWindowManager().getDefaultDisplay().getWidth();
		params.height = (int) ((float) params.width / 640 * 120);
		banner.setLayoutParams(params);
		banner.setImageResource(getBannerId(roomName));
		makeCommentsStub = (ViewStub) findViewById(R.id.make_words_stub);
		ViewUtil.changeFootTabsStatus(footTabs, false);
	}

	
	/**
	 * Finds roomName in Data.roomTypes and returns the banner at the same index of
	 * Data.roomBanners, so the two arrays must stay parallel; the first match wins, and a null or
	 * unknown name falls back to the general banner.
	 */
	private int getBannerId(String roomName) {
		int bannerId;
		int i = 0;
		for (String room : Data.roomTypes) {
			if (room.equals(roomName)) {
				bannerId = Data.roomBanners[i];
				return bannerId;
			}else {
				i++;
			}
		}
		bannerId = R.drawable.banner_general;
		return bannerId;
	}

	@Override
	public void updateHeadInfo(NewInformation information) {
		currentGame.setText(information.title);
	}

	@Override
	protected void updateStat(NewStat stat) {
		onlineUsers.setText("在线 : " + stat.online);
		participateUsers.setText("参与 : " + stat.participation);
		ViewUtil.changeFootTabsStatus(footTabs, true);
	}

	@Override
	public void initActions() {
		initAllFragments();
		((RadioButton) findViewById(R.id.radiobtn_for_broadcast)).setChecked(true);
		footTabs.setOnCheckedChangeListener(this);
		createMenuOptions(roomType, hasAudio);
		// This room has no shake tab, so its button is hidden.
		footTabs.findViewById(R.id.radiobtn_for_shake).setVisibility(View.GONE);
		initAudioBroadcast(hasAudio, gameSt);
		mQueue.add(newInfoRequest(gameId));
		mQueue.add(newStatRequest(gameId));
		playAudioBroadcast.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Slides the toggle left by 80% of its left offset and, with one reverse repeat,
				// back again, 600 ms each way; the label is set on end so it matches the state
				// after the slide.
				TranslateAnimation animation = new TranslateAnimation(0, -0.8f * playAudioBroadcast.getLeft(), 0, 0);
				animation.setDuration(600);
				animation.setRepeatMode(Animation.REVERSE);
				animation.setRepeatCount(1);
				animation.setInterpolator(new OvershootInterpolator());
				animation.setAnimationListener(new Animation.AnimationListener() {
					
					@Override
					public void onAnimationStart(Animation animation) {
					}
					
					@Override
					public void onAnimationRepeat(Animation animation) {
					}
					
					@Override
					public void onAnimationEnd(Animation animation) {
						if (playAudioBroadcast.isChecked()) {
							playAudioBroadcast.setText("音频关闭");
						} else {
							playAudioBroadcast.setText("音频开启");
						}
					}
				});
				if (isChecked) {
					// The first time audio is switched on the player is initialised; if that
					// fails, unchecking the box re-enters this listener on the pause branch.
					if (!hasChecked) {
						if (initVitamioMediaPlayer()) {
							Toast.makeText(getApplicationContext(), "播放音频", Toast.LENGTH_SHORT).show();
							startToPlayAudioBroadcast();
							playAudioBroadcast.startAnimation(animation);
						} else {
							playAudioBroadcast.setChecked(false);
						}
					} else {
						Toast.makeText(getApplicationContext(), "播放音频", Toast.LENGTH_SHORT).show();
						startToPlayAudioBroadcast();
						playAudioBroadcast.startAnimation(animation);
					}
				} else {
					Toast.makeText(getApplicationContext(), "暂停音频", Toast.LENGTH_SHORT).show();
					pauseToPlayAudioBroadcast();
					playAudioBroadcast.startAnimation(animation);
				}
			}
		});
	}
}
