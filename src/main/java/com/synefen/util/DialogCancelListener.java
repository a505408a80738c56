/*
 * Cancels the dialog and clears DialogHelper.dialogShowing. DialogHelper's String overload
 * attaches it to the confirm button.
 */
package com.synefen.util;

import android.content.DialogInterface;

final class DialogCancelListener implements DialogInterface.OnClickListener {
    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
        DialogHelper.dialogShowing = false;
    }
}
