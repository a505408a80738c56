/*
 * Turns the old registration upload's result codes into UI: 0 opens MainActivity and finishes the
 * login and registration screens, -1 and 3 show failure dialogs, and any other code shows managed
 * dialog 0 with the message data.
 */
package com.synefen.modules.register.ui;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.synefen.R;
import com.synefen.util.DialogHelper;
import com.synefen.modules.login.ui.LoginActivity;
import com.synefen.modules.main.ui.MainActivity;

class RegisterUserInfoOldHandler extends Handler {
	final RegisterUserInfoNewActivity_old activity;
	
	RegisterUserInfoOldHandler(RegisterUserInfoNewActivity_old activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {

		if( activity.progressDialog != null )
			activity.progressDialog.dismiss();


		switch (msg.what) {

		// 注册失败
		default: {
			// The what=1 message from RegisterUserInfoOldUploadTask lands here, and its bundle
			// carries the "error" text to showDialog.
			activity.showDialog(0, msg.getData());
			break;
		}

		case -1:
			DialogHelper.showDialog( activity, R.string.register_title_fail, R.string.seach_network_title1 );
			break;

		case 0: {
			Intent intent = new Intent();
			intent.setClass(activity, MainActivity.class);
			activity.startActivity(intent);

			if (LoginActivity.isActive()) {
				LoginActivity.getInstance().finishActivity();
			}
			activity.finish();
			break;
		}
		case 3:
			DialogHelper.showDialog( activity, R.string.register_title_fail, R.string.register_network_timeout );
			break;

		}

	}
}
