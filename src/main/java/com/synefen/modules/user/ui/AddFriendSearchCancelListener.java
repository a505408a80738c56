/*
 * Stops a number search when its loading dialog is cancelled, reaching the controller's shared
 * state through the click listener that opened the dialog.
 */
package com.synefen.modules.user.ui;

import android.content.DialogInterface;

//OnCancelListener 取消加好友的请求搜索（线程和计时器停止）
class AddFriendSearchCancelListener implements DialogInterface.OnCancelListener {
    AddFriendSearchCancelListener(AddFriendSearchClickListener controller) {
        this.controller = controller;
    }
    final AddFriendSearchClickListener controller;

    @Override
    public void onCancel(DialogInterface paramDialogInterface) {
        // Only a live search thread is interrupted; a failing timer cancel is ignored, and the
        // field is cleared so the next search click starts from no timer and arms a new timeout.
        if ((this.controller.controller.searchThread != null) && (this.controller.controller.searchThread.isAlive())) {
            this.controller.controller.searchThread.interrupt();
        }
        if (this.controller.controller.timer != null) {
            try {
                this.controller.controller.timer.cancel();
            } catch (Exception localException) {
            }
            this.controller.controller.timer = null;
        }
    }
}
