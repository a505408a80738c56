/*
 * Empty dialog button handler for the older setup screen; clicking it runs no code here.
 */
package com.synefen.modules.setup.ui;

import android.content.DialogInterface;

class SetupOldCancelListener implements DialogInterface.OnClickListener {
    final SetupActivity_old activity;
    SetupOldCancelListener(SetupActivity_old activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
    }
}
