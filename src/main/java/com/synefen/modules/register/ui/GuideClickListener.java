/*
 * Dialog button listener bound to a GuideActivity whose onClick body is empty, so a click runs
 * nothing here.
 */
package com.synefen.modules.register.ui;

import android.content.DialogInterface;

class GuideClickListener implements DialogInterface.OnClickListener {
	final GuideActivity activity;

	GuideClickListener(GuideActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface arg0, int arg1) {

	}
}
