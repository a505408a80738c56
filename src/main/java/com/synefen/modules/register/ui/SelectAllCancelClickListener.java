/*
 * On a dialog button press, puts the input field's cursor after its last character without
 * changing the text, then closes the registration activity's dialog.
 */
package com.synefen.modules.register.ui;

import android.content.DialogInterface;
import android.text.Editable;
import android.text.Selection;
import android.widget.EditText;

class SelectAllCancelClickListener implements DialogInterface.OnClickListener {
	final RegisterUserInfoNewActivityImpl activity;
	final EditText textField;

	SelectAllCancelClickListener(RegisterUserInfoNewActivityImpl activity,
			EditText textField) {
		this.activity = activity;
		this.textField = textField;
	}

	public void onClick(DialogInterface v, int buttonId) {
		Editable etext = textField.getText();
		// Start and end are both the length, so no text stays highlighted.
		Selection.setSelection(etext, etext.length());
		activity.dialog.dismiss();
	}
}
