/*
 * Background task that fetches one page of friends for FriendSearchActivity_old and appends it to
 * the activity's friendList. It pages with lastUserId, which is rebuilt from every id fetched so
 * far, marks noMoreData on a short page, loads images only for the first page, and posts message 1
 * so FriendSearchOldHandler shows the list. canLoad is reset at the end whether the fetch
 * succeeded or threw.
 */
package com.synefen.modules.user.ui;

import com.synefen.modules.user.action.FriendManager;
import com.synefen.modules.user.model.UserInfo;
import com.synefen.a.support.Logger;

import java.util.List;
import java.util.Map;

/**
 * @description 加载好友
 */
class FriendSearchOldLoadTask implements Runnable {

    /** 构造函数 */
    FriendSearchOldLoadTask(FriendSearchActivity_old activity) {
        this.activity = activity;
    }

    final FriendSearchActivity_old activity;

    @Override
    public void run() {
        try {
            Map status = FriendManager.getInstance().fetchStatusMap(this.activity.lastUserId,
                    this.activity.pageSize);
            if (status.containsKey("0")) {
                List list = (List) status.get("0");
                // A short page marks the end of the data; for example, pageSize "20" with 7
                // returned rows sets noMoreData.
                if (list.size() < Integer.parseInt(this.activity.pageSize)) this.activity.noMoreData = true;
                for (int i = 0; i < list.size(); ++i)
                    this.activity.queryBuffer.append(((UserInfo) list.get(i)).getUserId() + ",");
                // queryBuffer keeps the ids from all earlier pages, so lastUserId is the full
                // comma-separated list without its trailing comma; for example, ids 5 and 9 give
                // "5,9".
                this.activity.lastUserId = this.activity.queryBuffer.substring(0, this.activity.queryBuffer.length() - 1);
                Logger.info("dev", "dev Runnable lastFriendUserID=" + this.activity.lastUserId);
                if (list.size() > 0) {
                    for (int i = 0; i < list.size(); ++i)
                        activity.friendList.add(list.get(i));
                    // Images load here only while the list holds at most one page; later pages are
                    // handled by the range callback in FriendSearchOldLoadMoreListener.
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
        // Reached after success, an empty page or an exception, so another load can always start.
        activity.canLoad = true;
    }
}
