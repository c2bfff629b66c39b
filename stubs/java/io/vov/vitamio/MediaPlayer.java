// Stand-in for Vitamio's player (io.vov.vitamio.MediaPlayer), with only the members this app calls.
// It decodes and plays nothing, but goes through a player's states as the app drives it
// (setDataSource, prepareAsync, start, pause, stop, reset, release) and calls its listeners as a
// player does: onPrepared once prepareAsync has finished, later and on the main thread; onError
// (then onCompletion, unless onError handled it or released the player) when there is no source
// to prepare. A live stream never ends, so nothing else completes. Calls made in a state that does
// not allow them are logged and change nothing.
package io.vov.vitamio;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import java.io.IOException;

public class MediaPlayer {
	private static final String TAG = "MediaPlayer";
	public static final int MEDIA_ERROR_UNKNOWN = 1;

	public interface OnPreparedListener {
		void onPrepared(MediaPlayer mp);
	}

	public interface OnCompletionListener {
		void onCompletion(MediaPlayer mp);
	}

	public interface OnErrorListener {
		boolean onError(MediaPlayer mp, int what, int extra);
	}

	private enum State { IDLE, INITIALIZED, PREPARING, PREPARED, STARTED, PAUSED, STOPPED, ERROR, END }

	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private State mState = State.IDLE;
	/** Raised by every change that makes a pending preparation stale. */
	private int mGeneration;
	private String mPath;
	private OnPreparedListener mOnPreparedListener;
	private OnCompletionListener mOnCompletionListener;
	private OnErrorListener mOnErrorListener;

	public MediaPlayer(Context context) {
	}

	public void setDataSource(String path) throws IOException {
		if (mState != State.IDLE) {
			throw new IllegalStateException("setDataSource in state " + mState);
		}
		if (path == null) {
			throw new IllegalArgumentException("no path");
		}
		mPath = path;
		mState = State.INITIALIZED;
	}

	public void prepareAsync() {
		if (mState != State.INITIALIZED && mState != State.STOPPED) {
			Log.w(TAG, "prepareAsync in state " + mState);
			return;
		}
		mState = State.PREPARING;
		final int generation = ++mGeneration;
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				if (generation != mGeneration) {
					return;
				}
				if (TextUtils.isEmpty(mPath)) {
					error(MEDIA_ERROR_UNKNOWN, 0);
				} else {
					mState = State.PREPARED;
					Log.i(TAG, "prepared " + mPath);
					if (mOnPreparedListener != null) {
						mOnPreparedListener.onPrepared(MediaPlayer.this);
					}
				}
			}
		});
	}

	private void error(int what, int extra) {
		mState = State.ERROR;
		Log.w(TAG, "error " + what + " on '" + mPath + "'");
		boolean handled = mOnErrorListener != null && mOnErrorListener.onError(this, what, extra);
		if (!handled && mState != State.END && mOnCompletionListener != null) {
			mOnCompletionListener.onCompletion(this);
		}
	}

	public void start() {
		if (mState == State.PREPARED || mState == State.PAUSED || mState == State.STARTED) {
			mState = State.STARTED;
		} else {
			Log.w(TAG, "start in state " + mState);
		}
	}

	public void pause() {
		if (mState == State.STARTED || mState == State.PAUSED) {
			mState = State.PAUSED;
		} else {
			Log.w(TAG, "pause in state " + mState);
		}
	}

	public void stop() {
		if (mState == State.PREPARING || mState == State.PREPARED || mState == State.STARTED
				|| mState == State.PAUSED || mState == State.STOPPED) {
			mGeneration++;
			mState = State.STOPPED;
		} else {
			Log.w(TAG, "stop in state " + mState);
		}
	}

	public boolean isPlaying() {
		return mState == State.STARTED;
	}

	public void reset() {
		if (mState != State.END) {
			mGeneration++;
			mPath = null;
			mState = State.IDLE;
		}
	}

	public void release() {
		mGeneration++;
		mState = State.END;
		mOnPreparedListener = null;
		mOnCompletionListener = null;
		mOnErrorListener = null;
	}

	public void setOnPreparedListener(OnPreparedListener listener) {
		mOnPreparedListener = listener;
	}

	public void setOnCompletionListener(OnCompletionListener listener) {
		mOnCompletionListener = listener;
	}

	public void setOnErrorListener(OnErrorListener listener) {
		mOnErrorListener = listener;
	}
}
