package com.evrotia.app.sports.broadcast.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.evrotia.app.sports.R;

/**
 * 关于界面，内容全在布局中，只有返回按钮。
 */
public class AppAboutActivity extends Activity {

	private Button back;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_settings_about);

		back = (Button) findViewById(R.id.about_settings_back);
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
