/*
 * Closes the say-hi screen through the SayHiFragment singleton when the request-sent dialog is
 * cancelled.
 */
package com.synefen.modules.user.ui;

import android.content.DialogInterface;

class SayHiCancelListener implements DialogInterface.OnCancelListener {
  private final SayHiHandler handler;

  SayHiCancelListener(SayHiHandler handler) {
      this.handler = handler;
  }

  @Override
  public void onCancel(DialogInterface dialog) {
      SayHiFragment.getInstance().finishFragment();
  }

}
