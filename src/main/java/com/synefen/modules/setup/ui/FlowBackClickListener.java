/*
 * Finishes the held flow activity when its view is clicked, closing that screen.
 */
package com.synefen.modules.setup.ui;

import android.view.View;

/** 
 * <p>Title: FlowBackClickListener</p>  
 */
class FlowBackClickListener implements View.OnClickListener {

	final FlowActivity activity;
	
	FlowBackClickListener(FlowActivity activity) {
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
