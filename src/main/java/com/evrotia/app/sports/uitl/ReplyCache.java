/*
 * Keeps one process-wide LRU memory cache of ReplyWithTask objects keyed by string. Its size is
 * tied to the maximum heap, and adding a key already present keeps the first value.
 */
package com.evrotia.app.sports.uitl;

import android.support.v4.util.LruCache;

import com.evrotia.app.sports.broadcast.bean.ReplyWithTask;

public class ReplyCache {

	private static ReplyCache mCache;
	
	private LruCache<String, ReplyWithTask> mMemoryCache;

	private ReplyCache() {
		// 获取应用程序最大可用内存
		long maxMemory = Runtime.getRuntime().maxMemory();
		// LruCache counts entries by default, so this is an entry limit: a 256 MB heap allows
		// 8,388,608 entries.
		int cacheSize = (int) (maxMemory / 32);
		mMemoryCache = new LruCache<String, ReplyWithTask>(cacheSize);
	}

	public static ReplyCache getInstance(){
		if(mCache==null){
			mCache=new ReplyCache();
		}
		return mCache;
	}
	public void addContentToCache(String key, ReplyWithTask replyItem) {
		if (getContentFromCache(key) == null) {
			mMemoryCache.put(key, replyItem);
		}
	}

	public ReplyWithTask getContentFromCache(String key) {
		return mMemoryCache.get(key);
	}
}
