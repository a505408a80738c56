/*
 * Dismisses the dialog passed in at construction on any click of the view this listener is
 * attached to.
 */
package com.synefen.modules.register.ui;

import android.app.Dialog;
import android.view.View;

class DismissDialogClickListener implements View.OnClickListener {
	final RegisterPhoneNumActivity activity;
	final Dialog dialog;

	DismissDialogClickListener(RegisterPhoneNumActivity activity, Dialog mDialog) {
		this.activity = activity;
		this.dialog = mDialog;
	}

	@Override
	public void onClick(View v) {
		dialog.dismiss();
	}
}
