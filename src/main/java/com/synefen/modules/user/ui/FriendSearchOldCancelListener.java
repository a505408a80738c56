/*
 * When the loading dialog is cancelled, interrupts the activity's load thread and posts message 4
 * so FriendSearchOldHandler dismisses the dialog.
 */
package com.synefen.modules.user.ui;

import android.content.DialogInterface;

class FriendSearchOldCancelListener implements DialogInterface.OnCancelListener {

    FriendSearchOldCancelListener(FriendSearchOldHandler handler) {
        this.handler = handler;
    }
    final FriendSearchOldHandler handler;

    @Override
    public void onCancel(DialogInterface dialog) {
        // loadThread is used without a null check, so it must already be set whenever message 5
        // shows this cancellable dialog.
        this.handler.activity.loadThread.interrupt();
        
        if (this.handler.activity.handler != null) {
            this.handler.activity.handler.sendEmptyMessage(4);
        }
    }
}
