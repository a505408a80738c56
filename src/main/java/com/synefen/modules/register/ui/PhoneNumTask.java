/*
 * Requests, in the background, a check code for a phone number and reports the result through the
 * activity's handler. Without a pending registration it sends -1. Otherwise the returned model's
 * email field decides: "1" sends what 0 and any other value sends what 1. In both cases the phone
 * is written into the model first and the model is bundled under "model".
 */
package com.synefen.modules.register.ui;

import android.os.Bundle;
import android.os.Message;

import com.synefen.modules.register.action.RegisterManager;
import com.synefen.services.contact.model.ContactModel;

/**
 * 请求向手机号发送验证码
 */
class PhoneNumTask implements Runnable {
    final RegisterPhoneNumActivity activity;
    final String phone;

    PhoneNumTask(RegisterPhoneNumActivity activity, String phone) {
        this.activity = activity;
        this.phone = phone;
    }

    @Override
    public void run() {
        // 连接被中断
        if (!RegisterManager.getInstance().hasPendingRegistration()) {
            activity.handler.sendEmptyMessage(-1);
            return;
        }
        // 请求发送验证码
        ContactModel contactModel = RegisterManager.getInstance().requestCheckCode(phone);
        // Success here is "1", unlike the "0" success that the check-code and password tasks test
        // for.
        if ("1".equals(contactModel.getEmail())) {
            // 成功进入验证码界面
            contactModel.setPhone(phone);
            Bundle bundle = new Bundle();
            bundle.putSerializable("model", contactModel);
            Message message = new Message();
            message.setData(bundle);
            message.what = 0;
            activity.handler.sendMessage(message);
        } else {
            // 失败提示
            contactModel.setPhone(phone);
            Bundle bundle = new Bundle();
            bundle.putSerializable("model", contactModel);
            Message message = new Message();
            message.setData(bundle);
            message.what = 1;
            activity.handler.sendMessage(message);
        }
    }
}
