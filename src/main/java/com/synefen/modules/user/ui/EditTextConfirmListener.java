/*
 * Confirm-button handler for a text-entry dialog. It passes the current text of the EditText to
 * the activity's sendRequest.
 */
package com.synefen.modules.user.ui;

import android.content.DialogInterface;
import android.widget.EditText;

class EditTextConfirmListener implements DialogInterface.OnClickListener {
	final FriendsAddDetailActivity_old activity;
	final EditText editText;

	EditTextConfirmListener(
			FriendsAddDetailActivity_old activity,
			EditText editText) {
		this.activity = activity;
		this.editText = editText;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Idle is set to true before sendRequest runs with the entered text.
		this.activity.idle = true;
		this.activity.sendRequest(this.editText.getText().toString());
	}
}
