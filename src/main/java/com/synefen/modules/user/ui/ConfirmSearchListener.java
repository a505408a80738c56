/*
 * Dialog button listener that takes the trimmed phone input of its AddFriendController, hands it
 * to the static AddFriendController.requestFriendOf, and then dismisses the dialog.
 */
package com.synefen.modules.user.ui;

import android.content.DialogInterface;

class ConfirmSearchListener implements android.content.DialogInterface.OnClickListener {
	final AddFriendController owner;

	ConfirmSearchListener(AddFriendController addFriendController) {
		this.owner = addFriendController;
	}

	public void onClick(DialogInterface dialog, int which) {
		String text = owner.phoneInput.getText().toString().trim();
		AddFriendController.requestFriendOf(owner, text);
		dialog.dismiss();
	}
}
