/*
 * Runs the registration submission and reports the outcome to the activity's handler as message
 * codes, sending -1 at once if no registration is pending. It submits registerInfo, copies the
 * returned identity fields back into it, uploads the info and saves the account. Only when all
 * three steps yield "0" does it send 0.
 */
package com.synefen.modules.register.ui;

import android.os.Bundle;
import android.os.Message;

import com.synefen.modules.register.action.RegisterManager;
import com.synefen.services.contact.model.ContactModel;

class RegisterRequestTask implements Runnable {
	final RegisterUserInfoNewActivityImpl activity;

	RegisterRequestTask(RegisterUserInfoNewActivityImpl activity) {
		this.activity = activity;
	}

	public void run() {
		if (!RegisterManager.getInstance().hasPendingRegistration()) {
			activity.handler.sendEmptyMessage(-1);
			return;
		}

		ContactModel model = RegisterManager.getInstance().submitUserInfo(
				activity.registerInfo);
		// A "0" from submit that then fails at upload or save falls through to the checks below.
		// Because those checks test the first model, it ends as message 1, not 3.
		if ("0".equals(model.getEmail())) {
			activity.registerInfo.setUserId(model.getUserId());
			activity.registerInfo.setAccount(model.getAccount());
			activity.registerInfo.setNickname(model.getNickname());
			activity.registerInfo.setFriends(model.getFriends());
			ContactModel uploaded = RegisterManager.getInstance().uploadUserInfo(
					activity.registerInfo);
			if ("0".equals(uploaded.getEmail())
					&& "0".equals(RegisterManager.getInstance()
							.saveAccountInfo(uploaded))) {
				activity.handler.sendEmptyMessage(0);
				return;
			}
		}

		if ("-1".equals(model.getEmail())) {
			activity.handler.sendEmptyMessage(3);
		} else {
			Message msg = new Message();
			Bundle data = new Bundle();
			data.putString("error", "注册失败!");
			msg.setData(data);
			msg.what = 1;
			activity.handler.sendMessage(msg);
		}
	}
}
