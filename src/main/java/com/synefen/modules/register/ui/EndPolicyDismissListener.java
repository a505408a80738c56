/*
 * Click listener for the OK button of the privacy-policy dialog shown by GuideEndFragment. A click
 * dismisses that dialog, and the stored fragment is not used.
 */
package com.synefen.modules.register.ui;

import android.app.Dialog;
import android.view.View;

class EndPolicyDismissListener implements View.OnClickListener {

    final GuideEndFragment fragment;
    final Dialog dialog;

    EndPolicyDismissListener(GuideEndFragment guideFragment, Dialog dialog) {
        fragment = guideFragment;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        dialog.dismiss();
    }
}
