/*
 * Saves the signature dialog's text when its positive button is pressed. The trimmed text is shown
 * on the editor and stored as signature field 7. The dialog then closes, and the input is reset to
 * the editor's memo with the cursor at the end.
 */
package com.synefen.modules.setup.ui;

import android.content.DialogInterface;
import android.text.Editable;
import android.text.Selection;
import android.widget.EditText;

import com.synefen.util.StringUtils;

class MemoSaveListener
  implements DialogInterface.OnClickListener
{
  final ProfileEditor owner;

  final EditText input;

  MemoSaveListener(ProfileEditor owner, EditText paramEditText)
  {
    this.owner = owner;
    this.input = paramEditText;
  }

  @Override
  public void onClick(DialogInterface dialog, int paramInt)
  {
	  String memo =input.getText().toString().trim();
	  owner.setMemo(memo);
	  // A blank entry is stored as an empty string.
	  if (!StringUtils.isBlank(memo)) {
		  owner.updateField(7, memo);
	  }else{
		  owner.updateField(7, "");
	  }
	  owner.dialog.dismiss();	
	  // owner.memo is empty rather than null after a blank entry, because setMemo normalizes it.
	  input.setText(owner.memo);
	  Editable localEditable = input.getText();
	  Selection.setSelection(localEditable, localEditable.length());
  }
}
