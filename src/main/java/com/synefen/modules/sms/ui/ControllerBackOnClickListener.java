/*
 * Closes the chat screen through ChatController.close, which stops the activity registered under
 * the controller's tag.
 */
package com.synefen.modules.sms.ui;

import android.view.View;

class ControllerBackOnClickListener implements View.OnClickListener {

    final ChatController controller;

    ControllerBackOnClickListener(ChatController controller) {

        this.controller = controller;

    }

    @Override
    public void onClick(View v) {
        controller.close();
    }
}
