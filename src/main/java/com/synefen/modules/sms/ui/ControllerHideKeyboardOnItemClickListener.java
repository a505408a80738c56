/*
 * Hides the soft keyboard whenever a message row is tapped, using the message list's window token;
 * the row's position and id are ignored. The controller's activity and messageList must be set, as
 * they are once initViews has run.
 */
package com.synefen.modules.sms.ui;

import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;

class ControllerHideKeyboardOnItemClickListener implements AdapterView.OnItemClickListener {

    final ChatController controller;

    ControllerHideKeyboardOnItemClickListener(ChatController controller) {

        this.controller = controller;

    }

    @Override
    public void onItemClick(AdapterView parent, View itemView, int position, long id) {
        InputMethodManager imm = (InputMethodManager) controller.activity.getSystemService(controller.activity.INPUT_METHOD_SERVICE);

        imm.hideSoftInputFromWindow(controller.messageList.getWindowToken(), 0);
    }
}
