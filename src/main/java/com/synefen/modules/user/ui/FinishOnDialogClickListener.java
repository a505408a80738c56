/*
 * Dialog button handler that calls finish on the given FriendsAddDetailActivity_old, whichever
 * button of the dialog was pressed.
 */
package com.synefen.modules.user.ui;

import android.content.DialogInterface;

class FinishOnDialogClickListener
  implements DialogInterface.OnClickListener
{
  final FriendsAddDetailActivity_old activity;

  FinishOnDialogClickListener(FriendsAddDetailActivity_old activity)
  {
    this.activity = activity;
  }

  @Override
  public void onClick(DialogInterface dialog, int which) {
    this.activity.finish();
  }
}
