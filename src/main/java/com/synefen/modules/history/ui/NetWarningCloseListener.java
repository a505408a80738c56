/*
 * Click listener that finishes the NetWarningActivity it was built with when its view is tapped.
 */
package com.synefen.modules.history.ui;

import android.view.View;

class NetWarningCloseListener implements View.OnClickListener {
	
	final NetWarningActivity activity;
	
	NetWarningCloseListener(NetWarningActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}

}
