/*
 * Finishes the held older feedback activity when its view is clicked, which closes that screen.
 */
package com.synefen.modules.setup.ui;

import android.view.View;

/** 
 * <p>Title: FeedbackOldCloseClickListener</p>  
 */
class FeedbackOldCloseClickListener implements View.OnClickListener {

	final FeedbackActivity_old activity;
	
	FeedbackOldCloseClickListener(FeedbackActivity_old activity) {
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
