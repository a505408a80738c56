/*
 * Checks the entered code off the UI path and reports the outcome to the activity's handler as a
 * message code. If no registration is pending it sends -1. Otherwise the returned model's email
 * field decides: "0" goes on, "-1" becomes 3 and any other value becomes 2. On success,
 * RegisterManager.checkType picks the code: 2 sends 1, and other types send 0.
 */
package com.synefen.modules.register.ui;

import com.synefen.modules.register.action.RegisterManager;
import com.synefen.services.contact.model.ContactModel;

/**
 * 验证验证码
 */
class CheckCodeTask implements Runnable {
    final RegisterCheckCodeActivity activity;
    final String account;
    final String password;

    CheckCodeTask(RegisterCheckCodeActivity activity, String account, String password) {
        this.activity = activity;
        this.account = account;
        this.password = password;
    }

    @Override
    public void run() {
        // 判断连接是否中断
        if (!RegisterManager.getInstance().hasPendingRegistration()) {
            activity.handler.sendEmptyMessage(-1);
            return;
        } else {
            // 验证码验证
            ContactModel contactModel = RegisterManager.getInstance().verifyCheckCode(
                    account, password);
            // 验证结果不是0，验证码错误
            if (!"0".equals(contactModel.getEmail())) {
                // 超时提示框
                if ("-1".equals(contactModel.getEmail())) {
                    activity.handler.sendEmptyMessage(3);
                } else {
                    activity.handler.sendEmptyMessage(2);
                }
                return;
            }
            switch (RegisterManager.checkType) {
                case 1:
                    // The tag is copied into the shared model before code 0 is sent, so the
                    // handler that forwards activity.model already sees it.
                    activity.model.setTag(contactModel.getTag());
                    activity.handler.sendEmptyMessage(0);
                    break;
                case 2:
                    activity.handler.sendEmptyMessage(1);
                    break;
                default:
                    activity.handler.sendEmptyMessage(0);
                    break;
            }
        }
    }
}
