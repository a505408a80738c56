/*
 * Dialog button listener that puts the editor's current nickname back into an EditText, moves the
 * caret to the end and dismisses the editor's dialog field.
 */
package com.synefen.modules.setup.ui;

import android.content.DialogInterface;
import android.text.Editable;
import android.text.Selection;
import android.widget.EditText;

class ResetTextClickListener
    implements DialogInterface.OnClickListener
{

    final EditText editText;
    final ProfileEditor owner;

    ResetTextClickListener(ProfileEditor profileeditor, EditText view)
    {
        owner = profileeditor;
        editText = view;
    }

    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        editText.setText(owner.nickname);
        Editable editable = editText.getText();
        // Collapses the selection to the text length, so a five-character nickname leaves the
        // caret at 5.
        Selection.setSelection(editable, editable.length());
        owner.dialog.dismiss();
    }
}
