/*
 * Turns result codes posted by the check-code task into UI actions on this handler's looper
 * thread. Every message first closes the activity's progress dialog if one exists. Code 0 opens
 * the password screen carrying the activity's model, 2 shows a toast, and 3 and -1 show a failure
 * dialog, each with its own message.
 */
package com.synefen.modules.register.ui;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.synefen.R;
import com.synefen.util.DialogHelper;

/**
 * 消息处理器
 * <ul>
 * <li> 0 成功，进入密码设定界面 </li>
 * <li> 2 验证码错误</li>
 * <li> 3 网络延迟，请重新注册</li>
 * <li> -1 注册连接中断</li>
 * </ul>
 */
class CheckCodeHandler extends Handler {
    final RegisterCheckCodeActivity activity;

    CheckCodeHandler(RegisterCheckCodeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message message) {
        // This runs before the switch, so the spinner closes for every code, including codes that
        // have no case below.
        if (activity.progressDialog != null)
            activity.progressDialog.dismiss();
        switch (message.what) {
            // 成功，进入密码设定界面
            case 0:
                Intent intent = new Intent();
                intent.setClass(activity, RegisterPassWordActivity.class);
                intent.putExtra("model", activity.model);
                activity.startActivity(intent);
                break;
            // 验证码错误
            case 2:
                activity.showToast("验证码错误!");
                break;
            // 超时提示框
            case 3:
                DialogHelper.showDialog(activity, R.string.register_title_fail,
                        R.string.register_network_timeout);
                break;
            // 注册连接中断
            case -1:
                DialogHelper.showDialog(activity, R.string.register_title_fail,
                        R.string.seach_network_title1);
                break;
        }
    }
}
