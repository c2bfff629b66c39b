/*
 * Sets up the F1 broadcast room screen on top of NewBroadcastBaseActivity. onCreate inflates the
 * room layout, initViews binds the head, foot and banner views, and initActions wires the tabs,
 * menu and audio toggle before requesting game info and stats. The overridden updateHeadInfo and
 * updateStat fill the head texts. The foot tabs are switched off in initViews and switched back on
 * in updateStat. The shake tab is hidden in this room.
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
import com.evrotia.app.sports.broadcast.util.ViewUtil;

public class NewFOneActivity extends NewBroadcastBaseActivity
{

    private ImageView banner;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_f1_broadcast_room);
        // initViews must run before initActions, which uses footTabs and playAudioBroadcast.
        initViews(R.id.broadcast_room_head);
        initActions();
    }

    @Override
    protected void initViews(int headId)
    {
        head = findViewById(headId);
        onlineUsers = (TextView) head.findViewById(R.id.broadcast_room_online_users);
        currentGame = (TextView) head.findViewById(R.id.broadcast_room_current_game);
        participateUsers = (TextView) head.findViewById(R.id.broadcast_room_participate_users);

        foot = this.findViewById(R.id.broadcast_room_foot);
        footTabs = (RadioGroup) findViewById(R.id.foot_tab_group);
        playAudioBroadcast = (CheckBox) findViewById(R.id.play_audio_broadcast);
        banner = (ImageView) findViewById(R.id.f1_banner);
        // Scales the banner to the display width at a 720:202 ratio. For a 1080 px display,
        // 1080/720 = 1.5, so the height is 303 px.
        ViewGroup.LayoutParams lp = banner.getLayoutParams();
        lp.width = getWindowManager().getDefaultDisplay().getWidth();
        lp.height = (int) (202f * (lp.width / 720f));
        banner.setLayoutParams(lp);

        makeCommentsStub = (ViewStub) findViewById(R.id.make_words_stub);
        // The foot tabs stay disabled until updateStat enables them.
        ViewUtil.changeFootTabsStatus(footTabs, false);
    }

    @Override
    protected void updateHeadInfo(NewInformation information)
    {
        // Only the title of the information is shown in the head.
        currentGame.setText(information.title);
    }

    @Override
    protected void updateStat(NewStat stat)
    {
        // Shows the online and participation counts, then enables the foot tabs.
        onlineUsers.setText("在线 : " + stat.online);
        participateUsers.setText("参与 : " + stat.participation);
        ViewUtil.changeFootTabsStatus(footTabs, true);
    }

    @Override
    protected void initActions()
    {

        // The broadcast tab is checked before the tab listener is attached, so this first check
        // does not reach the listener.
        initAllFragments();
        ((RadioButton) findViewById(R.id.radiobtn_for_broadcast)).setChecked(true);
        footTabs.setOnCheckedChangeListener(this);
        createMenuOptions(roomType, hasAudio);

        footTabs.findViewById(R.id.radiobtn_for_shake).setVisibility(View.GONE);
        initAudioBroadcast(hasAudio, gameSt);

        playAudioBroadcast.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
        {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
            {

                // Slides the toggle left by 0.8 of its left offset and back again. REVERSE with
                // one repeat plays 600 ms out and 600 ms back; a left of 500 px moves it 400 px.
                // The label changes only in onAnimationEnd, after the return leg.
                TranslateAnimation tAnimation = new TranslateAnimation(0,
                        playAudioBroadcast.getLeft() * -0.8f, 0, 0);
                tAnimation.setDuration(600);
                tAnimation.setRepeatMode(Animation.REVERSE);
                tAnimation.setRepeatCount(1);
                tAnimation.setInterpolator(new OvershootInterpolator());
                tAnimation.setAnimationListener(new Animation.AnimationListener()
                {

                    @Override
                    public void onAnimationStart(Animation animation)
                    {
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation)
                    {
                    }

                    @Override
                    public void onAnimationEnd(Animation animation)
                    {
                        // Reads the toggle's current state rather than isChecked, so the label
                        // matches the toggle when the animation ends.
                        if (playAudioBroadcast.isChecked())
                        {
                            playAudioBroadcast.setText("音频关闭");
                        }
                        else
                        {
                            playAudioBroadcast.setText("音频开启");
                        }
                    }
                });

                if (isChecked)
                {
                    // While hasChecked is false, initVitamioMediaPlayer must succeed before
                    // playback; otherwise playback starts directly.
                    if (!hasChecked)
                    {
                        if (initVitamioMediaPlayer())
                        {
                            Toast.makeText(getApplicationContext(), "播放音频", Toast.LENGTH_SHORT)
                                    .show();
                            startToPlayAudioBroadcast();
                            playAudioBroadcast.startAnimation(tAnimation);
                        }
                        else
                        {
                            // Unchecking here fires this listener again with isChecked false. A
                            // failed initialisation therefore also runs the pause branch, with its
                            // toast and animation.
                            playAudioBroadcast.setChecked(false);
                        }
                    }
                    else
                    {
                        Toast.makeText(getApplicationContext(), "播放音频", Toast.LENGTH_SHORT).show();
                        startToPlayAudioBroadcast();
                        playAudioBroadcast.startAnimation(tAnimation);
                    }

                }
                else
                {
                    Toast.makeText(getApplicationContext(), "暂停音频", Toast.LENGTH_SHORT).show();

                    pauseToPlayAudioBroadcast();
                    playAudioBroadcast.startAnimation(tAnimation);
                }
            }
        });

        // Sent last, after every view and listener this screen uses has been set up.
        mQueue.add(newInfoRequest(gameId));
        mQueue.add(newStatRequest(gameId));
    }
}
