/*
 * Base screen for a live sports room. It combines a header with team names, scores and tap-to-vote
 * support bars, a row of footer tabs that swap fragments, an optional live audio stream played
 * through Vitamio, and a comment editor for text, emoji and short recorded voice clips. A content
 * view holding the header and footer ids must be set before initViews, and initActions uses the
 * views that initViews finds. Each later BroadcastInfo refresh goes through updateHeadInfo. Audio
 * state lives in boolean fields shared by the phone-call listener, the AsyncTasks and the click
 * handlers, and network results return to the UI as baseHandler messages.
 */
package com.evrotia.app.sports.broadcast.ui;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ImageSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.ViewStub;
import android.view.Window;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.OvershootInterpolator;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.evrotia.app.sports.R;
import com.evrotia.app.sports.broadcast.adapter.EmojiAdapter;
import com.evrotia.app.sports.broadcast.adapter.EmojiPageAdapter;
import com.evrotia.app.sports.broadcast.bean.BroadcastInfo;
import com.evrotia.app.sports.broadcast.bean.Emoji;
import com.evrotia.app.sports.broadcast.bean.MenuOption;
import com.evrotia.app.sports.broadcast.data.Data;
import com.evrotia.app.sports.broadcast.util.IntervalTimer;
import com.evrotia.app.sports.broadcast.util.NetworkUtil;
import com.evrotia.app.sports.broadcast.util.ReplyTextWatcher;
import com.evrotia.app.sports.broadcast.util.ViewUtil;
import com.evrotia.app.sports.broadcast.view.MenuDialog;
import com.squareup.picasso.Picasso;

import io.vov.vitamio.VitamioInstaller;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.concurrent.Executors;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;

public class BroadcastBaseActivity extends FragmentActivity implements MediaPlayer.OnCompletionListener, View.OnClickListener, RadioGroup.OnCheckedChangeListener {

    /* Http Heads */
    protected static final String LOGO_BASE_URL = "http://media.sportsapp.example/images/teamlogo/", FOOTBALL_LOGO_URL = "http://cache.sportsapp.example/now/logo/soccer_team_round/", BASKETBALL_LOGO_URL = "http://cache.sportsapp.example/now/logo/basket_team_round/",
            TENNIS_LOGO_URL = "http://cache.sportsapp.example/now/logo/tennis_player_round/", SNOOKER_LOGO_URL = "http://cache.sportsapp.example/now/logo/snooker_player_round/", VOTE_INTERFACE = "http://api.sportsapp.example:88/goscore/Livedata/NLEmceeSentenceTimely.ashx";
    /**
     * Base URL that updateHeadInfo puts in front of each encoded team name. It stays empty unless
     * initLogoUrl matches the room type, and it must be set before the first updateHeadInfo call
     * because logos load only once.
     */
    public String logoUrl = "";
    /* Views */
    protected View root, head, headTitles, foot;
    protected TextView onlineUsers, currentGame, participateUsers, commentWords, commentWordsMaxHint, recordingTimeHint;
    protected TextView hostName, guestName, hostScore, guestScore, hostSupportUsers, guestSupportUsers, gameTime, shakeVotes, audioInfo;
    protected Button record, cancle, send;
    protected RelativeLayout recordingHint;
    protected LinearLayout audioPlayer;
    protected ImageView hostLogo, guestLogo, hostLogoCover, guestLogoCover, recordingAmplitudeHint;
    protected ImageButton makeAudio, makeEmotion, makeText, playerController;
    protected FrameLayout hostLogoContainer, guestLogoContainer, shakeCover, supportBarContainer;
    public ViewStub makeCommentsStub;
    protected GridView emojiView;
    protected View emojiContainer;
    public EditText commentContent;
    protected ProgressBar loading;
    protected CheckBox playAudioBroadcast;
    protected SeekBar audioProgress;
    private MPhoneStateListener mPhoneStateListener;
    protected IntervalTimer hostVoteTimer, guestVoteTimer;
    protected ViewPager emojiPager;
    protected RadioGroup footTabs;
    protected ImageView hostSupportBar, guestSupportBar, supportBarCursor;
    /* Media and Media States */
    protected MediaRecorder recorder;
    private io.vov.vitamio.MediaPlayer audioBroadcastPlayer;
    protected MediaPlayer player;
    private TelephonyManager telephonyManager;
    /**
     * Broadcast stream state: preparedOk is set when Vitamio reports prepared, preparing covers a
     * pending prepareAsync, shouldContinue records that a phone call paused playback, and
     * playingBroadcast tracks whether the stream is running. The completion and error listeners
     * reset all but shouldContinue together.
     */
    private boolean preparedOk = false, preparing = false, shouldContinue = false, playingBroadcast = false;
    /**
     * Set after the first Vitamio installation check passes, so the audio toggle runs that check
     * only until it succeeds.
     */
    protected boolean hasChecked = false;
    protected MoveSeekBar moveSeekBar;
    protected RecordAmplitude recordAmplitude;
    /* Files and Directories */
    protected File audioFile;
    /* Collections and Arrays */
    public ArrayList<MenuOption> menuOptions;
    /**
     * Filled once by wrapEmojis in the order of Data.emojis, and sliced into pages by
     * createEmojiPages.
     */
    protected ArrayList<Emoji> emojiCollection = new ArrayList<Emoji>();
    protected ArrayList<View> emojiPages = new ArrayList<View>();
    /**
     * Two indicator view ids, one for each pager position passed to setEmojiIndicator.
     */
    protected int[] emojiIndicators = new int[] {R.id.emoji_page_0, R.id.emoji_page_1};
    /**
     * Emoji per page, not counting the delete entry that readAPageEmoji appends, so each grid
     * shows up to 15 cells.
     */
    protected final int EMOJI_PAGE_SIZE = 14;
    /* Fragments */
    public ShakeFragment shakeFragment;
    protected FlowerFragment flowerFragment;
    protected ChatFragment chatFragment;
    protected BaseLiveFragment liveFragment;
    public FragmentTransaction transaction;
    /* Engine */
    public RequestQueue mQueue;
    /* User-Defined */
    public static String sid;
    public View makeComments;
    protected long gameId, schid;
    protected int hostId, guestId, gameSt, hostVotes, guestVotes;
    protected int beginIndex, recordingTime, currentEmojiPage;
    /**
     * currentcheckedId holds the last footer tab other than the menu button, so cancelling the
     * menu dialog can re-check that tab.
     */
    protected int votesCount, currentcheckedId = R.id.radiobtn_for_broadcast, votes, roomType;
    protected boolean hasAudio;
    protected String emceeName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mQueue = Volley.newRequestQueue(this);
        // The extras read here pick the live fragment, the logo URL and whether the audio toggle
        // is shown, and they are used later in initActions.
        gameId = getIntent().getIntExtra("gameId", 0);
        hasAudio = getIntent().getBooleanExtra("hasAudio", false);
        roomType = getIntent().getIntExtra("roomType", 0);
        emceeName = getIntent().getStringExtra("emcee");
        gameSt = getIntent().getIntExtra("gameSt", 2);
        // Unlike the other extras, this reads through getExtras(), so the intent must carry an
        // extras bundle or this line fails.
        roomName = getIntent().getExtras().getString("roomName");
        // The SID is created only on first launch and then reused by every later instance, because
        // it lives in shared preferences.
        if (!(getSharedPreferences("app_prefs", MODE_PRIVATE).contains("sid"))) {
            createSid();
        }
        sid = getSharedPreferences("app_prefs", MODE_PRIVATE).getString("sid", null);
        telephonyManager = (TelephonyManager) this.getSystemService(Context.TELEPHONY_SERVICE);
        mPhoneStateListener = new MPhoneStateListener();
        // Call-state events pause and resume the broadcast stream. The listener is removed again
        // in onDestroy.
        telephonyManager.listen(mPhoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
    }

    /**
     * 根据当前时间创建保存SID
     * 
     */

    private void createSid() {
        // Builds the SID from the epoch time in seconds: the last nine digits behind a leading 3,
        // so "1234567890" gives "3234567890".
        String tempSid = String.valueOf(System.currentTimeMillis() / 1000);
        SharedPreferences.Editor editor = getSharedPreferences("app_prefs", MODE_PRIVATE).edit();
        editor.putString("sid", "3" + tempSid.substring((tempSid.length() - 9)));
        // commit() writes synchronously, so the getString that follows in onCreate already sees
        // the new value.
        editor.commit();
    }

    /**
     * 初始化Views
     * 
     * @param rootId
     */
    protected void initViews(int rootId) {
        // Only root comes from rootId. The header, footer and stub lookups below go through the
        // activity's own views, which is why a content view containing those ids must already be
        // set.
        root = View.inflate(this, rootId, null);
        head = findViewById(R.id.broadcast_room_head);
        headTitles = head.findViewById(R.id.broadcast_room_head_titles);
        onlineUsers = (TextView) head.findViewById(R.id.broadcast_room_online_users);
        currentGame = (TextView) head.findViewById(R.id.broadcast_room_current_game);
        participateUsers = (TextView) head.findViewById(R.id.broadcast_room_participate_users);
        hostName = (TextView) head.findViewById(R.id.broadcast_room_host_name);
        guestName = (TextView) head.findViewById(R.id.broadcast_room_guest_name);
        hostScore = (TextView) head.findViewById(R.id.host_score);
        guestScore = (TextView) head.findViewById(R.id.guest_score);
        hostSupportUsers = (TextView) head.findViewById(R.id.host_support_users);
        guestSupportUsers = (TextView) head.findViewById(R.id.guest_support_users);
        hostLogoContainer = (FrameLayout) head.findViewById(R.id.host_logo_container);
        guestLogoContainer = (FrameLayout) head.findViewById(R.id.guest_logo_container);
        hostLogo = (ImageView) head.findViewById(R.id.broadcast_room_host_logo);
        guestLogo = (ImageView) head.findViewById(R.id.broadcast_room_guest_logo);
        hostLogoCover = (ImageView) head.findViewById(R.id.broadcast_room_host_logo_cover_light);
        guestLogoCover = (ImageView) head.findViewById(R.id.broadcast_room_guest_logo_cover_light);
        gameTime = (TextView) head.findViewById(R.id.broadcast_room_game_timing);
        supportBarContainer = (FrameLayout) head.findViewById(R.id.support_bar_container);
        hostSupportBar = (ImageView) head.findViewById(R.id.host_support_bar);
        guestSupportBar = (ImageView) head.findViewById(R.id.guest_support_bar);
        supportBarCursor = (ImageView) head.findViewById(R.id.support_bar_cursor);
        playAudioBroadcast = (CheckBox) findViewById(R.id.play_audio_broadcast);
        makeCommentsStub = (ViewStub) findViewById(R.id.make_words_stub);
        shakeCover = (FrameLayout) findViewById(R.id.shake_cover);
        shakeVotes = (TextView) findViewById(R.id.shake_votes);
        foot = findViewById(R.id.broadcast_room_foot);
        footTabs = (RadioGroup) findViewById(R.id.foot_tab_group);
        // The logos stay untappable until updateHeadInfo sees non-zero team ids, so votes cannot
        // be sent with ids that are not set yet.
        hostLogo.setEnabled(false);
        guestLogo.setEnabled(false);
        // The footer tabs likewise stay disabled until the first updateHeadInfo enables them.
        ViewUtil.changeFootTabsStatus(footTabs, false);
    }

    /**
     * Inflates the ViewStub on first use only. Afterwards makeComments is non-null, and the later
     * calls just make it visible again.
     */
    public void showCommentEditer() {
        if (makeComments == null) {
            makeComments = makeCommentsStub.inflate();
            commentContent = (EditText) makeComments.findViewById(R.id.edit_comment);
            commentWords = (TextView) makeComments.findViewById(R.id.comment_words_length);
            commentWordsMaxHint = (TextView) makeComments.findViewById(R.id.words_max_hint);
            makeEmotion = (ImageButton) makeComments.findViewById(R.id.make_comment_emotion);
            makeText = (ImageButton) makeComments.findViewById(R.id.make_comment_text);
            emojiContainer = makeComments.findViewById(R.id.emoji_container);
            emojiPager = (ViewPager) makeComments.findViewById(R.id.emoji_pager);
            recordingHint = (RelativeLayout) makeComments.findViewById(R.id.recording_hint);
            recordingAmplitudeHint = (ImageView) makeComments.findViewById(R.id.recording_amplitude_hint);
            recordingTimeHint = (TextView) makeComments.findViewById(R.id.recording_time_hint);
            audioPlayer = (LinearLayout) makeComments.findViewById(R.id.chat_audio_player);
            audioInfo = (TextView) makeComments.findViewById(R.id.audio_info);
            record = (Button) makeComments.findViewById(R.id.record_comment);
            send = (Button) makeComments.findViewById(R.id.comment_send);
            cancle = (Button) makeComments.findViewById(R.id.comment_cancle);
            makeAudio = (ImageButton) makeComments.findViewById(R.id.make_comment_audio);
            playerController = (ImageButton) makeComments.findViewById(R.id.player_controller);
            audioProgress = (SeekBar) makeComments.findViewById(R.id.audio_playing_progress);
            // Listeners are attached only inside the first-inflation branch, so the emoji pages
            // and handlers are built once.
            initCommentMakingActions();
        }
        makeComments.setVisibility(View.VISIBLE);
    }

    protected void initActions() {
        // A transaction can be committed only once, so each caller that changes fragments starts a
        // new one and stores it here.
        transaction = getSupportFragmentManager().beginTransaction();

        // Fragments have to exist before the add below. Only the live fragment is added now, and
        // the others are added when their tab is first chosen.
        initAllFragments();

        transaction.add(R.id.broadcast_room_fragment_container, liveFragment, "live").commit();
        ((RadioButton) findViewById(R.id.radiobtn_for_broadcast)).setChecked(true);
        // The listener is attached after the broadcast tab is checked, so that initial check does
        // not run onCheckedChanged and add the live fragment a second time.
        footTabs.setOnCheckedChangeListener(this);
        hostLogo.setOnClickListener(this);
        guestLogo.setOnClickListener(this);

        playAudioBroadcast.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Slides the toggle left by 80 percent of its left offset and, with one reversed
                // repeat, back again. The label changes when the slide ends.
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
                    // Until the installation check succeeds, the player is built here first. If
                    // the build fails the box is unchecked, which runs this listener again through
                    // the pause branch, and that branch does nothing to the stream while
                    // preparedOk is false.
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
                    // Pausing only takes effect on a prepared stream. If it is still preparing,
                    // onPrepared will start it anyway.
                    Toast.makeText(getApplicationContext(), "暂停音频", Toast.LENGTH_SHORT).show();
                    pauseToPlayAudioBroadcast();
                    playAudioBroadcast.startAnimation(animation);
                }
            }
        });

        createMenuOptions(roomType, hasAudio);

        initAudioBroadcast(hasAudio, gameSt);

        // Runs after initAudioBroadcast and menu setup but before any header data arrives, so
        // updateHeadInfo builds logo URLs from the right base.
        initLogoUrl(roomType);
    }

    /**
     * 根据比赛类型选择获取logo URL
     * 
     * @param roomType
     */
    private void initLogoUrl(int roomType) {

        // Room types 1, 2, 23 and 24 map to basketball, football, snooker and tennis logo folders.
        // Any other type leaves logoUrl empty, so the logo URL is just the encoded name plus
        // ".png".
        switch (roomType) {
        case 1:
            logoUrl = BASKETBALL_LOGO_URL;
            break;
        case 2:
            logoUrl = FOOTBALL_LOGO_URL;
            break;
        case 23:
            logoUrl = SNOOKER_LOGO_URL;
            break;
        case 24:
            logoUrl = TENNIS_LOGO_URL;
            break;
        default:
            break;
        }

    }

    /**
     * Each fragment is created only when null, so calling this again keeps the existing instances.
     */
    protected void initAllFragments() {

        inflateLiveFragment();

        if (chatFragment == null) {
            chatFragment = new ChatFragment();
        }

        if (flowerFragment == null) {
            flowerFragment = new FlowerFragment();
        }

        if (shakeFragment == null) {
            shakeFragment = new ShakeFragment();
        }

    }

    /**
     * The toggle is shown only when the room has audio and gameSt is 1. A room with audio but
     * another state keeps the layout's own visibility, and a room without audio hides it.
     */
    protected void initAudioBroadcast(boolean hasAudio, int gameSt) {
        if (hasAudio) {
            if (gameSt == 1) {
                playAudioBroadcast.setVisibility(View.VISIBLE);
            }
        } else {
            playAudioBroadcast.setVisibility(View.GONE);
        }
    }

    /**
     * Returns false in two cases: Vitamio is missing or incompatible, which shows the download
     * dialog, or setting the data source threw, which shows a toast. Any player built earlier is
     * released first, so only one stream player is held at a time.
     */
    protected boolean initVitamioMediaPlayer() {
        boolean result = true;
        try {
            VitamioInstaller.checkVitamioInstallation(this);
            hasChecked = true;
        } catch (VitamioInstaller.VitamioNotCompatibleException | VitamioInstaller.VitamioNotFoundException e) {
            prepare4DownVitamio();
            return false;
        }
        try {
            if (audioBroadcastPlayer != null)
                audioBroadcastPlayer.release();
            audioBroadcastPlayer = new io.vov.vitamio.MediaPlayer(this);
            // The stream URL puts the live fragment's channelId in both the folder and the .m3u8
            // file name.
            if (liveFragment != null)
                audioBroadcastPlayer.setDataSource("http://stream.sportsapp.example/channel/" + liveFragment.bInfo.channelId + "/" + liveFragment.bInfo.channelId + ".m3u8");
            else
                audioBroadcastPlayer.setDataSource("");
        } catch (Exception e) {
            Toast.makeText(this, "抱歉，播放遇到问题，请稍后再试！", Toast.LENGTH_SHORT).show();
            result = false;
        }
        // The listeners are attached even when setting the data source failed. The caller then
        // gets false and does not call prepareAsync.
        audioBroadcastPlayer.setOnPreparedListener(new io.vov.vitamio.MediaPlayer.OnPreparedListener() {

            @Override
            public void onPrepared(io.vov.vitamio.MediaPlayer mp) {
                // Prepared callbacks come from prepareAsync. The stream starts as soon as it is
                // ready, so callers only need to request preparation.
                preparedOk = true;
                mp.start();
                playingBroadcast = true;
            }
        });
        audioBroadcastPlayer.setOnCompletionListener(new io.vov.vitamio.MediaPlayer.OnCompletionListener() {

            @Override
            public void onCompletion(io.vov.vitamio.MediaPlayer mp) {
                preparing = false;
                playingBroadcast = false;
                preparedOk = false;
                // The finished player is released here, and the cleared flags make the next start
                // request build a new one through initVitamioMediaPlayer.
                mp.release();
            }
        });
        audioBroadcastPlayer.setOnErrorListener(new io.vov.vitamio.MediaPlayer.OnErrorListener() {

            @Override
            public boolean onError(io.vov.vitamio.MediaPlayer mp, int what, int extra) {
                preparing = false;
                playingBroadcast = false;
                preparedOk = false;
                mp.release();
                // Returning false leaves the error unhandled, and in the Android MediaPlayer
                // contract that case goes on to the completion listener.
                return false;
            }
        });

        return result;
    }

    private void prepare4DownVitamio() {
        // The plugin file name follows the package that VitamioInstaller reports as compatible. An
        // unrecognised package keeps the ARMv7 NEON default.
        String loadPackage = "Vitamio_Plugin_ARMv7NEON.apk";
        String compatiblePackage = VitamioInstaller.getCompatiblePackage();
        if (compatiblePackage.equals("io.vov.vitamio.v6"))
            loadPackage = "Vitamio_Plugin_ARMv6.apk";
        else if (compatiblePackage.equals("io.vov.vitamio.v6vfp"))
            loadPackage = "Vitamio_Plugin_ARMv6VFP.apk";
        else if (compatiblePackage.equals("io.vov.vitamio"))
            loadPackage = "Vitamio_Plugin_ARMv7NEON.apk";
        else if (compatiblePackage.equals("io.vov.vitamio.v7vfpv3"))
            loadPackage = "Vitamio_Plugin_ARMv7.apk";

        final String packageUrl = "http://downloads.sportsapp.example/" + loadPackage;
        View mlayout = LayoutInflater.from(this).inflate(R.layout.download_vitamio, null);
        Button downloanBtn = (Button) mlayout.findViewById(R.id.downloadBtn);
        Button cancelBtn = (Button) mlayout.findViewById(R.id.cancelBtn);
        final AlertDialog mDialog = new AlertDialog.Builder(this).setTitle("请先下载并安装解码插件").setView(mlayout).create();
        mDialog.show();

        downloanBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(packageUrl));
                // FLAG_ACTIVITY_NEW_TASK opens the browser in its own task, and the dialog is
                // closed once the browser is launched.
                browserIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(browserIntent);
                mDialog.dismiss();
            }
        });

        cancelBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mDialog.dismiss();
            }
        });
    }

    protected void pauseToPlayAudioBroadcast() {
        if (preparedOk)
            stopPlay();
    }

    /**
     * Three cases: a prepared stream resumes at once; an idle one is rebuilt and prepared
     * asynchronously, with playback starting in onPrepared; a stream still preparing is left
     * alone, so repeated taps do not queue more prepares.
     */
    protected void startToPlayAudioBroadcast() {
        if (preparedOk) {
            startPlay();
        } else if (!preparing) {
            if (initVitamioMediaPlayer()) {
                audioBroadcastPlayer.prepareAsync();
                // preparing is set only after prepareAsync is called, so a failed build leaves the
                // state idle and a later toggle can try again.
                preparing = true;
            }

        }
    }

    /**
     * Pauses but keeps preparedOk, so startPlay can resume the same player without preparing
     * again.
     */
    private void stopPlay() {
        audioBroadcastPlayer.pause();
        playingBroadcast = false;
    }

    private void startPlay() {
        audioBroadcastPlayer.start();
        playingBroadcast = true;
    }

    /**
     * Ringing and off-hook both pause a playing stream and remember that it was playing, and idle
     * resumes it only in that case. A stream the user paused stays paused after a call.
     */
    private class MPhoneStateListener extends PhoneStateListener {

        @Override
        public void onCallStateChanged(int state, String incomingNumber) {
            switch (state) {
            case TelephonyManager.CALL_STATE_RINGING:
                // 响铃状态
                if (playingBroadcast) {
                    stopPlay();
                    shouldContinue = true;
                }
                break;
            case TelephonyManager.CALL_STATE_OFFHOOK:
                // 接通状态
                if (playingBroadcast) {
                    stopPlay();
                    shouldContinue = true;
                }
                break;
            case TelephonyManager.CALL_STATE_IDLE:
                // 静止状态

                if (shouldContinue) {
                    startPlay();
                    shouldContinue = false;
                }
                break;
            }

        }

    }

    /**
     * Runs once from the first showCommentEditer. The emoji data is wrapped before pages are
     * built, because createEmojiPages reads emojiCollection.
     */
    protected void initCommentMakingActions() {
        makeEmotion.setOnClickListener(this);
        makeText.setOnClickListener(this);
        makeAudio.setOnClickListener(this);
        playerController.setOnClickListener(this);
        send.setOnClickListener(this);
        cancle.setOnClickListener(this);
        commentContent.setOnClickListener(this);
        // ReplyTextWatcher is given the edit field, the counter view and a limit of 300.
        commentContent.addTextChangedListener(new ReplyTextWatcher(commentContent, commentWords, 300));
        // The first indicator starts disabled, because disabled marks the current page in
        // setEmojiIndicator.
        findViewById(R.id.emoji_page_0).setEnabled(false);

        wrapEmojis(Data.emojis, Data.emojiPattens);
        createEmojiPages();

        emojiPager.setAdapter(new EmojiPageAdapter(emojiPages));
        emojiPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                setEmojiIndicator(position);
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        // Pressing starts a recording and releasing stops it. Returning false leaves the event
        // unconsumed.
        record.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // The isRecording check stops a second DOWN from opening a second recorder
                    // while one is running.
                    if (!isRecording) {
                        prepareRecording();
                        beginRecording();
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    // If beginRecording failed, isRecording is still false, so the UP is ignored
                    // and no recorder is stopped.
                    if (!isRecording)
                        break;
                    stopRecording();
                    // Integer division sets a two-second floor: 1800 ms gives 1 and is rejected as
                    // too short, while 2000 ms gives 2 and goes to playback.
                    if (recordingTime / 1000 < 2) {
                        recordWarning();
                    } else {
                        preparePlay(audioFile.getAbsolutePath());
                    }
                    recordingHint.setVisibility(View.GONE);
                    break;
                }
                return false;
            }
        });
    }

    /**
     * Enables every indicator, then disables the one for the selected page. The position is kept
     * so that emoji taps can turn a grid cell into a global index.
     */
    protected void setEmojiIndicator(int position) {
        currentEmojiPage = position;
        for (int i = 0; i < emojiIndicators.length; i++) {
            findViewById(emojiIndicators[i]).setEnabled(true);
        }
        findViewById(emojiIndicators[position]).setEnabled(false);
    }

    /**
     * Pairs each pattern with the drawable at the same index. The loop runs over the pattern
     * count, so the emojis array must be at least that long.
     */
    protected void wrapEmojis(int[] emojis, String[] pattens) {
        for (int i = 0; i < pattens.length; i++) {
            emojiCollection.add(new Emoji(emojis[i], pattens[i]));
        }
    }

    /**
     * Copies up to EMOJI_PAGE_SIZE entries starting at beginIndex, stopping early at the end of
     * the collection, and always adds the delete entry last. With 20 emoji, index 14 returns six
     * emoji and the delete entry.
     */
    protected ArrayList<Emoji> readAPageEmoji(int beginIndex) {
        ArrayList<Emoji> emojis = new ArrayList<Emoji>();
        for (int i = beginIndex; i < beginIndex + EMOJI_PAGE_SIZE && i < emojiCollection.size(); i++) {
            emojis.add(emojiCollection.get(i));
        }
        emojis.add(new Emoji(R.drawable.emoji_delete, ""));
        return emojis;
    }

    /**
     * Pages are built from the beginIndex field, which is never reset. A second call after all
     * pages exist adds nothing.
     */
    protected void createEmojiPages() {
        while (beginIndex < emojiCollection.size()) {
            emojiView = (GridView) View.inflate(this, R.layout.emoji_page, null);
            emojiView.setAdapter(new EmojiAdapter(readAPageEmoji(beginIndex)));
            emojiPages.add(emojiView);
            emojiView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The last cell is always the delete entry from readAPageEmoji. Sending a DEL
                    // key event lets the EditText remove the character or span before the cursor.
                    if (position == parent.getCount() - 1) {
                        commentContent.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
                    } else {
                        // Converts the cell to a global index through the page tracked by
                        // setEmojiIndicator: cell 3 on page 1 gives 1 * 14 + 3 = 17.
                        addEmoji2CommentContent(currentEmojiPage * EMOJI_PAGE_SIZE + position);
                    }
                }
            });
            // Moves to the next slice of 14, so 20 emoji give pages starting at 0 and 14.
            beginIndex += EMOJI_PAGE_SIZE;
        }
    }

    /**
     * Inserts the pattern text at the cursor and covers all of it with an ImageSpan. The field
     * shows the picture, and the text that is sent still contains the pattern string.
     */
    protected void addEmoji2CommentContent(int position) {
        Drawable drawable = getResources().getDrawable(Data.emojis[position]);
        // Scales the drawable to 70 percent, so a 60x60 image is shown at 42x42.
        drawable.setBounds(0, 0, (int) (drawable.getIntrinsicWidth() * 0.7f), (int) (drawable.getIntrinsicHeight() * 0.7f));// 设置表情图片的显示大小
        SpannableString spannableString = new SpannableString(Data.emojiPattens[position]);
        ImageSpan imageSpan = new ImageSpan(drawable);
        spannableString.setSpan(imageSpan, 0, Data.emojiPattens[position].length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        commentContent.getText().insert(commentContent.getSelectionStart(), spannableString);
    }

    /**
     * Always builds the same three entries, login, share and more, in that order.
     */
    protected void createMenuOptions(int roomType, boolean hasAudio) {
        menuOptions = new ArrayList<MenuOption>();
        menuOptions.add(new MenuOption(R.drawable.click_login, R.string.menu_login));
        menuOptions.add(new MenuOption(R.drawable.click_share, R.string.menu_share));
        menuOptions.add(new MenuOption(R.drawable.click_more, R.string.menu_more));
    }

    /**
     * The short clip is deleted right away, so audioFile then points to a file that no longer
     * exists.
     */
    protected void recordWarning() {
        audioFile.delete();
        recordingTimeHint.setText("录音时间太短！");
        recordingAmplitudeHint.setImageResource(R.drawable.audio_warning);
        AlphaAnimation animation = new AlphaAnimation(1f, 0f);
        animation.setDuration(2000);
        recordingHint.startAnimation(animation);
    }

    /**
     * Resets the time counter that RecordAmplitude increments, and the hint, before a new take
     * begins.
     */
    protected void prepareRecording() {
        recordingTime = 0;
        recordingAmplitudeHint.setImageResource(R.drawable.amplitude_01);
        recordingTimeHint.setText("0秒");
        recordingHint.setVisibility(View.VISIBLE);
    }

    /**
     * Seeking to the seek bar position lets play resume where it was paused. Cancel is disabled
     * during playback so the file is not deleted while it is being played.
     */
    protected void playAudio(int msec) {
        player.seekTo(msec);
        player.start();
        isPlaying = true;
        cancle.setEnabled(false);
        // A new tracker is needed on every start, because an AsyncTask instance can run only once.
        moveSeekBar = new MoveSeekBar();
        moveSeekBar.execute();
    }

    protected void pauseAudio() {
        player.pause();
        isPlaying = false;
        cancle.setEnabled(true);
        // Cancelling stops the tracker loop, which also checks isPlaying after each 50 ms sleep.
        moveSeekBar.cancel(true);
    }

    /**
     * Prepares synchronously, so the duration read right after is valid. On failure it returns
     * before showing the player controls or setting isFinish, which leaves the record button
     * visible.
     */
    protected void preparePlay(String source) {
        if (player != null)
            player.release();
        player = new MediaPlayer();
        player.setOnCompletionListener(this);
        try {
            player.setDataSource(source);
            player.prepare();
        } catch (Exception e) {
            Toast.makeText(this, "抱歉，播放遇到问题，请稍后再试！", Toast.LENGTH_SHORT).show();
            return;
        }
        // Both values use integer division: 2900 ms shows as 2 seconds, and a 3000-byte file as 2
        // KB.
        audioInfo.setText(new StringBuilder().append(Math.round(player.getDuration() / 1000)).append("秒").append(" | ").append(audioFile.length() / 1024).append("KB").toString());
        audioProgress.setMax(player.getDuration());
        record.setVisibility(View.GONE);
        audioPlayer.setVisibility(View.VISIBLE);
        cancle.setVisibility(View.VISIBLE);
        // isFinish enables the play and pause control in onClick once a clip is ready.
        isFinish = true;
    }

    /**
     * Recording and local clip state. The background loops read isRecording and isPlaying to know
     * when to stop.
     */
    boolean isRecording = false, isFinish = false, isPlaying = false;

    protected void stopRecording() {
        // Cleared before the recorder is stopped, so the amplitude loop ends and does not poll a
        // recorder being torn down.
        isRecording = false;
        recordAmplitude.cancel(true);
        try {
            // MediaRecorder.stop throws RuntimeException when no valid data was captured. That is
            // ignored here, and release below still runs.
            recorder.stop();
        } catch (RuntimeException e) {
        }
        recorder.release();
    }

    @SuppressLint("NewApi")
    protected void beginRecording() {
        // Source, output format and encoder are set in that order before setOutputFile and
        // prepare, as MediaRecorder requires.
        recorder = new MediaRecorder();
        recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
        recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
        // Clips go under a fixed folder in external storage. mkdirs creates it if it is missing.
        File path = new File(Environment.getExternalStorageDirectory().getAbsoluteFile() + "/GoSports/audios/recorded/");
        path.mkdirs();
        try {
            // createTempFile adds a unique part between the "chat" prefix and the ".amr" suffix,
            // so takes do not overwrite each other.
            audioFile = File.createTempFile("chat", ".amr", path);
        } catch (Exception e) {
            abortRecording();
            return;
        }
        recorder.setOutputFile(audioFile.getAbsolutePath());
        try {
            recorder.prepare();
        } catch (Exception e) {
            abortRecording();
            return;
        }
        recorder.start();
        isRecording = true;
        recordAmplitude = new RecordAmplitude();
        // On Honeycomb and later, plain execute runs tasks one at a time on a shared serial
        // executor. Using its own pool keeps the amplitude loop from waiting behind other tasks.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            recordAmplitude.executeOnExecutor(Executors.newCachedThreadPool());
        } else {
            recordAmplitude.execute();
        }
    }

    /**
     * Releases the recorder created in beginRecording. isRecording stays false, so the touch
     * handler ignores the UP that follows.
     */
    private void abortRecording() {
        recorder.release();
        recordingHint.setVisibility(View.GONE);
        Toast.makeText(this, "抱歉，录音遇到问题，请稍后再试！", Toast.LENGTH_SHORT).show();
    }

    /**
     * Called with each BroadcastInfo update. It refreshes the text fields and the support bar
     * every time, but loads the logos only on the first call.
     */
    protected void updateHeadInfo(BroadcastInfo bInfo) {

        /* Foot Tabs */
        ViewUtil.changeFootTabsStatus(footTabs, true);
        /* Head Titlebar */
        onlineUsers.setText("在线 :  " + Integer.toString(bInfo.onlineNumber));
        currentGame.setText(bInfo.gameName);
        participateUsers.setText("参与 : " + Integer.toString(bInfo.joinNumber));
        /* Head Basis */
        hostName.setText(bInfo.gameInfo.hostName);
        guestName.setText(bInfo.gameInfo.guestName);
        hostScore.setText(Integer.toString(bInfo.gameInfo.hostScore));
        guestScore.setText(Integer.toString(bInfo.gameInfo.guestScore));
        gameTime.setText(bInfo.gameInfo.status);
        /* Head Support */
        hostSupportUsers.setText(Integer.toString(bInfo.hostVoteNumber));
        guestSupportUsers.setText(Integer.toString(bInfo.guestVoteNumber));
        updateSupportBar(bInfo.hostVoteNumber, bInfo.guestVoteNumber);
        hostNameKeeper = bInfo.gameInfo.hostName;
        guestNameKeeper = bInfo.gameInfo.guestName;
        hostId = bInfo.hostId;
        guestId = bInfo.guestId;
        // The logos become tappable only when the product of the ids is non-zero. If either id is
        // 0, both stay disabled.
        if (hostId * guestId != 0) {
            hostLogo.setEnabled(true);
            guestLogo.setEnabled(true);
        }
        // With logoIsLoaded set, later updates do not load the images again. The URL is logoUrl
        // plus the UTF-8 URL-encoded team name plus ".png".
        if (!logoIsLoaded) {
            try {
                Picasso.with(this).load(logoUrl + URLEncoder.encode(bInfo.gameInfo.hostName, "UTF-8") + ".png").into(hostLogo);
                Picasso.with(this).load(logoUrl + URLEncoder.encode(bInfo.gameInfo.guestName, "UTF-8") + ".png").into(guestLogo);
                Log.i("LOGO", logoUrl + URLEncoder.encode(bInfo.gameInfo.hostName, "UTF-8") + ".png");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            logoIsLoaded = true;
        }
    }

    protected String hostNameKeeper = "", guestNameKeeper = "";
    protected boolean logoIsLoaded = false;

    /**
     * Ties are turned into weights of 1 and 1, which also covers 0 to 0. Otherwise the layout
     * weights follow the vote counts, so 3 against 1 gives the host bar three quarters of the
     * width.
     */
    protected void updateSupportBar(int hostVotes, int guestVotes) {
        if (hostVotes == guestVotes) {
            hostVotes = guestVotes = 1;
        }
        LinearLayout.LayoutParams hParams = new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, hostVotes);
        LinearLayout.LayoutParams gParams = new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, guestVotes);
        FrameLayout.LayoutParams cParams = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        hParams.gravity = Gravity.CENTER_VERTICAL;
        gParams.gravity = Gravity.CENTER_VERTICAL;
        cParams.gravity = Gravity.CENTER_VERTICAL;
        // Uses the container and cursor widths as already measured. Before the first layout pass
        // both are 0, and the cursor then sits at the left edge.
        cParams.leftMargin = getCursorPosition(supportBarContainer.getWidth(), supportBarCursor.getWidth(), hostVotes, guestVotes);
        hostSupportBar.setLayoutParams(hParams);
        guestSupportBar.setLayoutParams(gParams);
        supportBarCursor.setLayoutParams(cParams);
    }

    /**
     * Centres the cursor on the point between the bars. With a 300 px container and a 20 px
     * cursor, 3 votes to 1 gives 225 - 10 = 215, and a tie gives (300 - 20) / 2 = 140.
     */
    protected int getCursorPosition(int containerWidth, int cursorWidth, int hostVote, int guestVote) {
        return hostVote == guestVote ? (containerWidth - cursorWidth) / 2 : (int) (containerWidth * (float) hostVote / (float) (hostVote + guestVote)) - cursorWidth / 2;
    }

    /**
     * 发送文字评论
     * 
     * @param dataBuilder
     */
    protected void sendTextComment(StringBuilder dataBuilder) {
        try {
            dataBuilder.append("lid=" + gameId);
            dataBuilder.append("&n=" + URLEncoder.encode(getSharedPreferences("app_prefs", MODE_PRIVATE).getString("nickname", getSharedPreferences("app_prefs", MODE_PRIVATE).getString("user_name", "体育网友")), "UTF-8"));
            dataBuilder.append("&sid=" + getSharedPreferences("app_prefs", MODE_PRIVATE).getString("sid", "3245687925"));
            dataBuilder.append("&c=" + URLEncoder.encode(commentContent.getText().toString(), "UTF-8"));
            new SendTextTask().execute(dataBuilder.toString());
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    /**
     * 发送语音评论
     * 
     * @param dataBuilder
     */
    protected void sendVoiceComment(StringBuilder dataBuilder) {
        try {
            dataBuilder.append("n=" + URLEncoder.encode(getSharedPreferences("app_prefs", MODE_PRIVATE).getString("nickname", "体育网友"), "UTF-8"));
            dataBuilder.append("&p=c&lid=" + gameId);
            dataBuilder.append("&sid=" + getSharedPreferences("app_prefs", MODE_PRIVATE).getString("sid", "3245687925"));
            dataBuilder.append("&eid=0&c=" + Math.round(player.getDuration() / 1000));
            new SendVoiceTask(audioFile).execute(dataBuilder.toString());
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    /**
     * Expects plain integer text, such as the counts written by updateHeadInfo and onClick. Any
     * other text throws NumberFormatException.
     */
    protected int getTextViewNum(TextView view) {
        return Integer.parseInt(view.getText().toString());
    }

    /**
     * Switches the editor to recording mode: the text field, counter and emoji grid are hidden,
     * and the text and emoji buttons are offered.
     */
    protected void changeVisiblity4Audio() {
        makeText.setVisibility(View.VISIBLE);
        makeEmotion.setVisibility(View.VISIBLE);
        record.setVisibility(View.VISIBLE);
        commentContent.setVisibility(View.GONE);
        commentWords.setVisibility(View.GONE);
        commentWordsMaxHint.setVisibility(View.GONE);
        emojiContainer.setVisibility(View.GONE);
    }

    /**
     * The emoji grid is not hidden here. showSoftInput, which onClick calls right after, hides it.
     */
    protected void changeVisiblity4Text() {
        makeText.setVisibility(View.GONE);
        makeEmotion.setVisibility(View.VISIBLE);
        commentContent.setVisibility(View.VISIBLE);
        record.setVisibility(View.GONE);
        commentWords.setVisibility(View.VISIBLE);
        commentWordsMaxHint.setVisibility(View.VISIBLE);
    }

    /**
     * Shows the grid together with the text field, so emoji insert at the cursor of the visible
     * field.
     */
    protected void changeVisiblity4Emoji() {
        makeEmotion.setVisibility(View.GONE);
        makeText.setVisibility(View.VISIBLE);
        record.setVisibility(View.GONE);
        commentContent.setVisibility(View.VISIBLE);
        commentWords.setVisibility(View.VISIBLE);
        commentWordsMaxHint.setVisibility(View.VISIBLE);
        emojiContainer.setVisibility(View.VISIBLE);
    }

    protected void hideSoftInput() {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(commentContent.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        commentContent.clearFocus();

    }

    /**
     * toggleSoftInput flips the keyboard's state and does not force it open.
     */
    protected void showSoftInput() {
        emojiContainer.setVisibility(View.GONE);
        ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
        commentContent.requestFocus();

    }

    /**
     * Picks the live fragment class from roomType once. Later calls keep the existing instance,
     * even after it has been removed from the manager.
     */
    protected void inflateLiveFragment() {
        if (liveFragment == null) {
            switch (roomType) {
            case 1:
                liveFragment = new BasketballLiveFragment();
                break;
            case 2:
                liveFragment = new FootballLiveFragment();
                break;
            case 23:
                liveFragment = new SnookerLiveFragment();
                break;
            case 24:
                liveFragment = new TennisLiveFragment();
                break;
            case 3:
                liveFragment = new FOneLiveFragment();
                break;
            case 4:
                liveFragment = new PointsLiveFragment();
                break;
            default:
                liveFragment = new GeneralLiveFragment();
                break;
            }
        }
    }

    /* Class Overrides */

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handled = false;
        switch (keyCode) {
        case KeyEvent.KEYCODE_BACK:
            // Back first closes an open editor and shows the chat fragment's reply view again. It
            // looks up the fragment tagged "chat", so that fragment must have been added and have
            // a view.
            if (makeComments != null && makeComments.getVisibility() == View.VISIBLE) {
                makeComments.setVisibility(View.GONE);
                getSupportFragmentManager().findFragmentByTag("chat").getView().findViewById(R.id.reply).setVisibility(View.VISIBLE);
                handled = true;
                break;
            } else
                finish();
        default:
            handled = super.onKeyDown(keyCode, event);
            break;
        }
        return handled;
    }

    /**
     * Called by the local clip player at the end of a clip. It resets the button, cancel and seek
     * bar so the next play starts from position 0.
     */
    @Override
    public void onCompletion(MediaPlayer mp) {
        cancle.setEnabled(true);
        playerController.setImageResource(R.drawable.audio_play);
        isPlaying = false;
        moveSeekBar.cancel(true);
        audioProgress.setProgress(0);
    }

    @Override
    public void onClick(View view) {
        if (view == hostLogo) {
            // Each tap adds to a pending count and restarts the timer. Taps that arrive before the
            // timer finishes go into one VoteTask, after which the count returns to 0.
            hostVotes++;
            if (hostVoteTimer != null)
                hostVoteTimer.cancel();
            hostVoteTimer = new IntervalTimer(3000, 100) {

                @Override
                public void onFinish() {
                    new VoteTask(hostId, hostVotes).execute("vn1", "v1");
                    hostVotes = 0;
                };
            };
            hostVoteTimer.start();
            // The shown count grows by one per tap right away, before the server is told, and the
            // bar is redrawn from the two shown counts.
            hostSupportUsers.setText(new StringBuilder().append(getTextViewNum(hostSupportUsers) + 1).toString());
            updateSupportBar(getTextViewNum(hostSupportUsers), getTextViewNum(guestSupportUsers));
            hostLogoCover.setVisibility(View.VISIBLE);
            hostLogoCover.startAnimation(getAlphaAnimation(1f, 0f));
        } else if (view == guestLogo) {
            guestVotes++;
            if (guestVoteTimer != null)
                guestVoteTimer.cancel();
            guestVoteTimer = new IntervalTimer(3000, 100) {

                @Override
                public void onFinish() {
                    new VoteTask(guestId, guestVotes).execute("vn2", "v2");
                    guestVotes = 0;
                }
            };
            guestVoteTimer.start();
            guestSupportUsers.setText(new StringBuilder().append(getTextViewNum(guestSupportUsers) + 1).toString());
            updateSupportBar(getTextViewNum(hostSupportUsers), getTextViewNum(guestSupportUsers));
            guestLogoCover.setVisibility(View.VISIBLE);
            guestLogoCover.startAnimation(getAlphaAnimation(1f, 0f));
        } else if (view == commentContent) {
            makeEmotion.setVisibility(View.VISIBLE);
            makeText.setVisibility(View.GONE);
            emojiContainer.setVisibility(View.GONE);
            commentContent.requestFocus();
        } else if (view == makeEmotion) {
            changeVisiblity4Emoji();
            hideSoftInput();
        } else if (view == makeText) {
            changeVisiblity4Text();
            showSoftInput();
        } else if (view == makeAudio) {
            changeVisiblity4Audio();
            hideSoftInput();
        } else if (view == playerController) {
            // Play and pause work only after preparePlay succeeded. isPlaying decides which of the
            // two this tap does.
            if (isFinish) {
                if (isPlaying) {
                    pauseAudio();
                    ((ImageButton) view).setImageResource(R.drawable.audio_play);
                } else {
                    playAudio(audioProgress.getProgress());
                    ((ImageButton) view).setImageResource(R.drawable.audio_stop);
                }
            }
        } else if (view == send) {
            Toast.makeText(this, "正在发送...", Toast.LENGTH_SHORT).show();
            StringBuilder dataBuilder = new StringBuilder();
            // The mode comes from which view is showing: a visible audio player sends the recorded
            // clip, and anything else sends the text.
            if (audioPlayer.getVisibility() == View.VISIBLE) {
                sendVoiceComment(dataBuilder);
            } else {
                sendTextComment(dataBuilder);
            }
        } else if (view == cancle) {
            // Throws the clip away and brings back the record button. The same path runs after a
            // voice send succeeds.
            audioPlayer.setVisibility(View.GONE);
            record.setVisibility(View.VISIBLE);
            cancle.setVisibility(View.GONE);
            audioFile.delete();
            isFinish = false;
        }
    }

    /**
     * Starts a new transaction for every tab change. The chosen fragment is added under its tag
     * the first time, shown after that, and the other three are hidden. Each change goes on the
     * back stack.
     */
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        transaction = getSupportFragmentManager().beginTransaction();
        transaction.setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out);
        // Choosing the menu keeps the previous tab id, so the dialog's cancel listener can
        // re-check it.
        currentcheckedId = checkedId == R.id.radiobtn_for_menu ? currentcheckedId : checkedId;
        switch (checkedId) {
        case R.id.radiobtn_for_broadcast:
            if (!liveFragment.isAdded()) {
                inflateLiveFragment();
                transaction.hide(chatFragment).hide(flowerFragment).hide(shakeFragment).add(R.id.broadcast_room_fragment_container, liveFragment, "live").addToBackStack(null);
            } else {
                transaction.hide(chatFragment).hide(flowerFragment).hide(shakeFragment).show(liveFragment).addToBackStack(null);
            }
            break;
        case R.id.radiobtn_for_chat:
            // When not added, a new instance replaces the field before it is added, so a fragment
            // that was created but never added is dropped.
            if (!chatFragment.isAdded()) {
                chatFragment = new ChatFragment();
                transaction.hide(liveFragment).hide(flowerFragment).hide(shakeFragment).add(R.id.broadcast_room_fragment_container, chatFragment, "chat").addToBackStack(null);
            } else {
                transaction.hide(liveFragment).hide(flowerFragment).hide(shakeFragment).show(chatFragment).addToBackStack(null);
            }
            break;
        case R.id.radiobtn_for_flower:
            if (!flowerFragment.isAdded()) {
                flowerFragment = new FlowerFragment();
                transaction.hide(liveFragment).hide(chatFragment).hide(shakeFragment).add(R.id.broadcast_room_fragment_container, flowerFragment, "flower").addToBackStack(null);
            } else {
                transaction.hide(liveFragment).hide(chatFragment).hide(shakeFragment).show(flowerFragment).addToBackStack(null);
            }
            break;
        case R.id.radiobtn_for_shake:
            if (!shakeFragment.isAdded()) {
                shakeFragment = new ShakeFragment();
                transaction.hide(liveFragment).hide(chatFragment).hide(flowerFragment).add(R.id.broadcast_room_fragment_container, shakeFragment, "shake").addToBackStack(null);
            } else {
                transaction.hide(liveFragment).hide(chatFragment).hide(flowerFragment).show(shakeFragment).addToBackStack(null);
            }
            break;
        case R.id.radiobtn_for_menu:
            // The dialog height is half the visible window height minus the tab bar height: a 1800
            // px frame with 150 px tabs gives 750.
            View view = getWindow().findViewById(Window.ID_ANDROID_CONTENT);
            Rect rect = new Rect();
            view.getWindowVisibleDisplayFrame(rect);
            MenuDialog dialog = new MenuDialog(this, rect.height() / 2 - footTabs.getHeight(), findViewById(R.id.radiobtn_for_menu).getWidth(), currentcheckedId, currentGame.getText().toString());
            dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

                @Override
                public void onCancel(DialogInterface dialog) {
                    ((RadioButton) findViewById(currentcheckedId)).setChecked(true);
                }
            });
            dialog.setCanceledOnTouchOutside(true);
            dialog.show();
            break;
        }
        // The menu case adds no operations, so its commit is empty.
        transaction.commit();
    }

    /**
     * Fades over 500 ms. At the end both logo flashes are hidden, whichever one started the
     * animation.
     */
    private AlphaAnimation getAlphaAnimation(float fromAlpha, float toAlpha) {
        AlphaAnimation animation = new AlphaAnimation(fromAlpha, toAlpha);
        animation.setDuration(500);
        animation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                hostLogoCover.setVisibility(View.GONE);
                guestLogoCover.setVisibility(View.GONE);
            }
        });
        return animation;
    }

    /**
     * Sends one batched vote as a GET. params name the two query keys (vn1 and v1 for the host,
     * vn2 and v2 for the guest), and the result is true only for HTTP 200.
     */
    private class VoteTask extends AsyncTask<String, Long, Boolean> {

        int id, votes;

        public VoteTask(int id, int votes) {
            this.id = id;
            this.votes = votes;
        }

        @Override
        protected Boolean doInBackground(String... params) {
            HttpGet request = new HttpGet(VOTE_INTERFACE + "?gb=4&lid=" + gameId + "&" + params[0] + "=" + id + "&" + params[1] + "=" + votes);
            try {
                HttpResponse response = new DefaultHttpClient().execute(request);
                if (response.getStatusLine().getStatusCode() == 200) {
                    return true;
                }
            } catch (ClientProtocolException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
            return false;
        }
    }

    /**
     * Posts the comment with its fields in the URL query and no body. The connection manager is
     * shut down in finally, so each request's client is closed on every path.
     */
    private class SendTextTask extends AsyncTask<String, Long, Boolean> {

        @Override
        protected Boolean doInBackground(String... params) {
            HttpPost request = new HttpPost("http://chat.sportsapp.example:88/goscore/Livedata/NLUserChatTimely.ashx?" + params[0]);
            DefaultHttpClient client = new DefaultHttpClient();
            try {
                HttpResponse response = client.execute(request);
                if (response.getStatusLine().getStatusCode() == 200) {
                    return true;
                }
            } catch (ClientProtocolException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                client.getConnectionManager().shutdown();
            }
            return false;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            // On success the field is cleared and the chat list is refreshed through Volley, using
            // the chat fragment's first known chat id.
            if (result) {
                commentContent.setText("");
                baseHandler.obtainMessage(SEND_CHAT_SUCCEED).sendToTarget();
                if (chatFragment != null) {
                    mQueue.add(chatFragment.newChatUpdateRequest(gameId, chatFragment.firstChatId, 1));
                }
            } else {
                baseHandler.obtainMessage(SEND_CHAT_FAILED).sendToTarget();
            }
        }
    }

    /**
     * Uploads the recorded file, with its metadata string, through NetworkUtil. Success and
     * failure go to baseHandler like text sends, but with their own success code.
     */
    private class SendVoiceTask extends AsyncTask<String, Long, Boolean> {

        private File voice;

        public SendVoiceTask(File voice) {
            this.voice = voice;
        }

        @Override
        protected Boolean doInBackground(String... params) {
            return NetworkUtil.uploadFile("http://media.sportsapp.example/UploadImg.php", params[0], voice);
        }

        @Override
        protected void onPostExecute(Boolean result) {
            if (result) {
                baseHandler.obtainMessage(SEND_AUDIO_CHAT_SUCCEED).sendToTarget();
            } else {
                baseHandler.obtainMessage(SEND_CHAT_FAILED).sendToTarget();
            }
        }
    }

    /**
     * Polls the local player every 50 ms while isPlaying holds and pushes the position to the seek
     * bar. An IllegalStateException from a released player ends the loop.
     */
    private class MoveSeekBar extends AsyncTask<Void, Integer, Void> {

        @Override
        protected Void doInBackground(Void... params) {
            while (isPlaying) {
                try {
                    Thread.sleep(50);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                try {
                    publishProgress(player.getCurrentPosition());
                } catch (IllegalStateException e) {
                    break;
                }
            }
            return null;
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            audioProgress.setProgress(values[0]);
        }

    }

    /**
     * Every 200 ms it adds 200 to recordingTime and reads the peak amplitude since the last poll.
     * Both reach the UI through onProgressUpdate. An IllegalStateException from a stopped recorder
     * ends the loop.
     */
    private class RecordAmplitude extends AsyncTask<Void, Integer, Void> {

        @Override
        protected Void doInBackground(Void... params) {
            while (isRecording) {
                try {
                    Thread.sleep(200);
                    recordingTime += 200;
                } catch (Exception e) {
                }
                try {
                    publishProgress(recorder.getMaxAmplitude());
                } catch (IllegalStateException e) {
                    break;
                }
            }
            return null;
        }

        @Override
        protected void onProgressUpdate(Integer... progress) {
            changeAmplitudeImage(progress[0]);
            recordingTimeHint.setText(new StringBuilder().append(recordingTime / 1000).append("秒").toString());
        }

        /**
         * Maps the amplitude to one of nine images in bands 2000 wide: 5000 gives image 3, and
         * anything from 16000 up gives image 9. A negative value keeps the current image.
         */
        private void changeAmplitudeImage(int apmlitude) {
            if (apmlitude >= 0 && apmlitude < 2000) {
                recordingAmplitudeHint.setImageResource(R.drawable.amplitude_01);
            } else if (apmlitude >= 2000 && apmlitude < 4000) {
                recordingAmplitudeHint.setImageResource(R.drawable.amplitude_02);
            } else if (apmlitude >= 4000 && apmlitude < 6000) {
                recordingAmplitudeHint.setImageResource(R.drawable.amplitude_03);
            } else if (apmlitude >= 6000 && apmlitude < 8000) {
                recordingAmplitudeHint.setImageResource(R.drawable.amplitude_04);
            } else if (apmlitude >= 8000 && apmlitude < 10000) {
                recordingAmplitudeHint.setImageResource(R.drawable.amplitude_05);
            } else if (apmlitude >= 10000 && apmlitude < 12000) {
                recordingAmplitudeHint.setImageResource(R.drawable.amplitude_06);
            } else if (apmlitude >= 12000 && apmlitude < 14000) {
                recordingAmplitudeHint.setImageResource(R.drawable.amplitude_07);
            } else if (apmlitude >= 14000 && apmlitude < 16000) {
                recordingAmplitudeHint.setImageResource(R.drawable.amplitude_08);
            } else if (apmlitude >= 16000) {
                recordingAmplitudeHint.setImageResource(R.drawable.amplitude_09);
            }
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
        }
    }

    /**
     * Releases both players and unregisters the call listener. The Volley queue is cancelled for
     * requests tagged with this activity and then stopped.
     */
    @Override
    protected void onDestroy() {
        if (audioBroadcastPlayer != null)
            audioBroadcastPlayer.release();
        if (player != null) {
            isPlaying = false;
            player.release();
        }
        telephonyManager.listen(mPhoneStateListener, PhoneStateListener.LISTEN_NONE);
        mQueue.cancelAll(this);
        mQueue.stop();
        super.onDestroy();
    }

    protected static final int SEND_CHAT_SUCCEED = 10, SEND_CHAT_FAILED = 20, SEND_AUDIO_CHAT_SUCCEED = 30;
    protected String roomName = "";
    /**
     * Created on the main thread when the activity is built, so handleMessage runs on the UI
     * thread and can touch views.
     */
    private Handler baseHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case SEND_CHAT_SUCCEED:
                Toast.makeText(BroadcastBaseActivity.this, "发送成功！", Toast.LENGTH_SHORT).show();
                hideSoftInput();
                // On a text send, the editor closes and the audio toggle returns under the same
                // rule as initAudioBroadcast. Like the back key, it needs the fragment tagged
                // "chat" to have a view.
                makeComments.setVisibility(View.GONE);
                if (hasAudio && gameSt == 1) {
                    playAudioBroadcast.setVisibility(View.VISIBLE);
                }
                getSupportFragmentManager().findFragmentByTag("chat").getView().findViewById(R.id.reply).setVisibility(View.VISIBLE);
                break;
            case SEND_CHAT_FAILED:
                Toast.makeText(BroadcastBaseActivity.this, "发送失败，请稍后再试！", Toast.LENGTH_SHORT).show();
                break;
            case SEND_AUDIO_CHAT_SUCCEED:
                Toast.makeText(BroadcastBaseActivity.this, "发送成功！", Toast.LENGTH_SHORT).show();
                // A voice send reuses the cancel handler, which deletes the clip and brings back
                // the record button.
                cancle.performClick();
                break;
            }
        };
    };

}
