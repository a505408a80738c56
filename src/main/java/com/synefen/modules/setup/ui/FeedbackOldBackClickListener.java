/*
 * Closes the older feedback screen on click by finishing the held activity.
 */
package com.synefen.modules.setup.ui;

import android.view.View;

/** 
 * <p>Title: FeedbackOldBackClickListener</p>  
 */
class FeedbackOldBackClickListener implements View.OnClickListener {

	final FeedbackActivity_old activity;
	
	FeedbackOldBackClickListener(FeedbackActivity_old activity) {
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
