/*
 * Confirm handler for the owner's sex choice. It applies originalSex and updates field 3 with it
 * as text only when originalSex differs from the current sex.
 */
package com.synefen.modules.setup.ui;

import android.content.DialogInterface;

class ModeApplyListener implements DialogInterface.OnClickListener {
    final ProfileEditor owner;

    ModeApplyListener(ProfileEditor owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (this.owner.sex != this.owner.originalSex) {
            this.owner.setSex(this.owner.originalSex);
            this.owner.updateField(3, "" + this.owner.originalSex);
        }
    }
}
