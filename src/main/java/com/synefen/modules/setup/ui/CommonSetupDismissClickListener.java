/*
 * Closes the setup screen when its view is clicked.
 */
package com.synefen.modules.setup.ui;

import android.view.View;

/** 
 * <p>Title: CommonSetupDismissClickListener</p>  
 */
class CommonSetupDismissClickListener implements View.OnClickListener {

	final CommonSetupActivityImpl activity;
	
	CommonSetupDismissClickListener(CommonSetupActivityImpl activity) {
		this.activity = activity;
	}

	/* (non-Javadoc)
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	public void onClick(View v) {
		// Goes through the static getInstance rather than the activity field passed in, so close
		// reaches whichever instance is current when the click happens.
		CommonSetupActivityImpl.getInstance().close();
	}
}
