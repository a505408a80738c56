/*
 * OK-button listener for the privacy-policy dialog opened by GuideFragment. It dismisses that
 * dialog and leaves the stored fragment unused.
 */
package com.synefen.modules.register.ui;

import android.app.Dialog;
import android.view.View;

/**
 * 隐私声明界面按钮点击监听
 */
class PolicyDismissListener implements View.OnClickListener {

    final GuideFragment fragment;
    final Dialog dialog;

    PolicyDismissListener(GuideFragment guideFragment, Dialog dialog) {
        fragment = guideFragment;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        dialog.dismiss();
    }
}
