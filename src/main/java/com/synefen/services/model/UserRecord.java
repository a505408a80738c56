/*
 * Carries one friend row between the database mappers and the UI model. Field names do not match
 * the columns they hold; the column beside each field is what it maps to. toUserInfo copies most
 * of the fields into a UserInfo.
 */
package com.synefen.services.model;

import java.io.Serializable;

import com.synefen.modules.user.model.UserInfo;

/**
 * A friend row (friends table). CursorMapper.friendFromCursor and ValuesMapper.friendToValues pair
 * each field with a column, shown beside it. Unset numbers are -1, which ValuesMapper leaves out.
 */
public class UserRecord implements Serializable {

	/**
	 * Fixed serialization version: records serialized under another value fail to deserialize.
	 */
	private static final long serialVersionUID = 1L;

	private String name;	// account_id
	private String account;	// user_id
	private String phone;	// system_id
	private String email;	// nick_name
	private String company;	// display_name
	private String address;	// birthday
	private String avatarUrl;	// city
	private String department;	// photo_url
	private String nickname;	// big_photo_url
	private String position;	// phone_number
	private String remark;	// pinyin_name
	/**
	 * gender, level and createTime start at -1, so a record built without them reads as unset
	 * rather than 0.
	 */
	private int gender = -1;	// net_stauts
	private int level = -1;	// sex
	private String extra;	// memo
	/**
	 * extra and status are both marked memo, but only extra reaches UserInfo, through
	 * setDescription.
	 */
	private String status;	// memo
	/**
	 * lastLogin and createTime have getters but no setters in this class.
	 */
	private String lastLogin;	// email
	private long createTime = -1;	// last_contact_time
	private byte[] photo;	// photo
	private byte[] thumbnail;	// bigphoto

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getAccount() {
		return account;
	}

	public void setAccount(String account) {
		this.account = account;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getCompany() {
		return company;
	}

	public void setCompany(String company) {
		this.company = company;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getAvatarUrl() {
		return avatarUrl;
	}

	public void setAvatarUrl(String avatarUrl) {
		this.avatarUrl = avatarUrl;
	}

	public String getDepartment() {
		return department;
	}

	public void setDepartment(String department) {
		this.department = department;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getPosition() {
		return position;
	}

	public void setPosition(String position) {
		this.position = position;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public int getGender() {
		return gender;
	}

	public void setGender(int gender) {
		this.gender = gender;
	}

	public int getLevel() {
		return level;
	}

	public void setLevel(int level) {
		this.level = level;
	}

	public String getExtra() {
		return extra;
	}

	public void setExtra(String extra) {
		this.extra = extra;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getLastLogin() {
		return lastLogin;
	}

	public long getCreateTime() {
		return createTime;
	}

	public byte[] getPhoto() {
		return photo;
	}

	public void setPhoto(byte[] photo) {
		this.photo = photo;
	}

	public byte[] getThumbnail() {
		return thumbnail;
	}

	public void setThumbnail(byte[] thumbnail) {
		this.thumbnail = thumbnail;
	}

	/** The inverse of modules.user.model.UserInfo.toContact(), field for field. */
	public UserInfo toUserInfo() {
		UserInfo user = new UserInfo();
		user.setUserName(name);
		user.setAvatarUrl(address);
		user.setHeadUrl(avatarUrl);
		user.setRegion(company);
		user.setSignature(department);
		user.setGender(gender);
		user.setAddress(position);
		user.setEmail(remark);
		user.setStatus(level);
		user.setNickName(phone);
		user.setUserId(account);
		user.setPhoneNum(email);
		user.setAvatar(photo);
		user.setDescription(extra);
		user.setRemark(nickname);
		return user;

	}
}
