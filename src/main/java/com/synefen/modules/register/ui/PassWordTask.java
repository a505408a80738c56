/*
 * Confirms that a registration is still pending, then applies the chosen password according to
 * RegisterManager.checkType and posts the outcome to the activity's handler. For type 1 it fetches
 * the user by phone and submits the password for the returned user id; success sends 1, and
 * failures send 5 or 2. Other types only store the password in the model and send 0.
 */
package com.synefen.modules.register.ui;

import com.synefen.modules.register.action.RegisterManager;
import com.synefen.services.contact.model.ContactModel;
import com.synefen.util.StringUtils;

/**
 * 检查注册连接状态,并提交密码
 */
class PassWordTask implements Runnable {
    final RegisterPassWordActivity activity;
    final String password;

    PassWordTask(RegisterPassWordActivity activity, String password) {
        this.activity = activity;
        this.password = password;
    }

    @Override
    public void run() {
        if (!RegisterManager.getInstance().hasPendingRegistration()) {
            // 连接被中断,提示
            activity.handler.sendEmptyMessage(-1);
            return;
        } else {
            switch (RegisterManager.checkType) {
                case 1:
                    // 获取用户信息
                    ContactModel contactModel = RegisterManager.getInstance().getUserInfo(
                            activity.model.getPhone());
                    // 获取失败
                    if (!"0".equals(contactModel.getEmail())) {
                        activity.handler.sendEmptyMessage(5);
                        break;
                    }
                    // A blank user id counts as failure before any submit, because || skips
                    // submitPassword when isBlank is true.
                    String tag = contactModel.getUserId();
                    if (StringUtils.isBlank(tag)
                            || !"0".equals(RegisterManager.getInstance().submitPassword(tag,
                                    activity.model.getPhone(), password))) {
                        activity.handler.sendEmptyMessage(2);
                        break;
                    }
                    // 成功，直接登录
                    activity.model.setUserId(tag);
                    // userId and gender are set before 1 is sent, because the handler's login call
                    // reads exactly these two fields.
                    activity.model.setGender(password);
                    activity.handler.sendEmptyMessage(1);
                    break;
                default:
                    activity.model.setGender(password);
                    // 成功才继续下个界面
                    activity.handler.sendEmptyMessage(0);
                    break;
            }
        }
    }
}
