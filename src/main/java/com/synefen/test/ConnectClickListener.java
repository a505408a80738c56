package com.synefen.test;

import android.view.View;

/**
 * Button handler that calls TestLibqsmackActivity.connect() on a new thread, since the click
 * arrives on the UI thread; the stored activity is unused.
 */
class ConnectClickListener implements View.OnClickListener {
	final TestLibqsmackActivity activity;

	ConnectClickListener(TestLibqsmackActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				TestLibqsmackActivity.connect();
			}
		}).start();
	}

}
