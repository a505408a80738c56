/*
 * Holds the login form values and request settings that AccountServiceImpl.buildRequest reads to
 * build the POST request.
 */
package com.synefen.services.account.model;

public class LoginInfo 
{
    private String accountOrPhoneNum;
    
    private String password;
    
    private String url;
    
    /**
     * buildRequest reads this, but this class has no setter for it, so it stays null unless
     * assigned elsewhere.
     */
    private String network;
    
    private int timeout;
    
    /**
     * buildRequest copies this into the request's page size.
     */
    private int kind;

    public int getTimeout() {
        return timeout;
    }

    public void setTimeout(int timeout) {
        this.timeout = timeout;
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

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
