/*
 * Handles the action list for a message whose age is not 1: item 0 copies and 1 deletes the
 * selected message. The list has no resend, and afterwards the dialog is dismissed.
 */
package com.synefen.modules.sms.ui;

import android.content.DialogInterface;

class UserOperationListener implements
		android.content.DialogInterface.OnClickListener {

	final ChatActivity activity;

	UserOperationListener(ChatActivity messagesActivity) {
		this.activity = messagesActivity;
	}

	public void onClick(DialogInterface dialogInterface, int which) {
		switch (which) {
		case 0:
			this.activity.copyMessage();
			break;
		case 1:
			this.activity.deleteSelectedMessage();
			break;
		}
		dialogInterface.dismiss();
	}
}
