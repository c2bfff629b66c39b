/*
 * Fetches one reply as JSON over HTTP on a background thread and turns it into a Reply whose start
 * time is shown as hour and minute. Back on the UI thread, it hands the result to its ReplyView
 * and caches it by URL, but only if the download succeeded and the view still exists. The view is
 * held weakly, so a pending download does not keep it in memory. The url field is set when the
 * work starts and is read again when the result is cached; ReplyWorker also reads it to tell
 * whether a view already has a download in flight for the same URL.
 */
package com.evrotia.app.sports.uitl;

import android.os.AsyncTask;

import com.evrotia.app.sports.broadcast.bean.Reply;
import com.evrotia.app.sports.broadcast.bean.ReplyWithTask;
import com.evrotia.app.sports.broadcast.view.ReplyView;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class ReplyDownloadTask extends AsyncTask<String, Long, Reply> {
    public String url;
    /**
     * get() returns null once the view has been collected; onPostExecute checks for this before
     * touching the view.
     */
    private final WeakReference<ReplyView> rsReference;
    private final ReplyCache mCache;

    public ReplyDownloadTask(ReplyView rs, ReplyCache mCache) {
        rsReference =  new WeakReference<ReplyView>(rs);
        this.mCache = mCache;
    }

    @Override
    protected Reply doInBackground(String... params) {
        // Only the first parameter is used. It is stored before the download so onPostExecute can
        // use it as the cache key.
        url = params[0];
        return downloadComment(url);
    }

    @Override
    protected void onPostExecute(Reply result) {
        // A null result covers network errors, non-200 responses and parse failures; in those
        // cases nothing is shown or cached.
        if (result != null && rsReference != null) {
            // Once the reply is downloaded, associates it to the ReplyView
            ReplyView rs = rsReference.get();
            if (rs != null) {
                rs.setReply(result);
                // Tell the ReplyCache to cache the reply
                mCache.addContentToCache(url, new ReplyWithTask(result, this));
            }
        }
    }

    private Reply downloadComment(String url) {
        HttpGet request = new HttpGet(url);
        HttpClient client = new DefaultHttpClient();
        try {
            HttpResponse response = client.execute(request);
            if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
                return parseReply(EntityUtils.toString(response.getEntity(), "UTF-8"));
            }
        } catch (ClientProtocolException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Runs on success and on exception alike, releasing the connections of the client
            // created for this single request.
            client.getConnectionManager().shutdown();
        }
        return null;
    }

    private Reply parseReply(String content) {
        Reply reply = null;
        SimpleDateFormat sf = new SimpleDateFormat("HH:mm", Locale.CHINA);
        try {
            JSONObject jb = new JSONObject(content);
            reply = new Reply();
            reply.id = jb.getLong("id");
            // "st" arrives as a string of epoch milliseconds and is formatted as "HH:mm" in the
            // default time zone.
            reply.time = sf.format(new Date(Long.valueOf(jb.getString("st"))));
            reply.author = jb.getString("n");
            reply.content = jb.getString("c");
            reply.from = jb.getString("f");
            reply.replies = jb.getString("rc");
        } catch (JSONException e) {
            e.printStackTrace();
            // Resetting to null ensures a partly filled Reply is never returned.
            reply = null;
        }
        return reply;
    }
}
