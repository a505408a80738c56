package com.synefen.modules.sms.ui;

import android.content.DialogInterface;

class SmileCancelListener implements
		DialogInterface.OnCancelListener {

	final SmileDialog dialog;

	SmileCancelListener(SmileDialog smileDialog) {
		this.dialog = smileDialog;
	}

	public void onCancel(DialogInterface dialogInterface) {
		// A cancel goes on to dismiss, whose listener sends the message once.
	}
}
