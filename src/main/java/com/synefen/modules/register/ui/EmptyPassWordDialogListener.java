/*
 * No-op dialog button listener for RegisterPassWordActivity. onClick ignores both the dialog and
 * the position, and the activity field is only stored.
 */
package com.synefen.modules.register.ui;

import android.content.DialogInterface;

class EmptyPassWordDialogListener implements DialogInterface.OnClickListener {
    final RegisterPassWordActivity activity;

    EmptyPassWordDialogListener(RegisterPassWordActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int position) {
        // 空
    }
}
