/*
 * Confirm button of the register-with-photo dialog. It works like LoginConfirmListener but passes
 * true to runUpload and shows an upload message.
 */
package com.synefen.modules.register.ui;

import android.app.ProgressDialog;
import android.content.DialogInterface;

/**
 * 带照片注册（上传数据）
 * --对话框按钮“确定”的监听<br>
 *         1.显示进度条对话框<br>
 *         2.上传数据
 */
class PhotoUploadListener implements DialogInterface.OnClickListener {
    final RegisterUserPhotoActivity activity;

    PhotoUploadListener(RegisterUserPhotoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // 注册完成按钮不能点击
        activity.nextButton.setClickable(false);
        // 显示进度条对话框
        activity.progressDialog = ProgressDialog.show(activity, "请稍等...", "正在上传数据...");
        activity.runUpload(true);
        dialog.dismiss();
    }
}
