/*
 * Hides the soft keyboard when a row of the ChatActivity's bubble list is tapped, using that
 * list's window token; the tapped row itself is ignored.
 */
package com.synefen.modules.sms.ui;

import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;

class HideKeyboardOnItemClickListener implements AdapterView.OnItemClickListener {

    final ChatActivity activity;

    HideKeyboardOnItemClickListener(ChatActivity activity) {

        this.activity = activity;

    }

    @Override
    public void onItemClick(AdapterView parent, View itemView, int position, long id) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(activity.INPUT_METHOD_SERVICE);

        imm.hideSoftInputFromWindow(activity.bubbleList.getWindowToken(), 0);
    }
}
