/*
 * Long-press handler for the bubble list. It records the pressed row's id and position on the
 * activity, then opens the operation dialog through onMenuAction(0).
 */
package com.synefen.modules.sms.ui;

import android.view.View;
import android.widget.AdapterView;

class ChatLongClickListener
  implements AdapterView.OnItemLongClickListener
{
  final ChatActivity activity;

  ChatLongClickListener(ChatActivity chatActivity)
  {
    this.activity = chatActivity;
  }

  public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id)
  {
    this.activity.selectionPending = false;
    this.activity.selectedId = id;
    this.activity.selectedPosition = position;
    // This call must come after the assignments, because onMenuAction reads selectedId. Returning
    // true consumes the press.
    this.activity.onMenuAction(0);
    return true;
  }
}
