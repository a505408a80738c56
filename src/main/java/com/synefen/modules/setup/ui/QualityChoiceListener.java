/*
 * Stores the tapped choice index in videoQuality; VideoQualityListener later persists that value
 * and updates the label.
 */
package com.synefen.modules.setup.ui;

import android.content.DialogInterface;

class QualityChoiceListener implements DialogInterface.OnClickListener {
    final SetupActivityImpl activity;

    QualityChoiceListener(SetupActivityImpl activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        this.activity.videoQuality = which;
    }
}
