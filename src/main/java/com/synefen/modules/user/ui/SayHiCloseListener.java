/*
 * Closes the old say-hi activity when its close view is clicked.
 */
package com.synefen.modules.user.ui;

import android.view.View;

class SayHiCloseListener implements View.OnClickListener {
	final SayHiActivity_old activity;

	SayHiCloseListener(SayHiActivity_old SayHiActivity) {
		this.activity = SayHiActivity;
	}

	@Override
	public void onClick(View arg0) {
		activity.finish();
	}
}
