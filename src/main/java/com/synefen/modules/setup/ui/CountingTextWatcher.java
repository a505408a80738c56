/*
 * Text watcher that shows how many characters remain under a limit of 30 as the text changes.
 */
package com.synefen.modules.setup.ui;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.TextView;

class CountingTextWatcher implements TextWatcher {
    final ProfileEditor owner;
    final TextView view;

    CountingTextWatcher(ProfileEditor owner, TextView view) {
        this.owner = owner;
        this.view = view;
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Resets the owner's iconSize field to 30 on every change and uses it as the limit.
        this.owner.iconSize = 30.0f;
        // Shows the floor of 30 minus the length, e.g. 12 characters shows "18" and 35 shows "-5".
        this.view.setText("" + ((int) Math.floor(this.owner.iconSize - s.toString().length())));
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void afterTextChanged(Editable s) {
    }
}
