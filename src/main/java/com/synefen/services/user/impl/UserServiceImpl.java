/*
 * Implements the user calls as HTTP requests: each method builds form parameters, sets up a
 * RequestConfig, sends it with RequestSender and reads a status string from the JSON reply. In the
 * methods that return a status, "0" marks success and "-2" stands in when the reply cannot be
 * parsed as JSON. Results with more than a status come back in a ContactModel whose fields are
 * reused as slots, with email holding the status. One lazily created instance is shared until
 * reset clears it. Only the head icon path lookup adds the logged-in user from AppState.
 */
package com.synefen.services.user.impl;

import com.synefen.AppState;
import com.synefen.util.PhoneInfo;
import com.synefen.util.ServerConfig;
import com.synefen.util.StringUtils;
import com.synefen.http.RequestConfig;
import com.synefen.http.RequestSender;
import com.synefen.services.user.UserService;
import com.synefen.services.contact.model.ContactModel;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class UserServiceImpl implements UserService 
{
    /**
     * Shared instance; null until getInstance first runs and again after reset.
     */
    private static UserService instance;
    
    private UserServiceImpl()
    {
    	
    }
    
    public static synchronized UserService getInstance()
    {
        if (instance == null)
        {
        	instance = new UserServiceImpl();
        }
        return instance;
    }
    
    /**
     * Posts the phone number and check code, then packs the reply into a ContactModel. Email gets
     * the status, and on status "0" userId gets the reply's accounts field and tag gets its
     * password field.
     */
    @Override
    public ContactModel verifyPhoneNum(String phoneNum, String checkNum, int isRegister) 
    {
        List<NameValuePair> paramList = new ArrayList<NameValuePair>();
        NameValuePair param = new BasicNameValuePair("phoneNum", phoneNum);
        paramList.add(param);
        param = new BasicNameValuePair("checkNum", checkNum);
        paramList.add(param);
        
        RequestConfig requestConfig = new RequestConfig();
        requestConfig.setParams(paramList);
        requestConfig.setPageSize(1);
        requestConfig.setTimeout(0);
        // 0 means registration, anything else means password recovery
        if(isRegister == 0)
        {
            requestConfig.setUrl(ServerConfig.checkNumUrl);
        }
        else
        {
            requestConfig.setUrl(ServerConfig.checkNumForPasswordUrl);
        }
        RequestSender sender = new RequestSender(requestConfig);

        ContactModel profile = new ContactModel();
        String result;
        // The send sits outside the try, so only JSON parsing failures become "-2"; an unchecked
        // exception from sendPost reaches the caller.
        String ret = sender.sendPost();
        try
        {
            JSONObject jo = new JSONObject(ret);
            result = jo.optString("status");
            // For any other status only email is set; userId and tag keep whatever a new
            // ContactModel holds.
            if("0".equals(result))
            {
                String userId = jo.optString("accounts");
                String pwd = jo.optString("password");
                profile.setUserId(userId);
                profile.setTag(pwd);
            }
        }
        catch(Exception e)
        {
            result = "-2";
        }
        profile.setEmail(result);
        return profile;
    }

    /**
     * Sends the profile as multipart, reusing ContactModel getters as carriers. Account goes as
     * userId, status as sex, group as both nickName and userName, region as city, extra as memo
     * and gender as password.
     */
    @Override
    public String updateUserProfile(ContactModel profile)
    {
        List<NameValuePair> paramList = new ArrayList<NameValuePair>();
        paramList.add(new BasicNameValuePair("userId", profile.getAccount()));
        paramList.add(new BasicNameValuePair("sex", profile.getStatus() + ""));
        paramList.add(new BasicNameValuePair("nickName", profile.getGroup()));
        paramList.add(new BasicNameValuePair("userName", profile.getGroup()));
        paramList.add(new BasicNameValuePair("city", profile.getRegion()));
        paramList.add(new BasicNameValuePair("memo", profile.getExtra()));
        paramList.add(new BasicNameValuePair("password", profile.getGender()));
        // Birthday carries the head icon file; the part is added only when isBlank returns false
        // for it, so a blank value sends no headIconImgfile1 field.
        if(!StringUtils.isBlank(profile.getBirthday()))
        {
            paramList.add(new BasicNameValuePair("headIconImgfile1", profile.getBirthday()));
        }
        RequestConfig requestConfig = new RequestConfig();
        requestConfig.setParams(paramList); 
        // Page size 3, as in updateHeadIcon, the other multipart call; the remaining calls use 0
        // or 1.
        requestConfig.setPageSize(3);
        requestConfig.setTimeout(0);
        requestConfig.setUrl(ServerConfig.userUrl);
        RequestSender sender = new RequestSender(requestConfig);
        String ret = sender.sendMultipart();
        String result = "-2";
        try{
            JSONObject jo = new JSONObject(ret);
            // optString returns "" for a missing key, so a JSON reply without status yields ""
            // rather than "-2".
            result = jo.optString("status");
        }
        catch(Exception e)
        {
        }
        return result;
    }
    
    /**
     * Sends the phone number by GET with one retry and returns the reply's status. isReg 0 picks
     * checkNumUrl and any other value picks checkNumForPasswordUrl, the same choice verifyPhoneNum
     * makes.
     */
    @Override
    public String sendCheckCode(String phoneNum, int isReg)
    {
        List<NameValuePair> paramList = new ArrayList<NameValuePair>();
        NameValuePair param = new BasicNameValuePair("phoneNum", phoneNum);
        paramList.add(param);
        
        RequestConfig requestConfig = new RequestConfig();
        requestConfig.setParams(paramList); 
        requestConfig.setPageSize(1);
        requestConfig.setTimeout(0);
        if(isReg == 0)
        {
            requestConfig.setUrl(ServerConfig.checkNumUrl);
        }
        else
        {
            requestConfig.setUrl(ServerConfig.checkNumForPasswordUrl);
        }
        requestConfig.setRetryCount(1);
        RequestSender sender = new RequestSender(requestConfig);
        String ret = sender.sendGet();
        String result = "-2";
        try{
            JSONObject jo = new JSONObject(ret);
            result = jo.optString("status");
        }
        catch(Exception e)
        {
        }
        return result;
    }
    
    /**
     * Multipart upload of the head icon and big head icon for a user. Unlike updateUserProfile,
     * both file fields are added without a blank check. Returns the status, or "-2" on an
     * unparsable reply.
     */
    @Override
    public String updateHeadIcon(String userId, String iconFile, String bgFile)
    {
        List<NameValuePair> paramList = new ArrayList<NameValuePair>();
        paramList.add(new BasicNameValuePair("userId", userId));
        paramList.add(new BasicNameValuePair("headIconImgfile1", iconFile));
        paramList.add(new BasicNameValuePair("bigHeadIconImgfile1", bgFile));
        RequestConfig requestConfig = new RequestConfig();
        requestConfig.setParams(paramList); 
        requestConfig.setPageSize(3);
        requestConfig.setTimeout(0);
        requestConfig.setUrl(ServerConfig.userUrl);
        RequestSender sender = new RequestSender(requestConfig);
        String ret = sender.sendMultipart();
        String result = "-2";
        try{
            JSONObject jo = new JSONObject(ret);
            result = jo.optString("status");
        }
        catch(Exception e)
        {
        }
        return result;
    }
    
    /**
     * Returns [headIconImgfile1, bigHeadIconImgfile1] on status "0" and an empty list otherwise,
     * so callers can tell failure only from the list size.
     */
    @Override
    public List getHeadIconPaths(String userId)
    {
        List returnList = new ArrayList();
        List<NameValuePair> paramList = new ArrayList<NameValuePair>();
        // fromAccount and fromUserId are sent only when AppState has a loaded user; otherwise the
        // request carries just userId and methodKind.
        if(AppState.getInstance().loadUser()!=null){
        	 paramList.add(new BasicNameValuePair("fromAccount", AppState.getInstance().loadUser().getAccountId()));
        	 paramList.add(new BasicNameValuePair("fromUserId", AppState.getInstance().loadUser().getUserId()));
        }
       
        
        paramList.add(new BasicNameValuePair("userId", userId));
        // methodKind selects the operation on the shared userUrl, as in updatePassword,
        // updateOnlineStatus and getAccountsByPhoneNum.
        paramList.add(new BasicNameValuePair("methodKind", "getImagePath"));
        RequestConfig requestConfig = new RequestConfig();
        requestConfig.setParams(paramList); 
        requestConfig.setPageSize(1);
        requestConfig.setTimeout(0);
        requestConfig.setUrl(ServerConfig.userUrl);
        RequestSender sender = new RequestSender(requestConfig);
        
        String ret = sender.sendGet();
        JSONObject jo;
        try
        {
            jo = new JSONObject(ret);
            String result = jo.optString("status");
            if(result.equals("0"))
            {
                String headicon1 = jo.optString("headIconImgfile1");
                String headicon2 = jo.optString("bigHeadIconImgfile1");
                // Index 0 is the head icon and index 1 the big one; a key missing from the reply
                // adds "" in its place.
                returnList.add(headicon1);
                returnList.add(headicon2);
            }
        }
        catch(Exception e)
        {
            
        }
        return returnList;
    }
    
    /**
     * Drops the shared instance so the next getInstance builds a new one; it always returns true.
     */
    @Override
    public boolean reset()
    {
        instance = null;
        return true;
    }
    
    /**
     * Posts device details from PhoneInfo to simplenessRegisterUrl with one retry, and returns a
     * ContactModel. Email always holds the status. On "0", userId is filled from the reply's
     * accountId, account from userId and nickname from systemId. Otherwise a fixed failure message
     * goes into description.
     */
    @Override
    public ContactModel uploadUserInfo(ContactModel profile)
    {
        List<NameValuePair> paramList = new ArrayList<NameValuePair>();
        paramList.add(new BasicNameValuePair("carrierid", PhoneInfo.getOperatorType() + ""));
        paramList.add(new BasicNameValuePair("imsi", PhoneInfo.getImsi()));
        paramList.add(new BasicNameValuePair("imei", PhoneInfo.getDeviceId()));
        paramList.add(new BasicNameValuePair("brand", PhoneInfo.getBrand()));
        paramList.add(new BasicNameValuePair("model", PhoneInfo.getModel()));
        paramList.add(new BasicNameValuePair("osversion", PhoneInfo.getOsName()));
        paramList.add(new BasicNameValuePair("release", PhoneInfo.getOsVersion()));
        paramList.add(new BasicNameValuePair("versioncode", PhoneInfo.getAppVersionCode() + ""));
        paramList.add(new BasicNameValuePair("phoneNum", PhoneInfo.getPhoneNumber()));
        // Gender is the only field read from the passed profile, and it is sent as the password.
        paramList.add(new BasicNameValuePair("password", profile.getGender()));
        RequestConfig requestConfig = new RequestConfig();
        requestConfig.setParams(paramList);
        requestConfig.setPageSize(0);
        requestConfig.setTimeout(0);
        requestConfig.setUrl(ServerConfig.simplenessRegisterUrl);
        requestConfig.setRetryCount(1);
        RequestSender sender = new RequestSender(requestConfig);
        ContactModel result = new ContactModel();
        JSONObject jo;
        String ret = sender.sendPost();
        try
        {
            jo = new JSONObject(ret);
            String status = jo.optString("status");
            // Email is set before the status check, so callers see the status on failure too.
            result.setEmail(status);
            if(status.equals("0"))
            {
                result.setUserId(jo.optString("accountId"));
                result.setAccount(jo.optString("userId"));
                result.setNickname(jo.optString("systemId"));
            }
            else
            {
                result.setDescription("上传用户资料失败!");
            }
        }
        catch(Exception e)
        {
            result.setEmail("-2");
            result.setDescription("上传用户资料失败!");
        }
        return result;
    }
    
    /**
     * Sends account, password and phoneNum by GET with methodKind updatePassword, and returns the
     * status or "-2".
     */
    @Override
    public String updatePassword(String account, String phoneNum, String password)
    {
        List<NameValuePair> paramList = new ArrayList<NameValuePair>();
        paramList.add(new BasicNameValuePair("account", account));
        paramList.add(new BasicNameValuePair("password", password));
        paramList.add(new BasicNameValuePair("phoneNum", phoneNum));
        paramList.add(new BasicNameValuePair("methodKind", "updatePassword"));
        
        RequestConfig requestConfig = new RequestConfig();
        requestConfig.setParams(paramList); 
        requestConfig.setPageSize(1);
        requestConfig.setTimeout(0);
        requestConfig.setUrl(ServerConfig.userUrl);
        RequestSender sender = new RequestSender(requestConfig);
        String result = "-2";
        String ret = sender.sendGet();
        try{
            JSONObject jo = new JSONObject(ret);
            result = jo.optString("status");
        }
        catch(Exception e)
        {
        }
        return result;
    }
    
    
    /**
     * Sends by GET and ignores the reply, so the caller gets no sign of success or failure.
     */
    @Override
    public void updateOnlineStatus(String userId)
    {
        List<NameValuePair> paramList = new ArrayList<NameValuePair>();
        paramList.add(new BasicNameValuePair("userId", userId));
        paramList.add(new BasicNameValuePair("methodKind", "updateUserOnlineStatus"));

        RequestConfig requestConfig = new RequestConfig();
        requestConfig.setParams(paramList); 
        requestConfig.setPageSize(1);
        requestConfig.setTimeout(0);
        requestConfig.setUrl(ServerConfig.userUrl);
        RequestSender sender = new RequestSender(requestConfig);

        sender.sendGet();
    }
    
    /**
     * Looks up an account by phone number. Email gets the status, and on "0" userId gets the
     * reply's account field.
     */
    @Override
    public ContactModel getAccountsByPhoneNum(String phoneNum)
    {
    	List<NameValuePair> paramList = new ArrayList<NameValuePair>();
        paramList.add(new BasicNameValuePair("phoneNum", phoneNum));
        paramList.add(new BasicNameValuePair("methodKind", "getAccountsByPhoneNum"));

        RequestConfig requestConfig = new RequestConfig();
        requestConfig.setParams(paramList); 
        requestConfig.setPageSize(1);
        requestConfig.setTimeout(0);
        requestConfig.setUrl(ServerConfig.userUrl);
        RequestSender sender = new RequestSender(requestConfig);
        
        // Sent outside the try, as in verifyPhoneNum, so only JSON parsing failures map to "-2".
        String ret = sender.sendGet();
        ContactModel user = new ContactModel();
        String result;
        try
        {
            JSONObject jo = new JSONObject(ret);
            result = jo.optString("status");
            if("0".equals(result))
            {
                String userId = jo.optString("account");
                user.setUserId(userId);
            }
        }
        catch(Exception e)
        {
            result = "-2";
        }
        user.setEmail(result);
        return user;
    }

}
