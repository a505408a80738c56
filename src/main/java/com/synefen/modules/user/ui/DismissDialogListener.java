/*
 * Dialog button listener that only dismisses the dialog; onClick does not read the
 * FriendsAddActivity_old reference it keeps.
 */
package com.synefen.modules.user.ui;

import android.content.DialogInterface;

class DismissDialogListener implements android.content.DialogInterface.OnClickListener {
	final FriendsAddActivity_old activity;

	DismissDialogListener(FriendsAddActivity_old friendsAddActivity) {
		this.activity = friendsAddActivity;
	}

	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
