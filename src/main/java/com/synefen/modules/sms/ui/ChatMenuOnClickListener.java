/*
 * Opens the smiley picker on click, handing it the ChatActivity's smileHandler and conversation.
 */
package com.synefen.modules.sms.ui;

import android.view.View;

class ChatMenuOnClickListener implements View.OnClickListener {

    final ChatActivity activity;

    ChatMenuOnClickListener(ChatActivity activity) {

        this.activity = activity;

    }

    @Override
    public void onClick(View v) {

        SmileDialog dlg = new SmileDialog(activity, activity.smileHandler);
        dlg.setConversation(activity.conversation);
        dlg.show();
    }

}
