/*
 * Contract for user account calls: profile and head icon updates, phone verification codes,
 * password changes, account lookup by phone number, online status, and resetting the shared
 * service.
 */
package com.synefen.services.user;

import com.synefen.services.contact.model.ContactModel;

import java.util.List;

public interface UserService 
{
    public String updateUserProfile(ContactModel profile);
    
    public ContactModel verifyPhoneNum(String phoneNum, String type, int isReg);
    
    public String sendCheckCode(String phoneNum, int kind);
    
    public boolean reset();
    
    public ContactModel uploadUserInfo(ContactModel profile);
    
    public String updateHeadIcon(String userId, String iconFile, String bgFile);
    
    public String updatePassword(String account, String phoneNum, String password);
    
    public ContactModel getAccountsByPhoneNum(String phoneNum);
    
    /**
     * Raw List; the implementation returns two path strings on success and an empty list
     * otherwise.
     */
    public List getHeadIconPaths(String userId);
    
    public void updateOnlineStatus(String userId);
    
}
