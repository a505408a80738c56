/*
 * Confirm button of the register-without-photo dialog. It disables the next button, keeps the new
 * progress dialog in the activity so a handler can dismiss it later, and starts runUpload(false)
 * before closing the prompt.
 */
package com.synefen.modules.register.ui;

import android.app.ProgressDialog;
import android.content.DialogInterface;

/**
 * 无照片注册（登陆）
 * --对话框按钮“确定”的监听<br>
 *         1.显示进度条对话框<br>
 *         2.提交数据
 */
class LoginConfirmListener implements DialogInterface.OnClickListener {
    final RegisterUserPhotoActivity activity;

    LoginConfirmListener(RegisterUserPhotoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // 注册完成按钮不能点击
        activity.nextButton.setClickable(false);
        // 显示进度条对话框
        activity.progressDialog = ProgressDialog.show(activity, "请稍等...", "登录中...");
        activity.runUpload(false);
        dialog.dismiss();
    }
}
