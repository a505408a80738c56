/*
 * Opens the smiley picker on click with the controller's activity, smileHandler and chat record;
 * picks come back through SmileHandler2.
 */
package com.synefen.modules.sms.ui;

import android.view.View;

class SmileOnClickListener implements View.OnClickListener {

    final ChatController controller;

    SmileOnClickListener(ChatController controller) {

        this.controller = controller;

    }

    @Override
    public void onClick(View v) {

        SmileDialog dlg = new SmileDialog(controller.activity, controller.smileHandler);
        dlg.setConversation(controller.chatInfo);
        dlg.show();
    }

}
