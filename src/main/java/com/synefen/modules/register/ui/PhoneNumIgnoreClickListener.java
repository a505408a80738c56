/*
 * Dialog button handler with an empty body, so pressing its button triggers no action of its own.
 */
package com.synefen.modules.register.ui;

import android.content.DialogInterface;

class PhoneNumIgnoreClickListener implements DialogInterface.OnClickListener {
	final RegisterPhoneNumActivity activity;

	PhoneNumIgnoreClickListener(RegisterPhoneNumActivity activity) {
		this.activity = activity;
	}

	public void onClick(DialogInterface v, int buttonId) {
	}
}
