/*
 * Contract for user and contact operations. The String methods are synchronous server queries that
 * return the raw response, and the void methods taking a ResultCallback report their results
 * through it. The boolean methods persist contacts or avatars locally and return a success flag.
 * The interface also covers listener registration, a periodic upload and release of the instance.
 */
package com.synefen.services.user2;

import com.synefen.modules.user.model.UserInfo;
import com.synefen.services.system.ResultCallback;
import com.synefen.services.callback.StringCallback;

import java.util.List;

public interface UserService
{
	public String searchUserByPhone(String phoneNum, String account, String userId);//手机号搜索

	public void clearCache();

	public void addListener(StringCallback listener);
	
	public void loadContacts(String userId);
	
	public void fetchUserDetail(String account, final ResultCallback callback);

	public String queryUserByAccount(String account);

	public String queryStrangers(String userId, String strangerId, String limit);
	
	public void removeListener(StringCallback listener);
	
	public void fetchUserByAccount(String account, final ResultCallback callback);
	
	public void searchUsersByField(final String key, String other, String extra, final ResultCallback callback);
	
	/**
	 * After this, the implementation's getInstance returns a new instance, and earlier listeners
	 * are gone.
	 */
	public boolean release();
	
	public void refreshUserInfo(String systemId, final ResultCallback callback);

	public byte[] loadAvatar(String key);

	public void searchUsers(String account, String strangerId, String state, final ResultCallback callback);
	
	/**
	 * Repeats the upload of entries until one succeeds; calling again restarts the cycle with the
	 * new list.
	 */
	public void startPeriodicUpload(List entries);
	
	public boolean saveUser(UserInfo user);

	public boolean saveAvatar(String account, byte[] data);

	public boolean deleteUser(String key);

	public boolean updateUserInfo(UserInfo user);

	public boolean updateAvatar(String phone, byte[] data);

	public byte[] fetchRemoteAvatar(String url);
}
