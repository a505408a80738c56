/*
 * Handles the dialog for the user's own message: item 0 copies, 1 resends and 2 deletes the
 * selected message. The dialog then closes and a what=0 refresh is posted so the list redraws.
 */
package com.synefen.modules.sms.ui;

import android.content.DialogInterface;

class SelfOperationClickListener implements DialogInterface.OnClickListener {
    final ChatController controller;

    SelfOperationClickListener(ChatController controller) {
        this.controller = controller;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        switch (which) {
            case 0:
                controller.copyMessage();
                break;
            case 1:
                controller.resendMessage();
                break;
            case 2:
                controller.deleteMessage();
                break;
        }
        dialog.dismiss();
        controller.refreshHandler.sendEmptyMessage(0);

    }
}
