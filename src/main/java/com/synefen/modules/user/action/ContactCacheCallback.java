/*
 * Caches a friend's profile locally. On a success reply it parses the user with the friend flag
 * set and saves it through UserServiceImpl; a failed reply is dropped without notice.
 */
package com.synefen.modules.user.action;

import com.synefen.json.JsonUtil;
import com.synefen.modules.user.model.UserInfo;
import com.synefen.services.system.ResultCallback;
import com.synefen.services.user.impl2.UserServiceImpl;

class ContactCacheCallback implements ResultCallback {
	final FriendManager manager;

	ContactCacheCallback(FriendManager manager) {
		this.manager = manager;
	}

	@Override
	public void onResult(String userInfoJson) {
		boolean isFriend = true;
		if (JsonUtil.isSuccess(userInfoJson)) {
			UserInfo userInfo = JsonUtil.parseUser(userInfoJson, isFriend);
			UserServiceImpl.getInstance().saveUser(userInfo);
		}
	}
}
