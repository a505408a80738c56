/*
 * Closes managed dialog 4 of the old registration activity without saving anything, then moves the
 * edit field's cursor to the end of its text.
 */
package com.synefen.modules.register.ui;

import android.content.DialogInterface;
import android.text.Editable;
import android.text.Selection;
import android.widget.EditText;

class RegisterOldCloseEditDialog4Listener implements DialogInterface.OnClickListener {
	final RegisterUserInfoNewActivity_old activity;
	final EditText editText;
	
	RegisterOldCloseEditDialog4Listener( RegisterUserInfoNewActivity_old activity, EditText editText ) {
		this.activity = activity;
		this.editText = editText;
	}

    @Override
    public void onClick( DialogInterface dialog, int which ) {
        activity.dismissDialog( 4 );
        Editable investagetext = editText.getText();
        // A zero-length selection at length() places the caret after the last character.
        Selection.setSelection( investagetext, investagetext.length());
    }
}
