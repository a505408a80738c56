/*
 * Does nothing on click, so pressing the dialog's button just lets the AlertDialog dismiss itself
 * as usual.
 */
package com.synefen.modules.user.action;

import android.content.DialogInterface;

class EmptyDialogClickListener implements DialogInterface.OnClickListener {
	final AddFriendCallback addCallback;

	EmptyDialogClickListener(AddFriendCallback addCallback) {
		this.addCallback = addCallback;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
	}
}
