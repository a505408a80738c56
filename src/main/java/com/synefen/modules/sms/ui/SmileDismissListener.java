/*
 * Sends the emoticon dialog's prebuilt message, with whatever text was last set, when the dialog
 * is dismissed.
 */
package com.synefen.modules.sms.ui;

import android.content.DialogInterface;

class SmileDismissListener implements DialogInterface.OnDismissListener {
	final SmileDialog dialog;

	SmileDismissListener(SmileDialog dialog) {
		this.dialog = dialog;
	}

	public void onDismiss(DialogInterface dialogInterface) {
		this.dialog.dismissMessage.sendToTarget(); 
	}
}
