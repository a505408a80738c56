/*
 * Dialog confirm handler that applies the pending sex choice. It updates the activity and saves
 * field 3 only when sexTemp differs from the current sex.
 */
package com.synefen.modules.setup.ui;

import android.content.DialogInterface;

class ApplyChoiceListener implements DialogInterface.OnClickListener {
    final NameCardActivity_old activity;

    ApplyChoiceListener(NameCardActivity_old activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (this.activity.sex != this.activity.sexTemp) {
            this.activity.setSex(this.activity.sexTemp);
            // Concatenating with an empty string turns the int into text, e.g. 1 becomes "1".
            this.activity.saveField(3, "" + this.activity.sexTemp);
        }
    }
}
