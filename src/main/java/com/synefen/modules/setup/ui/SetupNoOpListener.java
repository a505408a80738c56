/*
 * Dialog button handler with an empty body; clicking it triggers no action in this code.
 */
package com.synefen.modules.setup.ui;

import android.content.DialogInterface;

class SetupNoOpListener implements DialogInterface.OnClickListener {
    final SetupActivityImpl activity;

    SetupNoOpListener(SetupActivityImpl activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {

    }
}
