/*
 * Saves the edited text of managed dialog 4 into field index of the old registration activity,
 * then closes the dialog and moves the caret to the end.
 */
package com.synefen.modules.register.ui;

import android.content.DialogInterface;
import android.text.Editable;
import android.text.Selection;
import android.widget.EditText;

import com.synefen.util.StringUtils;

class RegisterOldSaveEditDialog4Listener implements DialogInterface.OnClickListener {
	
	
	final RegisterUserInfoNewActivity_old activity;
	final EditText editText;
	final int index;
	
	RegisterOldSaveEditDialog4Listener( RegisterUserInfoNewActivity_old activity, EditText editText, int index ) {
		this.activity = activity;
		this.editText = editText;
		this.index = index;
		
		
	}
	@Override
	public void onClick(DialogInterface dialog, int which) {
		String value = editText.getText().toString().trim();
		// Text that is empty after trimming is not saved, e.g. "   " leaves the field unchanged,
		// yet the dialog still closes.
		if ( !StringUtils.isBlank( value )) {
			activity.updateField( index, value );
		}
		activity.dismissDialog( 4 );
		Editable investagetext = editText.getText();
		Selection.setSelection( investagetext, investagetext.length());
	}
}
