/*
 * Empty dialog button handler; any dismissal comes from the dialog itself, not from this code.
 */
package com.synefen.modules.setup.ui;

import android.content.DialogInterface;

class SetupCancelListener implements DialogInterface.OnClickListener {
    final SetupActivityImpl activity;

    SetupCancelListener(SetupActivityImpl activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
    }
}
