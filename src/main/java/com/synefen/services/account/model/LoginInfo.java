package com.synefen.services.account.model;

public class LoginInfo 
{
    private String accountOrPhoneNum;
    
    private String password;
    
    private String appId;
    
    private String network;
    
    private int retryCount;
    
    private int kind;

    public int getRetryCount() {
        return retryCount;
    }

    public void setRetryCount(int retryCount) {
        this.retryCount = retryCount;
    }

    public int getKind() {
        return kind;
    }

    public void setKind(int kind) {
        this.kind = kind;
    }

    public String getNetwork() {
        return network;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getAccountOrPhoneNum() {
        return accountOrPhoneNum;
    }

    public void setAccountOrPhoneNum(String accountName) {
        this.accountOrPhoneNum = accountName;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }
}
