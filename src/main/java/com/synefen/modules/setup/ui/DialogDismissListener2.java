/*
 * Dismisses the owner's shared dialog field rather than the dialog passed in, whichever button
 * triggers it.
 */
package com.synefen.modules.setup.ui;

import android.content.DialogInterface;

class DialogDismissListener2 implements DialogInterface.OnClickListener {
    final ProfileEditor owner;

    DialogDismissListener2(ProfileEditor owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        this.owner.dialog.dismiss();
    }
}
