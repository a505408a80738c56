/*
 * Positive-button handler of the mobile-network warning dialog. It starts the held call through
 * CallManager2.startCall, which still refuses when a call is active; fromType is left as it was.
 */
package com.synefen.modules.call.callmanager;

import android.content.DialogInterface;

class ConfirmDialogListener implements DialogInterface.OnClickListener {
	final CallManager2 manager;
	final String accountId;
	final boolean isOutgoing;

	ConfirmDialogListener(CallManager2 manager, String accountId, boolean isOutgoing) {
		this.manager = manager;
		this.accountId = accountId;
		this.isOutgoing = isOutgoing;
	}

	public void onClick(DialogInterface dialog, int which) {
		this.manager.startCall(this.accountId, this.isOutgoing);
	}
}
