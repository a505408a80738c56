/*
 * Dismisses the dialog that raised the click, for any button, without touching the stored
 * activity's state.
 */
package com.synefen.modules.setup.ui;

import android.content.DialogInterface;

class SetupDismissListener implements DialogInterface.OnClickListener {
    final SetupActivityImpl activity;

    SetupDismissListener(SetupActivityImpl activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
