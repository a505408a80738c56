/*
 * Finishes the registration from the activity's model, with the upload flag chosen by the confirm
 * dialog. Completion goes to an UploadCallback, which passes the result on to the activity's
 * handler.
 */
package com.synefen.modules.register.ui;

import com.synefen.modules.register.action.RegisterManager;

/**
 * 上传model内的数据
 */
class UploadTask implements Runnable {
    final RegisterUserPhotoActivity activity;
    final boolean upload;

    UploadTask(RegisterUserPhotoActivity activity, boolean upload) {
        this.activity = activity;
        this.upload = upload;
    }

    @Override
    public void run() {
        // 注册完成
        RegisterManager.getInstance().completeRegistration(this.activity.model, upload,
                new UploadCallback(this));
    }
}
