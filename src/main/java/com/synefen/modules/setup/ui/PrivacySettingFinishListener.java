/*
 * Finishes the owning activity when the attached view is clicked, with no other side effect.
 */
package com.synefen.modules.setup.ui;

import android.view.View;

class PrivacySettingFinishListener implements View.OnClickListener {
    final PrivacySettingActivityImpl activity;

    PrivacySettingFinishListener(PrivacySettingActivityImpl activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        this.activity.finish();
    }
}
