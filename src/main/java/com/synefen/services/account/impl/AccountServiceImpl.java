/*
 * Sends account requests to the server through RequestSender, with one lazily created shared
 * instance serving all callers. login packs the credentials into a LoginInfo, buildRequest turns
 * that into a RequestConfig of form parameters, and the POST reply is parsed as JSON. checkOnline
 * posts only a user id and reports whether the send finished without an exception. logout makes no
 * request; it drops the shared instance so the next getInstance call creates a new one.
 */
package com.synefen.services.account.impl;

import com.synefen.util.ServerConfig;
import com.synefen.http.RequestConfig;
import com.synefen.http.RequestSender;
import com.synefen.services.account.AccountService;
import com.synefen.services.account.model.LoginInfo;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class AccountServiceImpl implements AccountService 
{
    /**
     * Shared instance; null before the first getInstance call and again after logout.
     */
    private static AccountService instance = null;
    
    private AccountServiceImpl()
    {
        
    }
    
    /**
     * Synchronized so that two concurrent first calls cannot both see null and create two
     * instances.
     */
    public static synchronized AccountService getInstance()
    {
        if (instance == null)
        {
            instance = new AccountServiceImpl();
        }
        
        return instance;
    }

    /**
     * Turns a LoginInfo into a POST config: accountOrPhoneNum, password and network become form
     * parameters in that order, kind is copied into the page size, and url and timeout pass
     * straight through.
     */
    public RequestConfig buildRequest(LoginInfo info)
    {
        RequestConfig request = new RequestConfig();
        List<NameValuePair> paramList = new ArrayList<NameValuePair>();
        NameValuePair param = new BasicNameValuePair("accountOrPhoneNum", info.getAccountOrPhoneNum());
        paramList.add(param);
        param = new BasicNameValuePair("password", info.getPassword());
        paramList.add(param);
        param = new BasicNameValuePair("network", info.getNetwork());
        paramList.add(param);
        
        request.setParams(paramList);
        request.setUrl(info.getUrl());
        request.setPageSize(info.getKind());
        request.setTimeout(info.getTimeout());
        
        return request;
    }
    
    @Override
    public JSONObject login(String name, String password) 
    {
        LoginInfo info = new LoginInfo();
        info.setAccountOrPhoneNum(name);
        info.setPassword(password);
        info.setKind(0);
        info.setTimeout(0);
        info.setUrl(ServerConfig.loginUrl);
        RequestSender sender = new RequestSender(buildRequest(info));
        // Stays null when sending or JSON parsing throws, so callers must check for null.
        JSONObject result = null;
        try 
        {
            String ret = sender.sendPost();
            result = new JSONObject(ret);
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
        return result;        
    }

    @Override
    public boolean logout()
    {
        // Makes no server call; it only drops the shared reference, so the next getInstance
        // creates a new object while references already handed out keep working.
        instance = null;
        return true;
    }
    
    @Override
    public boolean checkOnline(String uidStr)
    {
        // Starts true and turns false only if sendPost throws; the reply body is never read, so
        // any reply counts as online.
        boolean result = true;
        
        List<NameValuePair> paramList = new ArrayList<NameValuePair>();
        NameValuePair param = new BasicNameValuePair("userId", uidStr);
        paramList.add(param);
        
        RequestConfig requestConfig = new RequestConfig();
        // One retry here, while login sets no retry count.
        requestConfig.setRetryCount(1);
        requestConfig.setParams(paramList);
        requestConfig.setTimeout(0);
        requestConfig.setPageSize(0);
        requestConfig.setUrl(ServerConfig.logoutUrl);
        RequestSender sender = new RequestSender(requestConfig);

        try 
        {
            sender.sendPost();
        }
        catch(Exception e)
        {
            result = false;
        }
        
        return result;
    }
 

}
