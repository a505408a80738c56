/*
 * Closes the feedback screen when its view is clicked.
 */
package com.synefen.modules.setup.ui;

import android.view.View;

/** 
 * <p>Title: FeedbackImplCloseClickListener</p>  
 */
class FeedbackImplCloseClickListener implements View.OnClickListener {

	final FeedbackActivityImpl activity;
	
	FeedbackImplCloseClickListener(FeedbackActivityImpl activity) {
		this.activity = activity;
	}

	/* (non-Javadoc)
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	public void onClick(View v) {
		// Uses the shared instance from getInstance, not the stored activity field, so the close
		// applies to the instance current at click time.
		FeedbackActivityImpl.getInstance().close();
	}
}
