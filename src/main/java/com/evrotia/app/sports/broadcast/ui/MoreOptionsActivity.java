/*
 * Settings menu: one click listener serves all five buttons and routes by view id. Back closes the
 * screen, and the nickname, suggestion and about buttons open their own screens.
 */
package com.evrotia.app.sports.broadcast.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.evrotia.app.sports.R;

/**
 * 点击设置选项后启动该Activity
 */
public class MoreOptionsActivity extends Activity implements View.OnClickListener {

    private Button back, shareOption, nicknameOption, suggestionOption,
            aboutOption;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings_more);

        back = (Button) findViewById(R.id.more_settings_back);
        shareOption = (Button) findViewById(R.id.more_settings_share);
        nicknameOption = (Button) findViewById(R.id.more_settings_nickname);
        suggestionOption = (Button) findViewById(R.id.more_settings_suggestion);
        aboutOption = (Button) findViewById(R.id.more_settings_about);

        // Every button shares this activity as its listener, so onClick has to tell them apart by
        // id.
        back.setOnClickListener(this);
        shareOption.setOnClickListener(this);
        nicknameOption.setOnClickListener(this);
        suggestionOption.setOnClickListener(this);
        aboutOption.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {

        // Cases that create an intent are wrapped in braces so each can declare its own local
        // named intent. The about case declares its intent in the switch's own scope, which
        // compiles because no later case declares another.
        switch (view.getId()) {
        case R.id.more_settings_back: {
            finish();
        }
            break;
        case R.id.more_settings_nickname: {
            Intent intent = new Intent(MoreOptionsActivity.this,
                    NicknameSettingsActivity.class);
            startActivity(intent);
        }
            break;
        case R.id.more_settings_suggestion: {
            Intent intent = new Intent(MoreOptionsActivity.this,
                    AppSuggestionActivity.class);
            startActivity(intent);
        }
            break;
        case R.id.more_settings_about:
            Intent intent = new Intent(MoreOptionsActivity.this,
                    AppAboutActivity.class);
            startActivity(intent);
            break;
        default:
            break;
        }

    }
}
