/*
 * Cancelling the search progress dialog interrupts the friend-loading thread and sends message 4,
 * so the handler dismisses and clears the dialog.
 */
package com.synefen.modules.user.ui;

import android.content.DialogInterface;

class ProgressCancelListener implements DialogInterface.OnCancelListener {
	final FriendSearchHandler handler;

	ProgressCancelListener(FriendSearchHandler handler) {
		this.handler = handler;
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		handler.activity.loadThread.interrupt();
		if (handler.activity.handler != null) {
			handler.activity.handler.sendEmptyMessage(4);
		}
	}

}
