/*
 * Runs the general broadcast room screen. onCreate inflates the layout; initViews looks up the
 * header, footer, audio checkbox and banner; initActions then shows the live fragment and wires
 * the footer tabs and the audio checkbox. initActions reads footTabs and playAudioBroadcast, so it
 * must run after initViews. The footer tabs are switched with false when the views are built and
 * with true once updateHeadInfo receives a BroadcastInfo. The banner image is picked by matching
 * the inherited roomName against Data.roomTypes.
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
import com.evrotia.app.sports.broadcast.data.Data;
import com.evrotia.app.sports.broadcast.util.ViewUtil;

public class GeneralActivity extends BroadcastBaseActivity {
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
        // The three header text views are looked up inside the head view, not the whole window, so
        // they must sit in the layout whose id is passed as headId.
        head = findViewById(headId);
        onlineUsers = (TextView) head
                .findViewById(R.id.broadcast_room_online_users);
        currentGame = (TextView) head
                .findViewById(R.id.broadcast_room_current_game);
        participateUsers = (TextView) head
                .findViewById(R.id.broadcast_room_participate_users);
        foot = findViewById(R.id.broadcast_room_foot);
        playAudioBroadcast = (CheckBox) findViewById(R.id.play_audio_broadcast);
        footTabs = (RadioGroup) findViewById(R.id.foot_tab_group);
        // 设置横幅图片，按屏幕宽度以 640:120 的比例缩放
        banner = (ImageView) findViewById(R.id.general_banner);
        ViewGroup.LayoutParams params = banner.getLayoutParams();
        params.width = getWindowManager().getDefaultDisplay().getWidth();
        // Keeps a 640:120 aspect ratio. A 1080-pixel-wide display gives 1080 / 640 * 120 = 202.5,
        // which is truncated to a height of 202.
        params.height = (int) (((float) params.width / 640) * 120);
        banner.setLayoutParams(params);
        // Uses whatever roomName holds when initViews runs; a null or unmatched name gets the
        // default banner.
        banner.setImageResource(getBannerId(roomName));

        makeCommentsStub = (ViewStub) findViewById(R.id.make_words_stub);

        ViewUtil.changeFootTabsStatus(footTabs, false);
    }

    /**
     * 根据roomName来判定应当加载的图片Id，未匹配时使用默认横幅
     */
    private int getBannerId(String roomName) {
        // Walks Data.roomTypes and returns the entry at the same index in Data.roomBanners for the
        // first equal name, so the two arrays are read as parallel lists. Duplicate names after
        // the first match are never reached.
        int index = 0;
        for (String room : Data.roomTypes) {
            if (room.equals(roomName)) {
                return Data.roomBanners[index];
            }
            index++;
        }
        return R.drawable.banner_general;
    }

    @Override
    public void updateHeadInfo(BroadcastInfo bInfo) {
        ViewUtil.changeFootTabsStatus(footTabs, true);

        // The online and joined counts are shown after the fixed prefixes "在线 : " and "参与 : ", and
        // gameName is set as given.
        onlineUsers.setText("在线 : " + Integer.toString(bInfo.onlineNumber));
        currentGame.setText(bInfo.gameName);
        participateUsers.setText("参与 : " + Integer.toString(bInfo.joinNumber));
    }

    @Override
    public void initActions() {
        // 初始化fragment
        initAllFragments();
        // The live fragment is committed under the tag "live" into the fragment container, so it
        // is on screen as soon as the room opens.
        transaction = getSupportFragmentManager().beginTransaction();
        // 默认进入该界面时，第一个fragment加入布局中
        transaction.add(R.id.broadcast_room_fragment_container, liveFragment,
                "live").commit();

        RadioButton liveCast = (RadioButton) findViewById(R.id.radiobtn_for_broadcast);
        // This box is checked before the group listener is set on the next lines, so the initial
        // selection does not reach that listener.
        liveCast.setChecked(true);

        footTabs.setOnCheckedChangeListener(this);

        // 设置菜单选项以及音频播放选择框
        createMenuOptions(roomType, hasAudio);
        // The shake tab is hidden after createMenuOptions has run.
        footTabs.findViewById(R.id.radiobtn_for_shake).setVisibility(
                View.GONE);

        // Runs before the checkbox listener is registered below, so any check state it sets does
        // not start playback or the slide animation.
        initAudioBroadcast(hasAudio, gameSt);

        playAudioBroadcast
                .setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                    @Override
                    public void onCheckedChanged(CompoundButton buttonView,
                            boolean isChecked) {
                        // Slides the box left by 80 percent of its left offset and then, with
                        // REVERSE and one repeat, back again, taking 1200 ms in all. A box at left
                        // 500 px moves to -400 px and returns.
                        TranslateAnimation anim = new TranslateAnimation(0,
                                -0.8f * playAudioBroadcast.getLeft(), 0, 0);
                        anim.setDuration(600);
                        anim.setRepeatMode(Animation.REVERSE);
                        anim.setRepeatCount(1);
                        anim.setInterpolator(new OvershootInterpolator());

                        anim.setAnimationListener(new Animation.AnimationListener() {

                            @Override
                            public void onAnimationStart(Animation animation) {
                            }

                            @Override
                            public void onAnimationRepeat(Animation animation) {
                            }

                            @Override
                            public void onAnimationEnd(Animation animation) {
                                // The label changes only after the slide back has ended: a checked
                                // box reads "音频关闭" and an unchecked one reads "音频开启".
                                if (playAudioBroadcast.isChecked()) {
                                    playAudioBroadcast.setText("音频关闭");
                                } else {
                                    playAudioBroadcast.setText("音频开启");
                                }
                            }
                        });

                        if (isChecked) {
                            if (!hasChecked) {
                                // On the first check, the player is set up through
                                // initVitamioMediaPlayer, and playback and the animation run only
                                // if it returns true.
                                if (initVitamioMediaPlayer()) {
                                    Toast.makeText(
                                            getApplicationContext(),
                                            "播放音频",
                                            Toast.LENGTH_SHORT).show();
                                    startToPlayAudioBroadcast();
                                    playAudioBroadcast.startAnimation(anim);
                                } else {
                                    // Unchecking here fires this same listener again with false,
                                    // which runs the pause branch below, including its toast and
                                    // the animation.
                                    playAudioBroadcast.setChecked(false);
                                }
                            } else {
                                Toast.makeText(getApplicationContext(), "播放音频",
                                        Toast.LENGTH_SHORT).show();
                                startToPlayAudioBroadcast();
                                playAudioBroadcast.startAnimation(anim);
                            }
                        } else {
                            Toast.makeText(getApplicationContext(), "暂停音频",
                                    Toast.LENGTH_SHORT).show();
                            pauseToPlayAudioBroadcast();
                            playAudioBroadcast.startAnimation(anim);
                        }
                    }
                });
    }

}
