/*
 * Handles a choice in a photo-source list dialog. It closes the dialog; position 0 starts the
 * camera, position 1 the gallery, and other positions are ignored.
 */
package com.synefen.modules.register.ui;

import android.content.DialogInterface;
import android.os.Environment;

class PhotoSourceListener implements DialogInterface.OnClickListener {
    final RegisterUserPhotoActivity activity;

    PhotoSourceListener(RegisterUserPhotoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int position) {
        // 对话框消失
        dialog.dismiss();
        switch (position) {
        // 从照相机
            case 0:
                // The camera is only tried while external storage is mounted; otherwise the click
                // just closes the dialog. Exceptions thrown by either launch are caught and
                // dropped.
                if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                    try {
                        activity.takePhoto();
                    } catch (Exception e) {
                    }
                }
                break;
            // 从相册中选择图片
            case 1:
                try {
                    activity.pickFromGallery();
                } catch (Exception e) {
                }
                break;
            default:
                break;
        }
    }
}
