/*
 * Handles the codes PhoneNumTask posts after asking for a check code, and every message first
 * closes the progress dialog if one exists. -1 shows a connection-failure dialog, 0 opens
 * RegisterCheckCodeActivity with the returned model, and 1 decides how to report the failure. For
 * 1, an email field of "-1" means a timeout dialog. Otherwise RegisterManager.checkType and the
 * email code choose between showErrorDialog in mode 0 or 1 and a plain toast of the description.
 */
package com.synefen.modules.register.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.synefen.R;
import com.synefen.modules.register.action.RegisterManager;
import com.synefen.services.contact.model.ContactModel;
import com.synefen.util.DialogHelper;

/**
 * 消息处理器
 * <ul>
 * <li>-1 注册连接中断</li>
 * <li>0 进入验证码界面</li>
 * <li>1 失败提示</li>
 * </ul>
 */
class PhoneNumHandler extends Handler {
    final RegisterPhoneNumActivity activity;

    PhoneNumHandler(RegisterPhoneNumActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message message) {
        if (activity.progressDialog != null)
            activity.progressDialog.dismiss();
        switch (message.what) {
        // 注册连接中断
            case -1:
                DialogHelper.showDialog(activity, R.string.register_title_fail,
                        R.string.seach_network_title1);
                break;
            // 成功，进入验证码界面
            case 0:
                Bundle data = message.getData();
                // PhoneNumTask set the phone number on this model before bundling it.
                ContactModel model = (ContactModel) data.getSerializable("model");
                Intent intent = new Intent();
                intent.setClass(activity, RegisterCheckCodeActivity.class);
                intent.putExtra("model", model);
                activity.startActivity(intent);
                break;
            // 失败提示
            case 1:
                Bundle data2 = message.getData();
                ContactModel contactModel = (ContactModel) data2.getSerializable("model");
                // 网络超时提示框
                if ("-1".equals(contactModel.getEmail())) {
                    DialogHelper.showDialog(activity, R.string.register_title_fail,
                            R.string.register_network_timeout);
                    // Returns rather than breaks, so the toast at the end is skipped.
                    return;
                }
                switch (RegisterManager.checkType) {
                    case 0:
                        if ("2".equals(contactModel.getEmail())) {
                            // The phone is remembered only in this case, checkType 0 with code
                            // "2", before the dialog appears.
                            RegisterManager.lastPhone = contactModel.getPhone();
                            activity.showErrorDialog(0,
                                    contactModel.getDescription());
                            return;
                        }
                        break;
                    case 1:
                        if ("3".equals(contactModel.getEmail())) {
                            activity.showErrorDialog(1,
                                    contactModel.getDescription());
                            return;
                        }
                    // Case 1 has no break, so when the code is not "3" it falls into this test.
                    // The test checks the same value, so with checkType 1 and code "5" both tests
                    // fail and the toast shows.
                    case 2:
                        if ("3".equals(contactModel.getEmail())) {
                            activity.showErrorDialog(0,
                                    contactModel.getDescription());
                            return;
                        }
                        break;
                    default:
                        break;
                }
                // Reached for every failure not handled above, for example checkType 0 with code
                // "3".
                activity.showToast(contactModel.getDescription());
                break;
            default:
                break;
        }
    }
}
