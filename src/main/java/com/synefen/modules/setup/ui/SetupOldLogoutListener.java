/*
 * For any dialog button, asks SetupManager to clear the databases. It does the same as
 * SetupLogoutListener but is bound to the older setup activity.
 */
package com.synefen.modules.setup.ui;

import android.content.DialogInterface;

import com.synefen.modules.setup.manager.SetupManager;

class SetupOldLogoutListener implements DialogInterface.OnClickListener {
    final SetupActivity_old activity;

    SetupOldLogoutListener(SetupActivity_old activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        SetupManager.getInstance().clearDatabases();
    }
}
