/*
 * Finishes the activity held by the given SayHiOldHandler when the request-sent dialog's confirm
 * button is pressed.
 */
package com.synefen.modules.user.ui;

import android.content.DialogInterface;

class OldOkFinishListener implements DialogInterface.OnClickListener {
    private final SayHiOldHandler handler;

    OldOkFinishListener(SayHiOldHandler handler) {
        this.handler = handler;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        handler.activity.finish();
    }
}
