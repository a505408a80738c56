/*
 * Closes the held setup screen when its view is clicked by finishing that activity, so this serves
 * as a back control.
 */
package com.synefen.modules.setup.ui;

import android.view.View;

/** 
 * <p>Title: CommonSetupBackClickListener</p>  
 */
class CommonSetupBackClickListener implements View.OnClickListener {

	final CommonSetupActivity_old activity;
	
	CommonSetupBackClickListener(CommonSetupActivity_old activity) {
		this.activity = activity;
	}

	/* (non-Javadoc)
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	public void onClick(View v) {
		activity.finish();
	}

}
