/*
 * Bridges a LoginManager password login back to LoginActivity. It dismisses the progress dialog,
 * then posts what 0 on success. On failure it posts what 1 with the server message under "error".
 * Posting through the handler moves the screen change or dialog onto the handler's thread.
 */
package com.synefen.modules.login.ui;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Message;

import com.synefen.modules.login.model.LoginResult;
import com.synefen.modules.login.session.LoginCallback;

class LoginActivityCallback implements LoginCallback {
	final LoginActivity activity;
	final ProgressDialog dialog;

	LoginActivityCallback(LoginActivity activity, ProgressDialog dialog) {
		this.activity = activity;
		this.dialog = dialog;
	}

	@Override
	public void onResult(LoginResult loginResult) {
		dialog.dismiss();
		// Calling equals on the literal avoids a NullPointerException when the code is null; a
		// null code takes the failure branch.
		if ("0".equals(loginResult.getCode())) {
			activity.handler.sendEmptyMessage(0);

		} else {
			Bundle b = new Bundle();
			b.putString("error", loginResult.getMessage());

			Message message = new Message();
			message.setData(b);
			message.what = 1;
			activity.handler.sendMessage(message);
		}
	}
}
