/*
 * Implements UserService as a lazily created singleton that does three kinds of work. It sends
 * blocking HTTP queries built from name-value pairs through RequestSender. It passes asynchronous
 * lookups to UserQuery or FriendRequest along with the caller's callback. It writes contacts
 * locally through the database and AvatarStore, each time followed by a user_list_changed
 * broadcast. Friend list loading is handed to FriendsCallback, and the periodic profile upload
 * runs PostInfoTask on a Timer owned here. release drops the singleton, listeners and timer, so
 * the next getInstance call builds a fresh instance.
 */
package com.synefen.services.user.impl2;

import android.content.Intent;

import com.synefen.AppState;
import com.synefen.util.ServerConfig;
import com.synefen.util.StringUtils;
import com.synefen.http.HttpExecutor;
import com.synefen.http.RequestConfig;
import com.synefen.http.RequestSender;
import com.synefen.json.JsonUtil;
import com.synefen.modules.user.model.UserInfo;
import com.synefen.modules.user.ui.AvatarLoader;
import com.synefen.services.ServiceLocator;
import com.synefen.services.basic.db.store.AvatarStore;
import com.synefen.services.system.ResultCallback;
import com.synefen.services.system.UserQuery;
import com.synefen.services.system.impl.FriendRequest;
import com.synefen.services.user2.UserService;
import com.synefen.services.callback.StringCallback;
import com.synefen.services.model.UserRecord;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

import org.apache.http.message.BasicNameValuePair;

public class UserServiceImpl implements UserService
{
	/**
	 * getInstance creates this on its first call, under the class lock; release sets it back to
	 * null.
	 */
	private static UserService instance = null;
	private List friends;
	private List listeners;
	/**
	 * Drives PostInfoTask. startPeriodicUpload replaces it and release cancels it.
	 */
	Timer timer = null;
	/**
	 * 60 * 60 * 1000 = 3,600,000 ms, so an upload that fails or finds the network offline is
	 * retried once an hour.
	 */
	private long refreshIntervalMs = (60 * 60 * 1000);

	public static synchronized UserService getInstance()
	{
		if (instance == null)
		{
			instance = new UserServiceImpl();
		}
		return instance;
	}

	/**
	 * Builds a fresh UserRecord by passing UserInfo getters into record setters, one per field.
	 * saveUser and updateUserInfo both persist the result through saveContact.
	 */
	private UserRecord toRecord(UserInfo user)
	{
		UserRecord record = new UserRecord();
		record.setName(user.getUserName());
		record.setAccount(user.getUserId());
		record.setPhone(user.getNickName());
		record.setEmail(user.getPhoneNum());
		record.setAvatarUrl(user.getHeadUrl());
		record.setAddress(user.getAvatarUrl());
		record.setDepartment(user.getSignature());
		record.setCompany(user.getRegion());
		record.setPosition(user.getAddress());
		record.setRemark(user.getEmail());
		record.setLevel(user.getStatus());
		record.setExtra(user.getDescription());
		record.setNickname(user.getRemark());
		record.setThumbnail(user.getThumbnail());
		return record;
	}

	/**
	 * Blocking GET to ServerConfig.userUrl. The sender's account and user id are included only
	 * when a user is logged in; then come the phone, account, user id and methodKind
	 * getUserByPhoneNum. The raw response string is returned for the caller to parse.
	 */
	@Override
	public String searchUserByPhone(String phoneNum, String account, String userId)
	{
		List params = new ArrayList();
		if (AppState.getInstance().loadUser() != null)
		{
			params.add(new BasicNameValuePair("fromAccount", AppState.getInstance().loadUser().getAccountId()));
			params.add(new BasicNameValuePair("fromUserId", AppState.getInstance().loadUser().getUserId()));
		}
		params.add(new BasicNameValuePair("phoneNum", phoneNum));
		params.add(new BasicNameValuePair("account", account));
		params.add(new BasicNameValuePair("userId", userId));
		params.add(new BasicNameValuePair("methodKind", "getUserByPhoneNum"));
		RequestConfig config = new RequestConfig();
		config.setParams(params);
		config.setPageSize(1);
		config.setTimeout(0);
		config.setUrl(ServerConfig.userUrl);
		RequestSender sender = new RequestSender(config);
		return sender.sendGet();
	}

	@Override
	public void clearCache()
	{
	}

	/**
	 * The list is created on first registration, so listeners stays null until then. Adding the
	 * same listener twice stores it twice, and deleteUser then notifies it twice.
	 */
	@Override
	public void addListener(StringCallback listener)
	{
		if (listeners == null)
			listeners = new ArrayList();
		listeners.add(listener);
	}

	/**
	 * FriendsCallback receives the response and, on success, stores contacts and friend records
	 * and starts the avatar thread.
	 */
	@Override
	public void loadContacts(String userId)
	{
		FriendRequest action = new FriendRequest(AppState.getInstance().getContext(), new FriendsCallback(this));
		action.loadFriendList(userId);
	}

	/**
	 * Makes the same UserQuery.queryByAccount call as fetchUserByAccount. The result arrives
	 * through callback.
	 */
	@Override
	public void fetchUserDetail(String account, final ResultCallback callback)
	{
		UserQuery action = new UserQuery(AppState.getInstance().getContext(), callback);
		action.queryByAccount(account);
	}

	/**
	 * Passes account, strangerId and state to FriendRequest.sendFriendAction. The outcome arrives
	 * through callback.
	 */
	@Override
	public void searchUsers(String account, String strangerId, String state, final ResultCallback callback)
	{
		FriendRequest action = new FriendRequest(AppState.getInstance().getContext(), callback);
		action.sendFriendAction(account, strangerId, state);
	}

	/**
	 * Any earlier Timer is cancelled first, so this method leaves at most one upload cycle
	 * running.
	 */
	@Override
	public void startPeriodicUpload(List entries)
	{
		if (timer != null)
		{
			timer.cancel();
			timer = null;
		}
		timer = new Timer();
		// The first run starts immediately with delay 0. Later runs repeat every refreshIntervalMs
		// until PostInfoTask cancels itself after a successful upload.
		timer.schedule(new PostInfoTask(this, entries), 0, refreshIntervalMs);
	}

	/**
	 * Persists the mapped record. If getSignature is non-blank, it resolves that value to a full
	 * avatar path and downloads it under the user id. It then broadcasts user_list_changed and
	 * always returns true.
	 */
	@Override
	public boolean saveUser(UserInfo user)
	{
		UserRecord record = toRecord(user);
		ServiceLocator.getDatabase().saveContact(record);
		String avatarUrl = user.getSignature();
		if (!StringUtils.isBlank(avatarUrl))
		{
			String fullUrl = JsonUtil.resolveAvatarPath(avatarUrl);
			AvatarLoader loader = AvatarLoader.getInstance(AppState.getInstance().getContext());
			loader.downloadAndSave(user.getUserId(), fullUrl);
		}
		Intent intent = new Intent("com.synefen.action.user_list_changed");
		AppState.getInstance().getContext().sendBroadcast(intent);
		return true;
	}

	/**
	 * For null or empty data it writes nothing, sends no broadcast and returns false; for example,
	 * a 0-byte array returns false. Otherwise it updates the contact matched by account with the
	 * photo bytes and broadcasts.
	 */
	@Override
	public boolean saveAvatar(String account, byte[] data)
	{
		boolean done = false;
		if ((data != null) && (data.length > 0))
		{
			UserRecord record = new UserRecord();
			record.setAccount(account);
			record.setPhoto(data);
			ServiceLocator.getDatabase().updateContact(record);
			Intent intent = new Intent("com.synefen.action.user_list_changed");
			AppState.getInstance().getContext().sendBroadcast(intent);
			done = true;
		}
		return done;
	}

	/**
	 * Blocking GET shaped like searchUserByPhone, but only the account is the lookup key and
	 * methodKind is getUserByAccount.
	 */
	@Override
	public String queryUserByAccount(String account)
	{
		List params = new ArrayList();
		if (AppState.getInstance().loadUser() != null)
		{
			params.add(new BasicNameValuePair("fromAccount", AppState.getInstance().loadUser().getAccountId()));
			params.add(new BasicNameValuePair("fromUserId", AppState.getInstance().loadUser().getUserId()));
		}
		params.add(new BasicNameValuePair("account", account));
		params.add(new BasicNameValuePair("methodKind", "getUserByAccount"));
		RequestConfig config = new RequestConfig();
		config.setParams(params);
		config.setPageSize(1);
		config.setTimeout(0);
		config.setUrl(ServerConfig.userUrl);
		RequestSender sender = new RequestSender(config);
		return sender.sendGet();
	}

	/**
	 * Unlike the other queries, this one POSTs to ServerConfig.strangerUrl, sends no sender
	 * identity and uses page size 0. limit is passed as a string.
	 */
	@Override
	public String queryStrangers(String userId, String strangerId, String limit)
	{
		List params = new ArrayList();
		params.add(new BasicNameValuePair("userId", userId));
		params.add(new BasicNameValuePair("strangerId", strangerId));
		params.add(new BasicNameValuePair("limit", limit));
		params.add(new BasicNameValuePair("methodKind", "getStrangers"));
		RequestConfig config = new RequestConfig();
		config.setParams(params);
		config.setPageSize(0);
		config.setTimeout(0);
		config.setUrl(ServerConfig.strangerUrl);
		RequestSender sender = new RequestSender(config);
		return sender.sendPost();
	}

	/**
	 * Does nothing before the first addListener or after release. ArrayList.remove drops only the
	 * first matching entry.
	 */
	@Override
	public void removeListener(StringCallback listener)
	{
		if (listeners != null)
		{
			listeners.remove(listener);
		}
	}

	@Override
	public void fetchUserByAccount(String account, final ResultCallback callback)
	{
		UserQuery action = new UserQuery(AppState.getInstance().getContext(), callback);
		action.queryByAccount(account);
	}

	@Override
	public void searchUsersByField(final String key, String other, String extra, final ResultCallback callback)
	{
		UserQuery action = new UserQuery(AppState.getInstance().getContext(), callback);
		// the first two arguments are passed swapped
		action.updateUser(other, key, extra);
	}

	/**
	 * Cancelling the timer stops later PostInfoTask runs but does not interrupt one already
	 * executing. Always returns true.
	 */
	@Override
	public boolean release()
	{
		instance = null;
		friends = null;
		listeners = null;
		if (timer != null)
		{
			timer.cancel();
			timer = null;
		}
		return true;
	}

	/**
	 * Same as saveUser but with no avatar download.
	 */
	@Override
	public boolean updateUserInfo(UserInfo user)
	{
		UserRecord record = toRecord(user);
		ServiceLocator.getDatabase().saveContact(record);
		Intent intent = new Intent("com.synefen.action.user_list_changed");
		AppState.getInstance().getContext().sendBroadcast(intent);
		return true;
	}

	/**
	 * Same as saveAvatar, except the contact is matched by phone instead of account.
	 */
	@Override
	public boolean updateAvatar(String phone, byte[] data)
	{
		boolean done = false;
		if ((data != null) && (data.length > 0))
		{
			UserRecord record = new UserRecord();
			record.setPhone(phone);
			record.setPhoto(data);
			ServiceLocator.getDatabase().updateContact(record);
			Intent intent = new Intent("com.synefen.action.user_list_changed");
			AppState.getInstance().getContext().sendBroadcast(intent);
			done = true;
		}
		return done;
	}

	@Override
	public void refreshUserInfo(String systemId, final ResultCallback callback)
	{
		UserQuery action = new UserQuery(AppState.getInstance().getContext(), callback);
		action.queryBySystemId(systemId);
	}

	/**
	 * Reads stored photo bytes from AvatarStore. fetchRemoteAvatar, by contrast, downloads from a
	 * URL.
	 */
	@Override
	public byte[] loadAvatar(String key)
	{
		return AvatarStore.getInstance().getContactPhoto(key);
	}

	/**
	 * Returns false and changes nothing when no user is logged in, when key is the logged-in
	 * user's own system id, or when AvatarStore has no contact for key. A null key throws
	 * NullPointerException once a user is logged in.
	 */
	@Override
	public boolean deleteUser(String key)
	{
		boolean deleted = false;
		if (AppState.getInstance().loadUser() != null)
			if (!key.equals(AppState.getInstance().loadUser().getSystemId()))
			{
				// The record is read before anything is deleted because its account and name are
				// needed below to remove the thread and the notifications.
				UserRecord record = AvatarStore.getInstance().getContact(key);
				if (record != null)
				{
					AvatarStore.getInstance().countContact(key);
					if (listeners != null)
					{
						// Listeners receive key synchronously on the caller's thread, before any
						// broadcast goes out.
						for (StringCallback listener : (List<StringCallback>) listeners)
						{
							listener.onResult(key);
						}
					}
					Intent intent = new Intent("com.synefen.action.user_list_changed");
					AppState.getInstance().getContext().sendBroadcast(intent);
					// Each deletion is followed by its own broadcast: conversation by key, thread
					// by the record's account, notifications by the record's name.
					AvatarStore.getInstance().deleteConversation(key);
					String account = record.getAccount();
					AvatarStore.getInstance().deleteThread(account);
					Intent intent2 = new Intent("com.synefen.action.history_list_changed");
					AppState.getInstance().getContext().sendBroadcast(intent2);
					AvatarStore.getInstance().deleteNotificationsById(record.getName());
					Intent intent3 = new Intent("com.synefen.action.notify_list_changed");
					AppState.getInstance().getContext().sendBroadcast(intent3);
					deleted = true;
				}
			}
		return deleted;
	}

	/**
	 * Blocking download of the bytes at url, using a new HttpExecutor for each call.
	 */
	@Override
	public byte[] fetchRemoteAvatar(String url)
	{
		HttpExecutor downloader = new HttpExecutor();
		return downloader.downloadBytes(url);
	}
}
