/*
 * Cancel handler for the owner's text dialog. It dismisses the owner's dialog field, restores the
 * saved memo in the input, and moves the cursor to the end so later edits append.
 */
package com.synefen.modules.setup.ui;

import android.content.DialogInterface;
import android.text.Editable;
import android.text.Selection;
import android.widget.EditText;

class DialogCancelRestoreListener implements DialogInterface.OnClickListener {
    final ProfileEditor owner;
    final EditText input;

    DialogCancelRestoreListener(ProfileEditor owner, EditText input) {
        this.owner = owner;
        this.input = input;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        this.owner.dialog.dismiss();
        input.setText(this.owner.memo);
        Editable etext = input.getText();
        Selection.setSelection(etext, etext.length());
    }
}
