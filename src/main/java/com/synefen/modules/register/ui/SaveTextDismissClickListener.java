/*
 * When its dialog button is pressed, stores the field's trimmed, non-blank text in slot index of
 * the registration activity. It then puts the cursor at the end of the field and dismisses the
 * activity's dialog.
 */
package com.synefen.modules.register.ui;

import android.content.DialogInterface;
import android.text.Editable;
import android.text.Selection;
import android.widget.EditText;

import com.synefen.util.StringUtils;

class SaveTextDismissClickListener implements DialogInterface.OnClickListener {
	final RegisterUserInfoNewActivityImpl activity;
	final EditText textField;
	final int index;

	SaveTextDismissClickListener(RegisterUserInfoNewActivityImpl activity,
			EditText textField, int index) {
		this.activity = activity;
		this.textField = textField;
		this.index = index;
	}

	public void onClick(DialogInterface v, int buttonId) {
		String value = textField.getText().toString().trim();
		if (!StringUtils.isBlank(value)) {
			activity.updateField(index, value);
		}
		Editable etext = textField.getText();
		// Start and end both equal the length of the untrimmed text, so any trailing spaces stay
		// before the cursor.
		Selection.setSelection(etext, etext.length());
		activity.dialog.dismiss();
	}
}
