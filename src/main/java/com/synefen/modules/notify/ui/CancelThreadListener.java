/*
 * Cancel listener for the progress dialog shown when a friend request is clicked. Cancelling
 * interrupts the request thread if it is still running.
 */
package com.synefen.modules.notify.ui;

import android.content.DialogInterface;

class CancelThreadListener implements DialogInterface.OnCancelListener {

	private final FriendNotifyActivityImpl impl;

	CancelThreadListener(FriendNotifyActivityImpl impl) {
		this.impl = impl;
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		// Read once into a local, because FriendInfoTask sets this field to null from its own
		// thread when it finishes.
		Thread thread = this.impl.requestThread;
		if (thread != null && thread.isAlive()) {
			thread.interrupt();
		}

	}
}
