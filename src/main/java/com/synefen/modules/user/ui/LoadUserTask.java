/*
 * Background Runnable that fetches one user's details from the server by userId and posts them to
 * the activity's handler.
 */
package com.synefen.modules.user.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;

import com.synefen.modules.user.action.FriendManager;
import com.synefen.modules.user.model.UserInfo;
import com.synefen.services.net.model.ContactListType;

class LoadUserTask implements Runnable
{
  final FriendsAddDetailActivity_old activity;
  final String userId;

  LoadUserTask(FriendsAddDetailActivity_old activity, String userId)
  {
    this.activity = activity;
    this.userId = userId;
  }

  @Override
  public void run() {
    try {
      UserInfo userInfo = FriendManager.getInstance().getFriendFromServer(this.userId);
      if (userInfo == null) {
        // A null result ends the task silently, so the handler receives no message.
        return;
      }

      // Unless the source is the contacts list, the fetched user is saved as a friend and a
      // user_list_changed broadcast is sent.
      if (this.activity.sourceType != ContactListType.CONTACTS.getCode()) {
        FriendManager.getInstance().saveFriend(userInfo);
        this.activity.sendBroadcast(new Intent("com.synefen.action.user_list_changed"));
      }

      Bundle bundle = new Bundle();
      Message message = new Message();
      message.setData(bundle);
      // Message 5 carries the UserInfo as a serializable under "userinfo".
      message.what = 5;
      bundle.putSerializable("userinfo", userInfo);

      if (this.activity.handler != null)
        this.activity.handler.sendMessage(message);
    }
    catch (Exception e)
    {
      // Exceptions are only logged, so the handler gets nothing on failure.
      Log.e("LoadUserTask", "Failed to load user " + this.userId, e);
    }
  }
}
