/*
 * Handles the photo source choice. Index 0 takes a photo, index 1 picks an existing image, and any
 * other index does nothing.
 */
package com.synefen.modules.setup.ui;

import android.content.DialogInterface;
import android.os.Environment;

class SdCardChoiceListener implements DialogInterface.OnClickListener {
    final NameCardActivity_old activity;
    SdCardChoiceListener(NameCardActivity_old activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Dismisses first, so the dialog is closed whichever path follows.
        dialog.dismiss();
        switch (which) {
            case 0:
                // "mounted" is the value of Environment.MEDIA_MOUNTED. Without mounted external
                // storage, a toast is shown instead of starting the capture.
                if (Environment.getExternalStorageState().equals("mounted")) {
                    try {
                        this.activity.takePhoto();
                    } catch (Exception ex) {
                        this.activity.showToast("无法打开");
                    }
                } else {
                    this.activity.showToast("没有SD卡");
                }
                break;
            case 1:
                try {
                    this.activity.pickImage();
                } catch (Exception ex) {
                    this.activity.showToast("无法打开");
                }
        }
    }
}
