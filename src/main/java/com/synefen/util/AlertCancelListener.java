/*
 * Cancels the clicked dialog and clears DeviceCapability.dialogShowing, so the next dialog guarded
 * by that flag can appear.
 */
package com.synefen.util;

import android.content.DialogInterface;

final class AlertCancelListener implements DialogInterface.OnClickListener {
    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
        DeviceCapability.dialogShowing = false;
    }
}
