/*
 * Runs when the user cancels the sending progress dialog. If the send thread is still alive, it is
 * interrupted, a -1 failure message is posted and sending is enabled again.
 */
package com.synefen.modules.user.ui;

import android.content.DialogInterface;

class SendCancelListener2 implements DialogInterface.OnCancelListener {
  private final SayHiFragment fragment;

  SendCancelListener2(SayHiFragment fragment) {
      this.fragment = fragment;
  }

  @Override
  public void onCancel(DialogInterface dialog) {

      // If the thread has already finished, nothing is posted and canSend stays as the task left
      // it.
      if (fragment.sendThread != null && fragment.sendThread.isAlive()) {
          fragment.sendThread.interrupt();
          if (fragment.handler != null) {
              // -1表示请求发送失败
              fragment.handler.sendEmptyMessage(-1);
          }
          fragment.canSend = true;
      }

  }

}
