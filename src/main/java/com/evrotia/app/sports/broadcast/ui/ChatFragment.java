/*
 * Shows a game's user chat in a pull-to-refresh list and keeps it current by polling. Volley
 * requests built by newChatRequest, newOutdateChatRequest and newChatUpdateRequest are queued on
 * the host activity's mQueue. Their listeners parse into cInfo.chats or updateChats and then post
 * UPDATE_CHATS or ADD_CHATS to handler, which stops the list indicators and redraws the adapter.
 * The list keeps the newest chat at index 0, and firstChatId tracks that head id so the 15-second
 * poll can send it as eid. gameSt picks the endpoint: state 3 uses the outdate request and skips
 * polling, while other states use the live request; onResume starts the poll chain and onPause
 * ends it.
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
import com.android.volley.toolbox.JsonObjectRequest;
import com.evrotia.app.sports.R;
import com.evrotia.app.sports.broadcast.adapter.ChatAdapter;
import com.evrotia.app.sports.broadcast.bean.BroadcastChat;
import com.evrotia.app.sports.broadcast.bean.ChatInfo;
import com.evrotia.app.sports.broadcast.util.JsonUtil;
import com.evrotia.app.sports.broadcast.util.UpdateRunnable;
import com.evrotia.app.sports.broadcast.view.XListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

import org.json.JSONObject;

public class ChatFragment extends Fragment
{

    /**
     * Base URL for first loads, older pages and the 15-second poll; the poll adds an od parameter
     * on top of lid and eid.
     */
    private static final String CHAT_INTERFACE_UPDATE = "http://scores.example:88/goscore/Livedata/NLUserChat.ashx";

    private static final String CHAT_INTERFACE_OUTDATE = "http://scores.example:88/goscore/Livedata/NLUserChat.ashx";

    // 这个是发送文本内容的接口url.
    protected static final String CHAT_TEXT_INTERFACE = "http://scores.example:88/goscore/Livedata/NLUserChatTimely.ashx";

    // 这个是发送语音的接口url.
    protected static final String CHAT_VOICE_INTERFACE = "http://media.example/UploadImg.php";

    /**
     * Message codes for handler: UPDATE_CHATS carries cInfo and also stamps the refresh time and
     * firstChatId, while ADD_CHATS only stops the indicators and redraws.
     */
    private static final int UPDATE_CHATS = 1;
    protected static final int ADD_CHATS = 2;

    public View loadingData;
    public ImageButton reply;
    /**
     * Scratch list for polled chats; each poll reply replaces its content before the new entries
     * are merged into cInfo.chats.
     */
    public ArrayList<BroadcastChat> updateChats = new ArrayList<BroadcastChat>();

    private ChatInfo cInfo = new ChatInfo();
    /**
     * Id of the chat at index 0 of cInfo.chats, sent as eid on each poll; it becomes 0 when the
     * list is empty.
     */
    long firstChatId;

    private Thread thread;
    private View view;
    private XListView chatList;
    private ChatAdapter adapter;

    private BroadcastBaseActivity activity;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // The cast requires the host to be a BroadcastBaseActivity, because gameId, gameSt, mQueue
        // and the comment editor all come from it.
        activity = (BroadcastBaseActivity) getActivity();
        view = inflater.inflate(R.layout.fragment_chat, container, false);

        // Inflated without a parent and later added beside chatList, so it can act as the list's
        // empty view while the first page loads.
        loadingData = inflater.inflate(R.layout.loading_data, null);
        loadingData.setLayoutParams(new TableLayout.LayoutParams(
                ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
        loadingData.setVisibility(View.GONE);

        chatList = (XListView) view.findViewById(R.id.chats);
        reply = (ImageButton) view.findViewById(R.id.reply);

        adapter = new ChatAdapter(this, cInfo.chats);
        chatList.setAdapter(adapter);
        // 设置可刷新和加载更多

        chatList.setPullRefreshEnable(true);
        chatList.setPullLoadEnable(true);
        // Refresh reloads the first page with needClear true so the old rows are replaced, and
        // load-more asks for chats older than the last one shown.
        chatList.setXListViewListener(new XListView.IXListViewListener() {

            @Override
            public void onRefresh() {
                if (activity.gameSt == 3) {
                    activity.mQueue.add(newOutdateChatRequest(activity.gameId, 0,
                            true));
                } else {
                    activity.mQueue.add(newChatRequest(true, activity.gameId));
                }

            }

            @Override
            public void onLoadMore() {
                // With no chats there is no lowest id to page from, so no request is sent.
                if (cInfo.chats.size() > 0) {
                    // Chats run newest first, so the last entry holds the lowest id; with ids 90
                    // down to 61 shown, the next page is requested with eid 61.
                    long currentLowestEId = cInfo.chats.get(cInfo.chats.size() - 1).id;
                    if (activity.gameSt == 3) {
                        activity.mQueue.add(newOutdateChatRequest(activity.gameId,
                                currentLowestEId, false));
                    } else {
                        activity.mQueue.add(newChatRequest(false, activity.gameId,
                                currentLowestEId));
                    }

                }
            }
        });

        // 显示评论输入框并弹出软键盘
        reply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opening the editor hides the reply button and the audio toggle, clears earlier
                // text, brings up the keyboard and moves focus into the comment field.
                reply.setVisibility(android.view.View.GONE);
                activity.playAudioBroadcast.setVisibility(View.GONE);
                activity.showCommentEditer();
                activity.commentContent.setText("");
                InputMethodManager inputmanger = (InputMethodManager) getActivity().getSystemService(
                        Context.INPUT_METHOD_SERVICE);
                inputmanger.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                activity.makeComments.requestFocus();

            }
        });

        // The first page depends on game state: states 1 and 2 load from the live request, state 3
        // loads from eid 0 through the outdate request, and any other state loads nothing.
        switch (activity.gameSt) {
            case 1:
                activity.mQueue.add(newChatRequest(true, activity.gameId));
                break;
            case 2:
                activity.mQueue.add(newChatRequest(true, activity.gameId));
                break;
            case 3:
                activity.mQueue.add(newOutdateChatRequest(activity.gameId, 0, true));
                break;
            default:
                break;
        }
        ((ViewGroup) chatList.getParent()).addView(loadingData);
        chatList.setEmptyView(loadingData);
        return view;
    }

    /**
     * Reply handler for the outdate request; it parses into cInfo.chats, clearing them first when
     * needClear is true, then posts UPDATE_CHATS.
     */
    private class OutdateChatListener implements Response.Listener<JSONObject> {
        private boolean needClear;

        public OutdateChatListener(boolean clear) {
            needClear = clear;
        }

        @Override
        public void onResponse(JSONObject response) {
            JsonUtil.parser4ChatInfo(response.toString(), cInfo.chats, needClear);
            handler.obtainMessage(UPDATE_CHATS, cInfo).sendToTarget();
        }

    }

    /**
     * Shared error listener for page requests: a failure still posts ADD_CHATS, so the refresh and
     * load-more indicators stop.
     */
    private Response.ErrorListener stopIndicators = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
            handler.obtainMessage(ADD_CHATS).sendToTarget();
        }
    };

    private JsonObjectRequest newOutdateChatRequest(long gid, long eid, boolean needClear) {
        // eid is 0 for a refresh and the lowest shown chat id for load-more.
        String url = CHAT_INTERFACE_OUTDATE + "?lid=" + gid + "&eid=" + eid;
        return new JsonObjectRequest(Request.Method.GET, url, null, new OutdateChatListener(
                needClear), stopIndicators);
    }

    private class ChatListener implements Response.Listener<JSONObject> {
        boolean needClear;

        public ChatListener(boolean needClear) {
            this.needClear = needClear;
        }

        @Override
        public void onResponse(JSONObject response) {
            JsonUtil.parser4ChatInfo(response.toString(), cInfo.chats, needClear);

            handler.obtainMessage(UPDATE_CHATS, cInfo).sendToTarget();
        }
    }

    /**
     * The number of ids picks the query: one id gives lid only for the first page, and two give
     * lid plus eid for the page below that chat.
     */
    protected JsonObjectRequest newChatRequest(boolean needClear, long... ids) {
        String url = "";
        switch (ids.length) {
            case 1:
                url = CHAT_INTERFACE_UPDATE + "?lid=" + ids[0];
                break;
            case 2:
                url = CHAT_INTERFACE_UPDATE + "?lid=" + ids[0] + "&eid=" + ids[1];
                break;
        }
        return new JsonObjectRequest(Request.Method.GET, url, null, new ChatListener(
                needClear), stopIndicators);
    }

    /**
     * Poll reply handler: it parses into updateChats with clearing, merges the new entries into
     * the head of cInfo.chats, then posts ADD_CHATS to redraw.
     */
    private class UpdateChatListener implements Response.Listener<JSONObject> {

        @Override
        public void onResponse(JSONObject response) {
            JsonUtil.parser4ChatInfo(response.toString(), updateChats, true);
            addUpdateChats(cInfo.chats, updateChats);
            handler.obtainMessage(ADD_CHATS).sendToTarget();

        }
    }

    /**
     * The poll task always passes od 1 and the current head id as cid, so each poll is anchored on
     * the newest chat shown.
     */
    protected JsonObjectRequest newChatUpdateRequest(long gid, long cid, int od) {
        String url = CHAT_INTERFACE_UPDATE + "?lid=" + gid + "&eid=" + cid + "&od=" + od;
        return new JsonObjectRequest(Request.Method.GET, url, null, new UpdateChatListener(),
                null);
    }

    /**
     * Created on the thread that constructs the fragment, so listener callbacks and the poll task
     * reach the views through it.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case UPDATE_CHATS: {
                    chatList.stopLoadMore();
                    chatList.stopRefresh();
                    // Stamps the refresh header with the hour and minute, for example 14:05.
                    SimpleDateFormat sdf = new SimpleDateFormat("HH:mm", Locale.US);
                    Calendar cal = Calendar.getInstance();
                    chatList.setRefreshTime("上次更新：" + sdf.format(cal.getTime()));
                    // A non-empty result moves firstChatId to the new head; an empty one hides the
                    // loading view and shows a "no user messages yet" toast instead.
                    if ((msg.obj != null) && (((ChatInfo) msg.obj).chats.size() > 0)) {
                        firstChatId = ((ChatInfo) msg.obj).chats.get(0).id;
                        adapter.notifyDataSetChanged();
                    } else {
                        loadingData.setVisibility(View.GONE);
                        Toast.makeText(activity, "暂无用户发言", Toast.LENGTH_SHORT).show();
                    }
                    break;
                }

                // Used after poll merges and failed requests; no timestamp is set, and firstChatId
                // was already updated by addUpdateChats.
                case ADD_CHATS: {
                    chatList.stopLoadMore();
                    chatList.stopRefresh();
                    adapter.notifyDataSetChanged();
                    break;
                }
            }
        }
    };

    /**
     * Merges polled chats into the head of old; into an empty list every polled chat goes in.
     */
    public void addUpdateChats(ArrayList<BroadcastChat> old,
            ArrayList<BroadcastChat> update) {
        // A polled chat goes in only if its id beats the current head, and the head moves with
        // each insert: polled ids 3, 4, 5 onto head 2 give 5, 4, 3, 2, while 5, 4, 3 add only 5.
        for (BroadcastChat chat : update) {
            if ((old.size() == 0) || (chat.id > old.get(0).id)) {
                old.add(0, chat);
            }
        }
        // Keeps the next poll's eid on the newest stored chat, or 0 when nothing is stored.
        firstChatId = old.size() == 0 ? 0 : old.get(0).id;
    }

    // 每15s发送一次更新聊天的request.
    public UpdateRunnable task = new UpdateRunnable() {

        @Override
        public void run() {
            // Each run reposts itself 15 seconds later on handler before queuing the poll, so the
            // chain continues until keepRun turns false; in state 3 the chain keeps running but
            // sends nothing.
            if (keepRun) {
                handler.postDelayed(this, 15 * 1000);
                if (activity.gameSt != 3) {
                    activity.mQueue.add(newChatUpdateRequest(activity.gameId, firstChatId, 1));
                }
            }
        }
    };

    @Override
    public void onResume() {
        super.onResume();
        task.keepRun = true;
        // Only the first run happens on this new thread; later runs come from postDelayed and so
        // run on handler's thread.
        thread = new Thread(task);
        thread.start();
    }

    @Override
    public void onPause() {
        super.onPause();
        // A post already queued is removed here, so onResume starts the only chain.
        task.keepRun = false;
        handler.removeCallbacks(task);
        thread = null;
    }

}
