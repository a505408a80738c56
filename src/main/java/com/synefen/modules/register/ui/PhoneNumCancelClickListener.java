/*
 * Dialog button handler whose click returns at once and changes nothing in the phone-number
 * activity.
 */
package com.synefen.modules.register.ui;

import android.content.DialogInterface;

class PhoneNumCancelClickListener implements DialogInterface.OnClickListener {
	final RegisterPhoneNumActivity activity;

	PhoneNumCancelClickListener(RegisterPhoneNumActivity activity) {
		this.activity = activity;
	}

	public void onClick(DialogInterface v, int buttonId) {
		return;
	}
}
