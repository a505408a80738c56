/*
 * Handles the server reply to a profile post. On success it clears the pending postParams, stores
 * the activity's profile fields locally through FriendManager, refreshes the loaded user's head
 * icon URLs, clears headChanged and shows a success toast. Otherwise it shows a failure toast. The
 * raw result is logged in both cases.
 */
package com.synefen.modules.setup.ui;

import com.synefen.AppState;
import com.synefen.a.support.Logger;
import com.synefen.json.JsonUtil;
import com.synefen.modules.user.action.FriendManager;
import com.synefen.services.system.ResultCallback;

import java.util.List;

class PostUserInfoCallback2 implements ResultCallback {
    final NameCardActivity_old activity;

    PostUserInfoCallback2(final NameCardActivity_old activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(String result) {
        if (JsonUtil.isSuccess(result)) {
            this.activity.postParams.clear();
            FriendManager.getInstance().saveSelfInfo(
                    this.activity.nickname,
                    this.activity.sex,
                    this.activity.city,
                    this.activity.birthYear,
                    this.activity.birthMonth,
                    this.activity.birthDay,
                    this.activity.headChanged,
                    this.activity.memo);
            // Skips the icon refresh when no user is loaded.
            if(AppState.getInstance().loadUser() != null){
                List list = FriendManager.getInstance().getHeadIconPaths(AppState.getInstance().loadUser().getUserId());
                // Needs at least two paths: index 0 becomes the normal head URL and index 1 the
                // big one. With zero or one entry, nothing changes.
                if(list.size() > 1){
                    String headUrl = (String) list.get(0);
                    String bigHeadUrl = (String) list.get(1);
                    AppState.getInstance().loadUser().setHeadIconUrl(headUrl);
                    AppState.getInstance().loadUser().setBigHeadIconUrl(bigHeadUrl);
                    Logger.info("dev", "dev NameCardActivity postUserInfo headUrl="+headUrl+",bigHeadUrl="+bigHeadUrl);
                }
            }
            // headChanged is reset only in the success branch, so after a failed post it keeps its
            // value.
            this.activity.headChanged = false;
            this.activity.showToast("保存成功!");
        } else {
            this.activity.showToast("信息修改失败!");
        }

        Logger.info(" PostUserInfoHandle= " + result, new Object[0]);
    }
}
