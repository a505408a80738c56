/*
 * Handles the header call button. Unless the chat is a system message, it logs analytics event
 * "36" and starts a normal-mode call, with a network check, to the chat record's name.
 */
package com.synefen.modules.sms.ui;

import android.view.View;

import com.synefen.modules.call.callmanager.CallManager2;
import com.synefen.modules.call.callmanager.CallMode;
import com.synefen.a.support.AnalyticsHelper;

class ControllerCallOnClickListener implements View.OnClickListener {

    final ChatController controller;

    ControllerCallOnClickListener(ChatController controller) {

        this.controller = controller;

    }

    @Override
    public void onClick(View v) {
        // ChatController attaches this listener only when that name is non-blank; system-message
        // chats ignore the click.
        if (!controller.systemMessage) {
            AnalyticsHelper.logEvent(controller.activity,"36","");

            CallManager2.getInstance().startCallWithNetCheck(controller.activity, controller.chatInfo.getName(), true, CallMode.normal.getValue());


        }

    }

}
