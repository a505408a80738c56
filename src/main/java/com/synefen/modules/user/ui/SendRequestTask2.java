/*
 * Background body of a say-hi send. It passes the fragment's system ID, source, greeting, activity
 * and handler to FriendManager.addFriend, posts -1 to the handler if that call throws, then
 * enables sending again and clears the thread reference.
 */
package com.synefen.modules.user.ui;

import com.synefen.modules.user.action.FriendManager;

class SendRequestTask2 implements Runnable {
  private final SayHiFragment fragment;

  SendRequestTask2(SayHiFragment fragment) {
      this.fragment = fragment;
  }

  @Override
  public void run() {
      try {
          FriendManager.getInstance().addFriend(fragment.systemId, "",
                  fragment.fromSource, fragment.requestMessage,
                  fragment.activity, fragment.handler);
      } catch (Exception e) {
          // 发送失败 
          if (fragment.handler != null) {
              // -1表示请求发送失败
              fragment.handler.sendEmptyMessage(-1);
          }
      }

      // 跟新标志量防止误操作
      fragment.canSend = true;
      // Clearing sendThread makes onDestroy and the cancel listener skip a send that has finished.
      fragment.sendThread = null;
  }

}
