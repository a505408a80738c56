/*
 * Refreshes the controller's message list on the looper of the thread that created it. Every
 * message, whatever its what, notifies the adapter and scrolls to the last row. A what of 2 also
 * scrolls before the notify.
 */
package com.synefen.modules.sms.ui;

import android.os.Handler;
import android.os.Message;

class RefreshHandler extends Handler {
    final ChatController controller;
    RefreshHandler(ChatController controller) {
        this.controller = controller;
    }

    @Override
    public void handleMessage(final Message msg) {
        switch (msg.what) {
            case 2:
                if (controller.messageList != null && controller.messageAdapter != null) {// 更新，滚动到最底部
                    controller.messageList.setSelection(controller.messageAdapter.getCount() - 1);
                }
                break;
        }
        // Skipped once onDestroy has cleared the adapter, so late messages do nothing.
        if (controller.messageAdapter != null) {
            controller.messageAdapter.notifyDataSetChanged();
            controller.messageList.setSelection(controller.messageAdapter.getCount() - 1);

        }
    }

}
