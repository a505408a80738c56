/*
 * View click listener that dismisses the dialog given at construction. The GuideActivity reference
 * is held, but a click never touches it.
 */
package com.synefen.modules.register.ui;

import android.app.Dialog;
import android.view.View;

/**
 * 关闭对话框
 *
 */
class GuideDismissListener implements android.view.View.OnClickListener {
    final GuideActivity activity;
    final Dialog dialog;

    GuideDismissListener(GuideActivity guideactivity, Dialog dialog) {
        activity = guideactivity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        dialog.dismiss();
    }
}
