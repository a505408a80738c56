/*
 * Builds and posts system notifications for incoming message types and runs a periodic upload
 * timer. showNotification picks a builder by the model's type code. Each builder puts a NotifyType
 * code in an intent aimed at NotifyDispatchService, wraps it in a PendingIntent keyed by the model
 * id and posts under that same id. Friend and contact notices first refresh user info and leave
 * the rest to their notifier callbacks. destroy cancels the timer and drops the singleton, so a
 * later getInstance builds a fresh service.
 */
package com.synefen.services.system.impl;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.synefen.AppState;
import com.synefen.util.PhoneInfo;
import com.synefen.util.ServerConfig;
import com.synefen.http.RequestConfig;
import com.synefen.http.RequestSender;
import com.synefen.a.support.Logger;
import com.synefen.a.prefs.PreferenceStore;
import com.synefen.services.ServiceLocator;
import com.synefen.services.system.ServiceHandler;
import com.synefen.services.system.version.MessageType;
import com.synefen.services.system.version.VersionInfo;
import com.synefen.services.user.impl2.UserServiceImpl;
import com.synefen.services.model.UserRecord;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.Timer;

import org.apache.http.message.BasicNameValuePair;

public class NotificationServiceImpl implements ServiceHandler {
	private static ServiceHandler instance = null;

	private List pendingNotifications;

	/**
	 * With initialDelay, used by startUploadTimer as the repeat period in milliseconds.
	 */
	private long notifyInterval = 7200000;//单位 ms，2小时
	/**
	 * Drawn once per instance from 1 to 3599 seconds, so restarting the timer reuses the same
	 * delay.
	 */
	private int initialDelay = (new Random()).nextInt(3599) + 1;//单位 s
	private Timer timer = null;


	private NotificationServiceImpl() {
		pendingNotifications = new ArrayList();
	}


	/**
	 * Returns null for a null context, which postNotification and cancelNotification treat as
	 * nothing to do.
	 */
	private NotificationManager getNotificationManager(Context context) {
		if (context != null) {
			return (NotificationManager) context
					.getSystemService(Context.NOTIFICATION_SERVICE);
		} else {
			return null;
		}
	}

	/**
	 * Posting under an id already shown replaces that notification instead of adding another.
	 */
	void postNotification(int id, Notification notification) {
		NotificationManager nm = getNotificationManager(AppState.getInstance().getContext());
		if(nm!=null) {
			nm.notify(id, notification);
		}
	}

	/**
	 * The tap intent carries CALLMISSED, which NotifyDispatchService routes to the call history
	 * view. The title is fixed and the model's version name is the body text.
	 */
	private void showCallMissedNotify(VersionInfo notifyModel){
		CharSequence exitTitle = notifyModel.getVersionName();
		Intent i = new Intent();
		i.putExtra("NotifyType", MessageType.CALLMISSED.getCode());
		i.setClass(AppState.getInstance().getContext(),
				com.synefen.services.system.impl.NotifyDispatchService.class);
		// This constructor takes an icon resource, ticker text and time, so getVersionCode
		// supplies the icon.
		Notification notification = new Notification(notifyModel.getVersionCode(), exitTitle,
				System.currentTimeMillis());

		notification.audioStreamType = Notification.STREAM_DEFAULT;
		notification.defaults |= notification.DEFAULT_SOUND;

		// The model id is the request code; FLAG_UPDATE_CURRENT makes a later notice with the same
		// id reuse the PendingIntent and replace its extras.
		PendingIntent contentIntent = PendingIntent.getService(AppState.getInstance().getContext(), notifyModel.getId(), i,
				PendingIntent.FLAG_UPDATE_CURRENT);

		notification.setLatestEventInfo(AppState.getInstance().getContext(), "飞蚂蚁未接来电!",
				exitTitle, contentIntent);
		postNotification(notifyModel.getId(), notification);
	}

	/**
	 * The user id comes from getDescription. Whether and how a notice is shown is up to the
	 * AddFriendNotifier callback.
	 */
	private void showAddFriendNotify(VersionInfo notifyModel){
		UserServiceImpl.getInstance().refreshUserInfo(notifyModel.getDescription(), new AddFriendNotifier(this, notifyModel));
	}

	private void showContactNotify(VersionInfo notifyModel){
		Logger.info("whb","whb showContactNotify notifyModel.getUserID()=" + notifyModel.getDescription());
		UserServiceImpl.getInstance().refreshUserInfo(notifyModel.getDescription(), new ContactNotifier(this, notifyModel));
	}

	private void showSmsNotify(VersionInfo notifyModel){
		String userId=notifyModel.getDescription();
		// The contact is looked up by the user id in getDescription. Its getEmail value is the
		// title, and the record rides in the tap intent as toChat.
		UserRecord record=ServiceLocator.getDatabase().getContact(userId);

		CharSequence userName = record.getEmail();
		// getDownloadUrl holds the message text here, shown as both ticker and body.
		CharSequence exitTitle=notifyModel.getDownloadUrl();
		Intent i = new Intent();
		i.putExtra("NotifyType", MessageType.SMS.getCode());
		i.putExtra("toChat", record);
		i.setClass(AppState.getInstance().getContext(),
				com.synefen.services.system.impl.NotifyDispatchService.class);
		Notification notification = new Notification(notifyModel.getVersionCode(), exitTitle,
				System.currentTimeMillis());
		//若设置了消息震动提醒
		if ((PreferenceStore.getBooleanWithDefault("msg_vibrate_remind",true))){
			// The Android pattern is wait, vibrate, pause, vibrate in ms: 100 wait, 250 on, 100
			// off, 500 on. Both preferences count as true when unset.
			notification.vibrate = new long[] {100, 250, 100, 500};
		}
		if ((PreferenceStore.getBooleanWithDefault("msg_ring_remind",true))){
			notification.audioStreamType = Notification.STREAM_DEFAULT;
			notification.defaults |= notification.DEFAULT_SOUND;
		}
		PendingIntent contentIntent = PendingIntent.getService(AppState.getInstance().getContext(), notifyModel.getId(), i,
				PendingIntent.FLAG_UPDATE_CURRENT);

		notification.setLatestEventInfo(AppState.getInstance().getContext(), userName,
				exitTitle, contentIntent);
		postNotification(notifyModel.getId(), notification);

	}

	/**
	 * The SMS code is reused so a tap opens a chat. A UserRecord built from the model stands in
	 * for the peer, and isSystemMsg marks it.
	 */
	private void showUpdateNotify(VersionInfo notifyModel){
		CharSequence exitTitle=notifyModel.getDownloadUrl();
		Intent i = new Intent();
		i.putExtra("NotifyType", MessageType.SMS.getCode());
		UserRecord localEntry = new UserRecord();
		localEntry.setEmail(notifyModel.getVersionName());
		localEntry.setPhone(notifyModel.getDescription());
		localEntry.setName(notifyModel.getDescription());
		i.putExtra("toChat", localEntry);
		i.putExtra("isSystemMsg", true);
		i.setClass(AppState.getInstance().getContext(),
				NotifyDispatchService.class);
		Notification notification = new Notification(notifyModel.getVersionCode(), exitTitle,
				System.currentTimeMillis());
		//若设置了消息震动提醒
		if ((PreferenceStore.getBooleanWithDefault("msg_vibrate_remind", true))){
			notification.vibrate = new long[] {100, 250, 100, 500};
		}
		if ((PreferenceStore.getBooleanWithDefault("msg_ring_remind",true))){
			notification.audioStreamType = Notification.STREAM_DEFAULT;
			notification.defaults |= notification.DEFAULT_SOUND;
		}
		PendingIntent contentIntent = PendingIntent.getService(AppState
				.getInstance().getContext(), notifyModel.getId(), i,
				PendingIntent.FLAG_UPDATE_CURRENT);

		notification.setLatestEventInfo(AppState.getInstance().getContext(),
				"", exitTitle, contentIntent);
		postNotification(notifyModel.getId(), notification);
	}

	/**
	 * Lazily built and synchronized so concurrent first calls share one instance.
	 */
	public static synchronized ServiceHandler getInstance() {
		if (null == instance) {
			instance = new NotificationServiceImpl();
		}
		return instance;
	}


	/**
	 * Returns null when the package is not found; getAppVersionName turns that into an empty
	 * string.
	 */
	private PackageInfo getPackageInfo() {
		PackageInfo pi = null;
		try {
			PackageManager pm = AppState.getInstance().getContext().getPackageManager();
			pi = pm.getPackageInfo(AppState.getInstance().getContext().getPackageName(),
					PackageManager.GET_CONFIGURATIONS);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return pi;
	}

	@Override
	public void clearUserData() {

		PreferenceStore.clearAll();
		AppState.getInstance().saveUser(null);
	}

	@Override
	public void cancelNotification(int id, Context context) {
		NotificationManager nm = getNotificationManager(context);
		if(nm!=null) {
			// -1 cancels every notification this app has posted; any other id cancels just that
			// one.
			if (id == -1) {
				nm.cancelAll();
			} else {
				nm.cancel(id);
			}
		}
	}

	@Override
	public void showNotification(VersionInfo notifyModel) {
		// The message type is read from getMinVersionCode. A CALL code posts a notice whose tap
		// carries CALLMISSED. CALLING posts nothing here, since ongoing calls go through
		// showOngoingCallNotification. Unknown codes are ignored.
		int code = notifyModel.getMinVersionCode();

		if(code==MessageType.SMS.getCode()){
			showSmsNotify(notifyModel);
		}else if(code== MessageType.CALL.getCode()) {
			showCallMissedNotify(notifyModel);
		}else if(code==MessageType.ADDFRIEND.getCode()){
			showAddFriendNotify(notifyModel);
		} else if(code == MessageType.CALLING.getCode()){
		}else if(code==MessageType.CONTACTADD.getCode()){
			showContactNotify(notifyModel);
		}else if(code==MessageType.UPDATEAPP.getCode()){
			showUpdateNotify(notifyModel);
		}

	}

	@Override
	public void showOngoingCallNotification(VersionInfo notifyModel, Bundle extras) {
		CharSequence title = notifyModel.getVersionName();
		CharSequence exitTitle = "您正在与【" + title + "】 通话中...";

		Notification notification = new Notification(notifyModel.getVersionCode(), exitTitle,
				System.currentTimeMillis());

		Intent i = new Intent();
		// A null Bundle is replaced, and a given one is changed in place, since NotifyType is
		// overwritten with CALLING.
		if(extras == null){
			extras = new Bundle();
		}
		extras.putInt("NotifyType", MessageType.CALLING.getCode());
		i.putExtras(extras);
		i.setClass(AppState.getInstance().getContext(),
				NotifyDispatchService.class);

		PendingIntent contentIntent = PendingIntent.getService(AppState.getInstance().getContext(), notifyModel.getId(), i,
				PendingIntent.FLAG_UPDATE_CURRENT);

		notification.setLatestEventInfo(AppState.getInstance().getContext(), title,
				exitTitle, contentIntent);
		postNotification(notifyModel.getId(), notification);
	}

	@Override
	public String getAppVersionName() {

		PackageInfo pi = getPackageInfo();
		return pi != null ? pi.versionName : "";
	}

	@Override
	public void pause() {

	}

	/**
	 * Cancels the timer so no upload runs after shutdown, then drops the singleton so getInstance
	 * builds anew.
	 */
	@Override
	public void destroy() {
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
		clearPending();
		instance = null;
	}

	/**
	 * Sends device and app version details as POST form fields and returns what sendPost returns,
	 * on the caller's thread.
	 */
	@Override
	public String requestVersionInfo() {
		List params = new ArrayList();
		params.add(new BasicNameValuePair("key", "version"));
		params.add(new BasicNameValuePair("brand", PhoneInfo.getBrand()));
		params.add(new BasicNameValuePair("model", PhoneInfo.getModel()));
		params.add(new BasicNameValuePair("release", PhoneInfo.getOsVersion()));
		params.add(new BasicNameValuePair("versionCode",
				(PhoneInfo.getAppVersionCode()) + ""));
		params.add(new BasicNameValuePair("versionName",
				PhoneInfo.getAppVersionName()));

		RequestConfig requestConfig = new RequestConfig();
		requestConfig.setUrl(ServerConfig.versionUrl);
		requestConfig.setParams(params);
		requestConfig.setTimeout(0);
		requestConfig.setPageSize(0);
		RequestSender requestSender = new RequestSender(requestConfig);
		return requestSender.sendPost();
	}

	/**
	 * Cancelling first keeps only one schedule alive when this is called again.
	 */
	@Override
	public void startUploadTimer() {
		if (null != this.timer) {
			this.timer.cancel();
			this.timer = null;
		}
		timer = new Timer();
		// initialDelay is seconds, so it's multiplied by 1000. For example, 600 gives a first run
		// after 600000 ms (10 minutes), then one every 7200000 ms (2 hours).
		timer.schedule(new UploadTimerTask(this),
				initialDelay * 1000, notifyInterval);
	}


	public void clearPending() {
		pendingNotifications.clear();
	}
}
