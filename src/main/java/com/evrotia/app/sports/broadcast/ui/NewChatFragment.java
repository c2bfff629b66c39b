/*
 * Shows a game's live comment thread in a pull-to-refresh list and keeps it current. Each fetch is
 * a Volley request added to the hosting activity's queue. Its listener posts the raw response
 * string to mHandler with a message code, and the handler parses it into chats through NewJsonUtil
 * and then redraws the list. onCreateView sends the first load, pulling up asks for the page
 * before the last item, and a self-reposting task polls every 15 seconds for the page after
 * firstChatId. Polling runs only between onResume and onPause.
 */
package com.evrotia.app.sports.broadcast.ui;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageButton;
import android.widget.TableLayout;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.evrotia.app.sports.R;
import com.evrotia.app.sports.broadcast.adapter.NewChatAdapter;
import com.evrotia.app.sports.broadcast.bean.NewChat;
import com.evrotia.app.sports.broadcast.util.NewJsonUtil;
import com.evrotia.app.sports.broadcast.util.UpdateRunnable;
import com.evrotia.app.sports.broadcast.util.Utf8HttpRequest;
import com.evrotia.app.sports.broadcast.view.XListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

public class NewChatFragment extends Fragment
{

    private View view;
    private XListView chatList;

    public ImageButton reply;

    private NewBroadcastBaseActivity activity;

    /**
     * Return value of the last polling parse; only a positive value triggers a redraw.
     */
    private int freshCount = 0;

    /**
     * Written in place by the NewJsonUtil parse calls and handed to the adapter. Index 0 supplies
     * the anchor for polling and the last index the anchor for older pages.
     */
    private ArrayList<NewChat> chats = new ArrayList<NewChat>();

    private NewChatAdapter ncAdapter;

    /**
     * Spinner used as the list's empty view; it is attached to the list's parent in onCreateView.
     */
    private View loadingData;

    /**
     * Id at index 0 after the last load that returned comments; the polling task sends it in the
     * next/ path. It stays 0 until such a load arrives.
     */
    long firstChatId;

    /*
     * Handler信号处理
     */

    public static final int REFRESH_CHATS = 1;
    /**
     * MORE_CHATS carries an older page and FRESH_CHATS a polled page; the code picks the parser in
     * handleMessage.
     */
    public static final int MORE_CHATS = 2;
    public static final int FRESH_CHATS = 3;

    /**
     * Polling loop: each run first schedules itself 15000 ms later on mHandler, then requests
     * comments after firstChatId unless activity.gameSt is 3. Clearing keepRun ends the chain at
     * the next run.
     */
    public UpdateRunnable task = new UpdateRunnable()
    {
        @Override
        public void run()
        {
            if (keepRun)
            {
                // Rescheduling before the request keeps the 15 s cadence apart from the response.
                // The first run happens on the thread started in onResume, and later runs on
                // mHandler's thread.
                mHandler.postDelayed(this, 15000);
                if (activity.gameSt != 3)
                {
                    activity.mQueue.add(newFreshRequest(activity.gameId, firstChatId));
                }
            }
        }
    };

    /**
     * Used only to start the first run of task; mHandler drives every later run.
     */
    private Thread thread;

    /**
     * Shared final step for the first load and for older pages. It stops both pull indicators and
     * stamps the refresh label with the current time as HH:mm. It then either records the new
     * first id and redraws, or, when there are no comments at all, hides the spinner and shows a
     * short toast.
     */
    private void refreshChats()
    {
        chatList.stopLoadMore();
        chatList.stopRefresh();
        SimpleDateFormat df = new SimpleDateFormat("HH:mm", Locale.US);
        Calendar calendar = Calendar.getInstance();
        chatList.setRefreshTime("上次更新：" + df.format(calendar.getTime()));
        if (chats != null && chats.size() > 0)
        {
            firstChatId = chats.get(0).id;
            ncAdapter.notifyDataSetChanged();
        }
        else
        {
            // Hiding the empty view here keeps the spinner from staying up when the load returned
            // nothing.
            loadingData.setVisibility(View.GONE);
            Toast.makeText(activity, "暂无用户发言", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Redraws only when the polling parse reported a positive count. With 0, the list and
     * firstChatId stay as they were, so the next poll reuses the same anchor.
     */
    private void freshChats(int freshCount)
    {
        if (freshCount > 0)
        {
            ncAdapter.notifyDataSetChanged();
            firstChatId = chats.get(0).id;
        }
    }

    /**
     * Older pages reuse refreshChats, so they also reset firstChatId from index 0 and update the
     * refresh time.
     */
    private void moreChats()
    {
        refreshChats();
    }

    /**
     * The no-argument Handler binds to the looper of the thread that creates the fragment, so
     * posts from the Volley listeners and from task are handled there. Each case parses msg.obj
     * into chats before it touches the list view.
     */
    private Handler mHandler = new Handler()
    {

        @Override
        public void handleMessage(Message msg)
        {
            switch (msg.what)
            {
            case REFRESH_CHATS:
                NewJsonUtil.parse4Chat((String) msg.obj, chats);
                refreshChats();
                break;
            case MORE_CHATS:
                NewJsonUtil.parse4PrevChat((String) msg.obj, chats);
                moreChats();
                break;
            case FRESH_CHATS:
                freshCount = NewJsonUtil.parse4NextChat((String) msg.obj, chats);
                freshChats(freshCount);
                break;
            }
        }
    };

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // The cast means only a NewBroadcastBaseActivity can host this fragment. Its gameId,
        // mQueue and comment views are used throughout.
        activity = (NewBroadcastBaseActivity) getActivity();
        view = inflater.inflate(R.layout.fragment_chat, container, false);

        /*
         * 正在加载菊花
         */
        loadingData = inflater.inflate(R.layout.loading_data, null);
        loadingData.setLayoutParams(new TableLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        loadingData.setVisibility(View.GONE);

        /*
         * 文字直播论坛
         */
        chatList = (XListView) view.findViewById(R.id.chats);
        reply = (ImageButton) view.findViewById(R.id.reply);
        ncAdapter = new NewChatAdapter(this, chats);
        chatList.setAdapter(ncAdapter);

        chatList.setPullRefreshEnable(true);
        chatList.setPullLoadEnable(true);
        chatList.setXListViewListener(new XListView.IXListViewListener()
        {
            @Override
            public void onRefresh()
            {
                activity.mQueue.add(newRefreshRequest(activity.gameId));
            }

            @Override
            public void onLoadMore()
            {
                // With no comments loaded there is no anchor, so no older-page request is sent.
                if (chats.size() > 0)
                {
                    // The id at the last index becomes the prev/ path segment; with 20 comments
                    // loaded, that is the id at index 19.
                    long currentLowestEId = chats.get(chats.size() - 1).id;
                    activity.mQueue.add(newMoreRequest(activity.gameId, currentLowestEId));
                }
            }
        });

        reply.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                // Swaps the reply button and audio toggle for the comment editor, clears earlier
                // text, opens the soft keyboard and focuses the input. replyId is reset to 0 on
                // every click.
                reply.setVisibility(View.GONE);
                activity.playAudioBroadcast.setVisibility(View.GONE);
                activity.showCommentEditer();
                activity.commentContent.setText("");
                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(
                        Context.INPUT_METHOD_SERVICE);
                imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);

                activity.makeComments.requestFocus();
                activity.replyId = 0;
            }
        });

        // First load. The spinner is then added beside the list and set as its empty view, so it
        // shows while chats is empty.
        activity.mQueue.add(newRefreshRequest(activity.gameId));
        ((ViewGroup) chatList.getParent()).addView(loadingData);
        chatList.setEmptyView(loadingData);
        return view;
    }

    /**
     * Shared by the first-load and older-page requests so that a failed fetch still stops the pull
     * indicators; polling requests pass no error listener.
     */
    private Response.ErrorListener stopIndicators = new Response.ErrorListener()
    {
        @Override
        public void onErrorResponse(VolleyError error)
        {
            chatList.stopLoadMore();
            chatList.stopRefresh();
        }
    };

    /**
     * The three builders use one comment path for the game and differ only in the tail: a fixed
     * suffix for the first load, prev/ plus the last id, or next/ plus the first id.
     */
    private Utf8HttpRequest newRefreshRequest(long gameId)
    {
        return new Utf8HttpRequest(Request.Method.GET, "http://nlive.sports.example/comment/program/" + gameId
                + "/default/20", new RefreshChatListener(), stopIndicators);
    }

    private Utf8HttpRequest newMoreRequest(long gameId, long elementId)
    {
        return new Utf8HttpRequest(Request.Method.GET, "http://nlive.sports.example/comment/program/" + gameId
                + "/default/prev/" + elementId, new MoreChatListener(), stopIndicators);
    }

    private Utf8HttpRequest newFreshRequest(long gameId, long elementId)
    {
        return new Utf8HttpRequest(Request.Method.GET, "http://nlive.sports.example/comment/program/" + gameId
                + "/default/next/" + elementId, new FreshChatListener(), null);
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // keepRun must be true before the thread starts, or the first run would return without
        // scheduling itself.
        task.keepRun = true;
        thread = new Thread(task);
        thread.start();
    }

    @Override
    public void onPause()
    {
        super.onPause();
        // Clearing keepRun and dropping the queued run stop polling until the next onResume.
        task.keepRun = false;
        mHandler.removeCallbacks(task);
        thread = null;
    }

    /**
     * The three listeners only forward the response string to mHandler under their message code;
     * parsing and view work happen in handleMessage.
     */
    private class FreshChatListener implements Response.Listener<String>
    {

        @Override
        public void onResponse(String response)
        {
            mHandler.obtainMessage(FRESH_CHATS, response).sendToTarget();
        }
    }

    private class MoreChatListener implements Response.Listener<String>
    {

        @Override
        public void onResponse(String response)
        {
            mHandler.obtainMessage(MORE_CHATS, response).sendToTarget();
        }
    }

    private class RefreshChatListener implements Response.Listener<String>
    {

        @Override
        public void onResponse(String response)
        {
            mHandler.obtainMessage(REFRESH_CHATS, response).sendToTarget();
        }
    }
}
