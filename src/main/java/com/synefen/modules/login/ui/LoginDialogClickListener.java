/*
 * OK-button listener for the login failure dialog. onClick does nothing, so the button only closes
 * the dialog.
 */
package com.synefen.modules.login.ui;

import android.content.DialogInterface;

class LoginDialogClickListener implements DialogInterface.OnClickListener {
	final LoginActivity activity;

	LoginDialogClickListener(LoginActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {

	}
}
