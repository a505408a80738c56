package com.synefen.test;

import android.view.View;

/**
 * Button handler that calls TestLibqsmackActivity.login() on a new thread, since the click
 * arrives on the UI thread; the stored activity is unused.
 */
class LoginClickListener implements View.OnClickListener {
	final TestLibqsmackActivity activity;

	LoginClickListener(TestLibqsmackActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				TestLibqsmackActivity.login();
			}
		}).start();
	}

}
