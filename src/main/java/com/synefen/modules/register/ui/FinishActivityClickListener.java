/*
 * Finishes the phone-number registration activity when any button of the dialog is pressed,
 * whatever its id.
 */
package com.synefen.modules.register.ui;

import android.content.DialogInterface;

class FinishActivityClickListener implements DialogInterface.OnClickListener {
	final RegisterPhoneNumActivity activity;

	FinishActivityClickListener(RegisterPhoneNumActivity activity) {
		this.activity = activity;
	}

	public void onClick(DialogInterface v, int buttonId) {
		activity.finish();
	}
}
