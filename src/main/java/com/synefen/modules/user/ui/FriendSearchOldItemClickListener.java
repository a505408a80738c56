/*
 * Opens the friend request flow for a tapped row of the old search list, telling it whether the
 * tapped user still needs to be added.
 */
package com.synefen.modules.user.ui;

import android.view.View;
import android.widget.AdapterView;

import com.synefen.AppState;
import com.synefen.modules.user.action.FriendManager;
import com.synefen.modules.user.model.UserInfo;
import com.synefen.services.net.model.ContactListType;
import com.synefen.a.support.Logger;

/**
 * @description 点击某条选项
 */
//点击某条选项时  
class FriendSearchOldItemClickListener implements AdapterView.OnItemClickListener {
    FriendSearchOldItemClickListener(FriendSearchActivity_old activity) {
        this.activity = activity;
    }

    final FriendSearchActivity_old activity;

    @Override
    public void onItemClick(AdapterView<?> parent, View v, int pos, long id) {
        Logger.info("dev", "dev pos=" + pos + ",shareList.size()=" + this.activity.friendList.size());
        // pos indexes friendList directly; positions outside the list and null entries are
        // ignored.
        if (pos < 0 || pos >= this.activity.friendList.size() || this.activity.friendList.get(pos) == null) return;
        UserInfo selected = (UserInfo) this.activity.friendList.get(pos);

        // Friendship is looked up by nickname.
        boolean isFriend = FriendManager.getInstance().isFriend(selected.getNickName());

        // The second argument is the inverse of isFriend, so it is true only for non-friends; the
        // list type code marks the request as coming from friend search, and the app-wide context
        // is passed instead of the activity.
        FriendManager.getInstance().openFriendRequest(selected, isFriend ? false : true,
                ContactListType.FRIENDSEARCH.getCode(), AppState.getInstance().getContext());
    }
}
