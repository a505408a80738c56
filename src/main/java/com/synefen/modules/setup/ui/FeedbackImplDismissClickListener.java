/*
 * Dismisses the feedback screen on click by closing it.
 */
package com.synefen.modules.setup.ui;

import android.view.View;

/** 
 * <p>Title: FeedbackImplDismissClickListener</p>  
 */
class FeedbackImplDismissClickListener implements View.OnClickListener {

	final FeedbackActivityImpl activity;
	
	FeedbackImplDismissClickListener(FeedbackActivityImpl activity) {
		this.activity = activity;
	}

	/* (non-Javadoc)
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	public void onClick(View v) {
		// Calls close on the instance returned by getInstance rather than on the activity field,
		// so the constructor argument plays no part here.
		FeedbackActivityImpl.getInstance().close();
	}
}
