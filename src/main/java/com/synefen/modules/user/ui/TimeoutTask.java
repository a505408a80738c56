/*
 * Timer task that posts message 26 to the handler of the AddFriendSearchClickListener's controller
 * when it fires.
 */
package com.synefen.modules.user.ui;

import java.util.TimerTask;

class TimeoutTask extends TimerTask {
	final AddFriendSearchClickListener owner;

	TimeoutTask(AddFriendSearchClickListener addFriendSearchClickListener) {
		this.owner = addFriendSearchClickListener;
	}

	public void run() {
		owner.controller.handler.sendEmptyMessage(26);
	}
}
