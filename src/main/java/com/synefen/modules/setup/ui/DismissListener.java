/*
 * Dismisses the dialog that raised the click, whichever button it was, and changes no activity
 * state.
 */
package com.synefen.modules.setup.ui;

import android.content.DialogInterface;

class DismissListener implements DialogInterface.OnClickListener {
    final NameCardActivity_old activity;

    DismissListener(NameCardActivity_old activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
