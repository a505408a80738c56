/*
 * As a Runnable, submits the registration info, copies the returned identity fields back, uploads
 * the info, saves the account and reports the outcome to the activity's handler by message code.
 * The email field of each returned ContactModel carries the status, and "0" lets the next step
 * proceed.
 */
package com.synefen.modules.register.ui;

import android.os.Bundle;
import android.os.Message;

import com.synefen.modules.register.action.RegisterManager;
import com.synefen.services.contact.model.ContactModel;

class RegisterUserInfoOldUploadTask implements Runnable {
	final RegisterUserInfoNewActivity_old activity;
	
	RegisterUserInfoOldUploadTask(RegisterUserInfoNewActivity_old activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		if( !RegisterManager.getInstance().hasPendingRegistration() ) {
			activity.handler.sendEmptyMessage( -1 );
			return ;
		}

		ContactModel model = RegisterManager.getInstance().submitUserInfo( activity.registerInfo );

		if ( "0".equals(model.getEmail())) {

			activity.registerInfo.setUserId(model.getUserId());
			activity.registerInfo.setAccount(model.getAccount());
			activity.registerInfo.setNickname(model.getNickname());
			activity.registerInfo.setFriends(model.getFriends());
		
			ContactModel uploaded = RegisterManager.getInstance().uploadUserInfo(activity.registerInfo );

			if ("0".equals(uploaded.getEmail()) ) {
				if( "0".equals( RegisterManager.getInstance().saveAccountInfo(uploaded))) {
					activity.handler.sendEmptyMessage(0);
					return;
				}
			}
		}

		// If a later step fails, model's status is still "0", so control reaches the else branch
		// and sends what=1; only a submit status of "-1" sends 3.
		if ("-1".equals( model.getEmail())) {
			activity.handler.sendEmptyMessage(3);
		} else {
			Message msg = new Message();
			Bundle data = new Bundle();
			String info = "注册失败!";
			data.putString("error", info);
			msg.setData(data);
			msg.what = 1;

			activity.handler.sendMessage(msg);
		}
	}
}
