/*
 * Run on a new thread by UserListReceiver; only for the user-list-changed action it posts message
 * 1 to the user screen's handler, which then flushes pending list updates.
 */
package com.synefen.modules.user.ui;

import android.os.Message;

import com.synefen.a.support.Logger;

class ReceiverActionRunnable implements Runnable {
	final UserListReceiver receiver;
	final String action;
	ReceiverActionRunnable(UserListReceiver listReceiver, String paramIntent){
		this.receiver = listReceiver;
		this.action = paramIntent;
	}
	@Override
	public void run() {
		Logger.debug(UserActivityImpl.TAG, "Receivier action is: " + action);
		if ("com.synefen.action.user_list_changed".equals(action)) {
			if (receiver.activity.handler != null) {
				Message message = new Message();
				message.what = 1;
				receiver.activity.handler.sendMessage(message);
			}
		}
	}
}
