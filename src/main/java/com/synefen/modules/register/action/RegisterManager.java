/*
 * A single shared manager for the sign-up flow. It calls the profile service to send and check SMS
 * codes, upload profile data and set passwords. Each numeric result string becomes a user-facing
 * message stored in the returned ContactModel. Code requests are limited to three per day of the
 * month, counted in stored preferences. completeRegistration and saveAccountInfo finish sign-up by
 * saving the user locally, starting the upload timer, storing the password and starting login.
 * closeRegisterActivities closes any sign-up screens still open.
 */
package com.synefen.modules.register.action;

import android.text.format.Time;

import com.synefen.AppState;
import com.synefen.UserInfo;
import com.synefen.util.ServerConfig;
import com.synefen.a.prefs.PreferenceStore;
import com.synefen.a.support.Logger;
import com.synefen.modules.ToggleModule;
import com.synefen.modules.login.session.LoginManager;
import com.synefen.modules.register.ui.RegisterCheckCodeActivity;
import com.synefen.modules.register.ui.RegisterPassWordActivity;
import com.synefen.modules.register.ui.RegisterPhoneNumActivity;
import com.synefen.modules.register.ui.RegisterUserInfoNewActivityImpl;
import com.synefen.modules.register.ui.RegisterUserPhotoActivity;
import com.synefen.services.ServiceLocator;
import com.synefen.services.contact.model.ContactModel;
import com.synefen.services.system.ResultCallback;

import java.io.File;
import java.io.FileInputStream;
import java.util.List;

/**
 * 注册流程业务
 */
public class RegisterManager extends ToggleModule {
	private static RegisterManager instance;
	
	public static int pendingState = 0;
	/**
	 * Passed to the profile service when sending and verifying codes; requestCheckCode also uses
	 * it to read result 3.
	 */
	public static int checkType = 0;
	public static String lastPhone = "";
	
	/**
	 * Counts the codes sent today and is reloaded from preferences on every requestCheckCode call.
	 */
	private int sendCount;

	private RegisterManager() {
	}
	
	public static synchronized RegisterManager getInstance() {
		if (instance == null) {
			instance = new RegisterManager();
		}
		return instance;
	}

	/**
	 * Copies server model fields onto the local user in fixed pairs, such as userId from account
	 * and loginPwd from gender. Both head URLs are the server base URL plus the model's relative
	 * paths.
	 */
	private UserInfo toLocalUser(ContactModel model) {
		UserInfo user = new UserInfo();
		user.setAccountId(model.getUserId());
		user.setUserId(model.getAccount());
		user.setSystemId(model.getNickname());
		user.setNickName(model.getGroup());
		if (model.getAvatar() != null) {
			user.setAvatar(model.getAvatar());
		}
		user.setHeadIconUrl(ServerConfig.serverBaseUrl + model.getAddress());
		user.setBigHeadIconUrl(ServerConfig.serverBaseUrl + model.getCompany());
		user.setSex(model.getStatus());
		user.setCity(model.getRegion());
		user.setLoginPwd(model.getGender());
		user.setPhone(model.getPhone());
		user.setBindingState(0);
		user.setMemo("");
		return user;
	}
	
	/**
	 * 上传用户信息
	 */
	public ContactModel uploadUserInfo(ContactModel contactModel) {
		// The service returns a numeric string kept in the email field. Integer.valueOf throws
		// NumberFormatException for non-numeric text, and this method does not catch it.
		String checkCodeString = ServiceLocator.getProfileService().updateUserProfile(contactModel);
		contactModel.setEmail(checkCodeString);
		int checkCode = Integer.valueOf(checkCodeString);
		switch (checkCode) {
		case 0:
			contactModel.setDescription("上传用户信息成功!");
			break;
		case 2:
			contactModel.setDescription("上传用户信息失败!");
			break;
		case 3:
			contactModel.setDescription("上传用户信息失败!");
			break;
		case -1:
			contactModel.setDescription("上传用户信息失败!");
			break;
		case -2:
			contactModel.setDescription("数据解析失败!");
			break;
		default:// 其他未定义状态统一为接口错误状态
			contactModel.setDescription("上传用户信息失败!");
			break;
		}
		return contactModel;
	}
	

	/**
	 * 获取验证码，每天最多发送3次
	 */
	public ContactModel requestCheckCode(String phone) {
		ContactModel contactModel = new ContactModel();
		
		Time today = new Time();
		today.setToNow();
		// Only the day of the month is compared. With a stored day of 5 and today 6, sendCount
		// resets to 0 and 6 is stored.
		int nowDay = Integer.valueOf("" + today.monthDay);
		int lastDay = PreferenceStore.getIntWithDefault(
				"indentityfy_day", 0);
		if (nowDay != lastDay) {
			sendCount = 0;
			PreferenceStore.putInt("indentityfy_day",
					nowDay);
		} else {
			sendCount = PreferenceStore.getIntWithDefault(
					"indentityfy_count", 0);
		}
		String checkCodeString;
		// The limit is checked before any server call, so a request past the third gets -3 with no
		// network call. Only result 1 raises the count, so failed attempts do not use up the
		// three.
		if (sendCount >= 3) {
			checkCodeString = "-3";
		} else {
			checkCodeString = ServiceLocator.getProfileService().sendCheckCode(phone,
					checkType);
		}
		contactModel.setEmail(checkCodeString);
		int checkCode = Integer.valueOf(checkCodeString);
		switch (checkCode) {
		case 1:
			sendCount++;
			contactModel.setDescription("获取验证码成功!");
			PreferenceStore.putInt("indentityfy_count",
					sendCount);
			break;
		case 0:
			contactModel.setDescription("获取验证短信失败!");
			break;
		case 2:
			contactModel.setDescription("该号码已注册!");
			break;
		case 3:
			// Result 3 depends on checkType: with 0 it is a generic failure, otherwise the number
			// is unregistered.
			if (checkType == 0) {
				contactModel.setDescription("获取验证短信失败!");
			} else {
				contactModel.setDescription("该号码未注册!");
			}
			break;
		case 4:
			contactModel.setDescription("获取验证短信失败!");
			break;
		case -1:
			contactModel.setDescription("网络异常,请重试!");
			break;
		case -2:
			contactModel.setDescription("数据解析失败!");
			break;
		case -3:
			contactModel.setDescription("操作过于频繁,请稍后再试!");
			break;
		default:// 其他未定义状态统一为接口错误状态
			contactModel.setDescription("获取验证码失败!");
			break;
		}
		return contactModel;
	}
	
	/**
	 * 验证验证码
	 */
	public ContactModel verifyCheckCode(String phone, String checkCode) {
		// The verify result's email field holds the numeric code. 0 means success, 2 a wrong code
		// and 1 an expired one.
		ContactModel result = ServiceLocator.getProfileService().verifyPhoneNum(phone,checkCode,checkType);
		switch (Integer.valueOf(result.getEmail())) {
		case 0:
			result.setDescription("获取验证码成功!");
			break;
		case 2:
			result.setDescription("验证码错误,请检查您刚输入的验证码与您收到的短信中的验证码是否相符!");
			break;
		case 1:
			result.setDescription("验证码失效,请重新获取!");
			break;
		case -1:
			result.setDescription("网络异常,请重试!");
			break;
		case -2:
			result.setDescription("数据解析失败!");
			break;
		default:// 其他未定义状态统一为接口错误状态
			result.setDescription("验证失败!");
			break;
		}
		return result;
	}
	
	/**
	 * Delegates to the profile service's updateHeadIcon with the phone, user id and password, and
	 * returns its raw result string.
	 */
	public String registerWithPhone(String phone, String userId, String password) {
		return ServiceLocator.getProfileService().updateHeadIcon(phone, userId, password);
	}
	
	/**
	 * 读取头像文件并保存用户信息，然后登录；出错时仍保存用户信息，但回调"-1"
	 */
	public void completeRegistration(final ContactModel contactModel,
			boolean saveFriend, ResultCallback callback) {
		boolean result = false;

		try {
			ServiceLocator.getProfileService().updateOnlineStatus(contactModel.getAccount());
			// Birthday holds the path of the small head image and title the big one. Each file
			// goes into a byte array sized by available() and filled by one read call.
			if (contactModel.getBirthday() != null && !contactModel.getBirthday().equals("")) {
				Logger.info("whb", "whb RegisterComplete getHeadPhotoURL");
				File smallHeadFile = new File(contactModel.getBirthday());
				if (smallHeadFile != null) {
					FileInputStream smallFile = new FileInputStream(smallHeadFile);
					byte[] avatarData = null;
					if (smallFile != null) {
						avatarData = new byte[smallFile.available()];
						smallFile.read(avatarData);
						smallFile.close();
					}
					contactModel.setAvatar(avatarData);
				}
			}
			if (contactModel.getTitle() != null && !contactModel.getTitle().equals("")) {
				Logger.info("whb", "whb RegisterComplete getHeadPhotoURL");
				File bigHeadFile = new File(contactModel.getTitle());
				if (bigHeadFile != null) {
					FileInputStream bigFile = new FileInputStream(bigHeadFile);
					byte[] thumbnailData = null;
					if (bigFile != null) {
						thumbnailData = new byte[bigFile.available()];
						bigFile.read(thumbnailData);
						bigFile.close();
					}
					contactModel.setThumbnail(thumbnailData);
				}
			}

			// At least two URLs are needed; with fewer, the model keeps its previous address and
			// company.
			List<String> headUrls = ServiceLocator.getProfileService().getHeadIconPaths(contactModel.getAccount());
			if (headUrls.size() > 1) {
				contactModel.setAddress(headUrls.get(0));
				contactModel.setCompany(headUrls.get(1));
			}
			

			Logger.info("whb", "whb RegisterComplete setHeadPhotoHttpURL end");
			// Reached only when every step above finished without an exception.
			result = true;
		} catch (Exception e) {
			result = false;
		}finally {
			// The finally block saves the user and starts login even after a failure, so a failed
			// image read still proceeds to login and only the callback value differs.
			com.synefen.modules.user.model.UserInfo model = new com.synefen.modules.user.model.UserInfo();
			model.setUserName(contactModel.getUserId());
			model.setUserId(contactModel.getAccount());
			model.setNickName(contactModel.getNickname());
			model.setRegion(contactModel.getGroup());
			model.setPhoneNum(contactModel.getGroup());
			model.setStatus(contactModel.getStatus());
			model.setHeadUrl(contactModel.getRegion());
			model.setDescription(contactModel.getExtra());
			if (contactModel.getAvatar() != null) {
				model.setAvatar(contactModel.getAvatar());
			}
			if (contactModel.getThumbnail() != null) {
				model.setThumbnail(contactModel.getThumbnail());
			}
			model.setSignature(contactModel.getAddress());
			model.setRemark(contactModel.getCompany());

			ServiceLocator.getUserService().saveUser(model);

			UserInfo user = toLocalUser(contactModel);
			AppState.getInstance().saveUser(user);
			ServiceLocator.getNotificationService().startUploadTimer();
			PreferenceStore.putString("self_xmppp_old_pwd", contactModel.getGender());
			LoginManager.getInstance().startCallLogin(contactModel.getUserId(), contactModel.getGender());
		}

		if (result) {
			callback.onResult("0");
		} else {
			callback.onResult("-1");
		}
	}
	
	public ContactModel submitUserInfo(ContactModel contactModel) {
		return ServiceLocator.getProfileService().uploadUserInfo(contactModel);
	}
	
	public ContactModel getUserInfo(String accountId) {
		return ServiceLocator.getProfileService().getAccountsByPhoneNum(accountId);
	}
	
	public String submitPassword(String accountId, String imAcount,
			String password) {
		return ServiceLocator.getProfileService().updatePassword(accountId, imAcount, password);
	}
	
	/**
	 * 保存用户信息并登录
	 */
	public String saveAccountInfo(ContactModel contactModel) {
		// Stays "-1" unless every call, login start included, returns without an exception.
		String result = "-1";
		try {
			ServiceLocator.getProfileService().updateOnlineStatus(contactModel.getAccount());
			ServiceLocator.getUserService().saveUser(
					contactModel.toUserInfo());
			AppState.getInstance().saveUser(
					contactModel.toChatModel());
			ServiceLocator.getNotificationService().startUploadTimer();
			PreferenceStore.putString(
					"self_xmppp_old_pwd",
					contactModel.getGender());
			LoginManager.getInstance().startCallLogin(
					contactModel.getUserId(),
					contactModel.getGender());
			result = "0";
		} catch (Exception e) {
			result = "-1";
		}
		return result;
	}
	
	
	/**
	 * 关闭注册流程中已打开的Activity
	 */
	public void closeRegisterActivities() {
		// Each screen is checked through its own static flag first, so screens that were never
		// opened are skipped.
		if (RegisterPhoneNumActivity.isCreated()) {
			RegisterPhoneNumActivity.getInstance().closeActivity();
		}
		if (RegisterCheckCodeActivity.isCreated()) {
			RegisterCheckCodeActivity.getInstance().closeActivity();
		}
		if (RegisterPassWordActivity.isCreated()) {
			RegisterPassWordActivity.getInstance().closeActivity();
		}
		if (RegisterUserInfoNewActivityImpl.isInstanceCreated()) {
			RegisterUserInfoNewActivityImpl.getInstance().exitModule();
		}
		if (RegisterUserPhotoActivity.isActive()) {
			RegisterUserPhotoActivity.getInstance().finishActivity();
		}
	}

	public boolean hasPendingRegistration() {
		// Returns only the network availability reported by the network service.
		return ServiceLocator.getNetworkService().isNetworkAvailable();
	}
}
