/*
 * Dialog button handler that calls the editor's save whichever button was pressed, because the
 * which argument is ignored.
 */
package com.synefen.modules.setup.ui;

import android.content.DialogInterface;

class SetupReloadListener implements
		android.content.DialogInterface.OnClickListener {

	final ProfileEditor page;

	SetupReloadListener(ProfileEditor context) {
		this.page = context;
	}

	public void onClick(DialogInterface dialogInterface, int which) {
		this.page.save();
	}
}
