/*
 * When the dialog is cancelled during a live request, it interrupts the activity's request thread,
 * posts -1 to the handler when present, and sets the activity idle.
 */
package com.synefen.modules.user.ui;

import android.content.DialogInterface;

class CancelLoadListener implements
		DialogInterface.OnCancelListener {
	final FriendsAddDetailActivity_old activity;

	CancelLoadListener(FriendsAddDetailActivity_old activity) {
		this.activity = activity;
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		Thread thread = this.activity.requestThread;
		// The cancel changes nothing unless a request thread exists and is still running.
		if ((thread != null)
				&& (thread.isAlive())) {
			thread.interrupt();
			if (this.activity.handler != null)
				this.activity.handler.sendEmptyMessage(-1);
			this.activity.idle = true;
		}
	}
}
