/*
 * Finishes the owning activity whichever dialog button is clicked. It neither saves nor dismisses
 * anything itself.
 */
package com.synefen.modules.setup.ui;

import android.content.DialogInterface;

class FinishClickListener implements DialogInterface.OnClickListener {

    final NameCardActivity_old activity;

    FinishClickListener(final NameCardActivity_old activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        this.activity.finish();
    }
}
