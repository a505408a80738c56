/*
 * Holds one contact's profile as plain serializable fields and converts it into two other user
 * types. toUserInfo copies the fields into the user module's UserInfo. toChatModel builds a
 * com.synefen.UserInfo and prefixes the two icon paths with ServerConfig.serverBaseUrl. Each
 * converter reads this object without changing it and returns a new instance.
 */
package com.synefen.services.contact.model;

import com.synefen.util.ServerConfig;
import com.synefen.modules.user.model.UserInfo;

import java.io.Serializable;
import java.util.List;

public class ContactModel implements Serializable {

	private String userId;
	private String account;
	private String nickname;
	private String region;
	private String email;

	private String extra;
	private String address;
	private String company;
	private String description;
	private String gender;
	private String birthday;
	private String title;
	private String tag;

	/**
	 * Byte arrays are stored and returned by reference. A caller that changes an array after
	 * setting it, or after getting it, changes this contact's image too.
	 */
	private byte[] avatar;
	private byte[] thumbnail;
	/**
	 * Defaults to 0 when never set. toUserInfo passes it on as status, and toChatModel passes it
	 * on as sex.
	 */
	private int status;
	private String phone;

	private String group;

	/**
	 * Raw List, so the element type is not enforced. getFriends returns the same reference that
	 * setFriends stored, so callers share one list.
	 */
	private List friends;

	public void setStatus(int status) {
		this.status = status;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setFriends(List friends) {
		this.friends = friends;
	}

	public void setThumbnail(byte[] thumbnail) {
		this.thumbnail = thumbnail;
	}

	public byte[] getThumbnail() {
		return thumbnail;
	}

	public String getTitle() {
		return title;
	}

	public void setCompany(String company) {
		this.company = company;
	}

	public void setAvatar(byte[] avatar) {
		this.avatar = avatar;
	}

	public String getCompany() {
		return this.company;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getEmail() {
		return this.email;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getDescription() {
		return this.description;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getNickname() {
		return this.nickname;
	}

	public void setAccount(String account) {
		this.account = account;
	}

	public String getAccount() {
		return this.account;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getUserId() {
		return this.userId;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getPhone() {
		return this.phone;
	}

	public void setGroup(String group) {
		this.group = group;
	}

	public String getGroup() {
		return this.group;
	}

	public void setRegion(String region) {
		this.region = region;
	}

	public int getStatus() {
		return this.status;
	}

	public void setGender(String gender) {
		this.gender = gender;
	}

	public String getRegion() {
		return this.region;
	}

	public void setBirthday(String birthday) {
		this.birthday = birthday;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public byte[] getAvatar() {
		return this.avatar;
	}

	public String getGender() {
		return this.gender;
	}

	public void setTag(String tag) {
		this.tag = tag;
	}

	public String getBirthday() {
		return this.birthday;
	}

	public void setExtra(String extra) {
		this.extra = extra;
	}

	public String getAddress() {
		return this.address;
	}

	public String getTag() {
		return this.tag;
	}

	public String getExtra() {
		return this.extra;
	}

	public List getFriends() {
		return this.friends;
	}

	/**
	 * Fields are copied by position rather than by matching name: userId becomes userName, account
	 * becomes userId, group becomes region, region becomes headUrl, extra becomes description,
	 * address becomes signature and company becomes remark. The avatar and thumbnail setters are
	 * called only for non-null arrays.
	 */
	public UserInfo toUserInfo() {
		UserInfo userInfo = new UserInfo();
		userInfo.setUserName(this.getUserId());
		userInfo.setUserId(this.getAccount());
		userInfo.setNickName(this.getNickname());
		userInfo.setRegion(this.getGroup());
		userInfo.setPhoneNum(this.getGroup());
		userInfo.setStatus(this.getStatus());
		userInfo.setHeadUrl(this.getRegion());
		userInfo.setDescription(this.getExtra());
		if (this.getAvatar() != null) {
			userInfo.setAvatar(this.getAvatar());
		}
		if (this.getThumbnail() != null) {
			userInfo.setThumbnail(this.getThumbnail());
		}
		userInfo.setSignature(this.getAddress());
		userInfo.setRemark(this.getCompany());
		return userInfo;
	}

	/**
	 * Builds a new com.synefen.UserInfo. The binding state is always 0 and the memo is always empty. No
	 * field of this contact feeds either value.
	 */
	public com.synefen.UserInfo toChatModel() {
		com.synefen.UserInfo userInfo = new com.synefen.UserInfo();
		// As in toUserInfo, names do not line up: userId goes to accountId, account to userId,
		// nickname to systemId and group to nickName.
		userInfo.setAccountId(this.getUserId());
		userInfo.setUserId(this.getAccount());

		userInfo.setSystemId(this.getNickname());

		userInfo.setNickName(this.getGroup());
		// Only the avatar is copied here, and only when non-null. The thumbnail is not passed on.
		if (this.getAvatar() != null)
			userInfo.setAvatar(this.getAvatar());
		// String concatenation turns a null address into the text "null", giving serverBaseUrl
		// followed by "null" rather than a null URL. The big icon on the next line behaves the
		// same way with company.
		userInfo.setHeadIconUrl(ServerConfig.serverBaseUrl + this.getAddress());
		userInfo.setBigHeadIconUrl(ServerConfig.serverBaseUrl
				+ this.getCompany());

		userInfo.setSex(this.getStatus());

		userInfo.setCity(this.getRegion());

		userInfo.setLoginPwd(this.getGender());

		userInfo.setPhone(this.getPhone());

		userInfo.setBindingState(0);

		userInfo.setMemo("");
		return userInfo;
	}
}
