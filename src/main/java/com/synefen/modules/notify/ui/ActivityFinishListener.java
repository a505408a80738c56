/*
 * Closes the owning activity when the view this listener is attached to is clicked.
 */
package com.synefen.modules.notify.ui;

import android.view.View;

class ActivityFinishListener implements View.OnClickListener{

	final FriendNotifyActivity_old activity;

	ActivityFinishListener(FriendNotifyActivity_old friendNotify) {
		activity=friendNotify;
	}

	public void onClick(View v) {
		activity.finish();
	}

}
