package com.synefen.test;

import android.view.View;

/**
 * Button handler that calls TestLibqsmackActivity.connect(); the stored activity is unused.
 */
class ConnectClickListener implements View.OnClickListener {
	final TestLibqsmackActivity activity;

	ConnectClickListener(TestLibqsmackActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		TestLibqsmackActivity.connect();
	}

}
