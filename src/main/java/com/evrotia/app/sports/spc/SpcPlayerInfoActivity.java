/*
 * Shows one player's profile: it reads a player id from the launching intent, fetches JSON for
 * that id on a worker thread, and renders it into a photo, an HTML info block, and honour,
 * transfer and statistics panels. LoadPlayerInfoData stores the response in the dataStr and
 * dataJson fields and posts message 1 to handler. On the main thread, handler scrolls to the top,
 * calls SetPlayerInfo to parse and draw, then clears the loading overlay through setLoading. The
 * back key and the home button both leave through FinishThis.
 */
package com.evrotia.app.sports.spc;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import com.evrotia.app.sports.BaseActivity;
import com.evrotia.app.sports.R;
import com.evrotia.app.sports.common.JbApplication;
import com.evrotia.app.sports.uitl.HttpRequestHelper;
import com.evrotia.app.sports.uitl.ImageAsync;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SpcPlayerInfoActivity extends BaseActivity {

    private ImageButton TopHomeBon, TopRigBon;
    private TextView TopTitle;
    private ProgressBar WebLoading, MainProgBar;
    private FrameLayout blankFramLayout;

    /**
     * The player id is appended to the end of this string for each request, so the query must keep
     * pid as its last parameter; the string is built once from JbApplication.WebParam when the
     * class is initialized.
     */
    private static String playerInfoRquestUrl = "http://score.example/goscore/Footballdata/Player.ashx?" + JbApplication.WebParam + "&pid=";
    private ImageView PlayerPicIv;
    private TextView PlayerIntrTv, HonourTv, TransferTv, DataTv;
    private ScrollView PlayerDataPnl;
    private LinearLayout LinearData, LinearHonour, LinearTransfer;
    /**
     * Stays 0 when the intent has no extras, and Bundle.getInt also returns 0 when "pid" is
     * absent, so the request then goes out with pid=0.
     */
    private int PlayerId = 0;

    /**
     * Written by the worker thread and read on the main thread by SetPlayerInfo after the handler
     * message arrives.
     */
    private String dataStr = "";
    /**
     * Keeps its previous value when a later response fails to parse, so a refresh that fails
     * re-renders the earlier result.
     */
    private JSONObject dataJson;

    @Override
    protected void AppInit() {
        // Android requires window features to be requested before setContentView; calling it
        // afterwards throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.spcplayerinfo);

        Bundle bundle = this.getIntent().getExtras();
        if (bundle != null) {
            PlayerId = bundle.getInt("pid");
        }
        Log.d("iws", "球员Id：" + PlayerId);

    }

    /**
     * Fills the view fields that setLoading, the listeners and SetPlayerInfo use, so it has to run
     * before any of them or they would dereference null fields.
     */
    @Override
    protected void ViewInit() {
        TopHomeBon = (ImageButton) this.findViewById(R.id.TopHomeBon);
        TopRigBon = (ImageButton) this.findViewById(R.id.TopRigBon);
        TopTitle = (TextView) this.findViewById(R.id.TopTitle);
        WebLoading = (ProgressBar) this.findViewById(R.id.WebLoading);
        MainProgBar = (ProgressBar) this.findViewById(R.id.MainLoading);
        blankFramLayout = (FrameLayout) this.findViewById(R.id.blankFramLayout);

        PlayerPicIv = (ImageView) this.findViewById(R.id.PlayerPicIv);
        PlayerIntrTv = (TextView) this.findViewById(R.id.PlayerIntrTv);

        PlayerDataPnl = (ScrollView) this.findViewById(R.id.PlayerDataPnl);
        LinearHonour = (LinearLayout) this.findViewById(R.id.LinearHonour);
        LinearTransfer = (LinearLayout) this.findViewById(R.id.LinearTransfer);
        LinearData = (LinearLayout) this.findViewById(R.id.LinearData);
        HonourTv = (TextView) this.findViewById(R.id.HonourTv);
        TransferTv = (TextView) this.findViewById(R.id.TransferTv);
        DataTv = (TextView) this.findViewById(R.id.DataTv);
    }

    @Override
    protected void ViewListen() {
        TopHomeBon.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                FinishThis();
            }
        });
        // Refresh reloads the same PlayerId; setLoading(1) hides this button, so it cannot be
        // tapped again while a request is running.
        TopRigBon.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                LoadPlayerInfoData();
            }
        });
    }

    @Override
    protected void DataInit() {
        LoadPlayerInfoData();
    }

    /**
     * Shows the loading state on the calling main thread, then does the network call on a new
     * thread because Android forbids network access on the main thread; results reach the views
     * only through handler.
     */
    private void LoadPlayerInfoData() {
        setLoading(1);
        new Thread(new Runnable() {
            public void run() {
                HttpRequestHelper hr = new HttpRequestHelper();
                dataStr = hr.getHttpResponse(playerInfoRquestUrl + PlayerId);
                try {
                    dataJson = new JSONObject(dataStr);
                } catch (JSONException e) {
                    Log.d("iws", "球员资料错误" + e);
                }
                // Sent even when the request or the parse fails, so the loading overlay is always
                // removed and SetPlayerInfo decides what can be shown.
                Message message = new Message();
                message.what = 1;
                handler.sendMessage(message);
            }
        }).start();
    }

    /**
     * Created while the activity is constructed on the main thread, so handleMessage runs on the
     * main looper where views may be changed; only what == 1 does anything.
     */
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {

            switch (msg.what) {
            case 1:
                // Returns to the top so that a refreshed profile starts from its beginning.
                PlayerDataPnl.scrollTo(0, 0);
                SetPlayerInfo();
                setLoading(0);
                break;
            default:
                break;
            }
        }
    };

    /**
     * Does nothing when dataJson is null. Every exception is caught in one place, so anything
     * already drawn before a failure stays on screen and the steps after it are skipped.
     */
    public void SetPlayerInfo() {
        JSONObject joo = dataJson;
        try {
            if (joo != null) {
                joo = dataJson.getJSONObject("d");
                if (joo != null) {
                    String imageUrl = joo.optString("i"); //球员图片
                    String name = joo.optString("n"); //姓名
                    String birthday = joo.optString("b"); //生日
                    String height = joo.optString("h"); //身高
                    String weight = joo.optString("w"); //体重
                    String position = joo.optString("p"); //位置
                    String number = joo.optString("nm"); //球衣号码
                    String cr = joo.optString("e"); //国家队表现
                    String honour = joo.optString("ho");//获得荣誉

                    PlayerPicIv.setTag(imageUrl);
                    ImageAsync.getImageAscnc().execute(PlayerPicIv);

                    // optString returns "" for a missing key, so each label line below is added
                    // only when the server sent that value.
                    String InfoStr = "";
                    if (!name.equals(""))
                        InfoStr += "<font color=#000000>姓名：</font>" + name + "<br/>";
                    if (!birthday.equals(""))
                        InfoStr += "<font color=#000000>生日：</font>" + birthday + "<br/>";
                    if (!height.equals(""))
                        InfoStr += "<font color=#000000>身高：</font>" + height + "<br/>";
                    if (!weight.equals(""))
                        InfoStr += "<font color=#000000>体重：</font>" + weight + "<br/>";
                    if (!position.equals(""))
                        InfoStr += "<font color=#000000>位置：</font>" + position + "<br/>";
                    if (!number.equals(""))
                        InfoStr += "<font color=#000000>球衣号：</font>" + number + "<br/>";
                    if (!cr.equals(""))
                        InfoStr += "<font color=#000000>国家队表现：</font>" + cr + "<br/>";
                    PlayerIntrTv.setText(Html.fromHtml(InfoStr));

                    String transferStr = "";
                    // This local shadows the field of the same name, so the field keeps the raw
                    // response while this holds the statistics HTML.
                    String dataStr = "";

                    JSONArray jaa = joo.getJSONArray("tf");
                    if (jaa != null) {
                        for (int j = 0; j < jaa.length(); j++) {
                            JSONObject gameModel = jaa.getJSONObject(j);
                            transferStr +=
                                            gameModel.optString("s") + "\u3000" + gameModel.optString("f") + "->" +
                                                            gameModel.optString("t") + "\u3000" +
                                                            gameModel.optString("p") + "<br/>";
                        }
                    }

                    // The table, a header row plus one row per competition, is built only when "r"
                    // has at least one entry; otherwise the text stays empty and the panel is
                    // hidden below.
                    jaa = joo.getJSONArray("r");
                    if ((jaa != null) && (jaa.length() > 0)) {
                        dataStr += "赛事\u3000\u3000\u3000出场\u3000入球\u3000助攻\u3000黄牌\u3000红牌<br/>";
                        for (int j = 0; j < jaa.length(); j++) {
                            JSONObject gameModel = jaa.getJSONObject(j);

                            // pad the competition name so the statistic columns line up
                            String gamename = gameModel.optString("n");
                            dataStr += gamename + " ";
                            // Pads with ideographic spaces (U+3000) after the name and a normal
                            // space. A 2-character name gets three, a 4-character name gets two, a
                            // 5- or 6-character name gets none, and a 7-character name wraps to a
                            // new line that is indented by six.
                            if (gamename.length() > 6) {
                                dataStr += "<br/>\u3000\u3000\u3000\u3000\u3000\u3000";
                            } else if (gamename.length() <= 2) {
                                dataStr += "\u3000\u3000\u3000";
                            } else if (gamename.length() >= 3 && gamename.length() <= 4) {
                                dataStr += "\u3000\u3000";
                            } else if (gamename.length() >= 5) {
                                dataStr += "";
                            }

                            // Each of the five statistics is followed by two ideographic spaces
                            // and a normal space, so the values sit roughly under the header
                            // columns.
                            dataStr +=
                                            gameModel.optString("sg") + "\u3000\u3000" + " " +
                                                            gameModel.optString("ss") + "\u3000\u3000" + " " +
                                                            gameModel.optString("sa") + "\u3000\u3000" + " " +
                                                            gameModel.optString("sy") + "\u3000\u3000" + " " +
                                                            gameModel.optString("sr") + "<br/>";
                        }
                    }

                    // honour comes from optString, so it is never null here; its \r\n breaks
                    // become <br/> because Html.fromHtml ignores raw newlines.
                    if ((honour != null) && (!honour.equals(""))) {
                        LinearHonour.setVisibility(View.VISIBLE);
                        HonourTv.setText(Html.fromHtml(honour.replace("\r\n", "<br/>")));
                    } else {
                        LinearHonour.setVisibility(View.GONE);
                    }
                    // A section with empty text is set to GONE so that it takes up no space.
                    if ((transferStr != null) && (!transferStr.equals(""))) {
                        LinearTransfer.setVisibility(View.VISIBLE);
                        TransferTv.setText(Html.fromHtml(transferStr));
                    } else {
                        LinearTransfer.setVisibility(View.GONE);
                    }
                    if ((dataStr != null) && (!dataStr.equals(""))) {
                        LinearData.setVisibility(View.VISIBLE);
                        DataTv.setText(Html.fromHtml(dataStr));
                    } else {
                        LinearData.setVisibility(View.GONE);
                    }
                }
            }
        } catch (Exception e) {
            Log.d("iws", "球员资料解析错误" + e);
        }
    }

    /**
     * 1 shows the overlay and both progress bars and hides refresh; any other value restores the
     * idle state with the refresh icon.
     */
    public void setLoading(int arg) {
        if (arg == 1) {
            blankFramLayout.setVisibility(View.VISIBLE);
            MainProgBar.setVisibility(View.VISIBLE);
            WebLoading.setVisibility(View.VISIBLE);
            TopRigBon.setImageDrawable(null);
            TopRigBon.setVisibility(View.GONE);
        } else {
            blankFramLayout.setVisibility(View.GONE);
            MainProgBar.setVisibility(View.GONE);
            WebLoading.setVisibility(View.GONE);
            TopRigBon.setImageResource(R.drawable.refresh);
            TopRigBon.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Consumes the back key so that the default finish does not run, and sends it through
     * FinishThis so that back also opens the match list.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) { //触发返回监听
            FinishThis();
            return true;
        } else
            return super.onKeyDown(keyCode, event);
    }

    /**
     * Starts the match list explicitly with an empty bundle rather than relying on the back stack,
     * applies the slide animations, then finishes so this screen is not kept.
     */
    private void FinishThis() {
        Intent intent = new Intent(this, SpcMatchListActivity.class);
        Bundle bundle = new Bundle();
        intent.putExtras(bundle);
        startActivity(intent);

        overridePendingTransition(R.anim.right_view_in, R.anim.right_view_out);
        this.finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
