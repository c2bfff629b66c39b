/*
 * Builds a broadcast room screen on top of BroadcastBaseActivity. onCreate sets the layout, then
 * initViews binds the header, the footer tabs and a banner scaled to the display width.
 * initActions then adds the live fragment and wires the tabs, menu and audio toggle. The foot tabs
 * stay disabled until updateHeadInfo runs with room data, which also fills the online, game and
 * participant texts. The audio checkbox starts or pauses playback through the base activity and
 * plays a slide animation on each change, initialising the player first while hasChecked is false.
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
import com.evrotia.app.sports.broadcast.bean.BroadcastInfo;
import com.evrotia.app.sports.broadcast.util.ViewUtil;

public class FOneActivity extends BroadcastBaseActivity
{
    /**
     * Header image whose height follows the display width.
     */
    private ImageView banner;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_f1_broadcast_room);

        initViews(R.id.broadcast_room_head);
        initActions();
    }

    @Override
    public void initViews(int headId) {
        // head and the other views set here are not declared in this class, so they are inherited
        // fields; headId selects the header view.
        head = findViewById(headId);
        onlineUsers = (TextView) head.findViewById(R.id.broadcast_room_online_users);
        currentGame = (TextView) head.findViewById(R.id.broadcast_room_current_game);
        participateUsers = (TextView) head.findViewById(R.id.broadcast_room_participate_users);
        foot = findViewById(R.id.broadcast_room_foot);
        playAudioBroadcast = (CheckBox) findViewById(R.id.play_audio_broadcast);
        footTabs = (RadioGroup) findViewById(R.id.foot_tab_group);
        banner = (ImageView) findViewById(R.id.f1_banner);
        ViewGroup.LayoutParams params = banner.getLayoutParams();
        // Scales the banner to the full display width at a 720:202 ratio, so a 1080-pixel-wide
        // display gives a height of 1080 / 720 * 202 = 303.
        params.width = getWindowManager().getDefaultDisplay().getWidth();
        params.height = (int) (params.width / 720f * 202);
        banner.setLayoutParams(params);
        
        makeCommentsStub = (ViewStub) findViewById(R.id.make_words_stub);
        // The tabs start disabled and are enabled only when updateHeadInfo receives room info.
        ViewUtil.changeFootTabsStatus(footTabs, false);
    }

    @Override
    public void updateHeadInfo(BroadcastInfo bInfo) {
        // Runs with fresh room info; it re-enables the foot tabs and writes the online and
        // participant counts with their labels.
        ViewUtil.changeFootTabsStatus(footTabs, true);
        onlineUsers.setText("在线 : "
                + Integer.toString(bInfo.onlineNumber));
        currentGame.setText(bInfo.gameName);
        participateUsers.setText("参与 : "
                + Integer.toString(bInfo.joinNumber));
    }

    @Override
    public void initActions() {
        // 初始化所有Fragment.
        initAllFragments();

        // liveFragment is the starting page, which matches the broadcast radio button checked just
        // below.
        transaction = getSupportFragmentManager().beginTransaction();
        transaction.add(R.id.broadcast_room_fragment_container, liveFragment);
        transaction.commit();

        ((RadioButton) findViewById(R.id.radiobtn_for_broadcast)).setChecked(true);
        // The listener is attached after the initial check, so that setChecked call does not reach
        // it.
        footTabs.setOnCheckedChangeListener(this);

        createMenuOptions(roomType, hasAudio);

        footTabs.findViewById(R.id.radiobtn_for_shake).setVisibility(View.GONE);
        initAudioBroadcast(hasAudio, gameSt);
        playAudioBroadcast.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Slides the checkbox left by 80 percent of its left offset and back again: with
                // getLeft() at 500 it moves to -400, then reverses once, taking 600 ms each way
                // with overshoot.
                TranslateAnimation ta = new TranslateAnimation(
                        Animation.ABSOLUTE, 0,
                        Animation.ABSOLUTE, playAudioBroadcast.getLeft() * -0.8f,
                        Animation.ABSOLUTE, 0,
                        Animation.ABSOLUTE, 0);
                ta.setDuration(600);
                ta.setRepeatMode(Animation.REVERSE);
                ta.setRepeatCount(1);
                ta.setInterpolator(new OvershootInterpolator());
                ta.setAnimationListener(new Animation.AnimationListener() {

					@Override
					public void onAnimationStart(Animation animation) {}

					@Override
					public void onAnimationRepeat(Animation animation) {}

					// The label is set after the slide returns, from the checked state at that
					// moment.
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
                    // While hasChecked is false, the player is initialised first; if that fails,
                    // the box is unchecked, which calls this listener again with isChecked false
                    // and runs the pause branch.
                    if (!hasChecked) {
                        if (initVitamioMediaPlayer()) {
                            Toast.makeText(getApplicationContext(), "播放音频", Toast.LENGTH_SHORT).show();
                            startToPlayAudioBroadcast();
                            playAudioBroadcast.startAnimation(ta);
                        } else {
                            playAudioBroadcast.setChecked(false);
                        }
                    } else {
                    	Toast.makeText(getApplicationContext(), "播放音频", Toast.LENGTH_SHORT).show();
                        startToPlayAudioBroadcast();
                        playAudioBroadcast.startAnimation(ta);
                    }
                } else {
                    Toast.makeText(getApplicationContext(), "暂停音频", Toast.LENGTH_SHORT).show();
                    pauseToPlayAudioBroadcast();
                    playAudioBroadcast.startAnimation(ta);
                }
            }
        });
    }
}
