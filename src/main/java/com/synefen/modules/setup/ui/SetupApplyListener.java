/*
 * Confirm handler that asks SetupManager to quit the application, passing the activity field held
 * by the owning SetupActivityImpl.
 */
package com.synefen.modules.setup.ui;

import android.content.DialogInterface;

import com.synefen.modules.setup.manager.SetupManager;

class SetupApplyListener implements DialogInterface.OnClickListener {
    final SetupActivityImpl activity;

    SetupApplyListener(SetupActivityImpl activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        SetupManager.getInstance().quitApplication(this.activity.activity);
    }

}
