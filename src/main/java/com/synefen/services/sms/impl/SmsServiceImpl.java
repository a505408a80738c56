/*
 * Receives chat messages as the XMPP service's callback, decodes each payload with JsonUtil and
 * routes it by status code. Plain messages are stored and announced, and friend deletions remove
 * the contact. Accepted requests send a greeting, and add requests are handled on a new thread.
 * App updates and missed calls post notifications. sendSms wraps outgoing text for XMPP and stores
 * the unwrapped text. Listeners live in one static list and hear about session and presence
 * changes. The constructor registers the instance with XMPP, so getInstance must run before
 * incoming messages can reach this class; destroy clears both statics.
 */
package com.synefen.services.sms.impl;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.os.Vibrator;

import com.synefen.AppState;
import com.synefen.R;
import com.synefen.util.StringUtils;
import com.synefen.util.TimeUtils;
import com.synefen.json.JsonUtil;
import com.synefen.a.prefs.PreferenceStore;
import com.synefen.a.support.AnalyticsHelper;
import com.synefen.a.support.Logger;
import com.synefen.a.support.XmppLogWriter;
import com.synefen.modules.call.hangup.CallHungupType;
import com.synefen.modules.sms.data.SmsModule;
import com.synefen.modules.user.action.FriendManager;
import com.synefen.services.ServiceLocator;
import com.synefen.services.basic.callback.ServiceCallback;
import com.synefen.services.basic.db.store.AvatarStore;
import com.synefen.services.call.model.ActionType;
import com.synefen.services.call.model.CallRecord;
import com.synefen.services.notification.model.NotificationData;
import com.synefen.services.sms.SmsService;
import com.synefen.services.net.listener.ChatListener;
import com.synefen.services.net.model.ChatSession;
import com.synefen.services.net.model.UserInfo;
import com.synefen.services.system.impl.NotificationServiceImpl;
import com.synefen.services.system.version.MessageType;
import com.synefen.services.system.version.VersionInfo;
import com.synefen.services.user.impl2.UserServiceImpl;
import com.synefen.services.model.UserRecord;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class SmsServiceImpl implements ServiceCallback, SmsService {

	private static SmsService instance = null;

	/**
	 * Null until the first addListener call and again after destroy. Because it is a
	 * CopyOnWriteArrayList, the loops in onMessage and notifyPresence walk a snapshot and tolerate
	 * concurrent add and remove.
	 */
	private static List listeners = null;

	/**
	 * Empties any listeners left from earlier registrations, then replaces every XMPP listener
	 * with this object. As a result, only the most recently built instance receives messages.
	 */
	private SmsServiceImpl() {
		if (listeners != null) {
			listeners.clear();
		}

		ServiceLocator.getXmppService().clearListeners();
		ServiceLocator.getXmppService().addListener(this);
	}

	/**
	 * Called from NotifyTask on a worker thread. Stores the notification as a history record with
	 * flags 0, as every incoming path here does (sendSms uses 1), then broadcasts
	 * history_list_changed.
	 */
	void saveHistory(NotificationData notifyModel) {
		CallRecord record = notifyModel.toPushMessage();
		record.setFlags(0);
		AvatarStore.getInstance().updateRecord(record, true);
		Intent intent = new Intent("com.synefen.action.history_list_changed");
		AppState.getInstance().getContext().sendBroadcast(intent);
	}

	/**
	 * Moves the payload text into the remark before saveRecord, so the stored message carries it.
	 * The call record's duration field is filled with ActionType.CALL's code, not a measured
	 * length. A notification is posted only when the sender's name differs from SmsModule's
	 * current account.
	 */
	private void handleCallRecord(ChatSession smsModel,
			NotificationData notifyModel) {
		smsModel.setRemark(notifyModel.getPhoneNum());
		saveRecord(smsModel, false, MessageType.CALL.getCode());
		CallRecord record = new CallRecord();
		record.setDisplayName(smsModel.getRemark());
		record.setNumber(smsModel.getName());
		record.setTime(System.currentTimeMillis());
		record.setDuration(ActionType.CALL.getCode());
		record.setName(notifyModel.getAccount());
		record.setHangupType(CallHungupType.CALLHUNGUPTYPE_CALLEE_PASSIVE_HUNGUP_CONNECTED);
		record.setFlags(0);
		AvatarStore.getInstance().updateRecord(record, true);
		String account = smsModel.getName();
		String uid = SmsModule.getInstance().getCurrentAccount();
		if (!account.equals(uid)) {
			VersionInfo messageModel = new VersionInfo();
			messageModel.setVersionCode(R.drawable.logo);
			messageModel.setMinVersionCode(MessageType.CALL.getCode());
			messageModel.setDescription(smsModel.getName());
			messageModel.setId(VersionInfo.getMissedCallNotifyId());
			messageModel.setVersionName(notifyModel.getAccount());
			messageModel.setDownloadUrl(smsModel.getRemark());
			ServiceLocator.getNotificationService().showNotification(messageModel);
		}
	}

	/**
	 * onMessage returns right after this call, so listeners are not told of a deletion.
	 */
	private void removeFriend(String systemId) {
		ServiceLocator.getXmppService().removeContact(systemId);
		FriendManager.getInstance().deleteFriend(systemId);
	}

	/**
	 * VersionInfo is the notification carrier throughout this class: versionCode holds the icon
	 * resource, minVersionCode the message type, description the sender and downloadUrl the text.
	 */
	private void notifyAppUpdate(ChatSession smsModel) {
		saveRecord(smsModel, false, MessageType.UPDATEAPP.getCode());
		VersionInfo messageModel = new VersionInfo();
		messageModel.setVersionCode(R.drawable.logo);
		messageModel.setMinVersionCode(MessageType.UPDATEAPP.getCode());
		messageModel.setDescription(smsModel.getName());
		messageModel.setId(VersionInfo.getMessageNotifyId());
		messageModel.setDownloadUrl(smsModel.getRemark());
		messageModel.setVersionName(smsModel.getLastMessage());
		ServiceLocator.getNotificationService().showNotification(messageModel);
	}

	/**
	 * Acts only when a user is logged in and the roster add succeeds. It sends a greeting
	 * back, fetches the friend's info, broadcasts a list change, then shows a local accepted
	 * message. A failed roster add does nothing.
	 */
	private void acceptFriendRequest(ChatSession smsModel,
			NotificationData notifyModel) {
		if (AppState.getInstance().loadUser() != null) {
			if (ServiceLocator.getXmppService().addContact(smsModel.getName(), smsModel.getName())) {
				String systemId = smsModel.getName();
				String nickName = notifyModel.getTitle();
				notifyModel.getAccount();

				ChatSession chatSessionModel = new ChatSession();
				chatSessionModel.setTitle(systemId);
				chatSessionModel.setName(AppState.getInstance().loadUser()
						.getSystemId());

				NotificationData notifyMessageModel = new NotificationData();
				notifyMessageModel.setAccount(AppState.getInstance().loadUser()
						.getNickName());
				notifyMessageModel.setTitle(AppState.getInstance().loadUser()
						.getSystemId());
				notifyMessageModel.setType(MessageType.SMS.getCode());
				// The greeting is typed SMS, so the receiver's onMessage takes the plain-message
				// branch and shows this phoneNum text.
				notifyMessageModel.setPhoneNum("我已经和你成为了好友,现在我们可以开始聊天啦!");
				// The remark carries the NotificationData as JsonUtil.serializeMessage's
				// ';'-separated fields, which the receiving side parses in onMessage.
				chatSessionModel.setRemark(JsonUtil
						.serializeMessage(notifyMessageModel));

				ServiceLocator.getXmppService().sendMessage(chatSessionModel);
				FriendManager.getInstance().fetchFriendInfo(nickName);

				Intent intent = new Intent(
						"com.synefen.action.notify_list_changed");
				AppState.getInstance().getContext().sendBroadcast(intent);

				// Count 0 marks a message that did not fail, in line with sendSms using 1 for a
				// failed send. saveRecord stores this count as the record's gender field.
				smsModel.setCount(0);
				// Replaces the encoded remark with plain text so the stored message and the
				// notification show readable text.
				smsModel.setRemark("我已经通过了你的好友请求,现在我们可以开始聊天啦!");

				notifySms(smsModel);
			}
		}
	}

	/**
	 * The first call builds the instance, which also registers it with the XMPP service.
	 */
	public static synchronized SmsService getInstance() {
		if (instance == null) {
			instance = new SmsServiceImpl();
		}
		return instance;
	}

	/**
	 * Stores the message as an incoming SMS and adds a history entry with flags 0. If the sender
	 * equals SmsModule's current account, only the ring and vibrate reminder runs; otherwise a
	 * system notification with the message text is posted.
	 */
	private void notifySms(ChatSession chatSessionModel) {
		saveRecord(chatSessionModel, false, MessageType.SMS.getCode());
		CallRecord record = new CallRecord();
		record.setDisplayName(chatSessionModel.getRemark());
		record.setNumber(chatSessionModel.getName());
		record.setTime(System.currentTimeMillis());
		record.setDuration(MessageType.SMS.getCode());
		record.setFlags(0);
		AvatarStore.getInstance().updateRecord(record, true);
		String account = chatSessionModel.getName();
		String uid = SmsModule.getInstance().getCurrentAccount();
		if (account.equals(uid)) {
			playReminder();
		} else {
			VersionInfo messageModel = new VersionInfo();
			messageModel.setVersionCode(R.drawable.logo);
			messageModel.setMinVersionCode(MessageType.SMS.getCode());
			messageModel.setDescription(chatSessionModel.getName());
			messageModel.setId(VersionInfo.getMessageNotifyId());
			messageModel.setDownloadUrl(chatSessionModel.getRemark());
			ServiceLocator.getNotificationService().showNotification(messageModel);
		}
	}

	/**
	 * Stores the notification with status 0. When it has no nickname, it asks UserServiceImpl for
	 * the sender's profile, and UserInfoCallback later writes that profile back. The broadcast
	 * goes out at once, before that callback can run.
	 */
	final void refreshContact(ChatSession smsModel,
			NotificationData notifyModel) {
		notifyModel.setStatus(0);
		AvatarStore.getInstance().insertNotification(notifyModel);
		if (StringUtils.isBlank(notifyModel.getNickName())) {
			UserServiceImpl.getInstance().refreshUserInfo(smsModel.getName(),
					new UserInfoCallback(this, notifyModel));
		}
		Intent intent = new Intent("com.synefen.action.notify_list_changed");
		AppState.getInstance().getContext().sendBroadcast(intent);
	}

	/**
	 * Posts a notification only for ADDFRIEND or CONTACTADD. onMessage calls handleAsync only with
	 * those two codes, so the check passes on that path.
	 */
	final void showFriendNotify(ChatSession smsModel,
			NotificationData notifyModel) {
		VersionInfo messageModel = new VersionInfo();
		messageModel.setVersionCode(R.drawable.logo);
		messageModel.setMinVersionCode(notifyModel.getType());
		messageModel.setVersionName(notifyModel.getAccount());
		Logger.info("jqd", "jqd showNotify notifyModel.getType()="
				+ notifyModel.getType());
		if ((notifyModel.getType() == MessageType.ADDFRIEND.getCode())
				|| (notifyModel.getType() == MessageType.CONTACTADD.getCode())) {
			messageModel.setId(VersionInfo.getFriendNotifyId());
			messageModel.setDownloadUrl(smsModel.getRemark());
			messageModel.setDescription(smsModel.getName());
			NotificationServiceImpl.getInstance().showNotification(messageModel);
		}
	}

	/**
	 * Both preferences default to true, and nothing happens without a context. The vibration
	 * pattern waits 100 ms, vibrates 250, pauses 100, then vibrates 500, for 950 ms in total; -1
	 * plays it once without repeating.
	 */
	private void playReminder() {
		Context context = AppState.getInstance().getContext();
		if (context != null) {
			if (PreferenceStore.getBooleanWithDefault(
					"msg_ring_remind", true)) {
				Ringtone rt = RingtoneManager.getRingtone(context,
						RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
				if (rt != null) {
					rt.play();
				}
			}

			if (PreferenceStore.getBooleanWithDefault(
					"msg_vibrate_remind", true)) {
				Vibrator v = (Vibrator) context
						.getSystemService(Context.VIBRATOR_SERVICE);
				long[] patter = { 100, 250, 100, 500 };
				v.vibrate(patter, -1);
			}
		}
	}

	@Override
	public Cursor queryMessages(String account, String duration, int action) {
		return AvatarStore.getInstance().queryConversation(account, duration,
				action);
	}

	@Override
	public UserInfo getSmsById(long msgId) {
		return AvatarStore.getInstance().findMessageById(msgId);
	}

	/**
	 * Only disconnects the XMPP service. Stored messages are left in place.
	 */
	@Override
	public void clearHistory() {
		ServiceLocator.getXmppService().disconnect();
	}

	@Override
	public void addListener(ChatListener listener) {
		if (null == listeners) {
			listeners = new CopyOnWriteArrayList();
		}
		listeners.add(listener);
	}

	@Override
	public void removeListener(ChatListener listener) {
		if (listeners != null) {
			listeners.remove(listener);
		}
	}

	@Override
	public void onMessage(ChatSession smsModel) {
		if (null != smsModel) {
			int defaultStatusCode = MessageType.SMS.getCode();
			// The status code is read from the raw remark before that remark is decoded into a
			// NotificationData.
			int statusCode = JsonUtil.parseStatusCode(smsModel.getRemark());
			Logger.info("jqd", "jqd onMessage :" + smsModel.getRemark());
			XmppLogWriter.getInstance().write(
					"SmsServiceImpl onMessage smsModel=" + smsModel.getRemark());
			NotificationData notifyModel = JsonUtil.parseMessage(smsModel
					.getRemark());
			notifyModel.setMessageId(1);
			notifyModel.setTimestamp(System.currentTimeMillis());
			// The sender's name comes from the payload's memo, or from its title when memo is
			// blank.
			String nickName = notifyModel.getMemo();
			smsModel.setName(StringUtils.isBlank(nickName) ? notifyModel
					.getTitle() : nickName);

			// Without a logged-in user, or when the user's systemId is blank, the message is
			// dropped without any further step.
			if (AppState.getInstance().loadUser() != null) {
				String systemId = AppState.getInstance().loadUser().getSystemId();
				if (!StringUtils.isBlank(systemId)) {
					// After this line, title is the local user and name is the sender, which is
					// the order saveRecord and notifySms expect.
					smsModel.setTitle(systemId);
					Map map = new HashMap();
					map.put("from", notifyModel.getMemo());
					if (AppState.getInstance().loadUser() != null) {
						map.put("to", AppState.getInstance().loadUser()
								.getSystemId());
					}
					map.put("type", statusCode + "");
					String eventParams = JsonUtil.toJson(map);
					AnalyticsHelper.logEvent(AppState.getInstance()
							.getContext(), "51",
							eventParams);

					// Only the SMS, ADDAGREED and CALLMISSED branches reach the listener loop.
					// Every other branch returns first, and unknown codes are ignored.
					if (statusCode == defaultStatusCode) {
						// Replaces the encoded payload with its text field, so the stored message
						// and the notification show plain text.
						smsModel.setRemark(notifyModel.getPhoneNum());
						notifySms(smsModel);
					} else if (statusCode == MessageType.DELFRIEND.getCode()) {
						removeFriend(smsModel.getName());
						return;
					} else if (statusCode == MessageType.ADDAGREED.getCode()) {
						acceptFriendRequest(smsModel, notifyModel);
					} else if (statusCode == MessageType.ADDFRIEND.getCode()) {
						handleAsync(smsModel, notifyModel);
						return;
					} else if (statusCode == MessageType.CONTACTADD.getCode()) {
						handleAsync(smsModel, notifyModel);
						return;
					} else if (statusCode == MessageType.UPDATEAPP.getCode()) {
						smsModel.setRemark(notifyModel.getPhoneNum());
						notifyAppUpdate(smsModel);
						return;
					} else if (statusCode == MessageType.CALLMISSED.getCode()) {
						handleCallRecord(smsModel, notifyModel);
					} else {
						return;
					}

					// Listeners receive the session as changed above, with its name, title and
					// remark already rewritten.
					if (listeners != null) {
						for (Iterator iterator = listeners.iterator(); iterator
								.hasNext();) {
							ChatListener listener = (ChatListener) iterator
									.next();
							listener.onSessionChanged(smsModel);
						}
					}
				}
			}
		}
	}

	/**
	 * Starts a new thread for each call. The catch covers only creating and starting that thread;
	 * a failure inside NotifyTask happens on the other thread and is not caught here.
	 */
	public void handleAsync(ChatSession smsModel,
			NotificationData notifyModel) {
		try {
			Runnable task = new NotifyTask(this, notifyModel, smsModel);
			new Thread(task).start();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Maps the session into a stored message: name becomes account, remark becomes headUrl, count
	 * becomes gender, title becomes nickname, outgoing becomes age (1 or 0) and action becomes
	 * level. Avatar and userId are filled from AvatarStore contacts found by nickname and by
	 * account.
	 */
	public void saveRecord(ChatSession smsModel, boolean outgoing, int action) {
		UserInfo messageModel = new UserInfo();
		messageModel.setAccount(smsModel.getName());
		messageModel.setHeadUrl(smsModel.getRemark());
		messageModel.setGender(smsModel.getCount());
		messageModel.setNickname(smsModel.getTitle());
		messageModel.setTime(System.currentTimeMillis());

		messageModel.setAge(outgoing ? 1 : 0);
		messageModel.setLevel(action);

		UserRecord contact = AvatarStore.getInstance().getContact(
				messageModel.getNickname());
		if (null != contact) {
			messageModel.setAvatar(contact.getAccount());
		}
		UserRecord localContact = AvatarStore.getInstance().getContact(
				messageModel.getAccount());
		if (null != localContact) {
			messageModel.setUserId(localContact.getAccount());
		}

		insertRecord(messageModel);
	}

	@Override
	public void reportStatus(String systemID, int presenceType) {
		XmppLogWriter.getInstance().write(
				"jqd SmsService onPresence  systemID=" + systemID
						+ ", presenceType=" + presenceType);
		SmsModule.getInstance().refreshUserState(systemID, presenceType);
		notifyPresence(systemID, presenceType);
	}

	@Override
	public boolean updateStatus(long sourceId, long targetId) {
		UserInfo targetUser = AvatarStore.getInstance().findMessageById(
				targetId);
		UserInfo sourceUser = AvatarStore.getInstance().findMessageById(sourceId);
		boolean showMessageBox = false;
		if (null != sourceUser) {
			showMessageBox = TimeUtils.isGapAtLeastFiveMinutes(
					sourceUser.getTime(), targetUser.getTime());
		} else {
			showMessageBox = true;
		}
		AvatarStore.getInstance().updateShowTime(targetId, showMessageBox ? 1 : 0);
		return true;
	}

	/**
	 * Only SMS records get a state. State is 0 when AvatarStore returns a message for the same
	 * account and nickname within five minutes of this one, and 1 otherwise, following the same
	 * rule as updateStatus.
	 */
	public boolean insertRecord(UserInfo messageModel) {
		if (messageModel.getLevel() == MessageType.SMS.getCode()) {
			UserInfo localSmsModel = AvatarStore.getInstance().getMessage(
					messageModel.getAccount(), messageModel.getNickname());
			long time = messageModel.getTime();
			messageModel
					.setState(localSmsModel != null
							&& !TimeUtils.isGapAtLeastFiveMinutes(time, localSmsModel.getTime()) ? 0
							: 1);
		}
		AvatarStore.getInstance().insertMessage(messageModel);
		return true;
	}

	@Override
	public boolean sendMessage(ChatSession session, int type) {
		Map map = new HashMap();
		map.put("from", session.getName());
		map.put("to", session.getTitle());
		map.put("type", type + "");
		String eventParams = JsonUtil.toJson(map);
		AnalyticsHelper.logEvent(AppState.getInstance().getContext(),
				"15", eventParams);
		boolean result = false;
		if (type == MessageType.SMS.getCode()) {
			result = sendSms(session);
		} else {
			result = ServiceLocator.getXmppService().sendMessage(session);
		}
		return result;
	}

	@Override
	public boolean deleteBySystemId(String systemId) {
		AvatarStore.getInstance().deleteMessagesWith(systemId);
		return true;
	}

	@Override
	public void release() {
	}

	/**
	 * An exception from any listener ends the loop and is ignored, so listeners later in the list
	 * miss that update.
	 */
	public void notifyPresence(final String systemID, final int presenceType) {
		if (listeners != null && listeners.size() > 0) {
			XmppLogWriter.getInstance().write(
					"jqd SmsService onPresence  mListeners.size()="
							+ listeners.size());
			try {
				for (Iterator iterator = listeners.iterator(); iterator
						.hasNext();) {
					ChatListener listener = (ChatListener) iterator.next();
					listener.onStatusChanged(systemID, presenceType);
				}
			} catch (Exception ignored) {
			}
		}
	}

	@Override
	public boolean deleteById(long msgId) {
		AvatarStore.getInstance().deleteMessage(msgId);
		return true;
	}

	/**
	 * Returns false and saves nothing without a logged-in user. The plain text is wrapped in
	 * serializeMessage's fields for sending and then restored, so the stored record keeps the
	 * plain text.
	 */
	public boolean sendSms(ChatSession model) {
		boolean sent = false;
		if (AppState.getInstance().loadUser() != null) {
			NotificationData notifyModel = new NotificationData();
			notifyModel.setTitle(AppState.getInstance().loadUser()
					.getAccountId());
			notifyModel.setAccount(AppState.getInstance().loadUser()
					.getNickName());
			notifyModel.setType(MessageType.SMS.getCode());
			notifyModel.setPhoneNum(model.getRemark());
			notifyModel.setTimestamp(System.currentTimeMillis());
			String text = JsonUtil
					.serializeMessage(notifyModel);
			// The remark holds the wrapped payload only for the XMPP send.
			model.setRemark(text);
			boolean flag = ServiceLocator.getXmppService().sendMessage(model);
			boolean failed = !flag;
			// Count becomes 1 after a failed send, and saveRecord stores it as the message's
			// gender field.
			model.setCount(failed ? 1 : 0);
			model.setRemark(notifyModel.getPhoneNum());

			saveRecord(model, true, MessageType.SMS.getCode());

			CallRecord record = new CallRecord();
			record.setDisplayName(model.getRemark());
			record.setNumber(model.getTitle());
			// The history name is the session's lastMessage, or the contact's email when that is
			// blank. With no contact found, the name stays unset.
			if (StringUtils.isBlank(model.getLastMessage())) {
				UserRecord contact = AvatarStore.getInstance().getContact(
						model.getTitle());
				if (null != contact) {
					record.setName(contact.getEmail());
				}
			} else {
				record.setName(model.getLastMessage());
			}
			record.setTime(System.currentTimeMillis());
			record.setDuration(MessageType.SMS.getCode());
			record.setFlags(1);
			AvatarStore.getInstance().updateRecord(record, true);
			// The record is stored whether or not the send succeeded. The return value reports
			// only the XMPP result.
			sent = flag;
		}

		return sent;
	}

	@Override
	public void destroy() {
		ServiceLocator.getXmppService().destroy();
		clearListeners();
		instance = null;
		listeners = null;
	}

	public void clearListeners() {
		if (listeners != null) {
			listeners.clear();
		}
	}
}
