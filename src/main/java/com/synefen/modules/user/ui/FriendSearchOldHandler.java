/*
 * Applies, on the handler's thread, the messages posted for the old friend search screen by the
 * load task, the list callbacks and the cancel listener. Code 1 shows the loaded list or an empty
 * notice, 5 opens a cancellable loading dialog, 2 refreshes the rows, 3 asks for the next page
 * through loadFriends(false), and 4 closes the dialog.
 */
package com.synefen.modules.user.ui;

import android.app.ProgressDialog;
import android.os.Handler;
import android.os.Message;
import android.view.View;

/**
 * @description 好友列表界面的消息处理
 */
class FriendSearchOldHandler extends Handler {
    FriendSearchOldHandler(FriendSearchActivity_old activity) {
        this.activity = activity;
    }

    final FriendSearchActivity_old activity;

    @Override
    public void handleMessage(Message message) {
        switch (message.what) {
            case 1: // 显示好友列表
                // A null or empty list shows the toast and the refresh text; otherwise the adapter
                // gets the whole accumulated list, not just the newest page.
                if (this.activity.friendList == null || this.activity.friendList.isEmpty()) {
                    this.activity.showToast("暂时没有好友!");
                    if (this.activity.refreshText != null) activity.refreshText.setVisibility(View.VISIBLE);
                } else {
                    if (this.activity.adapter != null) {
                        this.activity.adapter.setData(this.activity.friendList);
                        this.activity.adapter.notifyDataSetChanged();
                    }
                    if (this.activity.refreshText != null) this.activity.refreshText.setVisibility(View.GONE);
                }
                // The footer is hidden in both outcomes; footerView is used without a check, so it
                // must exist before message 1 arrives.
                this.activity.footerView.setVisibility(View.GONE);
                if (this.activity.progressDialog != null) this.activity.progressDialog.dismiss();
                break;
            case 5: // 显示加载等待框
                // A dialog left over from an earlier load is dismissed before the new one replaces
                // the field.
                if (this.activity.progressDialog != null) this.activity.progressDialog.dismiss();
                this.activity.progressDialog = ProgressDialog.show(this.activity, "请稍等...", "获取数据中...", true);
                this.activity.progressDialog.setCancelable(true);
                // Cancelling interrupts the load thread and posts 4 back to this handler.
                this.activity.progressDialog.setOnCancelListener(new FriendSearchOldCancelListener(this));
                break;
            case 2: // 刷新列表
                if (this.activity.adapter != null) {
                    this.activity.adapter.notifyDataSetChanged();
                }
                break;
            case 3: // 加载更多
                // false is passed on every load-more request, whether it comes from a retry click
                // or a refresh callback.
                this.activity.loadFriends(false);
                break;
            case 4: // 取消加载
                if (this.activity.progressDialog != null) this.activity.progressDialog.dismiss();
                break;
        }

        super.handleMessage(message);
    }
}
