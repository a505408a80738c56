/*
 * Dialog button listener whose click does nothing at all. The stored RegisterUserPhotoActivity
 * reference is kept but never read.
 */
package com.synefen.modules.register.ui;

import android.content.DialogInterface;

class EmptyDialogListener implements DialogInterface.OnClickListener {
    final RegisterUserPhotoActivity activity;

    EmptyDialogListener(RegisterUserPhotoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int position) {
        // 空
    }
}
