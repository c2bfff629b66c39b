/*
 * Runs a live-game room screen: a header with team names, scores, online, participation and vote
 * counts, a foot tab bar that swaps fragments, and a comment editor for text, emoji and recorded
 * voice. onCreate only reads intent extras and starts listening for call state; initViews and
 * initActions then bind views and fire the info and stat requests. The Volley listeners fill the
 * shared information and stat objects and post them to baseHandler, which updates the header.
 * While the activity is resumed, task reposts itself on baseHandler every 15 seconds to refresh
 * stats. Votes, text comments and voice uploads go out through AsyncTasks that report back through
 * the same handler, and a Vitamio player streams an audio broadcast that is paused while a phone
 * call rings or is active.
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
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ImageSpan;
import android.util.Log;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewStub;
import android.view.ViewTreeObserver;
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

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.Volley;
import com.evrotia.app.sports.R;
import com.evrotia.app.sports.broadcast.adapter.EmojiAdapter;
import com.evrotia.app.sports.broadcast.adapter.EmojiPageAdapter;
import com.evrotia.app.sports.broadcast.bean.Emoji;
import com.evrotia.app.sports.broadcast.bean.MenuOption;
import com.evrotia.app.sports.broadcast.bean.NewInformation;
import com.evrotia.app.sports.broadcast.bean.NewStat;
import com.evrotia.app.sports.broadcast.bean.TextJson;
import com.evrotia.app.sports.broadcast.data.Data;
import com.evrotia.app.sports.broadcast.util.IntervalTimer;
import com.evrotia.app.sports.broadcast.util.NetworkUtil;
import com.evrotia.app.sports.broadcast.util.NewJsonUtil;
import com.evrotia.app.sports.broadcast.util.ReplyTextWatcher;
import com.evrotia.app.sports.broadcast.util.UpdateRunnable;
import com.evrotia.app.sports.broadcast.util.Utf8HttpRequest;
import com.evrotia.app.sports.broadcast.util.ViewUtil;
import com.evrotia.app.sports.broadcast.view.NewMenuDialog;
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
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The same instance serves as the completion callback for the local preview player, the click
 * handler for the logos and editor buttons, and the foot tab listener, so all three funnel into
 * methods of this class.
 */
public class NewBroadcastBaseActivity extends FragmentActivity implements MediaPlayer.OnCompletionListener,
			View.OnClickListener, RadioGroup.OnCheckedChangeListener {
	
	/**
	 * Registered in onCreate and unregistered in onDestroy, so call-state callbacks reach this
	 * activity only while it exists.
	 */
	private TelephonyManager telephonyManager;
	private MPhoneStateListener mPhoneStateListener;

	protected View root, head, foot, emojiContainer, headTitles;
	/**
	 * Null until showCommentEditer first inflates makeCommentsStub; onKeyDown null-checks it,
	 * while the send-success message assumes the editor was already opened.
	 */
	public View makeComments;
	public ViewStub makeCommentsStub;
	protected RadioGroup footTabs;
	protected TextView onlineUsers, currentGame, participateUsers;
	protected TextView hostName, guestName, hostScore, guestScore, gameSection, gameTime;
	protected TextView hostSupportUsers, guestSupportUsers;
	protected ImageView hostLogo, guestLogo;
	protected ImageView hostLogoCover, guestLogoCover;
	protected FrameLayout hostLogoContainer, guestLogoContainer;
	protected ImageView hostSupportBar, guestSupportBar, supportBarCursor;
	protected TextView shakeVotes;
	public EditText commentContent;
	protected LinearLayout audioPlayer;
	protected TextView commentWords, commentWordsMaxHint;
	protected ImageButton makeEmotion, makeText, makeAudio, playerController;
	protected GridView emojiView;
	protected RelativeLayout recordingHint;
	protected ImageView recordingAmplitudeHint;
	protected TextView recordingTimeHint;
	protected TextView audioInfo;
	protected ViewPager emojiPager;
	protected Button record, send, cancle;
	protected SeekBar audioProgress;
	protected FrameLayout supportBarContainer, shakeCover;
	protected ProgressBar loading;
	protected CheckBox playAudioBroadcast;
	/**
	 * Streaming player for the audio broadcast; each initVitamioMediaPlayer call releases the
	 * previous instance before building a new one, and onDestroy releases the last one.
	 */
	private io.vov.vitamio.MediaPlayer audioBroadcastPlayer;
	/**
	 * curFragmentKey is the radio id of the visible tab, and fragments maps each radio id to its
	 * fragment, so changeFragmentByKey knows which fragment to hide.
	 */
	public int curFragmentKey;
	public SparseArray<Fragment> fragments;
	/**
	 * Replaced on every tab change; only the latest transaction is kept here.
	 */
	public FragmentTransaction transaction;

	protected NewBaseLiveFragment liveFragment;
	public NewShakeFragment shakeFragment;
	protected NewFlowerFragment flowerFragment;
	protected NewChatFragment chatFragment;

	/**
	 * beginIndex is where createEmojiPages reads the next page from and keeps its last value
	 * afterwards; currentEmojiPage tracks the pager so a grid click maps back to a global emoji
	 * index.
	 */
	protected int hostId, guestId, votesCount, beginIndex, currentEmojiPage;
	/**
	 * containerWidth and cursorWidth are filled by the layout listeners in initViews;
	 * recordingTime is in milliseconds and is advanced by RecordAmplitude.
	 */
	protected int containerWidth, cursorWidth, recordingTime;
	/**
	 * Filled in place by GetStatListener and GetInfoListener, so every refresh updates these same
	 * instances before they are handed to baseHandler.
	 */
	protected NewStat stat = new NewStat();
	protected NewInformation information = new NewInformation();
	protected TextJson textJson = new TextJson();
	protected long schid;
	/**
	 * Sent as parentId with the next text comment.
	 */
	public long replyId;
	public RequestQueue mQueue;
	public Thread thread;
	public ArrayList<MenuOption> menuOptions;
	/**
	 * Read from the intent with a default of 2; the value 1 lets the audio toggle show, and 3
	 * makes task skip its stat request.
	 */
	protected int gameSt;
	protected int gameId;
	/**
	 * Message codes handled by baseHandler; the first two carry the parsed object in msg.obj.
	 */
	public static final int UPDATE_STAT = 0;
	public static final int UPDATE_INFO = 1;
	protected static final int SEND_CHAT_SUCCEED = 10;
	protected static final int SEND_CHAT_FAILED = 20;
	/**
	 * Taps made in this room, added to stat's totals wherever votes are displayed; static, so they
	 * are shared by every instance of the class, and onCreate resets both to zero.
	 */
	public static int hostVoteCount = 0;
	public static int guestVoteCount = 0;
	/**
	 * Last content tab selected; the menu dialog's cancel listener rechecks it so the menu button
	 * does not stay selected.
	 */
	protected int currentcheckedId = R.id.radiobtn_for_broadcast;
	/**
	 * preparedOk becomes true in onPrepared, preparing is set once prepareAsync is called, and the
	 * completion and error listeners clear both along with playingBroadcast.
	 */
	private boolean preparedOk = false;
	private boolean preparing = false;
	/**
	 * Set after a successful Vitamio installation check so the toggle listener skips repeating it.
	 */
	protected boolean hasChecked = false;
	/**
	 * Set when a call paused a playing stream, so the return to idle resumes only in that case.
	 */
	private boolean shouldContinue = false;
	private boolean playingBroadcast = false;

	/**
	 * One pending timer per side; each tap cancels and restarts it, so the vote request goes out 3
	 * seconds after the last tap.
	 */
	protected IntervalTimer hostVoteTimer, guestVoteTimer;

	protected ArrayList<Emoji> emojiCollection = new ArrayList<Emoji>();
	protected ArrayList<View> emojiPages = new ArrayList<View>();
	/**
	 * Page indicator ids, one per emoji page; setEmojiIndicator indexes this array with the pager
	 * position.
	 */
	protected int[] emojiIndicators = { R.id.emoji_page_0, R.id.emoji_page_1 };

	/**
	 * Emojis per pager page; readAPageEmoji appends a delete entry after them, so a full page
	 * holds 15 cells.
	 */
	protected final int EMOJI_PAGE_SIZE = 14;

	protected MediaRecorder recorder;
	protected RecordAmplitude recordAmplitude;
	/**
	 * isRecording is read by RecordAmplitude on its worker thread to end its loop, isFinish marks
	 * a recording loaded into the preview player, and isPlaying ends MoveSeekBar's loop.
	 */
	boolean isRecording = false, isFinish = false, isPlaying = false;
	protected MoveSeekBar moveSeekBar;
	protected MediaPlayer player;
	protected File audioFile;
	protected boolean hasAudio;
	protected String emceeName, roomName = "";
	protected String hostNameKeeper = "", guestNameKeeper = "";
	/**
	 * Guards updateHeadInfo so the logos are requested once, not on every info update.
	 */
	protected boolean logoIsLoaded = false;
	/**
	 * Prefix chosen by setLogoUrl; it stays empty for roomType values that setLogoUrl does not
	 * list.
	 */
	public String logoUrl = "";
	protected static final String FOOTBALL_LOGO_URL = "http://cdn.sportslive.example/now/logo/soccer_team_round/";
	protected static final String BASKETBALL_LOGO_URL = "http://cdn.sportslive.example/now/logo/basket_team_round/";
	protected static final String TENNIS_LOGO_URL = "http://cdn.sportslive.example/now/logo/tennis_player_round/";
	protected static final String SNOOKER_LOGO_URL = "http://cdn.sportslive.example/now/logo/snooker_player_round/";
	/**
	 * Chooses both the live fragment subclass in inflateLiveFragment and the logo prefix in
	 * setLogoUrl.
	 */
	protected int roomType;

	 /**
	  * Created with no looper argument on the thread constructing the activity, so its messages
	  * and the posted task run on the UI thread, where views may be touched.
	  */
	 private Handler baseHandler = new Handler()
		{
			@Override
			public void handleMessage(Message msg)
			{
				switch (msg.what)
				{
				case UPDATE_STAT:
					updateStat((NewStat) msg.obj);
					break;
				case UPDATE_INFO:
					updateHeadInfo((NewInformation) msg.obj);
					break;
				// After a sent comment it hides the keyboard and editor and shows the chat
				// fragment's reply control again; that lookup by tag "chat" needs the chat tab to
				// have been opened.
				case SEND_CHAT_SUCCEED:
					Toast.makeText(NewBroadcastBaseActivity.this, "发送成功！", Toast.LENGTH_SHORT).show();
					hideSoftInput();
					makeComments.setVisibility(View.GONE);
					// Restores the audio toggle under the same condition initAudioBroadcast uses:
					// the room has audio and gameSt is 1.
					if (hasAudio&&gameSt==1) {
						playAudioBroadcast.setVisibility(View.VISIBLE);
					}
					getSupportFragmentManager().findFragmentByTag("chat").getView().findViewById(R.id.reply).setVisibility(View.VISIBLE);
					break;
				case SEND_CHAT_FAILED:
					Toast.makeText(NewBroadcastBaseActivity.this, "发送失败，请稍后再试！", Toast.LENGTH_SHORT).show();
					break;
				default:
					break;
				}
			}
		};

	// refreshes the stats every 15 seconds while the game is not over
	public UpdateRunnable task = new UpdateRunnable()
	{
		@Override
		public void run()
		{
			// keepRun is set in onResume and cleared in onPause; once it is false this run posts
			// nothing and the chain ends.
			if (keepRun)
			{
				// The next run is scheduled before the request is queued, so a failed request does
				// not stop the refresh; the first run executes on the thread from onResume, later
				// ones on baseHandler's thread.
				baseHandler.postDelayed(this, 15000);
				// With gameSt at 3 the loop keeps ticking every 15 seconds but queues no request.
				if (gameSt != 3)
				{
					mQueue.add(newStatRequest(gameId));
				}
			}
		}
	};

	/**
	 * Reads room settings from the intent; getExtras() is dereferenced directly, so the launching
	 * intent must carry extras. Views are not bound here: initViews and initActions do that and
	 * are not called from this method.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		mQueue = Volley.newRequestQueue(this);
		gameId = getIntent().getIntExtra("gameId", 0);
		hasAudio = getIntent().getBooleanExtra("hasAudio", false);
		roomType = getIntent().getIntExtra("roomType", 0);
		emceeName = getIntent().getStringExtra("emcee");
		gameSt = getIntent().getIntExtra("gameSt", 2);
		roomName = getIntent().getExtras().getString("roomName");
		// Resets the static tap counters so taps from an earlier room are not added to this room's
		// totals.
		hostVoteCount = guestVoteCount = 0;
		SharedPreferences preferences = getSharedPreferences("app_prefs", Context.MODE_PRIVATE);
		// A sid is created only when none is stored, so later launches reuse the first value.
		if (!preferences.contains("sid"))
		{
			this.createSid();
		}
		telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		mPhoneStateListener = new MPhoneStateListener();
		telephonyManager.listen(mPhoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
	}

	/**
	 * Builds a 10-character id from "3" plus the last 9 digits of the current time in whole
	 * seconds; if the seconds string is 1234567890, the sid stored is 3234567890.
	 */
	private void createSid()
	{
		String tempSid = String.valueOf(System.currentTimeMillis() / 1000);
		SharedPreferences preferences = getSharedPreferences("app_prefs", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putString("sid", "3" + tempSid.substring(tempSid.length() - 9));
		// commit writes synchronously, so the sid is stored before onCreate continues.
		editor.commit();
	}

	/**
	 * Binds header and foot views from the activity's own content, so setContentView must have run
	 * first; layoutId only feeds root. Logos and foot tabs start disabled and are enabled by
	 * updateHeadInfo and updateStat once data arrives.
	 */
	protected void initViews(int layoutId)
	{
		root = View.inflate(this, layoutId, null);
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
		gameSection = (TextView) head.findViewById(R.id.broadcast_room_game_section);
		gameTime = (TextView) head.findViewById(R.id.broadcast_room_game_timing);
		supportBarContainer = ((FrameLayout) head.findViewById(R.id.support_bar_container));
		hostSupportBar = (ImageView) head.findViewById(R.id.host_support_bar);
		guestSupportBar = (ImageView) head.findViewById(R.id.guest_support_bar);
		supportBarCursor = (ImageView) head.findViewById(R.id.support_bar_cursor);
		playAudioBroadcast = (CheckBox) this.findViewById(R.id.play_audio_broadcast);
		makeCommentsStub = (ViewStub) this.findViewById(R.id.make_words_stub);

		shakeCover = (FrameLayout) this.findViewById(R.id.shake_cover);
		shakeVotes = (TextView) this.findViewById(R.id.shake_votes);
		foot = findViewById(R.id.broadcast_room_foot);
		footTabs = (RadioGroup) findViewById(R.id.foot_tab_group);
		hostLogo.setEnabled(false);
		guestLogo.setEnabled(false);
		ViewUtil.changeFootTabsStatus(footTabs, false);
		// Placing the cursor needs both widths, so each listener stores its own width and redraws
		// the bar only when the other width is already known; the listeners stay registered and
		// run on every layout pass.
		supportBarContainer.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout()
			{
				containerWidth = supportBarContainer.getWidth();
				if (cursorWidth != 0)
				{
					updateSupportBar(stat.hostVotes + hostVoteCount, stat.guestVotes + guestVoteCount);
				}
			}
		});
		supportBarCursor.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout()
			{
				cursorWidth = supportBarCursor.getWidth();
				if (containerWidth != 0)
				{
					updateSupportBar(stat.hostVotes + hostVoteCount, stat.guestVotes + guestVoteCount);
				}
			}
		});
	}
	
	/**
	 * Inflates the stub and binds the editor widgets on the first call only; later calls just make
	 * the editor visible again. The voice button is hidden right after inflation.
	 */
	public void showCommentEditer(){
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

			makeAudio.setVisibility(View.GONE);
			// Listeners are attached inside the null check, so repeated calls do not stack them.
			initCommentMakingActions();
		}
		makeComments.setVisibility(View.VISIBLE);
	}
	
	
	/**
	 * Must follow initViews because it uses footTabs, the logos and playAudioBroadcast. The live
	 * fragment is registered before the first tab is checked, and the info and stat requests are
	 * queued last.
	 */
	protected void initActions()
	{
		initAllFragments();
		
		((RadioButton) findViewById(R.id.radiobtn_for_broadcast)).setChecked(true);
		// The broadcast tab is checked before this listener is attached, so the initial check does
		// not run onCheckedChanged and start a second transaction.
		footTabs.setOnCheckedChangeListener(this);
		hostLogo.setOnClickListener(this);
		guestLogo.setOnClickListener(this);
		playAudioBroadcast.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
			{
				// Slides the toggle left by 80% of its left offset and back once (one reverse
				// repeat, overshoot easing); the label is swapped only when the slide ends.
				TranslateAnimation ta = new TranslateAnimation(0, playAudioBroadcast.getLeft() * -0.8f, 0, 0);
				ta.setDuration(600);
				ta.setRepeatMode(TranslateAnimation.REVERSE);
				ta.setRepeatCount(1);
				ta.setInterpolator(new OvershootInterpolator());
				ta.setAnimationListener(new Animation.AnimationListener() {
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
						if (playAudioBroadcast.isChecked())
						{
							playAudioBroadcast.setText("音频关闭");
						} else
						{
							playAudioBroadcast.setText("音频开启");
						}

					}
				});
				if (isChecked)
				{
					// On the first check the Vitamio plugin is verified; if that fails the box is
					// unchecked, which re-enters this listener on the unchecked branch, and
					// pauseToPlayAudioBroadcast does nothing because no player is prepared.
					if (!hasChecked)
					{
						if (initVitamioMediaPlayer())
						{
							Toast.makeText(getApplicationContext(), "播放音频", Toast.LENGTH_SHORT).show();
							startToPlayAudioBroadcast();
							playAudioBroadcast.startAnimation(ta);
						}else{
							playAudioBroadcast.setChecked(false);
						}
					} else
					{
						// After a passed check, startToPlayAudioBroadcast creates a player itself
						// when none is prepared.
						Toast.makeText(getApplicationContext(), "播放音频", Toast.LENGTH_SHORT).show();
						startToPlayAudioBroadcast();
						playAudioBroadcast.startAnimation(ta);
					}
				} else
				{
					Toast.makeText(getApplicationContext(), "暂停音频", Toast.LENGTH_SHORT).show();
					pauseToPlayAudioBroadcast();
					playAudioBroadcast.startAnimation(ta);
				}
			}
		});

		// Menu options and the audio toggle are set up before the first network requests, which
		// fill the header asynchronously.
		createMenuOptions(roomType, hasAudio);
		initAudioBroadcast(hasAudio, gameSt);
		mQueue.add(newInfoRequest(gameId));
		mQueue.add(newStatRequest(gameId));
	}

	/**
	 * Only the live fragment is created up front, under tag "live"; the other tabs are created on
	 * first selection in changeFragmentByKey.
	 */
	protected void initAllFragments()
	{
		inflateLiveFragment();
		fragments = new SparseArray<Fragment>();
		fragments.put(R.id.radiobtn_for_broadcast, liveFragment);
		transaction = getSupportFragmentManager().beginTransaction();
		transaction.add(R.id.broadcast_room_fragment_container, liveFragment, "live").commit();
		curFragmentKey = R.id.radiobtn_for_broadcast;
	}

	/**
	 * With audio, the toggle is shown only when gameStatus is 1 and otherwise keeps its layout
	 * visibility; without audio it is hidden.
	 */
	protected void initAudioBroadcast(boolean hasAudio, int gameStatus)
	{
		if (hasAudio)
		{
			if (gameStatus == 1)
			{
				playAudioBroadcast.setVisibility(View.VISIBLE);
			}
		} else
		{
			playAudioBroadcast.setVisibility(View.GONE);
		}
	}

	/**
	 * Returns false when the plugin is missing or incompatible (after offering a download) or when
	 * no stream source could be set. When the plugin check passes, the listeners are attached even
	 * if setting the source failed.
	 */
	protected boolean initVitamioMediaPlayer()
	{
		boolean result = true;
		try
		{
			VitamioInstaller.checkVitamioInstallation(this);
				// Reached only when the check throws neither exception, so hasChecked means the
				// plugin is usable.
				hasChecked = true;

		} catch (VitamioInstaller.VitamioNotCompatibleException e)
		{
			this.prepare4DownVitamio();
			return false;
		} catch (VitamioInstaller.VitamioNotFoundException e)
		{
			this.prepare4DownVitamio();
			return false;
		}

		try
		{
			if (audioBroadcastPlayer != null)
			{
				audioBroadcastPlayer.release();
			}
			audioBroadcastPlayer = new io.vov.vitamio.MediaPlayer(this);
			// The stream address is built from information.aid, so the info response must have
			// arrived with a positive aid; otherwise a toast is shown and false returned.
			if (liveFragment != null)
			{
				if (information.aid > 0)
				{
					audioBroadcastPlayer.setDataSource("http://audio.sportslive.example/channel/" + information.aid + "/"
							+ information.aid + ".m3u8");
				} else
				{
					Toast.makeText(this, "抱歉，本场直播音频播放遇到问题！", Toast.LENGTH_SHORT).show();
					result = false;
				}
			} else
			{
				audioBroadcastPlayer.setDataSource("");
			}

		} catch (Exception e)
		{
			Toast.makeText(this, "抱歉，本场直播音频播放遇到问题，请稍后再试！", Toast.LENGTH_SHORT).show();
			result = false;
		}

		// onPrepared starts playback at once, so the prepareAsync call in
		// startToPlayAudioBroadcast leads straight to sound.
		audioBroadcastPlayer.setOnPreparedListener(new io.vov.vitamio.MediaPlayer.OnPreparedListener() {
			@Override
			public void onPrepared(io.vov.vitamio.MediaPlayer mp)
			{
				preparedOk = true;
				mp.start();
				playingBroadcast = true;
			}
		});
		// Completion and error both clear all three flags and release the player, so the next play
		// request goes through initVitamioMediaPlayer again.
		audioBroadcastPlayer.setOnCompletionListener(new io.vov.vitamio.MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(io.vov.vitamio.MediaPlayer mp)
			{
				preparing = false;
				playingBroadcast = false;
				preparedOk = false;
				mp.release();
			}
		});
		audioBroadcastPlayer.setOnErrorListener(new io.vov.vitamio.MediaPlayer.OnErrorListener()
		{
			@Override
			public boolean onError(io.vov.vitamio.MediaPlayer mp, int what, int extra)
			{
				preparing = false;
				playingBroadcast = false;
				preparedOk = false;
				mp.release();
				return false;
			}
		});

		return result;
	}
	/**
	 * Maps the package name from getCompatiblePackage to a plugin file name, defaulting to the
	 * NEON build for any name not listed, then shows a dialog whose download button opens that
	 * file in a browser.
	 */
	private void prepare4DownVitamio()
	{
		String libName = "Vitamio_Plugin_ARMv7NEON.apk";
		String downloadLibName = VitamioInstaller.getCompatiblePackage();
		if (downloadLibName.equals("io.vov.vitamio.v6"))
		{
			libName = "Vitamio_Plugin_ARMv6.apk";
		}else if (downloadLibName.equals("io.vov.vitamio.v6vfp")) {
			libName = "Vitamio_Plugin_ARMv6VFP.apk";
		}else if (downloadLibName.equals("io.vov.vitamio")) {
			libName = "Vitamio_Plugin_ARMv7NEON.apk";
		}else if (downloadLibName.equals("io.vov.vitamio.v7vfpv3")) {
			libName = "Vitamio_Plugin_ARMv7.apk";
		}
		final String packageUrl = "http://download.sportslive.example/"+libName;
		View mlayout = LayoutInflater.from(this).inflate(R.layout.download_vitamio, null);
		Button downloanBtn = (Button) mlayout.findViewById(R.id.downloadBtn);
		Button cancelBtn = (Button) mlayout.findViewById(R.id.cancelBtn);
		final AlertDialog mDialog = new AlertDialog.Builder(this).setTitle("请先下载并安装解码插件").setView(mlayout).create();
		mDialog.show();
		downloanBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v)
			{
				Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(packageUrl));
				// NEW_TASK lets the browser open as its own task.
				browserIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(browserIntent);
				mDialog.dismiss();
			}
		});
		cancelBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v)
			{
				mDialog.dismiss();
			}
		});
	}

	/**
	 * Only a prepared player is paused; while still preparing, the request is ignored and
	 * onPrepared will start playback anyway.
	 */
	protected void pauseToPlayAudioBroadcast()
	{
		if (preparedOk)
		{
			stopPlay();
		}
	}

	/**
	 * Three cases: with no prepared player and none preparing it builds and asynchronously
	 * prepares one, a prepared player is resumed, and a prepare already in flight is left alone.
	 */
	protected void startToPlayAudioBroadcast()
	{
		if (!preparedOk && !preparing)
		{
			if (initVitamioMediaPlayer())
			{
				audioBroadcastPlayer.prepareAsync();
				preparing = true;
			}
		} else if (preparedOk)
		{
			startPlay();
		}
	}

	/**
	 * Assumes audioBroadcastPlayer exists; the call-state listener calls this directly, guarded
	 * only by playingBroadcast.
	 */
	private void stopPlay()
	{
		audioBroadcastPlayer.pause();
		playingBroadcast = false;
	}

	/**
	 * Also called on returning to idle after a call, guarded only by shouldContinue.
	 */
	private void startPlay()
	{
		audioBroadcastPlayer.start();
		playingBroadcast = true;
	}

	/**
	 * Called once from showCommentEditer after every editor widget is bound.
	 */
	protected void initCommentMakingActions()
	{
		makeEmotion.setOnClickListener(this);
		makeText.setOnClickListener(this);
		makeAudio.setOnClickListener(this);
		playerController.setOnClickListener(this);
		send.setOnClickListener(this);
		cancle.setOnClickListener(this);
		commentContent.setOnClickListener(this);

		commentContent.addTextChangedListener(new ReplyTextWatcher(commentContent, commentWords, 300));

		// Page 0 starts as the current page, marked by its disabled indicator, matching
		// setEmojiIndicator.
		findViewById(R.id.emoji_page_0).setEnabled(false);
		// The collection must be filled before createEmojiPages slices it into pages.
		wrapEmojis(Data.emojis, Data.emojiNewPattens);
		createEmojiPages();
		emojiPager.setAdapter(new EmojiPageAdapter(emojiPages));
		emojiPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position)
			{
				setEmojiIndicator(position);
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
			{
			}

			@Override
			public void onPageScrollStateChanged(int state)
			{
			}
		});

		// Press starts a recording if none is running; release stops it, discards takes under 2
		// seconds, and otherwise loads the file into the preview player. Returning false leaves
		// the event to the button's own handling.
		record.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event)
			{
				switch (event.getAction())
				{
				case MotionEvent.ACTION_DOWN:
					if (!isRecording)
					{
						prepareRecording();
						beginRecording();
					}
					break;
				case MotionEvent.ACTION_UP:
					// If beginRecording failed before starting, isRecording is still false and
					// only the hint is hidden.
					if (!isRecording)
					{
						recordingHint.setVisibility(View.GONE);
						break;
					}
					stopRecording();
					// recordingTime counts in 200 ms steps, so 1800 ms gives 1800/1000 = 1 and is
					// discarded, while 2000 ms gives 2 and is kept.
					if (recordingTime / 1000 < 2)
					{
						recordWarning();
					} else
					{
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
	 * Enables every indicator, then disables the selected one so the disabled state marks the
	 * current page; position must be below the two entries of emojiIndicators.
	 */
	protected void setEmojiIndicator(int position)
	{
		currentEmojiPage = position;
		for (int i = 0; i < emojiIndicators.length; i++)
		{
			findViewById(emojiIndicators[i]).setEnabled(true);
		}
		findViewById(emojiIndicators[position]).setEnabled(false);
	}

	/**
	 * Pairs each pattern with the drawable at the same index, so emojis must be at least as long
	 * as pattens.
	 */
	protected void wrapEmojis(int[] emojis, String[] pattens)
	{
		for (int i = 0; i < pattens.length; i++)
		{
			emojiCollection.add(new Emoji(emojis[i], pattens[i]));
		}
	}

	/**
	 * Copies up to EMOJI_PAGE_SIZE emojis from beginIndex, stopping at the end of the collection,
	 * then appends a delete entry with an empty pattern; with 20 emojis, beginIndex 14 yields
	 * items 14 to 19 plus delete, 7 cells.
	 */
	protected ArrayList<Emoji> readAPageEmoji(int beginIndex)
	{
		ArrayList<Emoji> emojis = new ArrayList<Emoji>();
		for (int i = beginIndex; i < beginIndex + EMOJI_PAGE_SIZE && i < emojiCollection.size(); i++)
		{
			emojis.add(emojiCollection.get(i));
		}
		emojis.add(new Emoji(R.drawable.emoji_delete, ""));
		return emojis;
	}

	/**
	 * Makes one grid per 14 emojis, so 20 emojis give pages starting at 0 and 14. Because
	 * beginIndex is a field left at the end, a second call adds no pages.
	 */
	protected void createEmojiPages()
	{
		while (beginIndex < emojiCollection.size())
		{
			emojiView = (GridView) View.inflate(this, R.layout.emoji_page, null);
			emojiView.setAdapter(new EmojiAdapter(readAPageEmoji(beginIndex)));
			emojiPages.add(emojiView);
			emojiView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id)
				{
					// The last cell of any page is the delete entry, so it sends a delete key to
					// the editor instead of inserting.
					if (position == parent.getCount() - 1)
					{
						commentContent.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
					} else
					{
						// The global index is page times 14 plus the cell, taken from
						// currentEmojiPage; cell 3 on page 1 is emoji 17. It indexes Data.emojis
						// directly, the same order emojiCollection was built in.
						addEmoji2CommentContent(EMOJI_PAGE_SIZE * currentEmojiPage + position);
					}
				}
			});
			beginIndex += EMOJI_PAGE_SIZE;
		}
	}

	/**
	 * Inserts the emoji's pattern text at the cursor with an ImageSpan over the whole pattern, so
	 * the editor shows the picture while getText() still yields the pattern that sendTextComment
	 * sends. The drawable is drawn at 70% size, so 60x60 becomes 42x42.
	 */
	protected void addEmoji2CommentContent(int position)
	{
		Drawable drawable = getResources().getDrawable(Data.emojis[position]);
		drawable.setBounds(0, 0, (int) (drawable.getIntrinsicWidth() * 0.7f),
				(int) (drawable.getIntrinsicHeight() * 0.7f));
		SpannableString spannableString = new SpannableString(Data.emojiNewPattens[position]);
		spannableString.setSpan(new ImageSpan(drawable), 0, Data.emojiNewPattens[position].length(),
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		commentContent.getText().insert(commentContent.getSelectionStart(), spannableString);
	}

	/**
	 * Fills menuOptions with login, share and more entries, in that order.
	 */
	protected void createMenuOptions(int roomType, boolean hasAudio)
	{
		menuOptions = new ArrayList<MenuOption>();
		menuOptions.add(new MenuOption(R.drawable.click_login, R.string.menu_login));
		menuOptions.add(new MenuOption(R.drawable.click_share, R.string.menu_share));
		menuOptions.add(new MenuOption(R.drawable.click_more, R.string.menu_more));

	}

	/**
	 * Deletes the too-short file, shows a warning in the hint and fades it over 2 seconds; the
	 * touch handler hides the hint right after this returns.
	 */
	protected void recordWarning()
	{
		audioFile.delete();
		recordingTimeHint.setText("录音时间太短！");
		recordingAmplitudeHint.setImageResource(R.drawable.audio_warning);
		AlphaAnimation animation = new AlphaAnimation(1, 0);
		animation.setDuration(2000);
		recordingHint.startAnimation(animation);
	}

	/**
	 * Resets the timer and meter before beginRecording so a new take does not show the last take's
	 * values.
	 */
	protected void prepareRecording()
	{
		recordingTime = 0;
		recordingAmplitudeHint.setImageResource(R.drawable.amplitude_01);
		recordingTimeHint.setText("0秒");
		recordingHint.setVisibility(View.VISIBLE);
	}

	/**
	 * Seeks to currentPosition, the seek bar's progress, and starts a fresh MoveSeekBar; cancel is
	 * disabled while playing so the file cannot be discarded mid-play.
	 */
	protected void playAudio(int currentPosition)
	{
		player.seekTo(currentPosition);
		player.start();
		isPlaying = true;
		cancle.setEnabled(false);
		moveSeekBar = new MoveSeekBar();
		moveSeekBar.execute();
	}

	/**
	 * Clearing isPlaying also ends MoveSeekBar's loop; the cancel call interrupts its sleep.
	 */
	protected void pauseAudio()
	{
		player.pause();
		isPlaying = false;
		cancle.setEnabled(true);
		moveSeekBar.cancel(true);
	}

	/**
	 * Prepares synchronously; on failure it returns before switching the UI, so the record button
	 * stays and isFinish stays false.
	 */
	protected void preparePlay(String p)
	{
		if (player != null)
		{
			player.release();
		}
		player = new MediaPlayer();
		player.setOnCompletionListener(this);
		try
		{
			player.setDataSource(p);
			player.prepare();
		} catch (Exception e)
		{
			e.printStackTrace();
			return;
		}

		// The division is integer before rounding, so 5400 ms and 5900 ms both show 5 seconds; a
		// 10752-byte file shows 10 KB.
		audioInfo.setText(new StringBuilder(String.valueOf(Math.round(player.getDuration() / 1000)))
				.append("秒 | " + audioFile.length() / 1024 + "KB").toString());
		audioProgress.setMax(player.getDuration());
		record.setVisibility(View.GONE);
		audioPlayer.setVisibility(View.VISIBLE);
		cancle.setVisibility(View.VISIBLE);
		// isFinish gates the play/pause button in onClick.
		isFinish = true;
	}

	/**
	 * isRecording is cleared first so RecordAmplitude stops polling the recorder; stop can throw
	 * when nothing was captured, and that is swallowed so release still runs.
	 */
	protected void stopRecording()
	{
		isRecording = false;
		recordAmplitude.cancel(true);
		try
		{
			recorder.stop();
		} catch (RuntimeException e)
		{
		}
		recorder.release();
	}

	/**
	 * Records narrowband AMR into a temp file whose name starts with chat and ends .amr, under a
	 * folder on external storage. If the file or prepare fails, the recorder is released and
	 * isRecording stays false.
	 */
	@SuppressLint("NewApi")
	protected void beginRecording()
	{
		recorder = new MediaRecorder();
		recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
		recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
		recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
		File path = new File(Environment.getExternalStorageDirectory().getAbsoluteFile()
				+ "/3gsport/audios/recorded/");
		path.mkdirs();
		try
		{
			audioFile = File.createTempFile("chat", ".amr", path);
		} catch (Exception e)
		{
			recorder.release();
			return;
		}
		recorder.setOutputFile(audioFile.getAbsolutePath());
		try
		{
			recorder.prepare();
		} catch (Exception e)
		{
			recorder.release();
			return;
		}
		recorder.start();
		isRecording = true;
		recordAmplitude = new RecordAmplitude();
		// From Honeycomb on, execute() runs AsyncTasks one at a time on a shared executor, so the
		// amplitude loop gets its own pool and does not hold up MoveSeekBar or the send tasks.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
		{
			recordAmplitude.executeOnExecutor(Executors.newCachedThreadPool());
		} else
		{
			recordAmplitude.execute();
		}
	}

	/**
	 * Status comes from the times: a positive eTime shows ended, an sTime later than
	 * System.currentTimeMillis shows not started with both scores at 0, and anything else shows
	 * live; gameSection is hidden in all three. Logos become tappable only when both names are
	 * non-blank.
	 */
	protected void updateHeadInfo(NewInformation information)
	{
		hostName.setText(information.host);
		guestName.setText(information.guest);
		currentGame.setText(information.title);
		if (information.eTime > 0) {
			gameSection.setVisibility(View.GONE);
			gameTime.setText("已结束");
		} else if (information.sTime > System.currentTimeMillis()) {
			gameSection.setVisibility(View.GONE);
			gameTime.setText("未开始");
			hostScore.setText("0");
			guestScore.setText("0");
		} else {
			gameSection.setVisibility(View.GONE);
			gameTime.setText("直播中");
		}
		if (information.host.trim().equals("") || information.guest.trim().equals(""))
		{
		} else
		{
			hostLogo.setEnabled(true);
			guestLogo.setEnabled(true);
		}

		// Keeps the latest names apart from the shared information object.
		hostNameKeeper = information.host;
		guestNameKeeper = information.guest;
		// Each name is URL-encoded and appended to the prefix with .png; the flag is set even if
		// encoding throws, so no later update retries.
		if (!logoIsLoaded)
		{
			try
			{
				setLogoUrl(roomType);
				Picasso.with(this)
						.load(logoUrl + URLEncoder.encode(information.host, "UTF-8") + ".png")
						.into(hostLogo);
				Picasso.with(this)
						.load(logoUrl + URLEncoder.encode(information.guest, "UTF-8") + ".png")
						.into(guestLogo);
			} catch (UnsupportedEncodingException e)
			{
				e.printStackTrace();
			}
			logoIsLoaded = true;
		}
	}

	/**
	 * Leaves logoUrl unchanged for values not listed.
	 */
	private void setLogoUrl(int sportType)
	{
		switch (sportType)
		{
		case 23:
			logoUrl = SNOOKER_LOGO_URL;
			break;
		case 2:
			logoUrl = FOOTBALL_LOGO_URL;
			break;
		case 1:
			logoUrl = BASKETBALL_LOGO_URL;
			break;
		case 24:
			logoUrl = TENNIS_LOGO_URL;
			break;
		default:
			break;
		}
	}

	/**
	 * Shows server counts plus local taps and redraws the bar, then enables the foot tabs that
	 * initViews disabled, so tabs open only after the first stat arrives.
	 */
	protected void updateStat(NewStat stat)
	{
		onlineUsers.setText("在线 : " + stat.online);
		participateUsers.setText("参与 : " + stat.participation);
		hostSupportUsers.setText(String.valueOf(stat.hostVotes + hostVoteCount));
		guestSupportUsers.setText(String.valueOf(stat.guestVotes + guestVoteCount));
		updateSupportBar(stat.hostVotes + hostVoteCount, stat.guestVotes + guestVoteCount);
		ViewUtil.changeFootTabsStatus(footTabs, true);
	}

	/**
	 * Turns vote counts into layout weights for the two bars and a cursor margin. Equal counts
	 * become 1:1; a zero side or a ratio of 25 or more clamps to 25:1 either way so neither bar
	 * vanishes. 100 and 3 give 100/3 = 33, clamped to 25:1; 30 and 20 stay 30:20.
	 */
	protected void updateSupportBar(int hostVotes, int guestVotes)
	{
		int hv = hostVotes, gv = guestVotes;
		if (hv == gv)
		{
			hv = gv = 1;
		} else
		{
			// The || short-circuits on a zero divisor, so the integer division never divides by
			// zero.
			if (gv == 0 || hv / gv >= 25)
			{
				hv = 25;
				gv = 1;
			}
			if (hv == 0 || gv / hv >= 25)
			{
				hv = 1;
				gv = 25;
			}
		}
		LinearLayout.LayoutParams hls = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, hv);
		LinearLayout.LayoutParams gls = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, gv);
		FrameLayout.LayoutParams fl = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
				FrameLayout.LayoutParams.WRAP_CONTENT);
		hls.gravity = Gravity.CENTER_VERTICAL;
		gls.gravity = Gravity.CENTER_VERTICAL;
		fl.gravity = Gravity.CENTER_VERTICAL;
		// Widths are read from the views at call time rather than from the cached fields.
		fl.leftMargin = getCursorPosition(supportBarContainer.getWidth(), supportBarCursor.getWidth(), hv, gv);
		hostSupportBar.setLayoutParams(hls);
		guestSupportBar.setLayoutParams(gls);
		supportBarCursor.setLayoutParams(fl);
	}

	/**
	 * Centres the cursor on the boundary between the bars: the host share of the width minus half
	 * the cursor. Width 400, cursor 20, votes 30:20 give 400*30/50 = 240, minus 10 = 230; equal
	 * votes give (400-20)/2 = 190.
	 */
	protected int getCursorPosition(int containerWidth, int cursorWidth, int hostVote, int guestVote)
	{
		if (hostVote == guestVote)
		{
			return (containerWidth - cursorWidth) / 2;
		} else
		{
			return (int) ((float) containerWidth * hostVote / (hostVote + guestVote)) - cursorWidth / 2;
		}
	}

	/**
	 * Nickname falls back to user_name and then to a default; the editor text is sent as is, emoji
	 * pattern text included, and replyId becomes parentId.
	 */
	protected void sendTextComment()
	{
		textJson.nickname = getSharedPreferences("app_prefs", Context.MODE_PRIVATE).getString("nickname",
				getSharedPreferences("app_prefs", Context.MODE_PRIVATE).getString("user_name", "3G网友"));
		textJson.mobile = "15000000000";
		textJson.content = commentContent.getText().toString();
		textJson.from = 3;
		textJson.parentId = replyId;
		// gameId becomes the program id in the request path.
		new SendTextTask(textJson).execute(gameId);
	}

	/**
	 * Builds a query string of nickname, lid, sid and the clip's whole seconds; only the nickname
	 * is URL-encoded. It reads player's duration, so preparePlay must have succeeded, and an
	 * encoding error abandons the send.
	 */
	protected void sendVoiceComment()
	{
		try
		{
			String params1, params2, params3, params4;
			params1 = "n=" + URLEncoder.encode(getSharedPreferences("app_prefs", Context.MODE_PRIVATE)
					.getString("nickname", "3G网友"), "UTF-8");
			params2 = "&p=c&lid=" + gameId;
			params3 = "&sid=" + getSharedPreferences("app_prefs", Context.MODE_PRIVATE).getString("sid", "3245687925");
			params4 = "&eid=0&c=" + Math.round(player.getDuration() / 1000);
			new SendVoiceTask(audioFile).execute(params1 + params2 + params3 + params4);
		} catch (UnsupportedEncodingException e)
		{
			e.printStackTrace();
		}

	}

	/**
	 * Throws NumberFormatException when the text is not a plain integer.
	 */
	protected int getTextViewNum(TextView textView)
	{
		return Integer.parseInt(textView.getText().toString());
	}

	/**
	 * Voice mode: shows the record button plus the text and emoji switches, and hides the text
	 * field, counters and emoji grid.
	 */
	protected void changeVisiblity4Audio()
	{
		makeAudio.setVisibility(View.GONE);
		makeText.setVisibility(View.VISIBLE);
		makeEmotion.setVisibility(View.VISIBLE);
		record.setVisibility(View.VISIBLE);

		commentContent.setVisibility(View.GONE);
		commentWords.setVisibility(View.GONE);
		commentWordsMaxHint.setVisibility(View.GONE);
		emojiContainer.setVisibility(View.GONE);
	}

	/**
	 * Text mode: shows the field and counters, hides the record button; the emoji grid is left as
	 * it was.
	 */
	protected void changeVisiblity4Text()
	{
		makeText.setVisibility(View.GONE);
		makeEmotion.setVisibility(View.VISIBLE);

		commentContent.setVisibility(View.VISIBLE);
		record.setVisibility(View.GONE);
		commentWords.setVisibility(View.VISIBLE);
		commentWordsMaxHint.setVisibility(View.VISIBLE);
	}

	/**
	 * Emoji mode: like text mode but with the emoji grid shown and the text switch offered instead
	 * of the emoji one.
	 */
	protected void changeVisiblity4Emoji()
	{
		makeEmotion.setVisibility(View.GONE);
		makeText.setVisibility(View.VISIBLE);

		record.setVisibility(View.GONE);
		commentContent.setVisibility(View.VISIBLE);
		commentWords.setVisibility(View.VISIBLE);
		commentWordsMaxHint.setVisibility(View.VISIBLE);

		emojiContainer.setVisibility(View.VISIBLE);
	}

	/**
	 * Clears focus after hiding so the field does not reopen the keyboard.
	 */
	protected void hideSoftInput()
	{
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(commentContent.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		commentContent.clearFocus();
	}

	/**
	 * The emoji grid is hidden first so it and the keyboard do not both take the space;
	 * toggleSoftInput flips the keyboard's current state rather than forcing it open.
	 */
	protected void showSoftInput()
	{
		emojiContainer.setVisibility(View.GONE);
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
		commentContent.requestFocus();
	}

	/**
	 * Picks the live fragment subclass from roomType, using NewGeneralLiveFragment for any
	 * unlisted value, and keeps an existing one.
	 */
	protected void inflateLiveFragment()
	{
		if (liveFragment == null)
		{
			switch (roomType)
			{
			case 1:
				liveFragment = new NewBasketballLiveFragment();
				break;
			case 2:
				liveFragment = new NewFootballLiveFragment();
				break;
			case 24:
				liveFragment = new NewTennisLiveFragment();
				break;
			case 23:
				liveFragment = new NewSnookerLiveFragment();
				break;
			case 3:
				liveFragment = new NewFOneLiveFragment();
				break;
			case 4:
				liveFragment = new NewPointsLiveFragment();
				break;
			default:
				liveFragment = new NewGeneralLiveFragment();
				break;
			}
		}
	}

	/**
	 * Back first closes an open editor, shows the chat reply control again and consumes the key;
	 * otherwise it finishes the activity and still passes the key to the superclass.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		boolean handled;
		switch (keyCode)
		{
		case KeyEvent.KEYCODE_BACK:
			if (makeComments != null && makeComments.getVisibility() == View.VISIBLE) {
				makeComments.setVisibility(View.GONE);
				getSupportFragmentManager().findFragmentByTag("chat").getView().findViewById(R.id.reply).setVisibility(View.VISIBLE);
				handled = true;
				break;
			}
			this.finish();
			// falls through to the default handling
		default:
			handled = super.onKeyDown(keyCode, event);
			break;
		}
		return handled;
	}

	/**
	 * Serves the local preview player: re-enables cancel and resets the seek bar to 0, so the next
	 * play starts at the beginning because playAudio seeks to the bar's progress.
	 */
	@Override
	public void onCompletion(MediaPlayer mp)
	{
		cancle.setEnabled(true);
		playerController.setImageResource(R.drawable.audio_play);
		isPlaying = false;
		moveSeekBar.cancel(true);
		audioProgress.setProgress(0);
	}

	/**
	 * One handler for the logos and every editor button, dispatched by comparing the view with
	 * each field.
	 */
	@Override
	public void onClick(View v)
	{

		if (v == hostLogo)
		{
			// Each tap adds one locally and restarts a 3-second timer, so five quick taps show 5
			// more votes at once but send a single VoteTask 3 seconds after the last.
			hostVoteCount += 1;
			if (hostVoteTimer != null)
			{
				hostVoteTimer.cancel();
			}
			hostVoteTimer = new IntervalTimer(3000, 100)
			{
				@Override
				public void onFinish()
				{
					new VoteTask(gameId).execute("host");
				}
			};
			hostVoteTimer.start();
			hostSupportUsers.setText(String.valueOf(stat.hostVotes + hostVoteCount));
			this.updateSupportBar(stat.hostVotes + hostVoteCount, stat.guestVotes + guestVoteCount);
			hostLogoCover.setVisibility(View.VISIBLE);
			// Flashes the cover over the tapped logo with a 500 ms fade; getAlphaAnimation hides
			// it at the end.
			hostLogoCover.startAnimation(getAlphaAnimation(1.0f, 0.0f));
		} else if (v == guestLogo)
		{
			guestVoteCount += 1;
			if (guestVoteTimer != null)
			{
				guestVoteTimer.cancel();
			}
			guestVoteTimer = new IntervalTimer(3000, 100)
			{
				@Override
				public void onFinish()
				{
					new VoteTask(gameId).execute("guest");
				}
			};
			guestVoteTimer.start();
			guestSupportUsers.setText(String.valueOf(stat.guestVotes + guestVoteCount));
			this.updateSupportBar(stat.hostVotes + hostVoteCount, stat.guestVotes + guestVoteCount);
			guestLogoCover.setVisibility(View.VISIBLE);
			guestLogoCover.startAnimation(getAlphaAnimation(1.0f, 0.0f));
		} else
		{
			if (v == commentContent)
			{
				// Tapping the field returns to keyboard entry and closes the emoji grid.
				makeEmotion.setVisibility(View.VISIBLE);
				makeText.setVisibility(View.GONE);
				emojiContainer.setVisibility(View.GONE);
				commentContent.requestFocus();
			} else if (v == makeEmotion)
			{
				changeVisiblity4Emoji();
				hideSoftInput();
			} else if (v == makeText)
			{
				changeVisiblity4Text();
				showSoftInput();
			} else if (v == makeAudio)
			{
				changeVisiblity4Audio();
				hideSoftInput();
			} else
			{
				if (v == playerController)
				{
					// Does nothing until preparePlay has loaded a recording.
					if (isFinish)
					{
						if (isPlaying)
						{
							pauseAudio();
							((ImageButton) v).setImageResource(R.drawable.audio_play);
						} else
						{
							playAudio(audioProgress.getProgress());
							((ImageButton) v).setImageResource(R.drawable.audio_stop);
						}
					}
				} else
				{
					if (v == send)
					{
						Toast.makeText(this, "正在发送...", Toast.LENGTH_SHORT).show();
						// A visible preview player means a recording is loaded, so send uploads
						// the voice clip instead of the text.
						if (audioPlayer.getVisibility() == View.VISIBLE)
						{
							sendVoiceComment();
						} else
						{
							sendTextComment();
						}
					}else {
						if (v == cancle)
						{
							// Discards the recording and returns the editor to the record button.
							audioPlayer.setVisibility(View.GONE);
							record.setVisibility(View.VISIBLE);
							cancle.setVisibility(View.GONE);
							audioFile.delete();
							isFinish = false;
						} 
					}
				}
			}
		}
	}

	/**
	 * Starts a new transaction on every change and commits it at the end, even when the menu
	 * branch adds nothing to it.
	 */
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId)
	{
		transaction = getSupportFragmentManager().beginTransaction();
		transaction.setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out);
		// The menu tab is never stored, so currentcheckedId keeps the last content tab for the
		// dialog to restore.
		currentcheckedId = checkedId == R.id.radiobtn_for_menu ? currentcheckedId : checkedId;
		switch (checkedId)
		{
		case R.id.radiobtn_for_broadcast:
		case R.id.radiobtn_for_chat:
		case R.id.radiobtn_for_flower:
		case R.id.radiobtn_for_shake:
			changeFragmentByKey(transaction, checkedId, curFragmentKey);
			break;
		case R.id.radiobtn_for_menu:
			View view = getWindow().findViewById(Window.ID_ANDROID_CONTENT);
			Rect rect = new Rect();
			view.getWindowVisibleDisplayFrame(rect);
			// The dialog gets half the visible window height minus the foot bar height, the menu
			// button width, the tab to restore and the game title.
			NewMenuDialog dialog = new NewMenuDialog(this, rect.height() / 2 - footTabs.getHeight(),
					findViewById(R.id.radiobtn_for_menu).getWidth(), currentcheckedId, information.title);
			dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog)
				{
					((RadioButton) findViewById(currentcheckedId)).setChecked(true);
				}
			});
			dialog.setCanceledOnTouchOutside(true);
			dialog.show();
			break;
		default:
			break;
		}
		transaction.commit();
	}

	/**
	 * Creates a tab's fragment on first visit and adds it under its tag, then hides the current
	 * fragment and shows the chosen one inside the caller's transaction. The "chat" tag is the one
	 * baseHandler and onKeyDown look up.
	 */
	private void changeFragmentByKey(FragmentTransaction transaction, int showKey, int hideKey)
	{
		if (fragments.get(showKey) == null)
		{
			switch (showKey)
			{
			case R.id.radiobtn_for_chat:
				chatFragment = new NewChatFragment();
				fragments.put(R.id.radiobtn_for_chat, chatFragment);
				transaction.add(R.id.broadcast_room_fragment_container, chatFragment, "chat");
				break;
			case R.id.radiobtn_for_flower:
				flowerFragment = new NewFlowerFragment();
				fragments.put(R.id.radiobtn_for_flower, flowerFragment);
				transaction.add(R.id.broadcast_room_fragment_container, flowerFragment, "flower");
				break;
			case R.id.radiobtn_for_shake:
				shakeFragment = new NewShakeFragment();
				fragments.put(R.id.radiobtn_for_shake, shakeFragment);
				transaction.add(R.id.broadcast_room_fragment_container, shakeFragment, "shake");
				break;
			default:
				break;
			}
		}
		transaction.hide(fragments.get(hideKey));
		transaction.show(fragments.get(showKey));
		curFragmentKey = showKey;
	}

	/**
	 * On end it hides both covers, whichever side was tapped.
	 */
	private AlphaAnimation getAlphaAnimation(float from, float to)
	{
		AlphaAnimation animation = new AlphaAnimation(from, to);
		animation.setDuration(500);
		animation.setAnimationListener(new Animation.AnimationListener()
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
				hostLogoCover.setVisibility(View.GONE);
				guestLogoCover.setVisibility(View.GONE);
			}
		});
		return animation;
	}
	
	/**
	 * Releases the stream and preview players, cancels requests tagged with this activity and
	 * stops the queue, and unregisters the call listener so no callback targets the destroyed
	 * activity.
	 */
	@Override
	protected void onDestroy()
	{
		if(audioBroadcastPlayer != null){
			audioBroadcastPlayer.release();
		}
		mQueue.cancelAll(this);
		mQueue.stop();
		telephonyManager.listen(mPhoneStateListener, PhoneStateListener.LISTEN_NONE);
		if (player != null)
		{
			isPlaying = false;
			player.release();
		}
		super.onDestroy();
	}

	/**
	 * Tagged with the activity so cancelAll in onDestroy drops it; the error listener is null, so
	 * a failed request is dropped and the next tick of task sends another.
	 */
	protected Utf8HttpRequest newStatRequest(long lid)
	{
		Log.i("URL", "stat request : http://api.sportslive.example/live/program/" + lid + "/stat");
		Utf8HttpRequest request = new Utf8HttpRequest(Request.Method.GET, "http://api.sportslive.example/live/program/" + lid + "/stat",
				new GetStatListener(), null);
		request.setTag(this);
		return request;
	}

	/**
	 * Queued once from initActions; unlike stats, info is not refreshed by task.
	 */
	protected Utf8HttpRequest newInfoRequest(long lid)
	{
		Log.i("URL", "infomation request : http://api.sportslive.example/live/program/" + lid + "/information");
		Utf8HttpRequest request = new Utf8HttpRequest(Request.Method.GET, "http://api.sportslive.example/live/program/" + lid + "/information",
				new GetInfoListener(), null);
		request.setTag(this);
		return request;
	}

	// try get game information
	private class GetInfoListener implements Response.Listener<String>
	{
		/**
		 * Parses into the shared information object, also passing liveFragment to the parser, then
		 * posts that object to baseHandler.
		 */
		@Override
		public void onResponse(String response)
		{
			NewJsonUtil.parse4Inforamtion(response, information, liveFragment);
			baseHandler.obtainMessage(UPDATE_INFO, information).sendToTarget();
		}
	}

	private class GetStatListener implements Response.Listener<String>
	{
		@Override
		public void onResponse(String response)
		{
			// Parses into the shared stat object, which updateStat and the vote handlers read.
			NewJsonUtil.parse4Stat(response, stat);
			baseHandler.obtainMessage(UPDATE_STAT, stat).sendToTarget();
		}
	}

	/**
	 * Starts the refresh chain on a new thread; its first run schedules the next on baseHandler
	 * and queues a request immediately.
	 */
	@Override
	public void onResume()
	{
		super.onResume();
		task.keepRun = true;
		thread = new Thread(task);
		thread.start();
	}

	/**
	 * Clearing keepRun and removing pending posts of task stops the chain while the activity is in
	 * the background.
	 */
	@Override
	public void onPause()
	{
		super.onPause();
		task.keepRun = false;
		baseHandler.removeCallbacks(task);
		thread = null;
	}

	/**
	 * Ringing or off-hook pauses a playing stream and remembers that; returning to idle resumes
	 * only a stream that a call paused.
	 */
	private class MPhoneStateListener extends PhoneStateListener
	{
		@Override
		public void onCallStateChanged(int state, String incomingNumber)
		{
			switch (state)
			{
			case TelephonyManager.CALL_STATE_RINGING:
				if (playingBroadcast)
				{
					stopPlay();
					shouldContinue = true;
				}
				break;
			case TelephonyManager.CALL_STATE_IDLE:
				if (shouldContinue)
				{
					startPlay();
					shouldContinue = false;
				}
				break;
			case TelephonyManager.CALL_STATE_OFFHOOK:
				if (playingBroadcast)
				{
					stopPlay();
					shouldContinue = true;
				}
				break;
			default:
				break;
			}
		}
	}

	// record progress
	private class RecordAmplitude extends AsyncTask<Void, Integer, Void>
	{
		/**
		 * Ticks every 200 ms on a worker thread while isRecording, adding 200 to recordingTime and
		 * publishing the recorder's max amplitude since the last call.
		 */
		@Override
		protected Void doInBackground(Void... params)
		{
			while (isRecording)
			{
				try
				{
					Thread.sleep(200);
					recordingTime += 200;
				} catch (Exception e)
				{
				}
				try
				{
					// Rechecked after the sleep because stopRecording may have run meanwhile; an
					// IllegalStateException from a stopped recorder is ignored.
					if (isRecording)
					{
						publishProgress(recorder.getMaxAmplitude());
					}
				} catch (IllegalStateException e)
				{
				}
			}
			return null;
		}

		@Override
		protected void onProgressUpdate(Integer... progress)
		{
			changeAmplitudeImage(progress[0]);
			// Shows whole seconds, so 1800 ms reads as 1.
			recordingTimeHint.setText(new StringBuilder(String.valueOf(recordingTime / 1000)).append("秒").toString());
		}

		/**
		 * Nine images in bands of 2000: 0 to 1999 shows the first, 16000 and above the ninth, so
		 * 7500 falls in 6000 to 7999 and shows the fourth; a negative value leaves the image
		 * unchanged.
		 */
		private void changeAmplitudeImage(int apmlitude)
		{
			if (apmlitude >= 0 && apmlitude < 2000)
			{
				recordingAmplitudeHint.setImageResource(R.drawable.amplitude_01);
			} else if (apmlitude >= 2000 && apmlitude < 4000)
			{
				recordingAmplitudeHint.setImageResource(R.drawable.amplitude_02);
			} else if (apmlitude >= 4000 && apmlitude < 6000)
			{
				recordingAmplitudeHint.setImageResource(R.drawable.amplitude_03);
			} else if (apmlitude >= 6000 && apmlitude < 8000)
			{
				recordingAmplitudeHint.setImageResource(R.drawable.amplitude_04);
			} else if (apmlitude >= 8000 && apmlitude < 10000)
			{
				recordingAmplitudeHint.setImageResource(R.drawable.amplitude_05);
			} else if (apmlitude >= 10000 && apmlitude < 12000)
			{
				recordingAmplitudeHint.setImageResource(R.drawable.amplitude_06);
			} else if (apmlitude >= 12000 && apmlitude < 14000)
			{
				recordingAmplitudeHint.setImageResource(R.drawable.amplitude_07);
			} else if (apmlitude >= 14000 && apmlitude < 16000)
			{
				recordingAmplitudeHint.setImageResource(R.drawable.amplitude_08);
			} else if (apmlitude >= 16000)
			{
				recordingAmplitudeHint.setImageResource(R.drawable.amplitude_09);
			}
		}

		@Override
		protected void onCancelled()
		{
			super.onCancelled();
		}
	}

	// playing progress
	private class MoveSeekBar extends AsyncTask<Void, Integer, Void>
	{
		@Override
		protected Void doInBackground(Void... params)
		{
			// Publishes the player's position every 50 ms while isPlaying; an
			// IllegalStateException, as from a released player, ends the loop.
			while (isPlaying)
			{
				try
				{
					Thread.sleep(50);
				} catch (InterruptedException e)
				{
					e.printStackTrace();
				}
				try
				{
					publishProgress(player.getCurrentPosition());
				} catch (IllegalStateException e)
				{
					break;
				}
			}
			return null;
		}

		@Override
		protected void onProgressUpdate(Integer... values)
		{
			// Runs on the UI thread, moving the seek bar to the published position in
			// milliseconds, matching the max set from getDuration.
			audioProgress.setProgress(values[0]);
		}
	}

	/**
	 * Sends one POST for the side in params[0], "host" or "guest", and returns true only on status
	 * 200.
	 */
	private class VoteTask extends AsyncTask<String, Long, Boolean>
	{
		long lid;

		public VoteTask(long lid)
		{
			this.lid = lid;
		}

		@Override
		protected Boolean doInBackground(String... params)
		{
			String providerUri = "http://api.sportslive.example/comment/program/" + this.lid + "/support/" + params[0];
			HttpPost request = new HttpPost(providerUri);
			try
			{
				HttpResponse response = new DefaultHttpClient().execute(request);
				if (response.getStatusLine().getStatusCode() == 200)
				{
					return true;
				} else
				{
					return false;
				}
			} catch (ClientProtocolException e)
			{
				e.printStackTrace();
			} catch (IOException e)
			{
				e.printStackTrace();
			}
			return false;
		}
	}

	/**
	 * Serializes the comment with JSONObject and returns true only on status 201; every exception
	 * falls through to false, and the connection manager is shut down on all paths.
	 */
	private class SendTextTask extends AsyncTask<Integer, Long, Boolean>
	{
		private TextJson textJson;

		public SendTextTask(TextJson textJson)
		{
			this.textJson = textJson;
		}

		@Override
		protected Boolean doInBackground(Integer... params)
		{
			String providerUri, payLoad;
			providerUri = "http://api.sportslive.example/comment/program/" + params[0] + "/text";
			DefaultHttpClient httpClient = new DefaultHttpClient();
			HttpPost httpPost = new HttpPost(providerUri);
			try
			{
				// built as a JSON object so quotes and line breaks in the comment stay escaped
				JSONObject body = new JSONObject();
				body.put("nickname", textJson.nickname);
				body.put("mobile", textJson.mobile);
				body.put("content", textJson.content);
				body.put("from", textJson.from);
				body.put("parentId", textJson.parentId);
				payLoad = body.toString();
				httpPost.setEntity(new StringEntity(payLoad, "UTF-8"));
				httpPost.addHeader("Content-Type", "application/json");
				HttpResponse response = httpClient.execute(httpPost);
				if (response.getStatusLine().getStatusCode() == 201)
				{
					return true;
				} else
				{
					return false;
				}
			} catch (JSONException e)
			{
				e.printStackTrace();
			} catch (UnsupportedEncodingException e)
			{
				e.printStackTrace();
			} catch (ClientProtocolException e)
			{
				e.printStackTrace();
			} catch (IOException e)
			{
				e.printStackTrace();
			} finally
			{
				httpClient.getConnectionManager().shutdown();
			}
			return false;
		}

		@Override
		protected void onPostExecute(Boolean result)
		{
			// Runs on the UI thread; clears the editor only on success, then lets baseHandler
			// close it and show a toast.
			if (result)
			{
				commentContent.setText("");
				baseHandler.obtainMessage(SEND_CHAT_SUCCEED).sendToTarget();
			} else
			{
				baseHandler.obtainMessage(SEND_CHAT_FAILED).sendToTarget();
			}
		}
	}
	private class SendVoiceTask extends AsyncTask<String, Long, Boolean>
	{
		private File voice;

		public SendVoiceTask(File voice)
		{
			this.voice = voice;
		}

		@Override
		protected Boolean doInBackground(String... params)
		{
			return NetworkUtil.uploadFile("http://upload.sportslive.example/UploadImg.php", params[0], voice);
		}

		@Override
		protected void onPostExecute(Boolean result)
		{
			// Unlike the text task, nothing is cleared here; baseHandler's success branch only
			// hides the editor.
			if (result)
			{
				baseHandler.obtainMessage(SEND_CHAT_SUCCEED).sendToTarget();
			} else
			{
				baseHandler.obtainMessage(SEND_CHAT_FAILED).sendToTarget();
			}
		}
	}
}
