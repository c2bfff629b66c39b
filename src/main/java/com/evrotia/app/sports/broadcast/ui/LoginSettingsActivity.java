/*
 * Logs in or registers with the typed name and password. Each button starts a LoginOrRegisterTask
 * that posts a form in the background, then onPostExecute reads the JSON reply and sends a SUCCESS
 * or FAILED message to the handler. The handler shows the message text as a toast and, on success,
 * opens LoginSuccessActivity and closes this screen. The isLogin flag, set by the button, tells
 * onPostExecute which reply format to check. On success, only the account name is written to the
 * app_prefs store.
 */
package com.evrotia.app.sports.broadcast.ui;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.evrotia.app.sports.R;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登录注册界面
 */
public class LoginSettingsActivity extends Activity {

    /**
     * These are the endpoints for the two forms. The field names that follow are user_name and
     * user_passwd for login, and a separate pair for register.
     */
    public static final String LOGIN_POST_URL = "https://accounts.example/i/user/login";

    public static final String REGISTER_POST_URL = "https://accounts.example/i/login/reg";

    public static final String LOGIN_USER_NAME = "user_name";

    public static final String LOGIN_USER_PASSWD = "user_passwd";

    public static final String REGISTER_USER_NAME = "FT_USER_ACCOUNT";

    public static final String REGISTER_USER_PASSWD = "FT_USER_PASS";

    public static final String ACCOUNT_HAS_USED = "账号名已注册";

    private Button loginBack, login, register;

    private EditText userName, userPasswd;

    /**
     * These are the what codes for handler messages; obj always carries the text to show as a
     * toast.
     */
    private static final int SUCCESS = 256;
    private static final int FAILED = 512;

    /**
     * Shared between the click handlers and onPostExecute. It is read when a task finishes, not
     * stored per task, so it reflects whichever button was tapped last.
     */
    private boolean isLogin = true;

    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            // Any text containing "验证码" (verification code) is replaced by a try-later notice;
            // every other text is shown as sent.
            Toast.makeText(
                    LoginSettingsActivity.this,
                    ((String) msg.obj).contains("验证码") ? "操作过于频繁，请稍后再试！"
                            : (String) msg.obj, Toast.LENGTH_SHORT).show();
            switch (msg.what) {
            case SUCCESS:
                // Only SUCCESS navigates, opening the account screen and finishing this one;
                // FAILED just leaves the toast.
                Intent intent = new Intent(LoginSettingsActivity.this,
                        LoginSuccessActivity.class);
                startActivity(intent);
                finish();
                break;

            case FAILED:
                break;
            default:
                break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings_login);
        loginBack = (Button) findViewById(R.id.login_settings_back);
        login = (Button) findViewById(R.id.login_with_3g);
        register = (Button) findViewById(R.id.register_with_3g);
        userName = (EditText) findViewById(R.id.login_name_input);
        userPasswd = (EditText) findViewById(R.id.login_passwd_input);

        loginBack.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });

        login.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                isLogin = true;
                // The argument order is fixed: URL, name field, password field, name value,
                // password value. doInBackground reads them by index 0 to 4.
                new LoginOrRegisterTask().execute(LOGIN_POST_URL,
                        LOGIN_USER_NAME, LOGIN_USER_PASSWD, userName.getText()
                                .toString(), userPasswd.getText().toString());
            }
        });

        register.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                isLogin = false;
                new LoginOrRegisterTask().execute(REGISTER_POST_URL,
                        REGISTER_USER_NAME, REGISTER_USER_PASSWD, userName
                                .getText().toString(), userPasswd.getText()
                                .toString());
            }
        });
    }

    /**
     * Returns the raw response body from a background thread, or null when encoding, protocol or
     * I/O fails; onPostExecute then interprets it on the UI thread.
     */
    private class LoginOrRegisterTask extends AsyncTask<String, Long, String> {
        private static final String TAG = "LoginOrRegisterTask";

        private String account, passwd;

        @Override
        protected String doInBackground(String... params) {
            // post请求的对象
            HttpPost httpPost = new HttpPost(params[0]);
            // post请求的参数
            List<NameValuePair> paramDatas = new ArrayList<NameValuePair>();
            // 通过服务器返回的消息判断操作是否成功，因此，需要保存用户名和密码供后续操作
            account = params[3];
            passwd = params[4];
            // The form keys come from params[1] and params[2], so the same task serves both
            // endpoints.
            paramDatas.add(new BasicNameValuePair(params[1], params[3]));
            paramDatas.add(new BasicNameValuePair(params[2], params[4]));
            try {
                httpPost.setEntity(new UrlEncodedFormEntity(paramDatas,
                        "UTF-8"));
                HttpClient client = new DefaultHttpClient();
                HttpResponse response = client.execute(httpPost);
                // The body is read whatever the HTTP status, so an error page also reaches
                // onPostExecute and is handled by its JSON parsing.
                return EntityUtils.toString(response.getEntity());
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            } catch (ClientProtocolException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            // A null body and any JSONException, including a missing "message" or "msg" key, both
            // end in the same generic FAILED text.
            if (result != null) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    if (isLogin) {
                        // 登录的情况，返回内容中（提示消息之外）包含非空账号名即视为成功
                        JSONObject loginData = new JSONObject(result);
                        loginData.remove("message");
                        // The serializer may write "/" as "\/", hence the replace; an empty
                        // account never succeeds. With account "tom", a reply of
                        // {"message":"ok","data":{"name":"tom"}} counts as a success.
                        if (account.length() > 0
                                && loginData.toString().replace("\\/", "/").contains(account)) {
                            // 保存信息
                            saveInfos(account, passwd);
                            handler.obtainMessage(SUCCESS, "登陆成功")
                                    .sendToTarget();
                        } else {
                            handler.obtainMessage(FAILED,
                                    jsonObject.getString("message"))
                                    .sendToTarget();
                        }
                    } else {
                        // 注册的情况，msg提示成功判断则成功，其他就是失败，直接提示服务器消息
                        if (jsonObject.getString("msg").contains("注册成功")) {
                            // 保存信息
                            saveInfos(account, passwd);
                            handler.obtainMessage(SUCCESS, "注册成功")
                                    .sendToTarget();
                        } else {
                            // The failure text is whatever follows the first ":" in msg. With no
                            // ":", indexOf returns -1, so substring(0) shows the whole msg.
                            handler.obtainMessage(
                                    FAILED,
                                    jsonObject
                                            .getString("msg")
                                            .substring(
                                                    jsonObject.getString("msg")
                                                            .indexOf(":") + 1))
                                    .sendToTarget();
                        }
                    }
                } catch (JSONException e) {
                    handler.obtainMessage(FAILED, "抱歉，操作遇到点问题，请稍后再试！")
                            .sendToTarget();
                    e.printStackTrace();
                }

            } else {
                handler.obtainMessage(FAILED, "抱歉，操作遇到点问题，请稍后再试！")
                        .sendToTarget();
            }
        }

        /**
         * 保存我们需要的用户信息，这里仅保存用户名，密码不保存（清掉以前存下的明文密码）
         * 
         * @param userName
         * @param userPasswd
         */
        private void saveInfos(String userName, String userPasswd) {
            // Uses the same "app_prefs" file and "user_name" key that LoginSuccessActivity reads.
            // commit writes synchronously, so the name is stored before the SUCCESS message opens
            // that screen.
            SharedPreferences sharedPreferences = getSharedPreferences(
                    "app_prefs", MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putString("user_name", userName);
            editor.remove("user_passwd");
            editor.commit();
        }
    }
}
