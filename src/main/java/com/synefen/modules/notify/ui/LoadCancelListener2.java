/*
 * When the dialog is cancelled, interrupts the activity's loadThread if it is set and still alive.
 */
package com.synefen.modules.notify.ui;

import android.content.DialogInterface;

class LoadCancelListener2 implements DialogInterface.OnCancelListener{

	final FriendNotifyActivity_old activity;

	LoadCancelListener2(FriendNotifyActivity_old friendNotify) {
		activity=friendNotify;
	}

	public void onCancel(DialogInterface dialog) {
		if (activity.loadThread != null && activity.loadThread.isAlive()) {
    		activity.loadThread.interrupt();
    	}
	}

}
