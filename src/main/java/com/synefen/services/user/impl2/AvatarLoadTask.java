/*
 * Runs on the thread that FriendsCallback starts. It reads the avatar path map from JsonUtil and
 * hands the whole map to AvatarLoader.saveAvatars.
 */
package com.synefen.services.user.impl2;

import com.synefen.json.JsonUtil;
import com.synefen.modules.user.ui.AvatarLoader;

import java.util.Map;

class AvatarLoadTask implements Runnable
{
	final FriendsCallback outer;
	final AvatarLoader avatarLoader;

	AvatarLoadTask(FriendsCallback outer, AvatarLoader avatarLoader)
	{
		this.outer = outer;
		this.avatarLoader = avatarLoader;
	}

	@Override
	public void run()
	{
		Map paths = JsonUtil.getAvatarPathMap();
		avatarLoader.saveAvatars(paths);
	}
}
