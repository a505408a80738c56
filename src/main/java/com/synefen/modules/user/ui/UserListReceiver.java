/*
 * Hands each received broadcast's action to a ReceiverActionRunnable on a new thread, so onReceive
 * returns at once and the action check happens off the receiver's thread.
 */
package com.synefen.modules.user.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class UserListReceiver extends BroadcastReceiver {
	final UserActivityImpl activity;
	UserListReceiver (UserActivityImpl account){
		super();
		activity = account;
	}
	@Override
	public void onReceive(Context context, Intent intent) {
		String paramIntent = intent.getAction();
		new Thread(new ReceiverActionRunnable(this, paramIntent)).start();
	}
}
