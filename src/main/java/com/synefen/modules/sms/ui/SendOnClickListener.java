/*
 * Handles the ChatActivity send button. System-message chats get a no-reply toast and empty input
 * gets an empty-message toast. Otherwise the button is disabled, the bubble list scrolls to its
 * last row and the activity's sendMessage runs.
 */
package com.synefen.modules.sms.ui;

import android.text.TextUtils;
import android.view.View;

class SendOnClickListener implements View.OnClickListener {

    final ChatActivity activity;

    SendOnClickListener(ChatActivity activity) {

        this.activity = activity;

    }

    @Override
    public void onClick(View v) {
        if (activity.systemMessage) {
            activity.showToast("系统通知，无需回复！");
            return;
        }

        String text = activity.inputEdit.getText().toString();

        if (TextUtils.isEmpty(text)) {
            activity.showToast("消息不能为空");
        } else {
            activity.sendButton.setEnabled(false);

            activity.bubbleList.setSelection(activity.adapter.getCount() - 1);

            activity.sendMessage(text);

        }

    }

}
