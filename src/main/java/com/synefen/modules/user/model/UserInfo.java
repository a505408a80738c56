package com.synefen.modules.user.model;

import com.synefen.util.FriendAddMode;
import com.synefen.services.model.RequestInfo;
import com.synefen.services.model.UserRecord;

import java.io.Serializable;

/**
 * Serializable user profile. The avatar and thumbnail bytes are serialized along with it.
 */
public class UserInfo implements Serializable {
   private String userId ;
   private String userName ;
   private String nickName ;
   private String phoneNum ;
   private String signature ;
   private String remark ;
   private String headUrl ;
   private int gender ;
   private byte[] avatar ;
   private String avatarUrl ;
   private byte[] thumbnail ;
   private int status ;
   private String address;
   private String email;
   private String region;
   private String description;

public UserInfo() {
	super();
}
	
	
	
	/**
	 * @return the userId
	 */
	public String getUserId() {
		return userId;
	}

	/**
	 * @param status the status to set
	 */
	public void setStatus(int status) {
		this.status = status;
	}


	/**
	 * @param userId the userId to set
	 */
	public void setUserId(String userId) {
		this.userId = userId;
	}
	
	
	/**
	 * @param avatar the avatar to set
	 */
	public void setAvatar(byte[] avatar) {
		// Stores the array reference as given, so later changes to the caller's array show through
		// here.
		this.avatar = avatar;
	}
	/**
	 * @return the userName
	 */
	public String getUserName() {
		return userName;
	}
	
	
	/**
	 * @param gender the gender to set
	 */
	public void setGender(int gender) {
		this.gender = gender;
	}

	/**
	 * @param userName the userName to set
	 */
	public void setUserName(String userName) {
		this.userName = userName;
	}
	public void setThumbnail(byte[] thumbnail) {
		this.thumbnail = thumbnail;
	}
	
	/**
	 * @return the nickName
	 */
	public String getNickName() {
		return nickName;
	}
	/**
	 * @param nickName the nickName to set
	 */
	public void setNickName(String nickName) {
		this.nickName = nickName;
	}
	/**
	 * @return the phoneNum
	 */
	public String getPhoneNum() {
		return phoneNum;
	}
	/**
	 * @param phoneNum the phoneNum to set
	 */
	public void setPhoneNum(String phoneNum) {
		this.phoneNum = phoneNum;
	}
	/**
	 * @return the signature
	 */
	public String getSignature() {
		return signature;
	}
	/**
	 * @param signature the signature to set
	 */
	public void setSignature(String signature) {
		this.signature = signature;
	}
	/**
	 * @return the headUrl
	 */
	public String getHeadUrl() {
		return headUrl;
	}
	/**
	 * @param headUrl the headUrl to set
	 */
	public void setHeadUrl(String headUrl) {
		this.headUrl = headUrl;
	}
	/**
	 * @return the avatarUrl
	 */
	public String getAvatarUrl() {
		return avatarUrl;
	}
	/**
	 * @param avatarUrl the avatarUrl to set
	 */
	public void setAvatarUrl(String avatarUrl) {
		this.avatarUrl = avatarUrl;
	}
	/**
	 * @return the status
	 */
	public int getStatus() {
		return status;
	}
	
	public void setEmail(String email) {
		this.email = email;
	}



	public String getEmail() {
		return email;
	}


	public void setAddress(String address) {
		this.address = address;
	}



	public String getAddress() {
		return address;
	}



	public void setRegion(String region) {
		this.region = region;
	}



	public String getRegion() {
		return region;
	}

	public void setDescription(String description) {
		this.description = description;
	}



	/**
	 * Fields are paired by position, not by name. For example, nickName goes to setPhone, phoneNum
	 * to setEmail and region to setCompany. Anything reading the UserRecord must use the same
	 * pairing. remark and thumbnail are not carried over.
	 */
	public UserRecord toContact(){
		UserRecord contact  = new UserRecord() ;
		contact.setName(userName) ;
		contact.setAddress(avatarUrl) ;
		contact.setAvatarUrl(headUrl) ;
		contact.setCompany(region) ;
		contact.setDepartment(signature) ;
		contact.setGender(gender) ;
		contact.setPosition(address) ;
		contact.setRemark(email) ;
		contact.setLevel(status) ;
		contact.setPhone(nickName) ;
		contact.setAccount(userId) ;
		contact.setEmail(phoneNum) ;
		contact.setPhoto(avatar) ;
		contact.setExtra(description) ;
		contact.setNickname(remark) ;
		return contact ;
	}
	/**
	 * @param remark the remark to set
	 */
	public void setRemark(String remark) {
		this.remark = remark;
	}
	/**
	 * Carries only userName, phoneNum, address and userId. The index is always
	 * FriendAddMode.friend.
	 */
	public RequestInfo toFriendRecord(){
		RequestInfo record = new RequestInfo() ;
		record.setUrl(userName) ;
		record.setIndex(FriendAddMode.friend.getValue()) ;
		record.setLabel(phoneNum) ;
		record.setDetail(address) ;
		record.setPath(userId) ;
		return record ;
	}
	/**
	 * @return the avatar
	 */
	public byte[] getAvatar() {
		// Returns the stored array itself, not a copy.
		return avatar;
	}
	
	/**
	 * @return the description
	 */
	public String getDescription() {
		return description;
	}
	/**
	 * @return the remark
	 */
	public String getRemark() {
		return remark;
	}
	/**
	 * @return the thumbnail
	 */
	public byte[] getThumbnail() {
		return thumbnail;
	}
   
}
