// Stand-in for the Sina Weibo SDK's log helper (com.sina.weibo.sdk.log), with only the member this
// app calls: it writes to the Android log.
package com.sina.weibo.sdk.log;

public class Log {
	public static void i(String tag, String msg) {
		android.util.Log.i(tag, msg);
	}
}
