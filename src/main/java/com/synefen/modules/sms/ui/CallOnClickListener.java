/*
 * Starts a normal-mode call, with a network check, to the ChatActivity's conversation name when
 * clicked, logging analytics event "36" first.
 */
package com.synefen.modules.sms.ui;

import android.view.View;

import com.synefen.modules.call.callmanager.CallManager2;
import com.synefen.modules.call.callmanager.CallMode;
import com.synefen.a.support.AnalyticsHelper;

class CallOnClickListener implements View.OnClickListener {

    final ChatActivity activity;

    CallOnClickListener(ChatActivity activity) {

        this.activity = activity;

    }

    @Override
    public void onClick(View v) {
        // System-message chats ignore the click, so no event is logged and no call starts.
        if (!activity.systemMessage) {
            AnalyticsHelper.logEvent(activity,"36","");

            CallManager2.getInstance().startCallWithNetCheck(activity, activity.conversation.getName(), true, CallMode.normal.getValue());


        }

    }

}
