/*
 * Turns the registration task's message codes into UI on the activity: error dialogs, an error
 * dialog built from the message data, or the main tabs on success.
 */
package com.synefen.modules.register.ui;

import android.os.Handler;
import android.os.Message;

import com.synefen.R;
import com.synefen.util.DialogHelper;
import com.synefen.modules.login.ui.LoginPage;
import com.synefen.modules.main.ui.PadMainTabs;

class RegisterUserInfoHandler extends Handler {
	final RegisterUserInfoNewActivityImpl activity;

	RegisterUserInfoHandler(RegisterUserInfoNewActivityImpl activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		// This runs before the switch, so every code, success or failure, dismisses the progress
		// dialog if one exists.
		if (activity.progressDialog != null) {
			activity.progressDialog.dismiss();
		}
		// -1: no network, 0: success, 3: timeout, anything else: failure with error data
		switch (msg.what) {
		case -1:
			DialogHelper.showDialog(activity.activity,
					R.string.register_title_fail, R.string.seach_network_title1);
			break;
		case 0:
			if (LoginPage.isActive()) {
				LoginPage.getInstance().close();
			}

			PadMainTabs.getInstance().show(null);
			break;
		case 3:
			DialogHelper.showDialog(activity.activity,
					R.string.register_title_fail,
					R.string.register_network_timeout);
			break;
		default:
			// The Bundle carries the "error" text that RegisterRequestTask puts there for code 1.
			activity.activity.showDialog(0, msg.getData());
			break;
		}
	}
}
