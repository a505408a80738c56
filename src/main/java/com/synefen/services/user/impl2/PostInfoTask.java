/*
 * Timer task that uploads the given profile entries as a multipart request to
 * ServerConfig.userUrl, scheduled by UserServiceImpl.startPeriodicUpload. While the network
 * service reports offline, a run does nothing and the timer tries again next period. After a
 * successful upload it stops its own schedule, copies the first two head icon paths from
 * FriendManager into the logged-in user, and writes the self_info_upload preference.
 */
package com.synefen.services.user.impl2;

import com.synefen.AppState;
import com.synefen.util.ServerConfig;
import com.synefen.http.RequestConfig;
import com.synefen.http.RequestSender;
import com.synefen.json.JsonUtil;
import com.synefen.a.prefs.PreferenceStore;
import com.synefen.a.support.Logger;
import com.synefen.modules.user.action.FriendManager;
import com.synefen.services.ServiceLocator;
import com.synefen.services.system.impl.NetworkType;

import java.util.List;
import java.util.TimerTask;

class PostInfoTask extends TimerTask
{
	final UserServiceImpl owner;
	/**
	 * This is the same list object that was passed to startPeriodicUpload, and every retry sends
	 * it again.
	 */
	final List infos;

	PostInfoTask(UserServiceImpl owner, List infos)
	{
		this.owner = owner;
		this.infos = infos;
	}

	@Override
	public void run()
	{
		if (ServiceLocator.getNetworkService().getState() != NetworkType.OFFLINE.getValue())
		{
			List params = infos;
			RequestConfig config = new RequestConfig();
			config.setParams(params);
			config.setPageSize(3);
			config.setTimeout(0);
			config.setUrl(ServerConfig.userUrl);
			RequestSender sender = new RequestSender(config);
			String response = sender.sendMultipart();
			if (JsonUtil.isSuccess(response))
			{
				// upload succeeded, so the periodic retry is stopped
				// Cancelling this task from inside run lets the current run finish but stops all
				// later ones.
				cancel();
				if (AppState.getInstance().loadUser() != null)
				{
					List thumbnails = FriendManager.getInstance().getHeadIconPaths(
							AppState.getInstance().loadUser().getUserId());
					// At least two paths are needed: index 0 becomes the head icon URL and index 1
					// the big one. With fewer, the user's URLs stay as they were.
					if (thumbnails.size() > 1)
					{
						String headUrl = (String) thumbnails.get(0);
						String bigHeadUrl = (String) thumbnails.get(1);
						AppState.getInstance().loadUser().setHeadIconUrl(headUrl);
						AppState.getInstance().loadUser().setBigHeadIconUrl(bigHeadUrl);
						Logger.info("jdoe", "jdoe UserServiceImpl postUserInfo headUrl=" + headUrl + ",bigHeadUrl="
								+ bigHeadUrl);
					}
				}
				PreferenceStore.putString("self_info_upload", "");
			}
		}
	}
}
