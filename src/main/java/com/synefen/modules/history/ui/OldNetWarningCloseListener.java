/*
 * Click listener that finishes the NetWarningActivity_old it holds when the view is clicked.
 */
package com.synefen.modules.history.ui;

import android.view.View;

class OldNetWarningCloseListener implements View.OnClickListener {
	
	final NetWarningActivity_old activity;
	
	OldNetWarningCloseListener(NetWarningActivity_old activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}

}
