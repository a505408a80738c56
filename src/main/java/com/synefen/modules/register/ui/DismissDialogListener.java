/*
 * Dialog button listener for RegisterUserPhotoActivity that only dismisses the dialog it was
 * clicked in, whatever the button position.
 */
package com.synefen.modules.register.ui;

import android.content.DialogInterface;

class DismissDialogListener implements DialogInterface.OnClickListener {
    final RegisterUserPhotoActivity activity;

    DismissDialogListener(RegisterUserPhotoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int position) {
        // 关闭对话框
        dialog.dismiss();
    }
}
