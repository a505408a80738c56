/*
 * Confirm handler for the older setup screen that asks SetupManager to quit the application,
 * passing that activity itself.
 */
package com.synefen.modules.setup.ui;

import android.content.DialogInterface;

import com.synefen.modules.setup.manager.SetupManager;

class SetupOldApplyListener implements DialogInterface.OnClickListener {
    final SetupActivity_old activity;

    SetupOldApplyListener(SetupActivity_old activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        SetupManager.getInstance().quitApplication(this.activity);
    }
}
