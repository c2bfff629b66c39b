/*
 * Account screen: shows the name stored in app_prefs under user_name. Its logout button blanks
 * that entry and the password entry before closing, and back just closes.
 */
package com.evrotia.app.sports.broadcast.ui;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.evrotia.app.sports.R;

public class LoginSuccessActivity extends Activity {
    private Button logout, back;

    private ImageView userHead;

    private TextView userName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_account_infos);

        userHead = (ImageView) findViewById(R.id.account_info_head);
        userName = (TextView) findViewById(R.id.account_info_name);
        logout = (Button) findViewById(R.id.account_info_logout);
        back = (Button) findViewById(R.id.account_infos_back);

        // 仅显示用户名信息
        SharedPreferences sharedPreferences = getSharedPreferences(
                "app_prefs", MODE_PRIVATE);
        // Falls back to an empty string when no name has been saved.
        userName.setText(sharedPreferences.getString(
                "user_name", ""));

        logout.setOnClickListener(new View.OnClickListener() {

            /**
             * 用户注销，仅保存的用户名和密码字段清空
             */
            @Override
            public void onClick(View v) {
                SharedPreferences sharedPreferences = getSharedPreferences(
                        "app_prefs", MODE_PRIVATE);
                SharedPreferences.Editor editor = sharedPreferences.edit();
                // Logout writes empty strings instead of removing the keys, so user_name reads as
                // "" afterwards, the same as if no one had logged in.
                editor.putString("user_name", "");
                editor.putString("user_passwd", "");
                // commit is synchronous, so the blanked values are stored before finish runs.
                editor.commit();
                finish();
            }
        });

        back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
