/*
 * Cancels the edit in managed dialog 1 of the old registration activity: the dialog is dismissed
 * and editText keeps its text, only its caret moves.
 */
package com.synefen.modules.register.ui;

import android.content.DialogInterface;
import android.text.Editable;
import android.text.Selection;
import android.widget.EditText;

class RegisterOldCloseEditDialogListener implements DialogInterface.OnClickListener {
		
	final RegisterUserInfoNewActivity_old activity;
	final EditText editText;
	
	RegisterOldCloseEditDialogListener( RegisterUserInfoNewActivity_old activity, EditText editText ) {
		this.activity = activity;
		this.editText = editText;
	}

    @Override
    public void onClick( DialogInterface dialog, int which) {
        activity.dismissDialog( 1 );
        Editable investagetext = editText.getText();
        // Equal start and end at the text length leave the caret after the last character.
        Selection.setSelection( investagetext, investagetext.length());
    }
}
