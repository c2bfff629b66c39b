/*
 * Plays a live audio channel through a Vitamio MediaPlayer. When playback is started from
 * mainPlayAudio, it also shows a draggable floating button that stops playback. One instance holds
 * the application context, while the player, window manager and layout params are static and
 * reused across plays. playAudio first checks that the Vitamio plugin is installed and offers a
 * download dialog if it is not; it then prepares the stream asynchronously and starts it once
 * prepared. Completion or a tap on the floating button leads to stopAudio, which resets the player
 * for the next channel, and mainStopAudio also removes the button.
 */
package com.evrotia.app.sports.uitl;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;

import com.evrotia.app.sports.R;
import com.evrotia.app.sports.common.JbApplication;

import io.vov.vitamio.MediaPlayer;
import io.vov.vitamio.VitamioInstaller;

public class AudioHelper {
	/**
	 * Created lazily by getInstance without locking.
	 */
	private static AudioHelper instance = null;
	/**
	 * Shared across calls; stopAudio resets it rather than releasing it, so it is reused by the
	 * next play.
	 */
	private static MediaPlayer mPlayer = null;
	private Context context;
	/**
	 * Set as soon as preparation has been requested, before any sound plays, and cleared by
	 * stopAudio.
	 */
	private boolean isAudioRun = false;
	private static WindowManager wm = null;
	private static WindowManager.LayoutParams params = null;
	private Button btn_floatView = null;

	private AudioHelper(Context ct) {
		context = ct;
	}

	/**
	 * The first caller's application context is kept, not the Activity or Service itself, and
	 * contexts passed on later calls are ignored.
	 */
	public static AudioHelper getInstance(Context context) {
		if (instance == null) {
			instance = new AudioHelper(context.getApplicationContext());
		}
		return instance;
	}

	/**
	 * 音频直播播放函数
	 *
	 * @param audioChid
	 *            直播Id值
	 * @return 是否播放成功
	 */
	public boolean playAudio(int audioChid) {
		boolean success = true;
		try {
			 // A missing plugin leads to the download dialog, and any other exception shows a
			 // decoder-not-found message; both paths return false before the player is touched.
			 VitamioInstaller.checkVitamioInstallation(context);
		} catch (VitamioInstaller.VitamioNotFoundException e) {
			GuidVitamioInstall();
			return false;
		} catch (Exception e) {
			CommonUtil.ShowInfo(context, "无法找到解码器");
			return false;
		}
		try {
			if (mPlayer == null) {
				mPlayer = new MediaPlayer(context);
			}
			// The channel id forms both the directory and the file name of the m3u8 playlist.
			mPlayer.setDataSource("http://live.sports.example/channel/" + audioChid
					+ "/" + audioChid + ".m3u8");
			mPlayer.prepareAsync();

			// The listeners are attached after prepareAsync; start is called only from onPrepared.
			mPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
				@Override
				public void onPrepared(MediaPlayer mp) {

					mPlayer.start();
				}
			});
			mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				@Override
				public void onCompletion(MediaPlayer arg0) {
					stopAudio();
				}
			});

			// true here means preparation was requested, not that audio is already playing.
			isAudioRun = true;
		} catch (Exception e) {
			CommonUtil.ShowInfo(context, "直播音频播放失败");
			Log.e("iws", "playAudio e:" + e);
			success = false;
		}
		return success;
	}

	/**
	 * 音频直播停止函数
	 */
	public void stopAudio() {
		if (null != mPlayer) {
			try {
				// stop and then reset return the player to its idle state, so a later playAudio
				// can set a new data source. Exceptions are logged, and the flag below is still
				// cleared.
				mPlayer.stop();
				mPlayer.reset();
			} catch (Exception e) {
				Log.e("iws", "stopAudio e:" + e);
			}
		}
		isAudioRun = false;
	}

	/**
	 * 获取当前的音频是否直播播放状态
	 */
	public boolean getIsAudioRun() {
		return isAudioRun;
	}

	// 引导Vitamio安装通用函数
	private void GuidVitamioInstall() {
		String loadPackage = "Vitamio_Plugin_ARMv7NEON.apk";
		String packageUrl;
		// Maps the plugin package reported as compatible to a download file name; any other name
		// keeps the ARMv7 NEON build.
		String compatiblePackage = VitamioInstaller.getCompatiblePackage();
		if (compatiblePackage.equals("io.vov.vitamio.v6")) {
			loadPackage = "Vitamio_Plugin_ARMv6.apk";
		} else if (compatiblePackage.equals("io.vov.vitamio.v6vfp")) {
			loadPackage = "Vitamio_Plugin_ARMv6VFP.apk";
		} else if (compatiblePackage.equals("io.vov.vitamio")) {
			loadPackage = "Vitamio_Plugin_ARMv7NEON.apk";
		} else if (compatiblePackage.equals("io.vov.vitamio.v7vfpv3")) {
			loadPackage = "Vitamio_Plugin_ARMv7.apk";
		}
		// JbApplication.VerImeiFidLang is appended as the query string of the download address.
		packageUrl = "http://downloads.sports.example/" + loadPackage + "?"
				+ JbApplication.VerImeiFidLang;
		View mlayout = LayoutInflater.from(context).inflate(
				R.layout.download_vitamio, null);
		Button downloanBtn = (Button) mlayout.findViewById(R.id.downloadBtn);
		Button cancelBtn = (Button) mlayout.findViewById(R.id.cancelBtn);
		final AlertDialog mDialog = new AlertDialog.Builder(context)
				.setTitle("请先下载并安装解码插件").setView(mlayout).create();
		mDialog.show();
		downloanBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				Intent browserIntent = new Intent("android.intent.action.VIEW",
						Uri.parse(packageUrl));
				// NEW_TASK is needed because startActivity is called on the application context,
				// not on an Activity.
				browserIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(browserIntent);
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

	// 创建悬浮浮标
	private void createFloatView() {
		try {
			if (wm == null) {
				wm = (WindowManager) context
						.getSystemService(Context.WINDOW_SERVICE);
			}
			if (params == null) {
				params = new WindowManager.LayoutParams();
				params.type = WindowManager.LayoutParams.TYPE_APPLICATION;
				params.format = PixelFormat.RGBA_8888;
				params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
						| WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
				params.width = 80;
				params.height = 70;
			}
			// The position is reset on every creation, so the button reappears at the same spot
			// even after an earlier drag.
			params.x = 200;
			params.y = 250;
			// The button and its listeners are built once and added again on later plays.
			if (btn_floatView == null) {
				btn_floatView = new Button(context);
				btn_floatView.setBackgroundResource(R.drawable.autohover);
				btn_floatView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						mainStopAudio();
						Intent intent = new Intent("com.evrotia.app.sports.msg");
						intent.putExtra("action", "audiooff");
						context.sendBroadcast(intent);
					}
				});
				btn_floatView.setOnTouchListener(new View.OnTouchListener() {
					// Holds the raw touch point and window position captured at ACTION_DOWN, and
					// the offset moved since then.
					int lastX, lastY;
					int paramX, paramY;
					int dx, dy;

					@Override
					public boolean onTouch(View v, MotionEvent event) {
						switch (event.getAction()) {
						case MotionEvent.ACTION_DOWN:
							lastX = (int) event.getRawX();
							lastY = (int) event.getRawY();
							paramX = params.x;
							paramY = params.y;
							dx = 0;
							dy = 0;
							break;
						case MotionEvent.ACTION_UP:
							// 拖动过则消费事件，不触发点击
							if (dx == 0 && dy == 0) {
								return false;
							} else {
								return true;
							}
						case MotionEvent.ACTION_MOVE: {
							// 触摸点移动时悬浮窗坐标变化
							dx = (int) event.getRawX() - lastX;
							dy = (int) event.getRawY() - lastY;
							// The window follows the finger by the raw offset. For example, a
							// 30-pixel move right gives dx 30 and moves params.x from 200 to 230;
							// because dx is then nonzero, ACTION_UP consumes the event and the
							// stop-audio click does not fire.
							params.x = paramX + dx;
							params.y = paramY + dy;
							// 刷新
							wm.updateViewLayout(btn_floatView, params);
						}
							break;
						}
						return false;
					}
				});
			}
			// Adding while the button is still attached throws; the catch only logs it, and
			// playback carries on.
			wm.addView(btn_floatView, params);
		} catch (Exception e) {
			Log.e("iws", "createFloatView e:" + e);
		}
	}

	// 移除悬浮浮标
	private void RemoveFloatView() {
		try {
			if (wm != null && btn_floatView != null) {
				// Removal is skipped when no button was ever created; removing one that is not
				// attached throws and is logged.
				wm.removeView(btn_floatView);
			}
		} catch (Exception e) {
			Log.e("iws", "RemoveFloatView e:" + e);
		}
	}

	/**
	 * 主activity中播放音频函数
	 * 
	 * @param audioChid
	 *            直播ID值
	 * @return 播放成功失败的返回值
	 */
	public boolean mainPlayAudio(int audioChid) {
		boolean success = false;
		// The floating button is created only when playAudio reports success.
		success = playAudio(audioChid);
		if (success) {
			createFloatView();
		}
		return success;
	}

	/**
	 * activity中停止播放音频函数
	 */
	public void mainStopAudio() {
		stopAudio();
		RemoveFloatView();
	}
}
