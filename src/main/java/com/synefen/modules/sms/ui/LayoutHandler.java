/*
 * Handler behind ChatActivity.scrollHandler. Every message notifies the adapter and jumps to the
 * last row; message 2, sent by ResizeLayout, also scrolls before that.
 */
package com.synefen.modules.sms.ui;

import android.os.Handler;
import android.os.Message;

class LayoutHandler extends Handler {

	final ChatActivity activity;

	LayoutHandler(ChatActivity chatActivity) {
		this.activity = chatActivity;
	}

	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 2:
			if (activity.bubbleList != null) {
				if (activity.adapter != null) {
					activity.bubbleList.setSelection(-1
							+ activity.adapter.getCount());
				}
			}
			break;
		}
		// Runs for every message code, including 0 from sends and the operation dialogs.
		if (activity.adapter != null) {
			activity.adapter.notifyDataSetChanged();
			activity.bubbleList.setSelection(-1 + activity.adapter
					.getCount());
		}
	}
}
