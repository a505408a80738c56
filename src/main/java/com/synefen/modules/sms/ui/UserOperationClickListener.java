/*
 * Handles the dialog for another user's message: item 0 copies and item 1 deletes the selected
 * message, then the dialog closes. Unlike the own-message dialog, it posts no refresh itself.
 */
package com.synefen.modules.sms.ui;

import android.content.DialogInterface;

class UserOperationClickListener implements DialogInterface.OnClickListener {
    final ChatController controller;

    UserOperationClickListener(ChatController controller) {
        this.controller = controller;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        switch (which) {
            case 0:
                controller.copyMessage();
                break;
            case 1:
                controller.deleteMessage();
                break;
        }
        dialog.dismiss();

    }
}
