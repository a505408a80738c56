/*
 * For any dialog button, asks SetupManager to clear the app's databases, and changes nothing on
 * the activity itself.
 */
package com.synefen.modules.setup.ui;

import android.content.DialogInterface;

import com.synefen.modules.setup.manager.SetupManager;

class SetupLogoutListener implements DialogInterface.OnClickListener {
    final SetupActivityImpl activity;

    SetupLogoutListener(SetupActivityImpl activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        SetupManager.getInstance().clearDatabases();
    }
}
