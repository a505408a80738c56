/*
 * Dialog button handler that dismisses dialog 7 and puts the activity's stored memo back into the
 * input, discarding any unsaved edits.
 */
package com.synefen.modules.setup.ui;

import android.content.DialogInterface;
import android.text.Editable;
import android.text.Selection;
import android.widget.EditText;

class CancelDialogListener implements DialogInterface.OnClickListener {
    final NameCardActivity_old activity;
    final EditText input;

    CancelDialogListener(NameCardActivity_old activity, EditText input) {
        this.activity = activity;
        this.input = input;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        this.activity.dismissDialog(7);
        this.input.setText(this.activity.memo);
        Editable etext = this.input.getText();
        // Moves the cursor to the end of the restored text, so further typing appends rather than
        // inserts.
        Selection.setSelection(etext, etext.length());
    }
}
