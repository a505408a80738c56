/*
 * Positive button of the hang-up confirmation: ends the call with suspended true, which also stops
 * the current call, then dismisses the dialog.
 */
package com.synefen.modules.call.ui;

import android.content.DialogInterface;

class ConfirmHangupListener implements DialogInterface.OnClickListener {
	
	final CallActivity callActivity;
	
	ConfirmHangupListener(CallActivity pCallActivity) {
		callActivity = pCallActivity;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		callActivity.endCall(true);
		dialog.dismiss();
	}
	
}
