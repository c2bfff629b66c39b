package com.evrotia.app.sports.uitl;

import android.annotation.SuppressLint;
import android.os.AsyncTask;
import android.os.Build;

import com.evrotia.app.sports.broadcast.bean.Reply;
import com.evrotia.app.sports.broadcast.bean.ReplyWithTask;
import com.evrotia.app.sports.broadcast.view.ReplyView;

/**
 * Binds replies to ReplyView instances, serving from ReplyCache first and otherwise starting one
 * download per view.
 */
public class ReplyWorker {

    private ReplyCache mCache;

    public ReplyWorker() {
        mCache = ReplyCache.getInstance();
    }

    @SuppressLint("NewApi") 
    public void download(String url, ReplyView rs) {
        // Checks the cache and set the comment if is cached
        if (mCache.getContentFromCache(url) != null) {
            cancelPotentialDownload(url, rs);
            rs.setReply(mCache.getContentFromCache(url));
            //Cancel similar downloadTasks, and proceed with a new one
        } else if (cancelPotentialDownload(url, rs)) {
            ReplyDownloadTask task = new ReplyDownloadTask(rs, mCache);
            // The view holds a ReplyWithTask around its old reply until the download finishes, so
            // later calls can find and cancel the running task.
            ReplyWithTask taskDownloader = new ReplyWithTask(rs.getReply(), task);
            rs.setReply(taskDownloader);
            // On newer platforms the thread pool lets several reply downloads run at once instead
            // of one after another.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB) {
                task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, url);
            } else {
                task.execute(url);
            }
        }
    }

    // Returns true if the current download has been canceled or if there was no download in 
    // progress on this reply view.
    // Returns false if the download in progress deals with the same url. The download is not
    // stopped in this case.
    private static boolean cancelPotentialDownload(String url, ReplyView rs) {
        ReplyDownloadTask replyDownloadTask = getReplyDownloadTask(rs);

        if (replyDownloadTask != null) {
            String textUrl = replyDownloadTask.url;
            // A task that has not started has a null url, so it is cancelled too.
            if ((textUrl == null) || (!textUrl.equals(url))) {
                replyDownloadTask.cancel(true);
            } else {
                // The same URL is already being downloaded.
                return false;
            }
        }
        return true;
    }

    // Helper function to retrieve the download task associated with a particular ReplyView
    // If there is no such task, will return null
    private static ReplyDownloadTask getReplyDownloadTask(ReplyView rs) {
        if (rs != null) {
            Reply reply = rs.getReply();
            if (reply instanceof ReplyWithTask) {
                ReplyWithTask replyWithTask = (ReplyWithTask) reply;
                return replyWithTask.getReplyDownloadTask();
            }
        }
        return null;
    }
}
