/*
 * When the dialog is cancelled, interrupts the activity's request thread if one is set and still
 * alive; otherwise it does nothing.
 */
package com.synefen.modules.notify.ui;

import android.content.DialogInterface;

class AcceptCancelListener implements DialogInterface.OnCancelListener{

	final FriendNotifyActivity_old activity;

	AcceptCancelListener(FriendNotifyActivity_old friendNotify) {
		activity=friendNotify;
	}

	public void onCancel(DialogInterface dialog) {
		Thread thread = activity.requestThread;
		if (thread != null && thread.isAlive()) {
    		thread.interrupt();
        }
	}

}
