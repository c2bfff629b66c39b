/*
 * A BaseActivity whose four setup hooks are all empty, so it sets no layout and loads nothing.
 */
package com.evrotia.app.sports.olympic;

import com.evrotia.app.sports.BaseActivity;

public class OlyNewsPaperActivity extends BaseActivity {

	@Override
	protected void AppInit() {

	}

	@Override
	protected void ViewInit() {

	}

	@Override
	protected void ViewListen() {

	}

	@Override
	protected void DataInit() {

	}

}
