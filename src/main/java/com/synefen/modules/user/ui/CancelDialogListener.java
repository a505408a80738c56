/*
 * Dialog button listener that only dismisses the dialog; onClick does not read the
 * AddFriendController it stores.
 */
package com.synefen.modules.user.ui;

import android.content.DialogInterface;

class CancelDialogListener implements DialogInterface.OnClickListener {
	final AddFriendController owner;

	CancelDialogListener(AddFriendController addFriendController) {
		this.owner = addFriendController;
	}

	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
