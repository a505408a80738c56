/*
 * Background task that fetches one page of friends for FriendSearchActivityImpl and appends it to
 * the activity's shared friendList. It pages with the activity's lastUserId, which is rebuilt from
 * every user id fetched so far, and sets noMoreData when a page comes back short. After adding
 * rows it loads images for the first page and posts message 1 to the activity's handler. canLoad
 * is reset at the end whether the fetch succeeded or threw.
 */
package com.synefen.modules.user.ui;

import com.synefen.modules.user.action.FriendManager;
import com.synefen.modules.user.model.UserInfo;
import com.synefen.a.support.Logger;

import java.util.List;
import java.util.Map;

/**
 * @description 加载我的好友
 */
class FriendListLoadTask implements Runnable {

    /**
     * 构造函数
     * 
     * @param activity 活动窗
     */
    FriendListLoadTask(FriendSearchActivityImpl activity) {
        this.activity = activity;
    }

    final FriendSearchActivityImpl activity;

    @Override
    public void run() {
        try {
            Map status = FriendManager.getInstance().fetchStatusMap(this.activity.lastUserId,
                    this.activity.pageSize);
            if (status.containsKey("0")) {
                List list = (List) status.get("0");
                // A short page marks the end of the data; for example, pageSize "20" with 7
                // returned rows sets noMoreData. pageSize is a numeric string.
                if (list.size() < Integer.parseInt(this.activity.pageSize)) this.activity.noMoreData = true;
                for (int i = 0; i < list.size(); ++i)
                    this.activity.queryBuffer.append(((UserInfo) list.get(i)).getUserId() + ",");
                // queryBuffer also holds the ids from all earlier pages, so lastUserId becomes the
                // whole comma-separated list with its trailing comma removed; for example, ids 5
                // and 9 give "5,9".
                this.activity.lastUserId = this.activity.queryBuffer.substring(0, this.activity.queryBuffer.length() - 1);
                Logger.info("dev", "dev Runnable lastFriendUserID=" + this.activity.lastUserId);
                if (list.size() > 0) {
                    for (int i = 0; i < list.size(); ++i)
                        activity.friendList.add(list.get(i));
                    // Images are loaded here only while the list holds at most one page; for later
                    // pages this task loads none.
                    if (activity.friendList.size() <= Integer.parseInt(this.activity.pageSize)) {
                        activity.pager.loadImages(list, activity);
                    }
                    // 通知界面显示好友列表
                    if (this.activity.handler != null) this.activity.handler.sendEmptyMessage(1);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached after success, an empty result or an exception, so loading is re-enabled in
        // every case.
        activity.canLoad = true;
    }
}
