package com.synefen.modules.setup.ui;

import android.text.InputFilter;
import android.view.KeyEvent;
import android.view.View;

/** 
 * <p>Title: FeedbackOldBackspaceKeyListener</p>  
 */
class FeedbackOldBackspaceKeyListener implements View.OnKeyListener {

	final FeedbackActivity_old activity;
	
	FeedbackOldBackspaceKeyListener(FeedbackActivity_old activity) {
		this.activity = activity;
	}

	/* (non-Javadoc)
	 * @see android.view.View.OnKeyListener#onKey(android.view.View, int, android.view.KeyEvent)
	 */
	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		// On delete, every existing filter is replaced by one that passes input through, and the
		// replacement stays after this key.
		if (keyCode == KeyEvent.KEYCODE_DEL) {
			// replace the input filters with one that accepts everything
			activity.inputEditText.setFilters(new InputFilter[] { new FeedbackOldBackspaceFilter(this) });
		}
		// Returning false leaves the event to the view, so the deletion itself still happens.
		return false;
	}

}
