/*
 * Empty dialog button handler tied to the older setup screen; a click performs no action.
 */
package com.synefen.modules.setup.ui;

import android.content.DialogInterface;

class SetupOldNoOpListener implements DialogInterface.OnClickListener {
final SetupActivity_old activity;
    SetupOldNoOpListener(SetupActivity_old activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
    }
}
