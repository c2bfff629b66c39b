/*
 * Plays one video whose URL and news id come from the intent extras "vu" and "nid", using a
 * VideoView with a MediaController. DataInit needs ViewInit to have run first, since it uses the
 * progress bar and the video view that ViewInit looks up. Setting the URI starts preparation; the
 * prepared listener hides the progress bar and starts playback. When the id is not "0", a
 * background thread reports the view to the statistics endpoints. Analytics tracking starts and
 * stops with the activity.
 */
package com.evrotia.app.sports;

import android.app.Activity;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.MediaController;
import android.widget.ProgressBar;
import android.widget.VideoView;

import com.google.analytics.tracking.android.EasyTracker;
import com.evrotia.app.sports.common.JbApplication;
import com.evrotia.app.sports.common.SportInterfaces;
import com.evrotia.app.sports.uitl.CommonUtil;
import com.evrotia.app.sports.uitl.HttpRequestHelper;

public class VideoPlayActivity extends BaseActivity {
	private VideoView videoView; // 影片播放组件
	private ProgressBar MainLoading;// 缓冲条显示
	/**
	 * The activity itself, used as the Context for the utility calls.
	 */
	public final Activity context = this;
	private String videoUrl = ""; // 视频路径
	private String newsId = ""; // 新闻ID

	@Override
	protected void AppInit() {
		setContentView(R.layout.video_play);
		// 获取传值
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			newsId = extras.getString("nid");
			videoUrl = extras.getString("vu");
		}

		// Only a notice; the video still loads over mobile data.
		if (!CommonUtil.checkIsWifi(context)) {
			CommonUtil.ShowInfo(context, "当前使用2G/3G加载视频");
		}

	}

	@Override
	protected void ViewInit() {
		videoView = (VideoView) findViewById(R.id.videoView);
		MainLoading = (ProgressBar) findViewById(R.id.MainLoading);
		MediaController mc = new MediaController(this);
		videoView.setMediaController(mc);
	}

	@Override
	protected void ViewListen() {
		// Playback starts only once the player is prepared, which the setVideoURI call in DataInit
		// sets in motion.
		videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			@Override
			public void onPrepared(MediaPlayer arg0) {
				// 视频开始载入
				MainLoading.setVisibility(View.GONE);
				videoView.start();
			}
		});
	}

	@Override
	protected void DataInit() {
		if (!videoUrl.equals("")) {
			MainLoading.setVisibility(View.VISIBLE);
			videoView.setVideoURI(Uri.parse(videoUrl));
			Log.i("VideoPlayActivity", videoUrl);
			// An id of "0" skips statistics, so no hit is counted for that video.
			if(!"0".equals(newsId)){
				videoStatis();
			}
			
		} else {
			CommonUtil.ShowInfo(context, "视频地址有误");
		}
	}

	/**
	 * 视频访问统计
	 */
	private void videoStatis() {
		// The HTTP calls run on their own thread so the network never blocks the UI thread.
		new Thread(new Runnable() {
			@Override
			public void run() {
				HttpRequestHelper hrh = new HttpRequestHelper();
				String statisUrl = "";
				// The first matching path segment, checked in the order sports/, nba/, cba/, picks
				// the endpoint; a URL with none of them sends only the general hit below.
				if (videoUrl.toLowerCase().contains("sports/")) {
					statisUrl = "http://portal.example/ajax/videotj.ashx?nid=";
				} else if (videoUrl.toLowerCase().contains("nba/")) {
					statisUrl = "http://portal.example/nba/ajax/videotj.ashx?nid=";
				} else if (videoUrl.toLowerCase().contains("cba/")) {
					statisUrl = "http://portal.example/cba/ajax/videotj.ashx?nid=";
				}

				if (!statisUrl.equals("")) {
					statisUrl += newsId + "&" + JbApplication.VerImeiFidLang;
					hrh.getHttpResponse(statisUrl);
				}

				// Sent in every case, whichever endpoint matched above.
				statisUrl = SportInterfaces.statisUrl + "&info=videohit&id="
						+ newsId;
				hrh.getHttpResponse(statisUrl);
			}
		}).start();

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag = false;
		switch (keyCode) {
		// Back pauses and finishes here; flag stays false for this key.
		case KeyEvent.KEYCODE_BACK: {
			FinishThis();
			break;
		}
		default:
			flag = super.onKeyDown(keyCode, event);
			break;
		}
		return flag;

	}

	private void FinishThis() {
		if (videoView != null) {
			videoView.pause();
		}
		finish();
	}

	@Override
	public void onStart() {
		super.onStart();
		EasyTracker.getInstance().activityStart(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		EasyTracker.getInstance().activityStop(this);
	}

}
