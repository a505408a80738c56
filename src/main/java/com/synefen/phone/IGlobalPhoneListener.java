package com.synefen.phone;

/**
 * Receives registration outcomes and is added and removed through ICallService.
 */
public interface IGlobalPhoneListener {

    //注册返回结果
    public void onRegisterState(boolean isSucc);
    
    //解注册返回结果
    public void onUnRegisterState(boolean isSucc);
}
