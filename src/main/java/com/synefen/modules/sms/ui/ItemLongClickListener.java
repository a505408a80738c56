/*
 * Records the long-pressed row's id and position in the controller, then opens the operation
 * dialog through handleMenuAction(0).
 */
package com.synefen.modules.sms.ui;

import android.view.View;
import android.widget.AdapterView;

class ItemLongClickListener implements AdapterView.OnItemLongClickListener {
    final ChatController controller;
    ItemLongClickListener(ChatController controller) {
        this.controller = controller;
    }

    @Override
    public boolean onItemLongClick(AdapterView parent, View view, int position, long id) {
        controller.selectedId = id;
        controller.selectedPosition = position;
        controller.handleMenuAction(0);
        // Returning true consumes the long press, so no item click follows it.
        return true;
    }
}
