/*
 * Dialog button listener that dismisses the dialog it fired in, whichever button was pressed; the
 * ProfileEditor reference is kept but not read here.
 */
package com.synefen.modules.setup.ui;

import android.content.DialogInterface;

class DialogDismissListener
    implements DialogInterface.OnClickListener
{

    final ProfileEditor owner;

    DialogDismissListener(ProfileEditor profileeditor)
    {
        owner = profileeditor;
    }

    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        dialog.dismiss();
    }
}
