/*
 * Finishes the activity held by the given SayHiOldHandler when the request-sent dialog is
 * cancelled.
 */
package com.synefen.modules.user.ui;

import android.content.DialogInterface;

class OldCancelFinishListener implements DialogInterface.OnCancelListener {
    private final SayHiOldHandler handler;

    OldCancelFinishListener(SayHiOldHandler handler) {
        this.handler = handler;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        handler.activity.finish();
    }

}
