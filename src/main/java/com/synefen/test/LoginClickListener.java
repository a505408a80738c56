package com.synefen.test;

import android.view.View;

/**
 * Button handler that calls TestLibqsmackActivity.login(); the stored activity is unused.
 */
class LoginClickListener implements View.OnClickListener {
	final TestLibqsmackActivity activity;

	LoginClickListener(TestLibqsmackActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		TestLibqsmackActivity.login();
	}

}
