/*
 * On click, calls onStopPage on the SetupActivityImpl singleton rather than on the activity passed
 * in.
 */
package com.synefen.modules.setup.ui;

import android.view.View;

class SetupActionListener implements View.OnClickListener {
    final SetupActivityImpl activity;

    SetupActionListener(SetupActivityImpl activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        SetupActivityImpl.getInstance().onStopPage();
    }
}
