/*
 * Handles cancellation of the agree progress dialog. If requestThread is still alive, it
 * interrupts the thread, posts -1 so the dialog is dismissed, and reopens canSend.
 */
package com.synefen.modules.user.ui;

import android.content.DialogInterface;

class RequestCancelListener implements DialogInterface.OnCancelListener {
	private final AddFriendDetailFragment outer;

	RequestCancelListener(AddFriendDetailFragment outer) {
		this.outer = outer;
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		Thread thread = outer.requestThread;
		if (thread != null && thread.isAlive()) {
			thread.interrupt();
			if (outer.handler != null) {
				outer.handler.sendEmptyMessage(-1);

			}
			outer.canSend = true;
		}

	}
}
