/*
 * Handles the action list for a message whose age is 1: item 0 copies, 1 resends and 2 deletes the
 * selected message.
 */
package com.synefen.modules.sms.ui;

import android.content.DialogInterface;

class SelfOperationListener implements
		android.content.DialogInterface.OnClickListener {

	final ChatActivity activity;

	SelfOperationListener(ChatActivity messagesActivity) {
		this.activity = messagesActivity;
	}

	public void onClick(DialogInterface dialogInterface, int which) {
		switch (which) {
		case 0:
			this.activity.copyMessage();
			break;
		case 1:
			this.activity.resendMessage();
			break;
		case 2:
			this.activity.deleteSelectedMessage();
			break;
		}
		dialogInterface.dismiss();
		// Message 0 makes LayoutHandler reload the list and scroll to the last row.
		this.activity.scrollHandler.sendEmptyMessage(0);
	}
}
