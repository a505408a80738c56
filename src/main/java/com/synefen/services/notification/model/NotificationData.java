/*
 * Carries one notification's fields and converts them into the two app models that consume them.
 * messageId, timestamp, type and priority start at -1 until set, and retries starts at 0.
 * toPushMessage builds a CallRecord from account, messageId, title, timestamp and the type mapped
 * to an action code. toUserProfile copies a different subset into a UserInfo. Neither conversion
 * changes this object, and each one returns a new instance.
 */
package com.synefen.services.notification.model;

import com.synefen.modules.user.model.UserInfo;
import com.synefen.services.call.model.ActionType;
import com.synefen.services.call.model.CallRecord;
import com.synefen.services.system.version.MessageType;

public class NotificationData {
    /**
     * Returns the same constant string on every call, independent of any instance data.
     */
    public static String getSignKey() {
        return "YOUR_NOTIFICATION_SIGN_KEY";
    }

    private String title;
    private String account;
    private String phoneNum;
    /**
     * -1 until setMessageId is called; toPushMessage then turns it into text.
     */
    private int messageId = -1;
    private long timestamp = -1;
    /**
     * Compared against MessageType codes in toPushMessage; the default -1 falls into that method's
     * SMS branch unless some MessageType code is -1.
     */
    private int type = -1;
    private String headIcon;
    private String userName;
    private int sex;
    private String city;
    private int priority = -1;
    private String nickName;
    private String memo;
    private String password;
    private int status;
    private String systemId;
    private int flag;
    private int retries = 0;

    public int getPriority() {
        return priority;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public void setTimestamp(long time) {
        timestamp = time;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getPassword() {
        return password;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getNickName() {
        return nickName;
    }

    public void setMessageId(int messageId) {
        this.messageId = messageId;
    }

    public void setMemo(String memo) {
        this.memo = memo;
    }

    public String getMemo() {
        return memo;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getUserName() {
        return userName;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public void setHeadIcon(String headIcon) {
        this.headIcon = headIcon;
    }

    public String getHeadIcon() {
        return headIcon;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setRetries(int retries) {
        this.retries = retries;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getTitle() {
        return title;
    }

    public void setPhoneNum(String phoneNum) {
        this.phoneNum = phoneNum;
    }

    public String getAccount() {
        return account;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public int getMessageId() {
        return messageId;
    }

    public void setSystemId(String systemId) {
        this.systemId = systemId;
    }

    public String getPhoneNum() {
        return phoneNum;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public int getType() {
        return type;
    }

    public int getSex() {
        return sex;
    }

    /**
     * Builds a new CallRecord, filling fields under other names: account becomes the name,
     * messageId the display name, title the number, and the mapped action code goes into duration.
     */
    public CallRecord toPushMessage() {
        CallRecord msg = new CallRecord();
        msg.setName(account);
        // The concatenation turns the int into text, so messageId 42 gives "42" and an unset id
        // gives "-1".
        msg.setDisplayName("" + messageId);
        msg.setNumber(title);
        // Copied as is, so an unset timestamp arrives as -1.
        msg.setTime(timestamp);
        // map the notification type onto the matching record action
        if (type == MessageType.ADDFRIEND.getCode()) {
            msg.setDuration(ActionType.ADDFRIEND.getCode());
        } else if (type == MessageType.CALL.getCode()) {
            msg.setDuration(ActionType.CALL.getCode());
        } else if (type == MessageType.CONTACTADD.getCode()) {
            msg.setDuration(ActionType.ADDCONTACT.getCode());
        } else {
            // Any type not matched above, including the unset -1, is recorded as an SMS action.
            msg.setDuration(ActionType.SMS.getCode());
        }
        return msg;
    }

    /**
     * Copies fields into a new UserInfo through setters whose names differ from the source:
     * headIcon goes to signature, city to remark, account to phone number, nickName to user id,
     * memo to nick name, priority to status, password to head URL and systemId to address. Only
     * userName keeps its own name.
     */
    public UserInfo toUserProfile() {
        UserInfo profile = new UserInfo();
        profile.setUserName(userName);
        profile.setSignature(headIcon);
        profile.setRemark(city);
        profile.setPhoneNum(account);
        profile.setUserId(nickName);
        profile.setNickName(memo);
        profile.setStatus(priority);
        profile.setHeadUrl(password);
        profile.setAddress(systemId);
        return profile;
    }

    public String getCity() {
        return city;
    }

    public String getSystemId() {
        return systemId;
    }

    public int getStatus() {
        return status;
    }

    public int getRetries() {
        return retries;
    }
}
