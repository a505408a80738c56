/*
 * Negative-button handler of the mobile-network warning dialog; it does nothing, so the call never
 * starts.
 */
package com.synefen.modules.call.callmanager;

import android.content.DialogInterface;

class CancelDialogListener implements DialogInterface.OnClickListener {
	final CallManager2 manager;

	CancelDialogListener(CallManager2 manager) {
		this.manager = manager;
	}

	public void onClick(DialogInterface dialog, int which) {
	}
}
