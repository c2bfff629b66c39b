// Stand-in for Google Analytics SDK v2 (com.google.analytics.tracking.android.EasyTracker), with
// only the members this app calls. It sends nothing: it keeps the activities that are started and
// not yet stopped, and logs each start and stop with that list, so a session (from the first start
// to the last stop) can be read in the log.
package com.google.analytics.tracking.android;

import android.app.Activity;
import android.util.Log;

import java.util.ArrayList;

public class EasyTracker {
	private static final String TAG = "EasyTracker";
	private static EasyTracker mInstance;

	private final ArrayList<String> mStarted = new ArrayList<String>();

	public static synchronized EasyTracker getInstance() {
		if (mInstance == null) {
			mInstance = new EasyTracker();
		}
		return mInstance;
	}

	public synchronized void activityStart(Activity activity) {
		mStarted.add(activity.getClass().getName());
		Log.i(TAG, "activityStart " + activity.getClass().getName() + ", started: " + mStarted);
	}

	public synchronized void activityStop(Activity activity) {
		mStarted.remove(activity.getClass().getName());
		Log.i(TAG, "activityStop " + activity.getClass().getName() + ", started: " + mStarted);
	}
}
