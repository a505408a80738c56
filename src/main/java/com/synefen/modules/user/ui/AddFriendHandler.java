/*
 * Applies background results to AddFriendDetailFragment's views on the thread that created it in
 * setExtras. Message 1 dismisses progress and either closes the page in add-request mode or
 * switches to call buttons. Messages 3 and 4 set the head image, and 5 redraws with fresh data.
 * Any other value, including the -1 posted by failures and cancels, only dismisses progress.
 */
package com.synefen.modules.user.ui;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.synefen.util.BitmapUtils;
import com.synefen.modules.notify.data.NotifyManager;
import com.synefen.modules.user.model.UserInfo;

class AddFriendHandler extends Handler {
	private final AddFriendDetailFragment outer;

	AddFriendHandler(AddFriendDetailFragment outer) {
		this.outer = outer;
	}

	@Override
	public void handleMessage(Message msg) {
		Bundle data;
		switch (msg.what) {
		case 1:
			if (outer.progressDialog != null) {
				outer.progressDialog.dismiss();

			}
			if (outer.addRequestMode) {
				outer.showToast("发送成功!");
				AddFriendDetailFragment.getInstance().closeFragment();
			} else {
				outer.showAddMode();
			}
			NotifyManager.getInstance().setStatus(outer.friend.getUserName(), 2);
			break;
		case 3:
			data = msg.getData();
			byte[] img = data.getByteArray("head");
			Bitmap smallbitmap1 = BitmapUtils.decodeSmallImage(img);
			if (smallbitmap1 == null) {
				outer.headImage.setImageBitmap(BitmapUtils.getBlurredPortrait());
				break;
			}
			outer.headImage.setImageBitmap(smallbitmap1);
			break;
		case 4:
			outer.headImage.setImageBitmap(BitmapUtils.getBlurredPortrait());
			break;

		case 5:
			Bundle b = msg.getData();
			UserInfo newFriend = (UserInfo) b.getSerializable("userinfo");
			// Clearing the avatar makes showDetail skip its stored-bytes branch and fetch the head
			// through the signature path, or show the blurred portrait.
			newFriend.setAvatar((byte[]) null);
			outer.showDetail(newFriend);
			break;

		default:
			if (outer.progressDialog != null) {
				outer.progressDialog.dismiss();
			}

			break;
		}
	}
}
