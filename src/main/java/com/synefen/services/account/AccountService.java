/*
 * Contract for logging in, logging out and checking a user's online state.
 */
package com.synefen.services.account;

import org.json.JSONObject;

public interface AccountService 
{
    public JSONObject login(String name, String password);
       
    public boolean logout();
    
    public boolean checkOnline(String userIdStr);
}
