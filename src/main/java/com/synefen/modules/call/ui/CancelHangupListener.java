/*
 * Negative button of the hang-up confirmation dialog built in showHangupConfirm; it only dismisses
 * the dialog and leaves the call running.
 */
package com.synefen.modules.call.ui;

import android.content.DialogInterface;

class CancelHangupListener implements DialogInterface.OnClickListener {
	
	final CallActivity callActivity;
	
	CancelHangupListener(CallActivity pCallActivity) {
		callActivity = pCallActivity;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
	
}
