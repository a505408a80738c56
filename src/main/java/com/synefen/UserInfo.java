/*
 * Serializable profile of the account holder. AppState saves it to and restores it from
 * preferences, and AppManager.getOwnerInfo also builds it from them. Accessors are plain get/set
 * pairs with no validation or defaults beyond Java's, so unset strings are null and unset ints are
 * 0.
 */
package com.synefen;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class UserInfo implements Serializable {
	private String accountId;
	private String phone;
	private String nickName;
	private String systemId;
	private String userId;
	private String headIconUrl;
	private String loginPwd;
	private String city;
	private String memo;
	private int bindingState;
	/**
	 * AppState sets this to the app version name on save and load rather than reading it from
	 * preferences.
	 */
	private String token;
	/**
	 * AppState persists and restores this, but AppManager.getOwnerInfo leaves it unset.
	 */
	private String bigHeadIconUrl;
	/**
	 * AppState stores and restores sex and bindingState; the birthday parts below come only from
	 * AppManager.getOwnerInfo.
	 */
	private int sex;
	private int status;
	/**
	 * Formatted by getOwnerInfo as year-month-day without zero padding; AppState neither saves nor
	 * loads it.
	 */
	private String birthday;
	private int birthdayYear;
	private int birthdayMonth;
	private int birthdayDay;
	/**
	 * Stored and returned by reference with no copy, so changes to the array through either side
	 * show up in both.
	 */
	private byte[] avatar;

	private Map extras;

	public UserInfo() {
		this.extras = new HashMap();
	}

	public String getUserId() {
		return this.userId;
	}

	public void setSex(int sex){
		this.sex = sex;
	}
	
	public void setUserId(String userId) {
		this.userId = userId;
	}

	public void setAvatar(byte[] avatar) {
		this.avatar = avatar;
	}

	public String getAccountId() {
		return accountId;
	}
	
	public void setBirthdayYear(int birthdayYear) {
		this.birthdayYear = birthdayYear;
	}

	public void setAccountId(String accountId) {
		this.accountId = accountId;
	}

	public String getPhone() {
		return phone;
	}
	
	public void setBirthdayDay(int birthdayDay) {
		this.birthdayDay = birthdayDay;
	}
	

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getNickName() {
		return nickName;
	}
	
	public void setBirthdayMonth(int birthdayMonth) {
		this.birthdayMonth = birthdayMonth;
	}
	

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}
	

	public String getSystemId() {
		return systemId;
	}


	public void setStatus(int status) {
		this.status = status;
	}
	
	public void setSystemId(String systemId) {
		this.systemId = systemId;
	}
	

	public String getHeadIconUrl() {
		return headIconUrl;
	}
	
	public void setBindingState(int bindingState) {
	  this.bindingState = bindingState;
	}
	

	public void setHeadIconUrl(String headIconUrl) {
		this.headIconUrl = headIconUrl;
	}

	public String getLoginPwd() {
		return loginPwd;
	}

	public void setLoginPwd(String loginPwd) {
		this.loginPwd = loginPwd;
	}


	public String getCity() {
		return city;
	}
	
	public void setCity(String city) {
	     this.city = city;
	}
	

	public int getSex() {
		return sex;
	}
	
	public void setMemo(String memo) {
	     this.memo = memo;
	}
	

	public String getMemo() {
	  return memo;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public byte[] getAvatar() {
		return this.avatar;
	}

	public void setBigHeadIconUrl(String bigHeadIconUrl) {
		this.bigHeadIconUrl = bigHeadIconUrl;
	}

	public String getBirthday() {
		return birthday;
	}

	public void setBirthday(String birthday) {
		this.birthday = birthday;
	}
	
	  public int getBindingState()
	  {
	    return bindingState;
	  }

	public String getToken() {
		return token;
	}

	public String getBigHeadIconUrl() {
		return bigHeadIconUrl;
	}
	
}
