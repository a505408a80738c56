/*
 * Acts on LoginActivity login results. A what of 0 starts MainActivity and finishes the login
 * screen. Any other what shows dialog 0, whose bundle "error" becomes the text.
 */
package com.synefen.modules.login.ui;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.synefen.modules.main.ui.MainActivity;

class LoginHandler extends Handler {
	final LoginActivity activity;

	LoginHandler(LoginActivity view) {
		this.activity = view;
	}

	@Override
	public void handleMessage(Message message) {
		if (message.what == 0) {
			Intent intent = new Intent(activity, MainActivity.class);
			activity.startActivity(intent);
			activity.finish();

		} else {
			activity.showDialog(0, message.getData());
		}
	}
}
