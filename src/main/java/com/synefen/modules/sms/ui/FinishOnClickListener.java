/*
 * Finishes the given ChatActivity on click, closing that chat screen.
 */
package com.synefen.modules.sms.ui;

import android.view.View;

class FinishOnClickListener implements View.OnClickListener {

    final ChatActivity activity;

    FinishOnClickListener(ChatActivity activity) {

        this.activity = activity;

    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
