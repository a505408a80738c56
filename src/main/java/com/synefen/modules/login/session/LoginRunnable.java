/*
 * Performs one login attempt on the thread LoginManager starts. Every path reports a LoginResult
 * to the callback when one is given: "-4" when the network service reports OFFLINE, "-3" when the
 * account service returns no JSON, "-1" for any exception, and otherwise the parsed server status.
 * On "0" it stores or refreshes the local user and loads contacts before reporting.
 */
package com.synefen.modules.login.session;

import com.synefen.AppState;
import com.synefen.UserInfo;
import com.synefen.util.StringUtils;
import com.synefen.a.prefs.PreferenceStore;
import com.synefen.modules.user.action.FriendManager;
import com.synefen.services.ServiceLocator;
import com.synefen.services.system.impl.NetworkType;
import com.synefen.services.user.impl2.UserServiceImpl;

import org.json.JSONObject;

class LoginRunnable implements Runnable {
	
	final LoginManager manager;
	final LoginCallback callback;
	final String username;
	final String password;
	
	LoginRunnable(LoginManager manager, LoginCallback callback,
			String userName, String currentPwd) {
		this.manager = manager;
		this.callback = callback;
		this.username = userName;
		this.password = currentPwd;
	}

	@Override
	public void run() {

		try {
			com.synefen.modules.login.model.LoginResult result = new com.synefen.modules.login.model.LoginResult();
			int networkType = ServiceLocator.getNetworkService().getState();
			if (networkType == NetworkType.OFFLINE.getValue()) {
				result.setCode("-4");
				result.setMessage("请检查网络是否可用!");

				if (callback != null) {
					callback.onResult(result);
				}
				// Returning here skips the reset of LoginManager.loginThread at the end, but
				// loginInBackground also accepts a finished thread, so later logins still start.
				return;
			}
			/** 登录 */
			JSONObject jo = ServiceLocator.getAccountService()
					.login(username, password);// 用户登陆
			if (jo == null) {
				result.setCode("-3");
				result.setMessage("用户数据解析错误,请重新登录!");
				if (callback != null) {
					callback.onResult(result);
				}
				return;
			}

			com.synefen.modules.login.model.LoginResult res = manager.parseLoginResult(jo);
			if (res.getCode().equals("0")) {
				res.setEmail(password);

				// With the self_info_upload preference set and a stored user, local data is
				// uploaded and only the avatar is refreshed; otherwise the stored user is rebuilt
				// from the server JSON. parseUserInfo fills nickName from "systemId", so the
				// avatar in that branch is loaded by the same id as in this one.
				if (!StringUtils.isBlank(PreferenceStore
						.getString("self_info_upload"))
						&& AppState.getInstance().loadUser() != null) {
					FriendManager.getInstance().uploadSelfInfo();
					if (AppState.getInstance().loadUser() != null) {
						byte[] bitmap = UserServiceImpl.getInstance().loadAvatar(AppState.getInstance().loadUser().getSystemId());
						AppState.getInstance().loadUser().setAvatar(bitmap);
					}
				} else {
					com.synefen.modules.user.model.UserInfo selfInfo = manager.parseUserInfo(jo);
					ServiceLocator.getUserService().saveUser(selfInfo);

					UserInfo user = manager.parseContactInfo(jo);
					user.setLoginPwd(password);
					// The network state read at the start is saved as the user's status.
					user.setStatus(networkType);
					user.setAvatar(UserServiceImpl.getInstance()
							.loadAvatar(selfInfo.getNickName()));
					AppState.getInstance().saveUser(user);
				}

				UserServiceImpl.getInstance()
						.loadContacts(
								AppState.getInstance().loadUser().getUserId());

				if (callback != null) {
					callback.onResult(res);
				}
			} else {
				if (AppState.getInstance().loadUser() != null) {
					byte[] bitmap = UserServiceImpl.getInstance().loadAvatar(AppState.getInstance().loadUser().getSystemId());
					AppState.getInstance().loadUser().setAvatar(bitmap);
				}
				if (callback != null) {
					callback.onResult(res);
				}
			}
			
		} catch (Exception e) {
			com.synefen.modules.login.model.LoginResult result = new com.synefen.modules.login.model.LoginResult();
			result.setCode("-1");
			result.setMessage("登录失败!");
			if (callback != null) {
				callback.onResult(result);
			}
		}
		LoginManager.loginThread = null;
	}
}
