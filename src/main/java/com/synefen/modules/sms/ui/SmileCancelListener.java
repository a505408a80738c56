package com.synefen.modules.sms.ui;

import android.content.DialogInterface;

class SmileCancelListener implements
		DialogInterface.OnCancelListener {

	final SmileDialog dialog;

	SmileCancelListener(SmileDialog smileDialog) {
		this.dialog = smileDialog;
	}

	public void onCancel(DialogInterface dialogInterface) {
		// Cancel goes through the same message as dismiss.
		this.dialog.dismissMessage.sendToTarget();
	}
}
