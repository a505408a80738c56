/*
 * An input filter that lets every edit through unchanged, giving an EditText no limit at all while
 * it is the only filter set.
 */
package com.synefen.modules.setup.ui;

import android.text.InputFilter;
import android.text.Spanned;

/** 
 * <p>Title: FeedbackBackspaceFilter</p>  
 */
class FeedbackBackspaceFilter implements InputFilter {

	final FeedbackBackspaceKeyListener activity;
	
	FeedbackBackspaceFilter(FeedbackBackspaceKeyListener activity) {
		this.activity = activity;
	}

	/* (non-Javadoc)
	 * @see android.text.InputFilter#filter(java.lang.CharSequence, int, int, android.text.Spanned, int, int)
	 */
	@Override
	public CharSequence filter(CharSequence source, int start, int end,
			Spanned dest, int dstart, int dend) {
		// Returning null tells the framework to keep the proposed text as typed, so no length or
		// character rule applies.
		return null;
	}

}
