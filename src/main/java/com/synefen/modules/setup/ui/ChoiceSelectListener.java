/*
 * Stores the tapped choice index in the owner's originalSex, which ModeApplyListener later
 * compares with sex before saving.
 */
package com.synefen.modules.setup.ui;

import android.content.DialogInterface;

class ChoiceSelectListener implements DialogInterface.OnClickListener {
    final ProfileEditor owner;

    ChoiceSelectListener(ProfileEditor owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        this.owner.originalSex = which;
    }
}
