/*
 * Dialog button handler that dismisses the editor's dialog and then closes the ProfileEditor
 * singleton.
 */
package com.synefen.modules.setup.ui;

import android.content.DialogInterface;

class SetupDismissListener2 implements
		android.content.DialogInterface.OnClickListener {

	final ProfileEditor page;

	SetupDismissListener2(ProfileEditor context) {
		this.page = context;
	}

	public void onClick(DialogInterface dialogInterface, int which) {
		this.page.dialog.dismiss();
		ProfileEditor.getInstance().close();
	}
}
