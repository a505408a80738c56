/*
 * Confirm handler for the memo dialog. It trims the input, stores it on the activity, saves it as
 * field 7, dismisses dialog 7 and reloads the input from the memo field.
 */
package com.synefen.modules.setup.ui;

import android.content.DialogInterface;
import android.text.Editable;
import android.text.Selection;
import android.widget.EditText;

import com.synefen.util.StringUtils;

class NameCardOkListener implements DialogInterface.OnClickListener {
    final NameCardActivity_old activity;
    final EditText input;

    NameCardOkListener(NameCardActivity_old activity, EditText input) {
        this.activity = activity;
        this.input = input;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        String text = input.getText().toString().trim();

        this.activity.setMemo(text);
        // Blank text is saved as an empty string, so whitespace-only input like "  " clears the
        // field rather than being skipped.
        if (!StringUtils.isBlank(text)) {
            this.activity.saveField(7, text);
        } else {
            this.activity.saveField(7, "");
        }

        this.activity.dismissDialog(7);

        // Refills the input from the activity's memo field and then moves the cursor to its end.
        this.input.setText(this.activity.memo);
        Editable etext = this.input.getText();
        Selection.setSelection(etext, etext.length());
    }
}
