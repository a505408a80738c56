/*
 * Builds form parameters for friend-list operations and hands each list to the inherited
 * submitRequest, always against the one friend URL read from ServerConfig. The server operation is
 * chosen by a methodKind value, except in addFriend, which sends none and passes 0 as the first
 * submitRequest argument where the other calls pass 1. Outcomes reach the ResultCallback given to
 * the constructor.
 */
package com.synefen.services.system.impl;

import android.content.Context;

import com.synefen.util.ServerConfig;
import com.synefen.services.system.AsyncRequest;
import com.synefen.services.system.ResultCallback;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class FriendRequest extends AsyncRequest {
	private String url = ServerConfig.friendUrl;
	public FriendRequest(Context context, ResultCallback callback){
		super(context, callback);
	}

	public void loadFriendList(String userId){
		List<NameValuePair> params = new ArrayList();
		params.add(new BasicNameValuePair("userId", userId));
		params.add(new BasicNameValuePair("methodKind", "getList"));

		submitRequest(1, url, params);
	}

	/**
	 * methodKind is forwarded as given, so the caller picks the server operation; loadFriendList
	 * and deleteFriends fix it to getList and delFriend.
	 */
	public void sendFriendAction(String userId, String friendId, String methodKind){
		List<NameValuePair> params = new ArrayList();
		params.add(new BasicNameValuePair("userId", userId));
		params.add(new BasicNameValuePair("friendId", friendId));
		params.add(new BasicNameValuePair("methodKind", methodKind));

		submitRequest(1, url, params);
	}

	public void addFriend(String phoneNum, String friendName, String userId, String accountId, String userName){
		List<NameValuePair> params = new ArrayList();
		params.add(new BasicNameValuePair("phoneNum", phoneNum));
		params.add(new BasicNameValuePair("friendName", friendName));
		params.add(new BasicNameValuePair("userName", userName));
		params.add(new BasicNameValuePair("userId", userId));
		params.add(new BasicNameValuePair("accountId", accountId));

		submitRequest(0, url, params);
	}

	/**
	 * delFriendIds goes out as one string value. The progress text and isShowWaiting go to the
	 * five-argument submitRequest overload, which the other calls don't use.
	 */
	public void deleteFriends(String userId, String delFriendIds, boolean isShowWaiting){
		List<NameValuePair> params = new ArrayList();
		params.add(new BasicNameValuePair("userId", userId));
		params.add(new BasicNameValuePair("delFriendIds", delFriendIds));
		params.add(new BasicNameValuePair("methodKind","delFriend"));

		submitRequest(1, url, "正在删除好友...", params, isShowWaiting);
	}

}
