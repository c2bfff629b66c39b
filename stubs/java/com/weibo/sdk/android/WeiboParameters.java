// Stand-in for the Sina Weibo SDK (com.weibo.sdk.android), with only the members this app calls:
// the named parameters of an API request, in the order they were added.
package com.weibo.sdk.android;

import java.util.ArrayList;

public class WeiboParameters {
	private final ArrayList<String> mKeys = new ArrayList<String>();
	private final ArrayList<String> mValues = new ArrayList<String>();

	public void add(String key, String value) {
		mKeys.add(key);
		mValues.add(value);
	}

	public int size() {
		return mKeys.size();
	}

	public String getKey(int location) {
		return mKeys.get(location);
	}

	public String getValue(int location) {
		return mValues.get(location);
	}
}
