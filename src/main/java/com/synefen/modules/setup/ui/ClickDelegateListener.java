/*
 * Dialog button handler whose only action is to call the activity's save method, regardless of
 * which button fired.
 */
package com.synefen.modules.setup.ui;

import android.content.DialogInterface;

class ClickDelegateListener implements DialogInterface.OnClickListener {
    final NameCardActivity_old activity;
    ClickDelegateListener(NameCardActivity_old activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        this.activity.save();
    }
}
