/*
 * On a dialog button press, saves the trimmed text of an input field into slot index of the
 * registration activity. It then moves the field's cursor to the end and closes the activity's
 * dialog.
 */
package com.synefen.modules.register.ui;

import android.content.DialogInterface;
import android.text.Editable;
import android.text.Selection;
import android.widget.EditText;

import com.synefen.util.StringUtils;

class SaveTextCancelClickListener implements DialogInterface.OnClickListener {
	final RegisterUserInfoNewActivityImpl activity;
	final EditText textField;
	final int index;

	SaveTextCancelClickListener(RegisterUserInfoNewActivityImpl activity,
			EditText textField, int index) {
		this.activity = activity;
		this.textField = textField;
		this.index = index;
	}

	public void onClick(DialogInterface v, int buttonId) {
		String value = textField.getText().toString().trim();
		// Input made only of whitespace skips updateField altogether.
		if (!StringUtils.isBlank(value)) {
			activity.updateField(index, value);
		}
		Editable etext = textField.getText();
		Selection.setSelection(etext, etext.length());
		activity.dialog.dismiss();
	}
}
