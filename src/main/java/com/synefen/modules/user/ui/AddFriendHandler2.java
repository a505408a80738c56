/*
 * Turns messages from a number search into UI actions on the controller's screen, dispatching on
 * the message code, and then closes any loading dialog the search left open.
 */
package com.synefen.modules.user.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.synefen.R;
import com.synefen.modules.user.model.UserInfo;
import com.synefen.services.net.model.ContactListType;
import com.synefen.util.DeviceCapability;

/**
 * @description 处理添加好友消息 
 */
//处理添加好友消息
class AddFriendHandler2 extends Handler {
    final AddFriendController controller;
    AddFriendHandler2(AddFriendController controller) {
        this.controller = controller;
    }

    @Override
    public void handleMessage(Message msg) {
        Bundle data;
        switch (msg.what) {
            case 0://查找成功   
                data = new Bundle();
                // The found user arrives in the message bundle under "friend" and is passed to the
                // detail fragment, flagged as an add request that comes from the number list type.
                UserInfo friend = (UserInfo) msg.getData().getSerializable("friend");
                data.putSerializable("friend", friend);
                data.putBoolean("AddFriend", false);
                data.putBoolean("AddRequest", true);
                data.putInt("AddFriendFrom", ContactListType.FRIENDNUMMBER.getCode());
                AddFriendDetailFragment.getInstance().showFragment(data);
                break;
            case -1://用户不存在
                data = new Bundle();
                data.putString("error", "用户不存在!");
                // Shows managed dialog id -1 on the activity, with the error text in its
                // arguments.
                this.controller.activity.showDialog(-1, data);
                break;
            case 1://邀请注册
                this.controller.showInviteDialog();
                break;
            case 26://验证码超时
            	// The timeout alert only appears while the loading dialog is still up, meaning the
            	// search has not already finished or been cancelled; clearing the field first
            	// makes the final dismiss step below skip it.
            	if(this.controller.progressDialog!=null){
            		this.controller.progressDialog.dismiss();
            		this.controller.progressDialog=null;
            		DeviceCapability.showAlert(this.controller.activity,R.string.prompt,R.string.foreign_check_code_outtime);
            	}
            	break;
        }
        // Runs after every code, including unknown ones, so any message from the search closes the
        // loading dialog.
        if (this.controller.progressDialog != null) {
            this.controller.progressDialog.dismiss();
            this.controller.progressDialog = null;
        }
    }
}
