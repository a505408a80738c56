/*
 * Back button handler for the add-friend header; it goes back through the singleton rather than
 * through its stored controller field.
 */
package com.synefen.modules.user.ui;

import android.view.View;

class AddFriendLeftClickListener implements View.OnClickListener {
	
    AddFriendLeftClickListener(AddFriendController controller) {
        this.controller = controller;
    }
    final AddFriendController controller;

    @Override
    public void onClick(View v) {
        AddFriendController.getInstance().goBack();
    }
}
