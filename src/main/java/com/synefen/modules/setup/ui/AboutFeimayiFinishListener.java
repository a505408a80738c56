/*
 * Closes the owning activity when the attached view is clicked, and keeps no state beyond that
 * activity reference.
 */
package com.synefen.modules.setup.ui;

import android.view.View;

class AboutFeimayiFinishListener implements View.OnClickListener {
    final AboutFeimayiActivity_old activity;

    AboutFeimayiFinishListener(AboutFeimayiActivity_old activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        this.activity.finish();
    }

}
