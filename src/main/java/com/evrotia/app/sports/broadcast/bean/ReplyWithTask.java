/*
 * Copies a Reply and adds a weak reference to a ReplyDownloadTask, so the reply alone does not
 * keep the task reachable.
 */
package com.evrotia.app.sports.broadcast.bean;

import com.evrotia.app.sports.uitl.ReplyDownloadTask;

import java.lang.ref.WeakReference;

public class ReplyWithTask extends Reply {

	private final WeakReference<ReplyDownloadTask> taskReference;
	
	public ReplyWithTask(Reply reply, ReplyDownloadTask task) {
		super(reply);
		taskReference = new WeakReference<ReplyDownloadTask>(task);
	}
	
	/**
	 * Returns null once the task has been garbage collected.
	 */
	public ReplyDownloadTask getReplyDownloadTask(){
		return taskReference.get();
	}
}
