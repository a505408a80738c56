/*
 * Handles the send button. System-message chats get a no-reply toast and empty input gets an
 * empty-message toast. Otherwise the button is disabled, the list scrolls to its last row and the
 * text goes to ChatController.sendMessage.
 */
package com.synefen.modules.sms.ui;

import android.text.TextUtils;
import android.view.View;

class ControllerSendOnClickListener implements View.OnClickListener {

    final ChatController controller;

    ControllerSendOnClickListener(ChatController controller) {

        this.controller = controller;

    }

    @Override
    public void onClick(View v) {
        if (controller.systemMessage) {
            controller.showToast("系统通知，无需回复！");
            return;
        }

        String text = controller.inputEditText.getText().toString();

        if (TextUtils.isEmpty(text)) {
            controller.showToast("消息不能为空");
        } else {
            // sendMessage re-enables the button when it returns, whatever the send result.
            controller.sendButton.setEnabled(false);

            controller.messageList.setSelection(controller.messageAdapter.getCount() - 1);

            controller.sendMessage(text);

        }

    }

}
