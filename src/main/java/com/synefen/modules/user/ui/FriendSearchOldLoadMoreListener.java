/*
 * Connects the old list's refresh callbacks to paging: a refresh request posts message 3 so the
 * handler loads the next page, and a change in the visible range loads head images for exactly
 * that slice of friendList.
 */
package com.synefen.modules.user.ui;

import com.synefen.a.support.Logger;

import java.util.List;

/**
 * @description 显示更多及分页加载图
 */
class FriendSearchOldLoadMoreListener implements RefreshCallback {
    FriendSearchOldLoadMoreListener(FriendSearchActivity_old activity) {
        this.activity = activity;
    }

    final FriendSearchActivity_old activity;

    @Override
    public void onRefresh() {
        Logger.info("dev", "dev  lastListvew");
        // Does nothing once the activity's handler is null.
        if (this.activity.handler != null) this.activity.handler.sendEmptyMessage(3);
    }

    @Override
    public void onRangeChanged(int startIndex, int endIndex) {
        Logger.info("dev", "dev  pageImgLoad startIndex=" + startIndex + ",endIndex=" + endIndex);
        if (this.activity.friendList == null || this.activity.pager == null) return;
        // subList needs 0 <= start <= end <= size, and end is exclusive; for example, start 0 and
        // end 10 load images for rows 0 to 9.
        List list = this.activity.friendList.subList(startIndex, endIndex);
        this.activity.pager.loadImages(list, this.activity);
    }
}
