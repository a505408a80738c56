/*
 * Runs on the main thread and turns photo-step message codes into UI: 0 and 1 toast upload success
 * or failure, 4 toasts registration failure, -1 and 5 show failure dialogs, and 3 opens
 * MainActivity and asks RegisterManager to close the registration activities.
 */
package com.synefen.modules.register.ui;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.synefen.R;
import com.synefen.util.DialogHelper;
import com.synefen.modules.login.ui.LoginActivity;
import com.synefen.modules.main.ui.MainActivity;
import com.synefen.modules.register.action.RegisterManager;

class RegisterUserPhotoHandler extends Handler {
	final RegisterUserPhotoActivity activity;
	RegisterUserPhotoHandler( RegisterUserPhotoActivity activity ) {
		this.activity  = activity;
	}

	@Override
	public void handleMessage(Message msg) {

		// Every message, including codes with no case, re-enables nextButton and dismisses the
		// progress dialog before the switch.
		activity.nextButton.setClickable( true );

		if( activity.progressDialog != null ) { activity.progressDialog.dismiss(); }

		switch (msg.what) {

		// 头像上传成功
		case 0:
			Toast.makeText( activity, "头像上传成功", Toast.LENGTH_LONG).show();
			break;

		// 头像上传失败
		case 1:
			Toast.makeText( activity, "头像上传失败,请重新上传" , Toast.LENGTH_LONG).show();
			break;

		case -1:
			DialogHelper.showDialog( activity, R.string.register_title_fail, R.string.seach_network_title1 );
			break;


		case 4:
			Toast.makeText( activity, "注册失败!", Toast.LENGTH_LONG).show();
			break;

		case 3: {
			Intent intent = new Intent();
			intent.setClass(activity, MainActivity.class);
			activity.startActivity(intent);

			// No finish() is called on the activity here; only closeRegisterActivities and the
			// LoginActivity check run after MainActivity starts.
			RegisterManager.getInstance().closeRegisterActivities();

			if (LoginActivity.isActive()) {
				LoginActivity.getInstance().finishActivity();
			}

			break;
		}
		case 5:
			DialogHelper.showDialog( activity, R.string.register_title_fail, R.string.register_network_timeout );
			break;

		}

	}
}
