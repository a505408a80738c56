/*
 * Cancelling the user screen's progress dialog interrupts a live send thread and sends -1 to the
 * handler; with no live thread nothing happens.
 */
package com.synefen.modules.user.ui;

import android.content.DialogInterface;

class UserCancelListener implements DialogInterface.OnCancelListener {
	final UserActivityImpl activity;

	UserCancelListener(UserActivityImpl account) {
		this.activity = account;
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		if (activity.sendThread != null && activity.sendThread.isAlive()) {
			activity.sendThread.interrupt();
			if (activity.handler != null) {
				activity.handler.sendEmptyMessage(-1);
			}
		}
	}
}
