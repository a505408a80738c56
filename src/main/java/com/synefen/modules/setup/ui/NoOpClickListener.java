package com.synefen.modules.setup.ui;

import android.content.DialogInterface;

class NoOpClickListener implements DialogInterface.OnClickListener {
final NameCardActivity_old activity;
    NoOpClickListener(NameCardActivity_old activity) {
        this.activity = activity;
    }

    /**
     * Drops the pending sex choice, so a cancelled pick is not saved later.
     */
    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.sexTemp = activity.sex;
    }
}
