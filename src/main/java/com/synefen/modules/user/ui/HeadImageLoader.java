/*
 * Runs on headThread, which showDetail starts when the friend has no stored avatar bytes but has a
 * signature path. Results reach AddFriendHandler, which decodes them into headImage.
 */
package com.synefen.modules.user.ui;

import android.os.Bundle;
import android.os.Message;

import com.synefen.util.ServerConfig;
import com.synefen.modules.user.action.FriendManager;
import com.synefen.modules.user.model.UserInfo;
import com.synefen.services.ServiceLocator;

/**
 * Downloads serverBaseUrl plus the signature path. It posts 3 with the bytes, or 4 when the result
 * is null or empty or the download throws.
 */
class HeadImageLoader implements Runnable {
	final AddFriendDetailFragment outer;
	private final UserInfo friendInfo;

	HeadImageLoader(AddFriendDetailFragment outer, UserInfo friend) {
		this.outer = outer;
		this.friendInfo = friend;
	}

	@Override
	public void run() {
		try {
			byte[] head = ServiceLocator.getUserService()
					.fetchRemoteAvatar(
							ServerConfig.serverBaseUrl
									+ friendInfo.getSignature());
			if (head != null && head.length > 0) {
				// The downloaded bytes are cached through saveHeadIcon only when the nick name is
				// already a friend. For a stranger the image is shown without being saved.
				if (FriendManager.getInstance().isFriend(
						friendInfo.getNickName()))
					FriendManager.getInstance().saveHeadIcon(
							friendInfo.getNickName(), head);
				Bundle data = new Bundle();
				Message msg = new Message();
				msg.setData(data);
				msg.what = 3;

				data.putByteArray("head", head);
				// Once onDestroy has nulled handler, the downloaded image is discarded.
				if (outer.handler != null) {
					outer.handler.sendMessage(msg);
				}

			} else if (outer.handler != null) {
				outer.handler.sendEmptyMessage(4);
			}
		} catch (Exception e) {
			e.printStackTrace();
			if (outer.handler != null) {
				outer.handler.sendEmptyMessage(4);
			}
		}
		// Cleared on success, empty result and exception alike, so onDestroy finds no thread to
		// interrupt.
		outer.headThread = null;
	}
}
