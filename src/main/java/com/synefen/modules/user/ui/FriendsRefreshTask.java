/*
 * Background Runnable that asks FriendManager for the status of the activity's friendId and hands
 * it the activity's handler.
 */
package com.synefen.modules.user.ui;

import android.util.Log;

import com.synefen.modules.user.action.FriendManager;

class FriendsRefreshTask
  implements Runnable
{
  final FriendsAddDetailActivity_old activity;
  final boolean forceRefresh;

  FriendsRefreshTask(FriendsAddDetailActivity_old activity, boolean force)
  {
    this.activity = activity;
    this.forceRefresh = force;
  }

  @Override
  public void run() {
    try {
      FriendManager.getInstance().requestFriendStatus(this.activity.friendId, 
        this.forceRefresh, this.activity.handler);
    } catch (Exception e) {
      // A failure is only logged. No message is sent to the handler.
      Log.e("FriendsRefreshTask", "Friend status request failed", e);
    }
    // These run whether or not the request threw, leaving the activity idle with no current
    // request thread.
    this.activity.idle = true;
    this.activity.requestThread = null;
  }
}
