/*
 * Bridges a LoginManager password login back to LoginPage. It dismisses the progress dialog, then
 * posts what 0 on success. On failure it posts what 1 with the server message under "error".
 * ControllerHandler then shows the main tabs or the failure dialog on its own thread.
 */
package com.synefen.modules.login.ui;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Message;

import com.synefen.modules.login.model.LoginResult;
import com.synefen.modules.login.session.LoginCallback;

class LoginPageCallback implements LoginCallback {
	final LoginPage controller;
	final ProgressDialog dialog;

	LoginPageCallback(LoginPage controller, ProgressDialog dialog) {
		this.controller = controller;
		this.dialog = dialog;
	}

	@Override
	public void onResult(LoginResult loginResult) {
		dialog.dismiss();
		// A null code does not throw here; it falls to the failure branch like any code other than
		// "0".
		if ("0".equals(loginResult.getCode())) {
			controller.handler.sendEmptyMessage(0);

		} else {
			Bundle b = new Bundle();
			b.putString("error", loginResult.getMessage());

			Message message = new Message();
			message.setData(b);
			message.what = 1;
			controller.handler.sendMessage(message);
		}
	}
}
