/*
 * Closes the say-hi screen through the SayHiFragment singleton when the confirm button of the
 * request-sent dialog is pressed.
 */
package com.synefen.modules.user.ui;

import android.content.DialogInterface;

class SayHiOkListener implements DialogInterface.OnClickListener {
  private final SayHiHandler handler;

  SayHiOkListener(SayHiHandler handler) {
      this.handler = handler;
  }

  @Override
  public void onClick(DialogInterface dialog, int which) {
      SayHiFragment.getInstance().finishFragment();
  }

}
