/*
 * Handles the server reply to a profile save started from ProfileEditor. On success it clears the
 * editor's pending upload parameters, stores the edited fields locally through FriendManager,
 * copies the refreshed head icon URLs onto the loaded user and resets the shared head-photo flag.
 * On failure it only shows an error toast, and the raw result is logged in both cases.
 */
package com.synefen.modules.setup.ui;

import com.synefen.AppState;
import com.synefen.modules.user.action.FriendManager;
import com.synefen.services.system.ResultCallback;
import com.synefen.json.JsonUtil;
import com.synefen.a.support.Logger;

import java.util.List;

class PostUserInfoCallback
    implements ResultCallback
{

    final ProfileEditor owner;

    PostUserInfoCallback(ProfileEditor profileeditor)
    {
        owner = profileeditor;
    }

    @Override
    public void onResult(String result)
    {
        if(JsonUtil.isSuccess(result))
        {
            // Pending parameters are dropped only on success, so a failed save leaves them in
            // place.
            owner.uploadParams.clear();
            FriendManager.getInstance().saveSelfInfo(owner.nickname, owner.sex, owner.city, owner.pickerYear, owner.pickerMonth, owner.pickerDay, ProfileEditor.headPhotoChanged, owner.memo);
            // With no loaded user the local profile is still saved, but the user's icon URLs are
            // left untouched.
            if(AppState.getInstance().loadUser() != null)
            {
                List url = FriendManager.getInstance().getHeadIconPaths(AppState.getInstance().loadUser().getUserId());
                // first entry is the small head url, second the big one
                if(url.size() > 1)
                {
                    String sUrl = (String)url.get(0);
                    String bigUrl = (String)url.get(1);
                    AppState.getInstance().loadUser().setHeadIconUrl(sUrl);
                    AppState.getInstance().loadUser().setBigHeadIconUrl(bigUrl);
                    Logger.info("qlm", "qlm NameCardActivity postUserInfo headUrl=" + sUrl + ",bigHeadUrl=" + bigUrl);
                }
            }
            // Static flag shared by every ProfileEditor; it is cleared only here, after
            // saveSelfInfo above has read it.
            ProfileEditor.headPhotoChanged = false;
            owner.showToast("保存成功!");
        } else
        {
            owner.showToast("信息修改失败!");
        }
        Logger.info(" PostUserInfoHandle= " + result, new Object[0]);
    }
}
