/*
 * Dialog handler that discards the typed text by putting the activity's current nickname back in
 * the input and placing the cursor at its end. It does not dismiss the dialog itself.
 */
package com.synefen.modules.setup.ui;

import android.content.DialogInterface;
import android.text.Editable;
import android.text.Selection;
import android.widget.EditText;

class RestoreTextListener implements DialogInterface.OnClickListener {
    final NameCardActivity_old activity;
    final EditText input;

    RestoreTextListener(NameCardActivity_old activity, EditText input) {
        this.activity = activity;
        this.input = input;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        input.setText(this.activity.nickname);
        Editable etext = input.getText();
        Selection.setSelection(etext, etext.length());
    }
}
