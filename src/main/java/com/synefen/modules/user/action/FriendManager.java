/*
 * Singleton entry point for friend operations. It reads the signed-in user from AppState and hands
 * lookups, friend requests, deletions and profile uploads to the user, friend-request, SMS and
 * XMPP services; it also opens profile and add-friend screens. Methods that need the user mostly
 * do nothing, or report -1 or an empty result, when none is loaded. Shared static state is an
 * online-status map, always locked on the map itself, plus a volatile switch for online checks. A
 * daily count of sent add-friend requests is kept in preferences.
 */
package com.synefen.modules.user.action;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.widget.Toast;

import com.synefen.AppState;
import com.synefen.modules.ToggleModule;
import com.synefen.modules.setup.ui.ProfileEditor;
import com.synefen.modules.user.model.UserInfo;
import com.synefen.modules.user.ui.AddFriendDetailFragment;
import com.synefen.modules.user.ui.FriendSearchActivityImpl;
import com.synefen.modules.user.ui.FriendsAddActivity_old;
import com.synefen.modules.user.ui.FriendsAddViewActivity_old;
import com.synefen.modules.user.ui.UserActivityImpl;
import com.synefen.services.ServiceLocator;
import com.synefen.services.basic.db.store.AvatarStore;
import com.synefen.services.notification.model.NotificationData;
import com.synefen.services.sms.impl.SmsServiceImpl;
import com.synefen.services.net.model.ChatSession;
import com.synefen.services.net.model.ContactListType;
import com.synefen.services.system.ResultCallback;
import com.synefen.services.system.UserQuery;
import com.synefen.services.system.impl.FriendRequest;
import com.synefen.services.system.version.MessageType;
import com.synefen.services.user.impl2.UserServiceImpl;
import com.synefen.services.model.UserRecord;
import com.synefen.util.BitmapUtils;
import com.synefen.util.ServerConfig;
import com.synefen.util.StringUtils;
import com.synefen.util.TimeUtils;
import com.synefen.util.cache.ImageCache;
import com.synefen.json.JsonUtil;
import com.synefen.a.prefs.PreferenceStore;
import com.synefen.a.support.XmppLogWriter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class FriendManager extends ToggleModule {

	/**
	 * Created lazily inside the synchronized getInstance, so concurrent first calls get one
	 * instance.
	 */
	private static FriendManager instance = null;
	public static String defaultUserId = "-1";
	/**
	 * Maps a system id to an autoboxed int, where 1 means online; every read and write locks this
	 * map.
	 */
	private static HashMap onlineMap = new HashMap();
	/**
	 * When false, isOnline reports false for everyone without looking at the map.
	 */
	private static volatile boolean onlineCheckEnabled = true;

	/**
	 * Last contact found by loadFriend; written under the instance lock.
	 */
	private UserRecord pendingFriend = null;

	public static synchronized FriendManager getInstance() {
		if (instance == null) {
			instance = new FriendManager();
		}
		return instance;
	}

	public String searchUserByPhone(String value, String fieldName,
			String callerAccount) {
		return UserServiceImpl.getInstance().searchUserByPhone(value, fieldName, callerAccount);
	}

	/**
	 * Returns at most one entry, keyed by the server's status. "0" maps to the parsed friend list,
	 * any other status maps to null, and unparseable JSON gives key "-2". A response without a
	 * status gives key "" because optString defaults to "". With no signed-in user the map is
	 * empty.
	 */
	public Map fetchStatusMap(String callerAccount, String value) {
		Map map = new HashMap();
		if (AppState.getInstance().loadUser() != null) {
			String selfFid = AppState.getInstance().loadUser().getUserId();
			String jsonList = ServiceLocator.getUserService().queryStrangers(
					selfFid, callerAccount, value);
			try {
				JSONObject contactsList = new JSONObject(jsonList);
				String status = contactsList.optString("status");
				if (status.equals("0")) {
					map.put(status, JsonUtil.parseFriendList(jsonList));
				} else {
					map.put(status, null);
				}
			} catch (JSONException e) {
				map.put("-2", null);
			}
		}
		return map;
	}

	/**
	 * Stores the count tagged with today's date, as yyyy-MM-dd;count, so getAddRequestCount treats
	 * it as 0 on any other day.
	 */
	public void saveAddRequestCount(int count) {
		String date = TimeUtils.formatTime(System.currentTimeMillis(),
				"yyyy-MM-dd");
		PreferenceStore.putString("add_request_count", date + ";" + count);

	}

	public void openSelfInfo(Context mContext) {
		if (AppState.getInstance().loadUser() != null) {
			Bundle data = new Bundle();
			data.putSerializable("owninfo", AppState.getInstance()
					.loadUser());
			ProfileEditor.getInstance().openView(data);
		}
	}

	/**
	 * The server is sent the user's account as the friend id, while DeleteFriendCallback receives
	 * the phone together with the caller's callback.
	 */
	public void requestDeleteFriend(Context context, UserRecord user,
			ResultCallback callback) {
		if (AppState.getInstance().loadUser() != null) {
			String fid = user.getAccount();
			String value = user.getPhone();
			FriendRequest friendRequest = new FriendRequest(context,
					new DeleteFriendCallback(this, value, callback));
			friendRequest.deleteFriends(AppState.getInstance().loadUser().getUserId(),
					fid, false);
		}
	}

	/**
	 * Opens the SMS composer prefilled with an invitation that carries the user's account id. With
	 * no id it opens nothing; with a blank callerAccount the composer has no recipient.
	 */
	public void sendInviteSms(Context context, String callerAccount) {
		if (AppState.getInstance().loadUser() != null) {
			String myname = AppState.getInstance().loadUser().getAccountId();
			if (StringUtils.isBlank(myname)) {
				return;
			}
			Uri uri = null;
			if (!StringUtils.isBlank(callerAccount)) {
				String number = "smsto:" + callerAccount;
				uri = Uri.parse(number);
			} else {
				uri = Uri.parse("smsto:");
			}
			Intent intent = new Intent(Intent.ACTION_SENDTO, uri);
			intent.putExtra(
					"sms_body",
					"悦聊视频电话可以免费打电话,还可以视频聊天，推荐你用一下，安装后加我的悦聊号："
							+ myname + "。http://www.app.example");
			context.startActivity(intent);
		}
	}

	/**
	 * With no user id, the callback gets "" at once instead of the upload running.
	 */
	public void uploadContacts(Context context, List contacts,
			ResultCallback callback) {
		String userId = null;
		if (AppState.getInstance().loadUser() != null) {
			userId = AppState.getInstance().loadUser().getUserId();
		}
		if (userId != null) {
			UserQuery pm = new UserQuery(context, callback);
			pm.saveProfile(contacts, userId);
		} else {
			callback.onResult("");
		}
	}

	/**
	 * Puts the friend in the bundle both as a model and as its contact conversion, plus the
	 * request flag and source type.
	 */
	public void openFriendRequest(UserInfo cv, boolean isAdded, int addFriendType, Context mContext) {
		Bundle data = new Bundle();
		data.putSerializable("friend", cv);
		data.putSerializable("frienddb", cv.toContact());
		data.putBoolean("AddRequest", isAdded);
		data.putInt("AddFriendFrom", addFriendType);
		AddFriendDetailFragment.getInstance().showFragment(data);
	}

	public void openAddFriend(UserInfo friend, boolean addFriend, Context mContext) {
		Bundle data = new Bundle();
		data.putSerializable("friend", friend);
		data.putBoolean("AddFriend", addFriend);
		AddFriendDetailFragment.getInstance().showFragment(data);
	}

	/**
	 * Blank ids are ignored; a later state for the same id overwrites the earlier one.
	 */
	public void setOnlineState(String systemId, int online) {
		if (!StringUtils.isBlank(systemId)) {
			synchronized (onlineMap) {
				onlineMap.put(systemId, online);
			}
			if (AppState.getInstance().loadUser() != null
					&& systemId.equals(AppState.getInstance().loadUser().getAccountId())) {
			}
		}
	}

	/**
	 * Builds an add-friend notice from the user's own profile, serializes it into the session
	 * remark and sends it as an ADDFRIEND message. The notice's inner type depends on sex.
	 */
	public void sendAddFriendRequest(String jidKey, int sex, String phone) {
		if (AppState.getInstance().loadUser() != null) {
			ChatSession cs = new ChatSession();
			cs.setName(AppState.getInstance().loadUser().getAccountId());
			cs.setTitle(jidKey);
			NotificationData nd = new NotificationData();
			nd.setTitle(AppState.getInstance().loadUser().getAccountId());
			String account = AppState.getInstance().loadUser().getNickName();
			// Falls back to the account id when no nickname is set.
			if (StringUtils.isBlank(account)) {
				account = AppState.getInstance().loadUser().getAccountId();
			}
			nd.setAccount(account);
			nd.setNickName(AppState.getInstance().loadUser().getUserId());
			nd.setMemo(AppState.getInstance().loadUser().getAccountId());
			
			nd.setUserName(AppState.getInstance().loadUser().getAccountId());
			String photo = AppState.getInstance().loadUser().getHeadIconUrl();
			// Strips the server URL prefix so only the relative part is sent: a photo of serverUrl
			// followed by "img/1.jpg" becomes "img/1.jpg". City gets the same treatment.
			if (photo != null
					&& photo.startsWith(ServerConfig.serverUrl)) {
				photo = photo.substring(ServerConfig.serverUrl
						.length());
			}
			nd.setHeadIcon(photo);
			String city = AppState.getInstance().loadUser().getCity();
			if (city != null&& city.startsWith(ServerConfig.serverUrl)) {
				city = city.substring(ServerConfig.serverUrl.length());
			}
			nd.setCity(city);
			// Contact-list adds use CONTACTADD and are not counted. Every other add bumps today's
			// counter, for example today;2 becomes today;3.
			if (sex == ContactListType.CONTACTS.getCode()) {
				nd.setType(MessageType.CONTACTADD.getCode());
			} else {
				nd.setType(MessageType.ADDFRIEND.getCode());
				saveAddRequestCount(getAddRequestCount() + 1);
			}
			nd.setPhoneNum(phone);
			nd.setTimestamp(System.currentTimeMillis());
			nd.setSex(sex);
			
			cs.setRemark(JsonUtil.serializeMessage(nd));
			SmsServiceImpl.getInstance().sendMessage(cs,
					MessageType.ADDFRIEND.getCode());
		}
	}

	/**
	 * When dirty, the edited photo cached under "midifyPhoto" becomes "photoBitmap" and the
	 * placeholder that MessageAdapter.setConversation reads, and is uploaded if a user id exists.
	 * Finding no signed-in user at that point returns before any profile field is saved.
	 */
	public void saveSelfInfo(String nickName, int sex, String city,
			int native_location, int flower, int constellation, boolean dirty,
			String memo) {

		if (dirty) {
			ImageCache.remove("photoDrawable");
			Bitmap bitmap = (Bitmap) ImageCache.get("midifyPhoto");
			if (bitmap != null) {
				byte[] b = BitmapUtils.toJpegBytes(bitmap);
				ImageCache.put("photoBitmap", bitmap);
				if (AppState.getInstance().loadUser() == null) {
					return;
				}
				String uid = AppState.getInstance().loadUser().getUserId();
				BitmapUtils.setPlaceholderBitmap(bitmap);
				if (uid != null) {
					UserServiceImpl.getInstance().saveAvatar(uid, b);
				}
			}
		}

		// Text fields are written and saved whether dirty is set or not.
		AppState.getInstance().loadUser().setNickName(nickName);
		AppState.getInstance().loadUser().setSex(sex);
		AppState.getInstance().loadUser().setCity(city);
		AppState.getInstance().loadUser().setMemo(memo);

		AppState.getInstance().saveUser(AppState.getInstance().loadUser());
	}

	/**
	 * With no app state or user, the handler gets -1. Otherwise the search result is handled by
	 * InviteFriendCallback.
	 */
	public void syncSelfInfo(String imei, Context context, Handler callback) {
		if (AppState.getInstance() == null
				|| AppState.getInstance().loadUser() == null) {
			if (callback != null)
				callback.sendEmptyMessage(-1);
			return;
		}
		UserServiceImpl.getInstance().searchUsersByField(AppState.getInstance().loadUser().getNickName(), AppState.getInstance().loadUser().getAccountId(), imei,
				new InviteFriendCallback(this, context, callback));

	}

	public void queryFriendState(String jidKey, ResultCallback callback) {
		UserServiceImpl.getInstance().fetchUserByAccount(jidKey,
				callback);
	}

	public void addFriend(String account, String message, int addFriendType,
			String remark, Context context, Handler handler) {
		// Wraps the handler and remark in AddFriendCallback, which then receives the server's
		// result.
		addFriend(account, message, context, new AddFriendCallback(this,
				context, remark, handler));
	}

	public void addFriend(String account, String message, Context context,
			ResultCallback callback) {
		if (AppState.getInstance().loadUser() != null) {
			new FriendRequest(context, callback).addFriend(account, message,
					AppState.getInstance().loadUser().getUserId(),
					AppState.getInstance().loadUser().getAccountId(),
					AppState.getInstance().loadUser().getNickName());
		}
	}

	// shows the toast on a separate thread
	void startThread(final String msgStr, final Context c) {
		new Thread(new ToastThread(this, msgStr)).start();
	}

	/**
	 * registerStatus "1" means the friend is registered. The parsed user is added to the XMPP
	 * roster; on success an ADDAGREED notice is sent to them, they are saved locally and the
	 * handler gets 1. XMPP failure or any exception gives -1. With no user loaded, the handler is
	 * never notified.
	 */
	final void addRegisteredFriend(String jsonString, Context mContext, Handler callback) {
		if (AppState.getInstance().loadUser() != null) {
			String regStatus = JsonUtil
					.extractField(jsonString, "registerStatus");
			if ("1".equals(regStatus)) {
				try {
					UserInfo cInfo = JsonUtil.parseUser(jsonString, false);
					boolean isSuccess = ServiceLocator.getXmppService()
							.addContact(cInfo.getNickName(),
									cInfo.getNickName());
					if (isSuccess) {
						ChatSession cs = new ChatSession();
						cs.setName(AppState.getInstance().loadUser().getAccountId());
						cs.setTitle(cInfo.getNickName());
						NotificationData nd = new NotificationData();
						nd.setTitle(AppState.getInstance().loadUser().getSystemId());
						nd.setAccount(AppState.getInstance().loadUser().getNickName());
						nd.setType(MessageType.ADDAGREED.getCode());
						nd.setPhoneNum(AppState.getInstance().loadUser().getNickName() + "已加您为好友");
						cs.setRemark(JsonUtil.serializeMessage(nd));
						ServiceLocator
								.getXmppService()
								.sendMessage(cs);

						UserServiceImpl.getInstance().saveUser(cInfo);
						startThread("添加好友成功!", mContext);
						if (callback != null)
							callback.sendEmptyMessage(1);
					} else {
						startThread("xmpp添加好友失败!", mContext);
						if (callback != null)
							callback.sendEmptyMessage(-1);
					}
				} catch (Exception e) {
					startThread("添加好友失败!", mContext);
					if (callback != null)
						callback.sendEmptyMessage(-1);
				}

			} else {
				// Unlike the other branches, this toast is shown directly, so this path needs a
				// calling thread with a Looper.
				Toast.makeText(mContext, "您的好友未注册!", Toast.LENGTH_SHORT)
						.show();
				if (callback != null)
					callback.sendEmptyMessage(-1);

			}
		}

	}

	public void openAddFriendView(Context mContext) {
		Intent intent = new Intent(mContext, FriendsAddViewActivity_old.class);
		mContext.startActivity(intent);

	}

	/**
	 * True when the id equals the user's account id, user id or phone; a null id or no signed-in
	 * user gives false.
	 */
	public boolean isSelf(String userId) {
		if (AppState.getInstance().loadUser() == null||userId == null) {
			return false;
		} else {
			if (userId.equals(AppState.getInstance().loadUser().getAccountId())
					|| userId.equals(AppState.getInstance().loadUser().getUserId())  || userId.equals(AppState.getInstance().loadUser().getPhone())) {// 自己的手机号
				return true;
			} else {
				return false;
			}
		}
	}

	public void openAddFriendPage(Context mContext) {
		Intent intent = new Intent(mContext, FriendsAddActivity_old.class);
		mContext.startActivity(intent);
	}

	/**
	 * Opens the add-friend view only for accounts stored locally; an unknown account does nothing.
	 */
	public synchronized void loadFriend(String account) {
		pendingFriend = AvatarStore.getInstance().getContact(account);
		if (pendingFriend != null) {
			openAddFriend(pendingFriend.toUserInfo(), false, AppState
					.getInstance().getContext());
		}
	}

	public void clearOnlineState() {
		XmppLogWriter.getInstance().write("UserManager clearOnLineState start");
		synchronized (onlineMap) {
			onlineMap.clear();
		}
		XmppLogWriter.getInstance().write("UserManager clearOnLineState end");
	}

	public void openFriendSearch(Context mContext) {
		FriendSearchActivityImpl.getInstance().showAsFragment(null);
	}

	/**
	 * The "self_info_upload" preference lists changed field keys separated by commas. Each known
	 * key adds its stored value under a server name, and unknown keys are skipped. For example,
	 * "self_nickName,name_card_city" sends userName, city and then userId. A blank list uploads
	 * nothing.
	 */
	public void uploadSelfInfo() {
		if (AppState.getInstance().loadUser() == null) {
			return;
		}
		String pref = PreferenceStore.getString("self_info_upload");
		if (StringUtils.isBlank(pref)) {
			return;
		}
		List params = new ArrayList();
		String[] form_items = pref.split(",");
		for (int i = 0; i < form_items.length; i++) {
			String item = form_items[i];
			if (item.equals("self_nickName")) {
				String nickName = PreferenceStore
						.getString(item);
				params.add(new BasicNameValuePair("userName", nickName));
			} else if (item.equals("name_card_sex")) {
				int gender = PreferenceStore.getInt(item);
				params.add(new BasicNameValuePair("sex",
						gender + ""));
			} else if (item.equals("name_card_city")) {
				String city = PreferenceStore.getString(item);
				params.add(new BasicNameValuePair("city", city));
			} else if (item.equals("name_card_memo")) {
				String memo = PreferenceStore.getString(item);
				params.add(new BasicNameValuePair("memo", memo));
			} else if (item.equals("imageHeadIcon_local_url")) {
				String imagePath = PreferenceStore
						.getString(item);
				params.add(new BasicNameValuePair("headIconImgfile1",
						imagePath));
			} else if (item.equals("imageBigHeadIcon_local_url")) {
				String imagePath = PreferenceStore
						.getString(item);
				params.add(new BasicNameValuePair("bigHeadIconImgfile1",
						imagePath));
			}
		}
		params.add(new BasicNameValuePair("userId",
				AppState.getInstance().loadUser().getUserId()));
		ServiceLocator.getUserService().startPeriodicUpload(params);
	}

	public List getHeadIconPaths(String userId) {
		return ServiceLocator.getProfileService().getHeadIconPaths(userId);
	}
	public void deleteFriend(final String uid) {	
		UserServiceImpl.getInstance().deleteUser(uid);	
	}
	/**
	 * Returns today's stored count only. The default ";" does not split into two parts, so it
	 * gives 0; a count stored as yyyy-MM-dd;4 gives 4 on that day and 0 on any other.
	 */
	public int getAddRequestCount() {
		String stored = PreferenceStore.getStringWithDefault(
				"add_request_count", ";");
		String date = TimeUtils.formatTime(System.currentTimeMillis(),
				"yyyy-MM-dd");
		String[] values = stored.split(";");
		if (values.length == 2) {
			if (date.equals(values[0])) {
				return Integer.parseInt(values[1]);
			}
		}
		return 0;
	}

	/**
	 * Returns error text, or "" when adding may proceed. "" is also returned when no user or
	 * account id is loaded. Checks run in order: blank input, self, then existing contact.
	 */
	public String checkAddFriendError(String friendStr) {
		if (StringUtils.isBlank(friendStr)) {
			return "账号不能为空";
		} else if (AppState.getInstance().loadUser() == null
				|| AppState.getInstance().loadUser().getAccountId() == null) {
			return "";
		} else if (friendStr.equals(AppState.getInstance().loadUser().getAccountId())) {
			return "不能添加自己为好友!";
		} else if (AvatarStore.getInstance().hasContact(friendStr)) {
			return "已经是好友了,不要重复添加!";
		}
		return "";
	}

	public boolean isFriend(String jidKey) {
		return AvatarStore.getInstance().hasContact(jidKey);
	}

	/**
	 * The fetched detail goes to ContactCacheCallback.
	 */
	public void fetchFriendInfo(String encodeUserId) {
		UserServiceImpl.getInstance().fetchUserDetail(encodeUserId, new ContactCacheCallback(this));
	}

	/**
	 * Returns null unless the response passes JsonUtil.isSuccess.
	 */
	public UserInfo getFriendFromServer(String id) {
		UserInfo contact = null;

		String jsonStr = UserServiceImpl.getInstance().queryUserByAccount(id);
		if (JsonUtil.isSuccess(jsonStr)) {
			contact = JsonUtil.parseUser(jsonStr, true);
		}

		return contact;

	}

	public UserRecord getFriendRecord(String fid) {
		return ServiceLocator.getDatabase().getContact(fid);
	}

	/**
	 * True only while checks are enabled and the map holds 1 for the id; unknown ids give false.
	 * The log line is written only when checks are enabled.
	 */
	public boolean isOnline(String systemId) {
		boolean isOnline = false;
		if (onlineCheckEnabled) {
			synchronized (onlineMap) {
				if (onlineMap.containsKey(systemId)) {
					int online = (Integer) onlineMap.get(systemId);
					if (online == 1) {
						isOnline = true;
					}
				}
			}
			XmppLogWriter.getInstance().write(
					"UserManager isOnline systemId =" + systemId
							+ ", isOnline=" + isOnline);
		}
		return isOnline;
	}

	public boolean saveHeadIcon(String uid, byte[] headIcon) {
		return (UserServiceImpl.getInstance().updateAvatar(uid, headIcon));
	}

	/**
	 * vipFriend true sends "agree", false sends "refuse". Without a user, the handler gets -1 and
	 * the refusal-failure toast is shown either way.
	 */
	public void requestFriendStatus(String id, boolean vipFriend, Handler handler) {
		String result = vipFriend ? "agree" : "refuse";
		if (AppState.getInstance().loadUser() == null) {
			startThread("拒绝该好友失败!", AppState.getInstance().getContext());
			if (handler != null)
				handler.sendEmptyMessage(-1);
		} else {
			UserServiceImpl.getInstance().searchUsers(
					AppState.getInstance().loadUser().getUserId(), id, result,
					new AcceptFriendCallback(this, vipFriend, handler));
		}
	}

	public boolean saveFriend(UserInfo cv) {
		return UserServiceImpl.getInstance().saveUser(cv);
	}

	/**
	 * Refreshes a running user list so online indicators are redrawn under the new setting.
	 */
	public void setOnlineCheckEnabled(boolean f) {
		onlineCheckEnabled = f;
		if (UserActivityImpl.isRunning()) {
			UserActivityImpl.getInstance().refreshList();
		}
	}

}
