/*
 * Singleton that runs logins and tears down sessions. loginInBackground starts at most one
 * LoginRunnable thread at a time, tracked in the static loginThread, and the runnable uses the
 * parse helpers here to turn the server's JSON into a LoginResult and user models.
 * loginWithPassword wraps the caller's callback in LoginSuccessCallback, which starts the
 * call-service login once the code is "0". loginWithCurrentAccount starts both logins from the
 * stored user, and resetSessionState stops the login thread, rechecks online state, stops calls
 * and clears messages.
 */
package com.synefen.modules.login.session;

import com.synefen.AppState;
import com.synefen.UserInfo;
import com.synefen.util.ServerConfig;
import com.synefen.util.StringUtils;
import com.synefen.a.support.Logger;
import com.synefen.modules.ToggleModule;
import com.synefen.modules.call.callmanager.CallManager2;
import com.synefen.modules.login.model.LoginResult;
import com.synefen.modules.sms.data.SmsModule;
import com.synefen.services.ServiceLocator;

import org.json.JSONObject;

public class LoginManager extends ToggleModule {
	private static final String logTag = LoginManager.class.getSimpleName();
	private static LoginManager instance;
	static Thread loginThread = null;

	private LoginManager() {
	};

	/**
	 * optString yields an empty string for missing keys, so absent fields become "". A blank sex
	 * gives status -1, a numeric one such as "2" gives 2, and a non-numeric one throws
	 * NumberFormatException to the caller.
	 */
	final com.synefen.modules.user.model.UserInfo parseUserInfo(JSONObject jo) {
		com.synefen.modules.user.model.UserInfo userInfo = new com.synefen.modules.user.model.UserInfo();
		userInfo.setUserName(jo.optString("accountId"));
		userInfo.setAvatarUrl(jo.optString("birthday"));
		userInfo.setHeadUrl(jo.optString("city"));
		userInfo.setRegion("我");
		userInfo.setSignature(jo.optString("headIconImgfile1"));
		userInfo.setPhoneNum(jo.optString("userName"));
		userInfo.setAddress(jo.optString("phoneNum"));
		userInfo.setEmail("");
		userInfo.setDescription(jo.optString("memo"));
		if (StringUtils.isBlank(jo.optString("sex"))) {
			userInfo.setStatus(-1);
		} else {
			userInfo.setStatus(Integer.valueOf(jo.optString("sex")));
		}
		userInfo.setNickName(jo.optString("systemId"));
		userInfo.setUserId(jo.optString("userId"));

		return userInfo;
	}

	/**
	 * Head icon URLs are serverBaseUrl plus the file path, so a missing key leaves just the base
	 * URL, and bindingState is set only when present. A birthday such as "1990-5-20" splits into
	 * year 1990, month 5 and day 20. It needs three numeric dash-separated parts or it throws, and
	 * a blank one defaults to 1970-1-1.
	 */
	final UserInfo parseContactInfo(JSONObject jo) {
		UserInfo contactInfo = new UserInfo();
		contactInfo.setAccountId(jo.optString("accountId"));
		contactInfo.setHeadIconUrl(ServerConfig.serverBaseUrl
				+ jo.optString("headIconImgfile1"));
		contactInfo.setBigHeadIconUrl(ServerConfig.serverBaseUrl
				+ jo.optString("bigHeadIconImgfile1"));
		contactInfo.setNickName(jo.optString("userName"));
		contactInfo.setPhone(jo.optString("phoneNum"));
		contactInfo.setSystemId(jo.optString("systemId"));
		contactInfo.setUserId(jo.optString("userId"));
		contactInfo.setMemo(jo.optString("memo"));

		String bindingState = jo.optString("bindingState");
		if (!StringUtils.isBlank(bindingState)) {
			contactInfo.setBindingState(Integer.valueOf(bindingState));
		}

		if (StringUtils.isBlank(jo.optString("sex"))) {
			contactInfo.setSex(-1);
		} else {
			contactInfo.setSex(Integer.valueOf(jo.optString("sex")));
		}
		contactInfo.setCity(jo.optString("city"));
		contactInfo.setBirthday(jo.optString("birthday"));
		if (!StringUtils.isBlank(contactInfo.getBirthday())) {
			String[] dateStr = contactInfo.getBirthday().split("-");
			contactInfo
					.setBirthdayYear(Integer.valueOf(dateStr[0]).intValue());
			contactInfo
					.setBirthdayMonth(Integer.valueOf(dateStr[1]).intValue());
			contactInfo.setBirthdayDay(Integer.valueOf(dateStr[2]).intValue());
		} else {
			contactInfo.setBirthday("1970-1-1");
			contactInfo.setBirthdayYear(1970);
			contactInfo.setBirthdayMonth(1);
			contactInfo.setBirthdayDay(1);
		}

		return contactInfo;
	}

	public static synchronized LoginManager getInstance() {
		if (instance == null) {
			instance = new LoginManager();
		}
		return instance;
	}

	/**
	 * The code keeps the raw status string, while the message is chosen from its integer value: 0
	 * gives an empty message, 1 and 2 the wrong-credentials text, -4 the network text, and
	 * anything else the generic failure. A missing status is "" and Integer.valueOf throws.
	 */
	final LoginResult parseLoginResult(JSONObject jo) {
		LoginResult result = new LoginResult();
		result.setCode(jo.optString("status"));
		result.setToken(jo.optString("userId"));
		result.setData(jo.optString("accountId"));
		result.setTime(jo.optString("phoneNum"));
		result.setNick(jo.optString("userName"));
		result.setDetail(jo.optString("systemId"));
		result.setRegion(jo.optString("birthday"));
		result.setUid(jo.optString("bindingState"));
		result.setPhone(jo.optString("memo"));
		result.setFlag(jo.optString("city"));
		result.setExt(jo.optString("sex"));
		result.setExtra(ServerConfig.serverBaseUrl
				+ jo.optString("headIconImgfile1"));
		switch (Integer.valueOf(jo.optString("status"))) {
		case -4:
			result.setMessage("请检查网络是否可用!");
			break;
		case -3:
			result.setMessage("登录失败!");
			break;
		case -2:
			result.setMessage("登录失败!");
			break;
		case -1:
			result.setMessage("登录失败!");
			break;
		case 0:
			result.setMessage("");
			break;
		case 1:
			result.setMessage("用户名或密码错误,请重新填写!");
			break;
		case 2:
			result.setMessage("用户名或密码错误,请重新填写!");
			break;
		case 3:
			result.setMessage("登录失败!");
			break;
		default:
			result.setMessage("登录失败!");
			break;
		}
		return result;
	}

	private void refreshSession() {
		stopLoginThread();

		if (AppState.getInstance().loadUser() != null) {
			ServiceLocator.getAccountService().checkOnline(
					AppState.getInstance().loadUser().getUserId());
		}
	}

	// 清除聊天记录
	private void clearSms() {
		SmsModule.getInstance().clearMessages();

	}

	// 清除呼叫
	private void stopCalls() {
		CallManager2.getInstance().stopCallService();
	}

	// 结束登录线程
	private boolean stopLoginThread() {
		if (loginThread != null && loginThread.isAlive()) {
			loginThread.interrupt();
			loginThread = null;
		}
		return true;
	}

	public void startCallLogin(String account, String password) {
		CallManager2.getInstance().setupCall(account, password,
				AppState.getInstance().getContext());
	}

	public void loginWithPassword(String account, String password,
			LoginCallback callback) {
		LoginManager.getInstance().loginInBackground(account, password,
				new LoginSuccessCallback(this, password, callback));
	}

	/**
	 * While a previous login thread is alive the call is ignored and this callback is never
	 * invoked.
	 */
	public void loginInBackground(final String userName,
			final String currentPwd, final LoginCallback callback) {
		if (loginThread == null || !loginThread.isAlive()) {
			loginThread = new Thread(new LoginRunnable(this, callback,
					 userName,  currentPwd));
			loginThread.start();
		}
	}

	@Override
	public boolean disable() {
		return super.disable();
	}

	/**
	 * Passes no callback and starts the call login right away without waiting for the HTTP login;
	 * does nothing when no user is stored.
	 */
	public void loginWithCurrentAccount() {

		if (AppState.getInstance().loadUser() != null) {
			Logger.info("gxr", "gxr LoginManager loginHttp begin");
			loginInBackground(AppState.getInstance().loadUser().getAccountId(),
					AppState.getInstance().loadUser().getLoginPwd(), null);
			Logger.info("gxr", "gxr LoginManager loginHttp end");

			Logger.info("gxr", "gxr LoginManager loginCall begin");
			startCallLogin(AppState.getInstance().loadUser().getAccountId(),
					AppState.getInstance().loadUser().getLoginPwd());
			Logger.info("gxr", "gxr LoginManager loginCall end");
		}
	}

	public void resetSessionState() {
		refreshSession();
		stopCalls();
		clearSms();
	}

}
