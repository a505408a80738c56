/*
 * Background Runnable that downloads a user's avatar bytes from serverBaseUrl joined with the
 * user's signature, then reports the result to the activity's handler.
 */
package com.synefen.modules.user.ui;

import android.os.Bundle;
import android.os.Message;

import com.synefen.util.ServerConfig;
import com.synefen.modules.user.action.FriendManager;
import com.synefen.modules.user.model.UserInfo;
import com.synefen.services.ServiceLocator;

class LoadHeadTask
  implements Runnable
{
  final FriendsAddDetailActivity_old activity;
  final UserInfo user;

  LoadHeadTask(FriendsAddDetailActivity_old activity, UserInfo user)
  {
    this.activity = activity;
    this.user = user;
  }

  @Override
  public void run() {
    try {
      byte[] data = ServiceLocator.getUserService().fetchRemoteAvatar(
        ServerConfig.serverBaseUrl + this.user.getSignature());
      // With non-empty bytes, the avatar is saved locally only when the nickname belongs to a
      // friend. It is then sent as message 3 carrying the bytes under "head".
      if ((data != null) && (data.length > 0)) {
        if (FriendManager.getInstance().isFriend(this.user.getNickName())) {
          FriendManager.getInstance().saveHeadIcon(this.user.getNickName(), 
            data);
        }
        Bundle bundle = new Bundle();
        Message message = new Message();
        message.setData(bundle);
        // The bytes are added after setData, but the message still carries them because it holds
        // this same Bundle object.
        message.what = 3;
        bundle.putByteArray("head", data);
        if (this.activity.handler != null)
          this.activity.handler.sendMessage(message);
      }
      else if (this.activity.handler != null) {
        // Null or empty data is reported as empty message 4, the same code used when the download
        // throws.
        this.activity.handler.sendEmptyMessage(4);
      }
    }
    catch (Exception e) {
      e.printStackTrace();
      if (this.activity.handler != null) {
        this.activity.handler.sendEmptyMessage(4);
      }
    }
    // avatarThread is cleared on every path, including after an exception.
    this.activity.avatarThread = null;
  }
}
