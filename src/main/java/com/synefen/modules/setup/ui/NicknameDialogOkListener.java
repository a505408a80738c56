/*
 * Confirm handler for the nickname dialog. A non-blank trimmed entry becomes the owner's nickname
 * and is sent as field 2; blank input is ignored.
 */
package com.synefen.modules.setup.ui;

import android.content.DialogInterface;
import android.text.Editable;
import android.text.Selection;
import android.widget.EditText;

import com.synefen.util.StringUtils;

class NicknameDialogOkListener implements DialogInterface.OnClickListener {
    final ProfileEditor owner;
    final EditText input;

    NicknameDialogOkListener(ProfileEditor owner, EditText input) {
        this.owner = owner;
        this.input = input;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        String text = input.getText().toString().trim();
        if (!StringUtils.isBlank(text)) {
            this.owner.setNickname(text);
            this.owner.updateField(2, text);
        }
        dialog.dismiss();
        // Runs after dismiss and resets the input to the current nickname, so a rejected blank
        // entry shows the previous name again with the cursor at the end.
        input.setText(this.owner.nickname);
        Editable etext = input.getText();
        Selection.setSelection(etext, etext.length());
    }
}
