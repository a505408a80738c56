/*
 * Handles the emoticon dialog's message 1 by appending the chosen text to the end of the chat
 * input. A null text, sent on back, changes nothing.
 */
package com.synefen.modules.sms.ui;

import android.os.Handler;
import android.os.Message;

class SmileHandler extends Handler {

	final ChatActivity activity;

	SmileHandler(ChatActivity activity) {
		this.activity = activity;
	}

	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 1:
			String text = (String) msg.getData().getCharSequence("smiletext");
			if (text != null) {
				activity.inputEdit.append(text);
			}
			break;
		}
	}
}
