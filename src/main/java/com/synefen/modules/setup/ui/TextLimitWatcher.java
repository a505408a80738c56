/*
 * Shows the number of characters left under a limit of 30 as the watched text changes.
 */
package com.synefen.modules.setup.ui;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.TextView;

class TextLimitWatcher implements TextWatcher {
    final NameCardActivity_old activity;
    final TextView view;

    TextLimitWatcher(NameCardActivity_old activity, TextView view) {
        this.activity = activity;
        this.view = view;
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Resets the activity's density field to 30 on each change and uses it as the limit.
        this.activity.density = 30.0f;
        // Shows the floor of 30 minus the length, e.g. 25 characters shows "5" and 32 shows "-2".
        this.view.setText("" + ((int) Math.floor(this.activity.density - s.toString().length())));
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void afterTextChanged(Editable s) {
    }
}
