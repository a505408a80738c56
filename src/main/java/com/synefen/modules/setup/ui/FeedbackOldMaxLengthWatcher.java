/*
 * Caps the older feedback screen's input at its maxLength. When a change makes the text longer, it
 * trims the text to that length, keeps the cursor in range and shows a short notice. The other two
 * callbacks do nothing.
 */
package com.synefen.modules.setup.ui;

import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;
import android.widget.Toast;

import com.synefen.R;

/** 
 * <p>Title: FeedbackOldMaxLengthWatcher</p>  
 */
class FeedbackOldMaxLengthWatcher implements TextWatcher {

	final FeedbackActivity_old activity;
	
	FeedbackOldMaxLengthWatcher(FeedbackActivity_old activity) {
		this.activity = activity;
	}

	/* (non-Javadoc)
	 * @see android.text.TextWatcher#afterTextChanged(android.text.Editable)
	 */
	@Override
	public void afterTextChanged(Editable s) {
	}

	/* (non-Javadoc)
	 * @see android.text.TextWatcher#beforeTextChanged(java.lang.CharSequence, int, int, int)
	 */
	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	/* (non-Javadoc)
	 * @see android.text.TextWatcher#onTextChanged(java.lang.CharSequence, int, int, int)
	 */
	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		Editable editable = activity.inputEditText.getText();
        // Measures the whole text after the change, so pasted text that overshoots the limit is
        // trimmed too.
        if (editable.length() > activity.maxLength) {
            int selEndIndex = Selection.getSelectionEnd(editable);
            String str = editable.toString();
            //截取新字符串   
            String newStr = str.substring(0, activity.maxLength);
            // setText runs this watcher once more, but the text now fits, so that pass leaves the
            // text alone.
            activity.inputEditText.setText(newStr);
            editable = activity.inputEditText.getText();

            //新字符串的长度   
            int newLen = editable.length();
            // Example: with maxLength 200 and 205 characters, a cursor at 205 moves to 200, while
            // one at 50 stays put.
            if (selEndIndex > newLen) {
                selEndIndex = editable.length();
            }

            //设置新光标所在的位置   
            Selection.setSelection(editable, selEndIndex); 
            // This activity is itself the Context used for the toast.
            Toast.makeText(activity, activity.getResources().getString(R.string.max_word_count), Toast.LENGTH_SHORT).show();
        }
	}

}
