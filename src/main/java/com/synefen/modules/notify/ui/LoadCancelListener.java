/*
 * Cancel listener for the list-loading dialog of FriendNotifyActivityImpl. Cancelling interrupts
 * the load thread while it is alive.
 */
package com.synefen.modules.notify.ui;

import android.content.DialogInterface;

class LoadCancelListener implements DialogInterface.OnCancelListener {

	private final FriendNotifyActivityImpl owner;

	LoadCancelListener(FriendNotifyActivityImpl owner) {
		this.owner = owner;
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		// LoadNotifyListTask sets loadThread to null itself when done, so a finished load is
		// skipped here.
		if (this.owner.loadThread != null && this.owner.loadThread.isAlive()) {
			this.owner.loadThread.interrupt();
		}

	}
}
