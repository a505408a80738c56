/*
 * Dialog button handler for the user-info registration screen; its click body is empty, so the
 * press does nothing further.
 */
package com.synefen.modules.register.ui;

import android.content.DialogInterface;

class RegisterUserInfoIgnoreClickListener implements
		DialogInterface.OnClickListener {
	final RegisterUserInfoNewActivityImpl activity;

	RegisterUserInfoIgnoreClickListener(RegisterUserInfoNewActivityImpl activity) {
		this.activity = activity;
	}

	public void onClick(DialogInterface v, int buttonId) {
	}
}
