/*
 * Runs on this handler's looper and turns result codes, such as those from PassWordTask and
 * PassWordCallback, into screen changes for the password activity. Most codes first dismiss the
 * progress dialog if one is present, then show a dialog or toast, open the profile module, open
 * MainActivity or close the register activities. Code 1 instead starts a password login whose
 * callback later posts 3 or 4, so a successful direct login runs code 1 and then code 3.
 */
package com.synefen.modules.register.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.synefen.R;
import com.synefen.modules.login.session.LoginManager;
import com.synefen.modules.main.ui.MainActivity;
import com.synefen.modules.register.action.RegisterManager;
import com.synefen.util.DialogHelper;

/**
 * 消息处理器
 * <ul>
 * <li>-1 连接中断</li>
 * <li>0 进入个人信息界面</li>
 * <li>1 成功，直接登陆</li>
 * <li>2 设置密码失败</li>
 * <li>3 登陆成功，进入主界面</li>
 * <li>4 登陆失败，显示错误信息</li>
 * <li>5 设置密码失败</li>
 * <li>6 关闭注册界面</li>
 * <li>7 绑定手机号码失败</li>
 * </ul>
 */
class PassWordHandler extends Handler {
    final RegisterPassWordActivity activity;

    PassWordHandler(RegisterPassWordActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message message) {
        switch (message.what) {
        // 连接被中断,提示
            case -1:
                if (activity.progressDialog != null)
                    activity.progressDialog.dismiss();
                DialogHelper.showDialog(activity, R.string.register_title_fail,
                        R.string.seach_network_title1);
                break;
            // 注册成功，进入个人信息界面
            case 0:
                if (activity.progressDialog != null) {
                    activity.progressDialog.dismiss();
                }
                // The profile screen is a module screen, opened through UiManager.
                Bundle extras = new Bundle();
                // The model travels as a Serializable under the "model" key.
                extras.putSerializable("model", activity.model);
                RegisterUserInfoNewActivityImpl.getInstance().showFragment(extras);
                break;
            case 1:// 直接登录
                // The progress dialog is not touched here; PassWordCallback dismisses it when the
                // login answers.
                LoginManager.getInstance().loginWithPassword(activity.model.getUserId(),
                        activity.model.getGender(), new PassWordCallback(this));
                break;
            // 设置密码失败
            case 2:
                if (activity.progressDialog != null)
                    activity.progressDialog.dismiss();
                activity.showToast("设置密码失败!");
                break;
            // 登陆成功，进入主界面
            case 3:
                if (activity.progressDialog != null) {
                    activity.progressDialog.dismiss();
                }
                Intent intent2 = new Intent();
                intent2.setClass(activity, MainActivity.class);
                activity.startActivity(intent2);
                // Runs after startActivity, so the main screen is launched before the register
                // screens are closed.
                RegisterManager.getInstance().closeRegisterActivities();
                break;
            // 显示错误信息
            case 4:
                if (activity.progressDialog != null)
                    activity.progressDialog.dismiss();
                // The text comes from the "error" key that PassWordCallback fills, and a missing
                // key gives null.
                Bundle data = message.getData();
                String errorString2 = data.getString("error");
                activity.showToast(errorString2);
                break;
            // 密码设定失败
            case 5:
                if (activity.progressDialog != null)
                    activity.progressDialog.dismiss();
                activity.showToast("设置密码失败!");
                break;
            // 关闭注册界面
            case 6:
                if (activity.progressDialog != null)
                    activity.progressDialog.dismiss();
                RegisterManager.getInstance().closeRegisterActivities();
                break;
            // 绑定手机号码失败
            case 7:
                if (activity.progressDialog != null)
                    activity.progressDialog.dismiss();
                activity.showToast("绑定手机号失败!");
                break;
            // Unknown codes are ignored and leave any progress dialog showing.
            default:
                break;
        }
    }
}
