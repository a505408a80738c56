/*
 * Closes its owning activity when the attached view is clicked; nothing is saved or changed before
 * finishing.
 */
package com.synefen.modules.setup.ui;

import android.view.View;

class PrivacySettingOldFinishListener implements View.OnClickListener {
    final PrivacySettingActivity_old activity;

    PrivacySettingOldFinishListener(PrivacySettingActivity_old activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        this.activity.finish();
    }
}
