/*
 * Records the tapped choice index as the activity's pending sexTemp. Nothing is saved here;
 * ApplyChoiceListener compares and saves it later.
 */
package com.synefen.modules.setup.ui;

import android.content.DialogInterface;

class ChoiceIndexListener implements DialogInterface.OnClickListener {
    final NameCardActivity_old activity;

    ChoiceIndexListener(NameCardActivity_old activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        this.activity.sexTemp = which;
    }
}
