/*
 * Receives smiley picks for the controller. A what of 1 carrying "smiletext" appends that text to
 * the end of the input box, and the length watcher then applies there too. A missing text or any
 * other what is ignored.
 */
package com.synefen.modules.sms.ui;

import android.os.Handler;
import android.os.Message;

class SmileHandler2 extends Handler {

    final ChatController controller;

    SmileHandler2(ChatController controller) {
        this.controller = controller;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 1:
                String text = (String) msg.getData().getCharSequence("smiletext");

                if (text != null) {
                    controller.inputEditText.append(text);
                }

                break;

            default:
                break;
        }
    }

}
