/*
 * Dialog button listener that trims the activity's phone input, passes it to addFriend on
 * FriendsAddActivity_old, and then dismisses the dialog.
 */
package com.synefen.modules.user.ui;

import android.content.DialogInterface;

class ConfirmAddListener implements android.content.DialogInterface.OnClickListener {
	final FriendsAddActivity_old activity;

	ConfirmAddListener(FriendsAddActivity_old friendsAddActivity) {
		this.activity = friendsAddActivity;
	}

	public void onClick(DialogInterface dialog, int which) {
		String text = activity.phoneInput.getText().toString().trim();
		activity.addFriend(text);
		dialog.dismiss();
	}
}
