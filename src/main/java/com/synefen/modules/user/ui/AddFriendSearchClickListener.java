/*
 * Runs a phone-number search when the header's search button is pressed. It checks the trimmed
 * input with FriendManager, then checks the network and the input length, then shows a cancellable
 * loading dialog, arms a 10-second timeout and starts a FriendInfoLoader thread, storing each of
 * these in the controller's shared fields. The controller's searching flag is cleared while a
 * click is processed and restored on every exit path.
 */
package com.synefen.modules.user.ui;

import android.app.ProgressDialog;
import android.view.View;

import com.synefen.R;
import com.synefen.modules.user.action.FriendManager;
import com.synefen.util.DeviceCapability;
import com.synefen.a.support.AnalyticsHelper;

import java.util.Timer;

/**
 * @description 搜索请求按钮被点击
 */
//Search按钮的点击事件监听接口响应 搜索请求按钮被点击
class AddFriendSearchClickListener implements View.OnClickListener {
    AddFriendSearchClickListener(AddFriendController controller) {
        this.controller = controller;
    }
    final AddFriendController controller;

    @Override
    public void onClick(View v) {
        if (this.controller.searching) {
            this.controller.searching = false;
            // Trimmed input; this same text is given to the loader thread.
            String text = this.controller.phoneInput.getText().toString().trim();
            String errorstr = FriendManager.getInstance().checkAddFriendError(text);
            // When FriendManager returns an error message, the input is rejected with a toast and
            // clicks are re-enabled.
            if (errorstr != "") {
                this.controller.searching = true;
                AddFriendController.showToastOf(this.controller, errorstr);
            } else {
                AnalyticsHelper.logEvent(this.controller.activity, "20", "");
                // Network type 0 counts as no network and leads to the alert branch at the end.
                if (DeviceCapability.getNetworkType(this.controller.activity) != 0) {
                    int length = this.controller.phoneInput.getText().toString().trim().length();
                    // 判断当前搜索的输入框内容不存在
                    if (length <= 0) {
                        DeviceCapability.showAlert(this.controller.activity, R.string.prompt, R.string.search_firend_prompt);
                    } else if (length > 12) {// 用户昵称超过长度
                        DeviceCapability.showAlert(this.controller.activity, R.string.prompt, R.string.name_too_long);
                    } else {// 执行查询请求
                        // Any earlier dialog is dismissed before the field is replaced, so only
                        // one loading dialog is on screen.
                        if (this.controller.progressDialog != null) this.controller.progressDialog.dismiss();
                        this.controller.progressDialog = ProgressDialog.show(this.controller.activity, "请稍等...", "正在处理请求...",
                                true);
                        // Cancelling the dialog runs AddFriendSearchCancelListener, which
                        // interrupts the search thread and clears the timer.
                        this.controller.progressDialog.setCancelable(true);
                        this.controller.progressDialog.setOnCancelListener(new AddFriendSearchCancelListener(this));
                        // If a timer from an earlier search is still set, it is cancelled and
                        // cleared and no timeout is armed for this search; a new 10000 ms timeout
                        // is armed only when the field was already null.
                        if (this.controller.timer != null) {
                            try {
                                this.controller.timer.cancel();
                            } catch (Exception e) {
                            }
                            this.controller.timer = null;
                        } else {
                            if (text.length() > 0) {
                                this.controller.timer = new Timer();
                                this.controller.timer.schedule(new TimeoutTask(this), 10000L);
                            }
                        }
                        // The search runs off the UI thread; the reference is kept so the cancel
                        // listener and onDestroy can interrupt it.
                        this.controller.searchThread = new Thread(new FriendInfoLoader(this, text));
                        this.controller.searchThread.start();
                    }
                    // Clicks are re-enabled as soon as the thread starts, or after a length alert,
                    // not when the search completes.
                    this.controller.searching = true;
                } else {// 不存在网络
                    DeviceCapability.showAlert(this.controller.activity,
                            this.controller.activity.getString(R.string.seach_network_title1),
                            this.controller.activity.getString(R.string.seach_network_title));
                    this.controller.searching = true;
                }
            }
        }
    }
}
