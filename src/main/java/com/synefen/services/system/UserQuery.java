package com.synefen.services.system;

import android.content.Context;

import com.synefen.AppState;
import com.synefen.util.ServerConfig;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * Asynchronous user look-ups and uploads on the user URL; a look-up answers
 * {"status":"0","user":{...}} (JsonUtil.parseUser(response, true)).
 */
public class UserQuery extends AsyncRequest {

	public UserQuery(Context context, ResultCallback callback) {
		super(context, callback);
	}

	/** The asynchronous twin of user2.UserService.queryUserByAccount. */
	public void queryByAccount(String account) {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		if (AppState.getInstance().loadUser() != null) {
			params.add(new BasicNameValuePair("fromAccount", AppState.getInstance().loadUser().getAccountId()));
			params.add(new BasicNameValuePair("fromUserId", AppState.getInstance().loadUser().getUserId()));
		}
		params.add(new BasicNameValuePair("account", account));
		params.add(new BasicNameValuePair("methodKind", "getUserByAccount"));
		submitRequest(1, ServerConfig.userUrl, params);
	}

	/** Looks a user up by the systemId that names them in chat messages. */
	public void queryBySystemId(String systemId) {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("systemId", systemId));
		params.add(new BasicNameValuePair("methodKind", "getUserBySystemId"));
		submitRequest(1, ServerConfig.userUrl, params);
	}

	/** The invite request: the signed-in user's account and nick name with the device's IMEI. */
	public void updateUser(String account, String nickName, String imei) {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("account", account));
		params.add(new BasicNameValuePair("nickName", nickName));
		params.add(new BasicNameValuePair("imei", imei));
		submitRequest(0, ServerConfig.inviteUrl, params);
	}

	/**
	 * Multipart profile upload: the given fields (file paths under headIconImgfile1 /
	 * bigHeadIconImgfile1) for userId.
	 */
	public void saveProfile(List params, String userId) {
		List<NameValuePair> all = new ArrayList<NameValuePair>(params);
		all.add(new BasicNameValuePair("userId", userId));
		submitRequest(3, ServerConfig.userUrl, all);
	}
}
