/*
 * Turns the slider's unlock message into a TogglePanelTask posted on the activity's handler, the
 * one setExtras creates, which then calls togglePanel; other codes are ignored.
 */
package com.synefen.modules.call.ui;

import android.os.Handler;
import android.os.Message;

class CallHandler extends Handler {
	
	final CallActivity callActivity;
	
	CallHandler(CallActivity pCallActivity) {
		callActivity = pCallActivity;
	}
	
	@Override
	public void handleMessage(Message msg) {
		if (SliderRelativeLayout.unlockWhat == msg.what) {
			callActivity.handler.post(new TogglePanelTask(this));
		}
	}
	
}
