/*
 * When its dialog button is pressed, moves the field's cursor to the end of its current text and
 * closes the registration activity's dialog, leaving the text unchanged.
 */
package com.synefen.modules.register.ui;

import android.content.DialogInterface;
import android.text.Editable;
import android.text.Selection;
import android.widget.EditText;

class SelectAllDismissClickListener implements DialogInterface.OnClickListener {
	final RegisterUserInfoNewActivityImpl activity;
	final EditText textField;

	SelectAllDismissClickListener(RegisterUserInfoNewActivityImpl activity,
			EditText textField) {
		this.activity = activity;
		this.textField = textField;
	}

	public void onClick(DialogInterface v, int buttonId) {
		Editable etext = textField.getText();
		Selection.setSelection(etext, etext.length());
		// This dismisses the activity's dialog field, which need not be the DialogInterface handed
		// to onClick.
		activity.dialog.dismiss();
	}
}
