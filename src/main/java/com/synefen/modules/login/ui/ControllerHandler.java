/*
 * Turns LoginPage login outcomes into UI. A what of 0 shows the main tabs screen. Any other what
 * shows a failure dialog with the message bundle's "error" text.
 */
package com.synefen.modules.login.ui;

import android.os.Handler;
import android.os.Message;

import com.synefen.util.DialogHelper;
import com.synefen.modules.main.ui.PadMainTabs;

class ControllerHandler extends Handler {
	final LoginPage controller;

	ControllerHandler(LoginPage controller) {
		this.controller = controller;
	}

	@Override
	public void handleMessage(Message message) {
		if (message.what == 0) {
			PadMainTabs.getInstance().show(null);
		} else {
			DialogHelper.showDialog(controller.activity, "登录失败", message.getData().getString("error"));
		}
	}
}
