/*
 * Static start-up and tear-down of feature flags, background services and modules. start runs
 * feature-flag setup, then services, then modules, but only while not started. Only flag 0 marks
 * it started, so calls with other flags rerun the sequence each time. stop tears down storage, the
 * FeimayiService instance, services and modules in that order and always clears started.
 * getOwnerInfo rebuilds the account holder from stored preferences, including three birthday keys.
 */
package com.synefen;

import com.synefen.util.FeatureFlags;
import com.synefen.util.StringUtils;
import com.synefen.a.prefs.PreferenceStore;
import com.synefen.a.support.Logger;
import com.synefen.modules.ModulesManager;
import com.synefen.services.ServiceChecks;

public class AppManager {
	private static final String TAG = AppManager.class.getSimpleName();

	private static boolean started = false;
	public static boolean enabled = false;
	public static boolean locked = false;

	/**
	 * Always returns true, even when nothing ran.
	 */
	public static boolean start(AppState appState, int flag) {
		Logger.info(TAG, "AppManager start0:" + started);
		if (!started) {
			initAppContext(appState);
			isReady();
			startServices();
			startModules(appState, flag);
			if (flag == 0) {
				started = true;
			}
			Logger.info(TAG, "AppManager start1");
			Logger.stopTracing();
		}
		return true;
	}

	public static boolean stop() {
		if (started) {
			stopStorage();
			stopService();
			stopServices();
			stopModules();
		}
		started = false;
		Logger.info(TAG, "AppManager stop");
		return true;
	}

	public static boolean initAppContext(AppState appState) {
		FeatureFlags.isAvailable(appState);
		return true;
	}

	public static boolean isReady() {
		return true;
	}

	public static boolean startModules(AppState appState, int flag) {
		ModulesManager.startAllModules(appState, flag);
		return true;
	}

	public static boolean stopService() {
		// getInstance yields null when the service is not running, so stopSelf is skipped then.
		FeimayiService service = FeimayiService.getInstance();
		if (service != null) {
			service.stopSelf();
		}
		return true;
	}

	public static boolean startServices() {
		ServiceChecks.startServices();
		return true;
	}

	public static boolean stopServices() {
		ServiceChecks.stopServices();
		return true;
	}

	public static boolean stopModules() {
		ModulesManager.stopAllModules();
		return true;
	}

	public static boolean stopStorage() {
		FeatureFlags.release();
		return true;
	}

	public static UserInfo getOwnerInfo() {
		UserInfo owner = null;
		String accountID = PreferenceStore.getString("self_account_id");
		Logger.info("user ownerinfo accountID=" + accountID, new Object[0]);
		// Returns null when the stored account id is blank. The birthday is joined without
		// padding, so 1990, 3, 7 gives "1990-3-7".
		if (!StringUtils.isBlank(accountID)) {
			owner = new UserInfo();
			owner.setAccountId(accountID);
			owner.setUserId(PreferenceStore.getString("self_user_id"));
			owner.setSystemId(PreferenceStore.getString("self_systemId"));
			owner.setNickName(PreferenceStore.getString("self_nickName"));
			owner.setHeadIconUrl(PreferenceStore
					.getString("imageHeadIcon_server_url"));
			owner.setPhone(PreferenceStore.getString("self_phone_num"));
			owner.setLoginPwd(PreferenceStore
					.getString("self_login_pwd"));
			owner.setCity(PreferenceStore.getString("name_card_city"));
			int sex = PreferenceStore.getInt("name_card_sex");
			owner.setSex(sex);
			int year = PreferenceStore.getInt("name_card_birthday_year");
			owner.setBirthdayYear(year);
			int month = PreferenceStore.getInt("name_card_birthday_month");
			owner.setBirthdayMonth(month);
			int day = PreferenceStore.getInt("name_card_birthday_day");
			owner.setBirthdayDay(day);
			owner.setBirthday(year + "-" + month + "-" + day);
		}
		return owner;
	}

}
