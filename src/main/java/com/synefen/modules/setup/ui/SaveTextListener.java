/*
 * Confirm handler for the activity's nickname dialog: non-blank trimmed text becomes the nickname
 * and is saved as field 2.
 */
package com.synefen.modules.setup.ui;

import android.content.DialogInterface;
import android.text.Editable;
import android.text.Selection;
import android.widget.EditText;

import com.synefen.util.StringUtils;

class SaveTextListener implements DialogInterface.OnClickListener {
    final NameCardActivity_old activity;
    final EditText input;

    SaveTextListener(NameCardActivity_old activity, EditText input) {
        this.activity = activity;
        this.input = input;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        String text = input.getText().toString().trim();

        // Blank or whitespace-only input is skipped, so the old nickname is kept.
        if (!StringUtils.isBlank(text)) {
            this.activity.setNickname(text);
            this.activity.saveField(2, text);
        }

        dialog.dismiss();

        // Runs after dismiss, resetting the input to the stored nickname and putting the cursor at
        // the end.
        this.input.setText(this.activity.nickname);
        Editable etext = this.input.getText();
        Selection.setSelection(etext, etext.length());
    }
}
