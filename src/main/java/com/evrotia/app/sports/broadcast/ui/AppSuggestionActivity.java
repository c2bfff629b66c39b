package com.evrotia.app.sports.broadcast.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.evrotia.app.sports.R;

/**
 * 意见反馈界面：填写建议后提交，建议文字交给系统的发送（ACTION_SEND）选择器发出。
 */
public class AppSuggestionActivity extends Activity implements View.OnClickListener {

	private Button back, submit;
	private EditText input;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_suggestion);

		back = (Button) findViewById(R.id.suggestion_back);
		input = (EditText) findViewById(R.id.suggestion_input);
		submit = (Button) findViewById(R.id.suggestion_submit);

		back.setOnClickListener(this);
		submit.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.suggestion_back:
			finish();
			break;
		case R.id.suggestion_submit:
			String suggestion = input.getText().toString().trim();
			// 没有内容时不提交
			if (suggestion.length() == 0) {
				Toast.makeText(this, "你还没写任何内容呢～", Toast.LENGTH_SHORT).show();
				return;
			}
			Intent intent = new Intent(Intent.ACTION_SEND);
			intent.setType("text/plain");
			intent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.suggestion_title));
			intent.putExtra(Intent.EXTRA_TEXT, suggestion);
			startActivity(Intent.createChooser(intent, getString(R.string.suggestion_submit)));
			finish();
			break;
		default:
			break;
		}
	}
}
