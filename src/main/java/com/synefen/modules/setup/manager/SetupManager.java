/*
 * Singleton settings and session module. quitApplication tears the app down in a fixed order: it
 * closes every screen whose static instance exists, clears the top-activity pointer, resets the
 * login session, stops two services, cancels notifications, and stops AppManager and the
 * keep-alive alarm. clearUserData wipes stored messages, contacts and notifications for the
 * current user. The other methods fill the settings name card, open activities from the app
 * context, send suggestions through the SMS service and privacy settings through the secrecy
 * service, read and write boolean preferences, start an update check and gather traffic totals.
 */
package com.synefen.modules.setup.manager;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.synefen.AppActivity;
import com.synefen.AppManager;
import com.synefen.AppService;
import com.synefen.AppState;
import com.synefen.FeimayiService;
import com.synefen.R;
import com.synefen.util.BitmapUtils;
import com.synefen.util.StringUtils;
import com.synefen.json.JsonUtil;
import com.synefen.a.prefs.PreferenceStore;
import com.synefen.a.support.BlockLog;
import com.synefen.a.support.Logger;
import com.synefen.modules.ToggleModule;
import com.synefen.modules.UiManager;
import com.synefen.modules.call.callmanager.CallManager2;
import com.synefen.modules.call.ui.CallActivity;
import com.synefen.modules.history.ui.HistoryFragment;
import com.synefen.modules.login.session.LoginManager;
import com.synefen.modules.login.ui.LoginActivity;
import com.synefen.modules.login.ui.LoginPage;
import com.synefen.modules.main.ui.MainActivity;
import com.synefen.modules.main.ui.PadMainActivity;
import com.synefen.modules.main.ui.PadMainTabs;
import com.synefen.modules.notify.ui.FriendNotifyActivityImpl;
import com.synefen.modules.register.ui.GuideActivity;
import com.synefen.modules.register.ui.GuideFragment;
import com.synefen.modules.register.ui.RegisterUserInfoNewActivityImpl;
import com.synefen.modules.register.ui.RegisterUserPhotoActivity;
import com.synefen.modules.setup.model.TrafficStats2;
import com.synefen.modules.setup.ui.CommonSetupActivityImpl;
import com.synefen.modules.setup.ui.FeedbackActivityImpl;
import com.synefen.modules.setup.ui.ProfileEditor;
import com.synefen.modules.setup.ui.SetupActivityImpl;
import com.synefen.modules.sms.data.SmsModule;
import com.synefen.modules.sms.ui.ChatController;
import com.synefen.modules.user.ui.AddFriendController;
import com.synefen.modules.user.ui.AddFriendDetailFragment;
import com.synefen.modules.user.ui.FriendSearchActivityImpl;
import com.synefen.modules.user.ui.FriendsAddViewActivity_old;
import com.synefen.modules.user.ui.FriendsAddFragment;
import com.synefen.modules.user.ui.UserActivityImpl;
import com.synefen.services.ServiceLocator;
import com.synefen.services.basic.db.store.AvatarStore;
import com.synefen.services.net.model.ChatSession;
import com.synefen.services.secrecy.impl.SecrecyServiceImpl;
import com.synefen.services.sms.impl.SmsServiceImpl;
import com.synefen.services.system.impl.NotificationServiceImpl;
import com.synefen.services.system.netflow.FlowManager;
import com.synefen.services.system.update.AppUpdater;
import com.synefen.services.system.version.MessageType;

public class SetupManager extends ToggleModule {
	/**
	 * Created lazily by getInstance and null until its first call.
	 */
	private static SetupManager instance;

	/**
	 * Synchronized, so concurrent first calls still create only one instance.
	 */
	public static synchronized SetupManager getInstance() {
		if (instance == null) {
			instance = new SetupManager();
		}
		return instance;
	}

	/**
	 * Each close below is guarded by its class's static existence check, so screens that were
	 * never opened are skipped rather than touched.
	 */
	public void quitApplication(Context context) {
		// Paired begin/end logLogout lines bracket each phase, so a log that stops after a begin
		// shows which phase did not return.
		BlockLog.logLogout("SetupManager quitApplication begin");
		Logger.info("jdoe", "jdoe SetupManager quitApplication");
		BlockLog.logLogout("SetupManager closeActivity begin");
		if (AppActivity.isAlive()) {
			AppActivity.getInstance().finishActivity();
		}
		if (MainActivity.hasInstance()) {
			MainActivity.getInstance().finishIfRunning();
		}
		if(PadMainActivity.hasInstance()){
			PadMainActivity.getInstance().finishIfRunning();
		}
		if(PadMainTabs.hasInstance()){
			// PadMainTabs is not closed here; bindTabs is called on it instead.
			PadMainTabs.getInstance().bindTabs();
		}
		
		if(GuideFragment.isInstanceCreated()){
			GuideFragment.getInstance().close();			
		}
		if(LoginPage.isActive()){			
			LoginPage.getInstance().close();
		}
		if(RegisterUserInfoNewActivityImpl.isInstanceCreated()){
			RegisterUserInfoNewActivityImpl.getInstance().exitModule();			
		}
		if(HistoryFragment.hasInstance()){
			HistoryFragment.getInstance().close();			
		}
		if(FriendNotifyActivityImpl.isInstanceAlive()){
			FriendNotifyActivityImpl.getInstance().exitPage();
		}
		if(ProfileEditor.isCreated()){
			ProfileEditor.getInstance().close();			
		}
		if (UserActivityImpl.isRunning()) {
			UserActivityImpl.getInstance().close();
		}
		if(AddFriendDetailFragment.isInstanceCreated()){
			AddFriendDetailFragment.getInstance().closeFragment();			
		}
		if(ChatController.isActive()){
			ChatController.getInstance().close();		
		}
		if(FriendsAddFragment.hasInstance()){
			FriendsAddFragment.getInstance().popBack();
		}
		if(AddFriendController.hasInstance()){
			AddFriendController.getInstance().goBack();			
		}
		if(FriendSearchActivityImpl.hasInstance()){
			FriendSearchActivityImpl.getInstance().close();			
		}
		if(SetupActivityImpl.hasInstance()){
			SetupActivityImpl.getInstance().onStopPage();
		}
		if(CommonSetupActivityImpl.isInstanceCreated()){
			CommonSetupActivityImpl.getInstance().close();
		}
		if(FeedbackActivityImpl.isInstanceCreated()){
			FeedbackActivityImpl.getInstance().close();
		}
		if(CallActivity.isActive()){
			CallActivity.getInstance().close();
		}
		if(LoginActivity.isActive()){
			LoginActivity.getInstance().finishActivity();
		}
		if(GuideActivity.isCreated()){
			GuideActivity.getInstance().finishGuide();
		}
		if(RegisterUserPhotoActivity.isActive()){
			RegisterUserPhotoActivity.getInstance().finishActivity();
		}
		if(FriendsAddViewActivity_old.isOpen()){
			FriendsAddViewActivity_old.getInstance().finishInstance();
		}		
		UiManager.topActivity = null;
		BlockLog.logLogout("SetupManager closeActivity end");
		BlockLog.logLogout("SetupManager logout begin");
		LoginManager.getInstance().resetSessionState();
		BlockLog.logLogout("SetupManager logout end");
		BlockLog.logLogout("SetupManager stopService begin");
		// Both services are stopped through the caller's context, so context must be non-null.
		context.stopService(new Intent(context, FeimayiService.class));
		context.stopService(new Intent(context, AppService.class));
		BlockLog.logLogout("SetupManager stopService end");
		BlockLog.logLogout("SetupManager cancelNotify begin");
		// Same cancelNotification(-1, context) call that clearUserData ends with.
		NotificationServiceImpl.getInstance().cancelNotification(-1, context);
		BlockLog.logLogout("SetupManager cancelNotify end");
		AppState.timerDelay = 2 * 1000;
		BlockLog.logLogout("SetupManager AppManager.stop begin");
		AppManager.stop();
		BlockLog.logLogout("SetupManager AppManager.stop end");
		BlockLog.logLogout("SetupManager stopAlarm begin");
		ServiceLocator.getKeepAliveScheduler().stopAlarm();
		BlockLog.logLogout("SetupManager stopAlarm end");
		BlockLog.logLogout("SetupManager quitApplication end");
	}

	/**
	 * A null view is ignored. With a loaded user it fills the nickname, a fixed label plus two
	 * spaces plus the account id, and the saved avatar, falling back to the blurred portrait when
	 * no avatar bitmap exists. Without a user only the portrait is set, and the two text views
	 * keep whatever text they had.
	 */
	public void bindNameCard(View view) {
		if (view != null) {
			ImageView headIcon = (ImageView) view
					.findViewById(R.id.settings_name_card_avatar);
			TextView nickName = (TextView) view
					.findViewById(R.id.settings_name_card_nick_name);
			TextView account = (TextView) view
					.findViewById(R.id.settings_name_card_account_id);
			if (AppState.getInstance().loadUser() != null) {
				nickName.setText(AppState.getInstance().loadUser().getNickName());
				account.setText("飞蚂蚁号  "	+ AppState.getInstance().loadUser().getAccountId());
				Bitmap avatar = BitmapUtils.getCurrentHeadBitmap();
				if (avatar != null) {
					headIcon.setImageBitmap(avatar);
				} else {
					headIcon.setImageBitmap(BitmapUtils.getBlurredPortrait());
				}
			} else {
				headIcon.setImageBitmap(BitmapUtils.getBlurredPortrait());
			}
		}
	}

	/**
	 * Starts clz by class name from the shared app context. FLAG_ACTIVITY_NEW_TASK lets Android
	 * start an activity from a context that is not itself an Activity.
	 */
	public void openActivity(Class clz) {
		Intent i = new Intent();
		i.setClassName(AppState.getInstance().getContext(), clz.getName());
		i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		AppState.getInstance().getContext().startActivity(i);
	}

	/**
	 * Returns false without sending when no user is loaded. Otherwise the suggestion text travels
	 * as the remark of a ChatSession named with the user's account id, with title and last message
	 * both "24", sent with the SUGGEST type code; the send result is returned.
	 */
	public boolean sendSuggest(String text) {
		if (AppState.getInstance().loadUser() == null) {
			return false;
		}
		ChatSession session = new ChatSession();
		session.setName(AppState.getInstance().loadUser().getAccountId());
		session.setTitle("24");
		session.setLastMessage("24");
		session.setRemark(text);
		return SmsServiceImpl.getInstance().sendMessage(session, MessageType.SUGGEST.getCode());
	}

	/**
	 * The flags are inverted into strings: b true gives show "0" and b false gives "1", and sound
	 * maps to shake the same way, so b=true, sound=false sends show "0", shake "1". The method
	 * succeeds only when the reply is non-blank and JsonUtil reports success.
	 */
	public boolean submitSetting(String key, String obj, boolean b,
			boolean sound) {
		String show = !b ? "1" : "0";
		String shake = !sound ? "1" : "0";
		String result = SecrecyServiceImpl.getInstance().requestSecrecy(key, obj, show, shake);
		return !StringUtils.isBlank(result) && JsonUtil.isSuccess(result);
	}

	/**
	 * Thin pass-through to PreferenceStore; setBooleanConfig writes through the same store.
	 */
	public boolean getBooleanConfig(String key, boolean defaultValue) {
		return PreferenceStore.getBooleanWithDefault(key, defaultValue);
	}

	/**
	 * Stored data goes first: messages, then the call service, then databases and contacts, and
	 * the MainActivity screen is finished after that. ctx is used only by the final
	 * cancelNotification, the same call quitApplication makes.
	 */
	public void clearUserData(Context ctx) {
		SmsModule.getInstance().clearMessages();
		CallManager2.getInstance().stopCallService();
		clearDatabases();
		AvatarStore.getInstance().deleteContacts();
		if (MainActivity.hasInstance()) {
			MainActivity.getInstance().finishIfRunning();
		}
		// Skipped when no user is loaded, since checkOnline needs that user's id.
		if(AppState.getInstance().loadUser() != null){
			ServiceLocator.getAccountService().checkOnline(AppState.getInstance().loadUser().getUserId());
		}
		ServiceLocator.getNotificationService().clearUserData();
		NotificationServiceImpl.getInstance().cancelNotification(-1, ctx);
	}

	public void setBooleanConfig(String key, boolean value) {
		PreferenceStore.putBoolean(key, value);
	}

	/**
	 * Delegates to AppUpdater with the fixed argument 1 and passes ctx through unchanged.
	 */
	public void checkUpdate(Context ctx) {
		AppUpdater.getInstance().checkUpdate(ctx, 1);
	}

	/**
	 * Public, and also run by clearUserData after messages are cleared and the call service is
	 * stopped.
	 */
	public void clearDatabases() {
		AvatarStore.getInstance().countMessages();
		AvatarStore.getInstance().countThreads();
		AvatarStore.getInstance().deleteAllNotifications();
	}

	/**
	 * Builds a fresh TrafficStats2 on each call from four FlowManager reads: the Total getters
	 * fill today's mobile and Wi-Fi figures, and the Sum getters fill the month's.
	 */
	public TrafficStats2 getTrafficStats() {
		TrafficStats2 stats = new TrafficStats2();
		long todayMobile = FlowManager.getInstance().getMobileTotal();
		long monthMobile = FlowManager.getInstance().getMobileSum();
		long todayWifi = FlowManager.getInstance().getWifiTotal();
		long monthWifi = FlowManager.getInstance().getWifiSum();
		stats.setTodayMobile(todayMobile);
		stats.setTodayWifi(todayWifi);
		stats.setMonthMobile(monthMobile);
		stats.setMonthWifi(monthWifi);
		return stats;
	}
}
