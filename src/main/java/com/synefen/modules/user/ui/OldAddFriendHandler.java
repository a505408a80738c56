/*
 * Applies background results to FriendsAddDetailActivity_old, using the same message numbers and
 * payload keys as AddFriendHandler. Message 1 dismisses progress, then finishes the activity in
 * add-request mode or hides the agree button otherwise, and sets NotifyManager status 2 by user
 * name. Messages 3 and 4 fall back to the default_portrait resource rather than the blurred
 * portrait. Message 5 redraws through showFriendInfo, and every other value only dismisses
 * progress.
 */
package com.synefen.modules.user.ui;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.synefen.R;
import com.synefen.util.BitmapUtils;
import com.synefen.modules.notify.data.NotifyManager;
import com.synefen.modules.user.model.UserInfo;

class OldAddFriendHandler extends Handler
{
    private final FriendsAddDetailActivity_old outer;

    OldAddFriendHandler(FriendsAddDetailActivity_old outer)
    {
        this.outer = outer;
    }

    @Override
    public void handleMessage(Message msg)
    {
        Bundle data;
        switch (msg.what)
        {
            case 1:
                if (outer.progressDialog != null)
                {
                    outer.progressDialog.dismiss();
                }
                // addRequest decides whether the activity finishes after the success toast or
                // stays open with only the agree button hidden.
                if (outer.addRequest)
                {
                    outer.showToast("发送成功!");
                    outer.finish();
                }
                else
                {
                    outer.hideAgreeButton();
                }
                NotifyManager.getInstance().setStatus(outer.friend.getUserName(), 2);
                break;
            case 3:
                data = msg.getData();
                byte[] img = data.getByteArray("head");
                Bitmap smallbitmap1 = BitmapUtils.decodeSmallImage(img);
                if (smallbitmap1 == null)
                {
                    outer.avatarView.setImageResource(R.drawable.default_portrait);
                    break;
                }
                outer.avatarView.setImageBitmap(smallbitmap1);
                break;
            case 4:
                outer.avatarView.setImageResource(R.drawable.default_portrait);
                break;
            case 5:
                Bundle b = msg.getData();
                UserInfo newFriend = (UserInfo) b.getSerializable("userinfo");
                // Dropping the avatar bytes before redrawing makes showFriendInfo work from the
                // refreshed fields rather than stale image data.
                newFriend.setAvatar((byte[]) null);
                outer.showFriendInfo(newFriend);
                break;

            default:
                if (outer.progressDialog != null)
                {
                    outer.progressDialog.dismiss();
                }

                break;
        }
    }
}
