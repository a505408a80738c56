/*
 * Handles the friend list response that UserServiceImpl.loadContacts requests. When a user is
 * logged in and the response succeeds and holds friends, it parses the list and puts the current
 * user at its head. Each entry is then turned into a contact and a friend record. The contacts are
 * saved, AvatarLoadTask starts on a new thread, and the friend records are saved while that thread
 * runs.
 */
package com.synefen.services.user.impl2;

import com.synefen.AppState;
import com.synefen.json.JsonUtil;
import com.synefen.modules.user.model.UserInfo;
import com.synefen.modules.user.ui.AvatarLoader;
import com.synefen.services.basic.db.store.AvatarStore;
import com.synefen.services.system.ResultCallback;

import java.util.ArrayList;
import java.util.List;

class FriendsCallback implements ResultCallback
{
	final UserServiceImpl owner;

	FriendsCallback(UserServiceImpl owner)
	{
		this.owner = owner;
	}

	@Override
	public void onResult(String response)
	{
		// If any of the three checks fails, the response is dropped silently and nothing is
		// reported back.
		if (AppState.getInstance().loadUser() != null)
			if (JsonUtil.isSuccess(response))
				if (JsonUtil.hasFriends(response))
				{
					List infos = JsonUtil.parseFriendList(response);
					// the current user is put at the head of the list
					UserInfo self = new UserInfo();
					self.setUserName(AppState.getInstance().loadUser().getAccountId());
					self.setUserId(AppState.getInstance().loadUser().getUserId());
					// The account id fills both the user name and the address of the self entry.
					self.setAddress(AppState.getInstance().loadUser().getAccountId());
					infos.add(0, self);
					List contacts = new ArrayList();
					List phones = new ArrayList();
					for (UserInfo info : (List<UserInfo>) infos)
					{
						contacts.add(info.toContact());
						phones.add(info.toFriendRecord());
					}
					AvatarStore.getInstance().saveContacts(contacts);
					AvatarLoader loader = AvatarLoader.getInstance(AppState.getInstance().getContext());
					Thread thread = new Thread(new AvatarLoadTask(this, loader));
					thread.start();
					AvatarStore.getInstance().savePhones(phones);
				}
	}
}
