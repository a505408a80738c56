/*
 * Drives the add-friend-by-number screen as a singleton module registered with UiManager under its
 * class name. openAddFriendPage asks UiManager to start the page with this layout and tag.
 * attachActivity must run before setExtras, because setExtras looks up every view through the
 * attached activity, wires the header's back and search buttons, and schedules the keyboard task.
 * The package-level fields phoneInput, handler, timer, searchThread, searching and progressDialog
 * are shared state that the search and cancel listeners and AddFriendHandler2 read and write.
 * onDestroy tears that state down, onPause hides the keyboard, and the resume and pause hooks
 * report analytics sessions.
 */
package com.synefen.modules.user.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextWatcher;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.synefen.R;
import com.synefen.modules.ModuleLifecycle;
import com.synefen.modules.UiManager;
import com.synefen.modules.user.action.FriendManager;
import com.synefen.uicomponent.view.HeadView;
import com.synefen.util.BitmapUtils;
import com.synefen.util.DeviceCapability;
import com.synefen.a.support.AnalyticsHelper;

import java.util.Timer;

/**
 * @description 添加好友主页面
 */
public class AddFriendController implements View.OnClickListener, ModuleLifecycle {
    private static final String TAG = AddFriendController.class.getSimpleName();
    /**
     * Single shared controller; the constructor sets it, so any construction inside the package
     * replaces the current instance.
     */
    private static AddFriendController instance;
    private TextView addButton;
    EditText phoneInput;
    private TextWatcher textWatcher = new PhoneTextWatcher(this);
    Handler handler;
    Timer timer;
    Timer keyboardTimer;
    Thread searchThread;
    Activity activity;
    /**
     * Click guard for the header search button: the search listener clears it while it handles a
     * click and sets it back on every exit path, so a click is only processed while it is true.
     */
    boolean searching = true;
    /**
     * Loading dialog opened by the search listener; AddFriendHandler2 dismisses and clears it
     * after each message, and onDestroy does the same.
     */
    ProgressDialog progressDialog = null;

    /**
     * Because the constructor registers with UiManager under TAG, the lazy creation in getInstance
     * also registers the module.
     */
    AddFriendController() {
        instance = this;
        UiManager.registerModule(TAG, this);
    }

    public static AddFriendController getInstance() {
        // Returns the existing controller if one was made, otherwise builds and registers a new
        // one.
        if (instance == null) instance = new AddFriendController();
        return instance;
    }

    public static boolean hasInstance() {
        return instance != null;
    }

    // 供同包的监听器弹出提示
    static void showToastOf(AddFriendController controller, String msg) {
        controller.showToast(msg);
    }

    private void showToast(String msg) {
        // Uses the attached activity as context, so it needs attachActivity to have run first.
        Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void attachActivity(Activity activity, boolean isFragment) {
        this.activity = activity;
    }

    @Override
    public void setExtras(Bundle bundleArguments) {
        // Handler that turns search results into UI actions; onDestroy nulls this field.
        this.handler = new AddFriendHandler2(this);

        this.phoneInput = ((EditText) this.activity.findViewById(R.id.add_phone));
        this.phoneInput.addTextChangedListener(this.textWatcher);

        this.addButton = ((TextView) this.activity.findViewById(R.id.button_add));
        // In tablet mode the add button is hidden and gets no listener; otherwise its clicks go to
        // onClick below.
        if (UiManager.isTabletMode()) this.addButton.setVisibility(View.GONE);
        else
            this.addButton.setOnClickListener(this);

        HeadView head = (HeadView) this.activity.findViewById(R.id.headview);
        head.setCenterText("按号码查找");
        head.setRightBackgroundResource(R.drawable.bt_add_as_friend);
        // The left header button goes back through getInstance, and the right one starts the
        // number search using the shared fields below.
        head.setLeftOnClickListener(new AddFriendLeftClickListener(this));

        head.setRightOnClickListener(new AddFriendSearchClickListener(this));
        this.phoneInput.requestFocus();
        // Delay lets focus settle before the keyboard opens. This Timer is kept in keyboardTimer,
        // so onDestroy cancels it; the timer field stays free for the search timeout.
        if (this.keyboardTimer != null) this.keyboardTimer.cancel();
        this.keyboardTimer = new Timer();
        this.keyboardTimer.schedule(new ShowKeyboardTask(this), 300L);
    }

    @Override
    public void onCreateContextMenu(ContextMenu paramContextMenu, View paramView,
            ContextMenu.ContextMenuInfo paramContextMenuInfo) {
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return false;
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        return false;
    }

    @Override
    public void onDestroy() {
        // Dismissed before the reference is dropped, so no dialog outlives the screen.
        if (this.progressDialog != null) this.progressDialog.dismiss();
        this.progressDialog = null;

        // Interrupt only sets the thread's flag or breaks a blocking wait; the search thread has
        // to respond to it itself.
        if ((this.searchThread != null) && (this.searchThread.isAlive())) this.searchThread.interrupt();
        this.searchThread = null;
        // Nulling the handler lets code that checks it for null stop delivering results after
        // teardown.
        this.handler = null;
        if (this.timer != null) {
            // Exceptions from cancel are swallowed so teardown still reaches the keyboard timer
            // and view recycling.
            try {
                this.timer.cancel();
            } catch (Exception localException) {
            }
            this.timer = null;
        }
        if (this.keyboardTimer != null) {
            this.keyboardTimer.cancel();
            this.keyboardTimer = null;
        }
        // Recycles the bitmaps under the page's root view; the guard skips this when no activity
        // was ever attached.
        if (activity != null) BitmapUtils.recycleView(activity.findViewById(R.id.FriendsAdd_RootView));
        System.gc();
    }

    @Override
    public void onResume() {
        AnalyticsHelper.onResumeSession(this.activity);
        AnalyticsHelper.logEvent(this.activity, "19", "");
    }

    @Override
    public void onPause() {
        AnalyticsHelper.onPauseSession(this.activity);
        AnalyticsHelper.logEvent(this.activity, "22", "");
        // Skips hiding the keyboard when no activity is attached or setExtras has not looked up
        // the input yet.
        if (activity != null && this.phoneInput != null) {
            DeviceCapability.hideSoftInput(activity, this.phoneInput);
        }
    }

    /**
     * Asks whether to send an SMS invitation to an unregistered number; AddFriendHandler2 calls
     * this for message 1, and the yes and no buttons go to ConfirmSearchListener and
     * CancelDialogListener.
     */
    void showInviteDialog() {
        AlertDialog.Builder alert = new AlertDialog.Builder(activity);
        alert.setMessage("对方未注册，是否发送短信邀请？");
        alert.setTitle("提示");
        alert.setPositiveButton("是", new ConfirmSearchListener(this));
        alert.setNegativeButton("否", new CancelDialogListener(this));
        AlertDialog dialog = alert.create();
        dialog.show();
    }

    // 供同包的监听器发送邀请
    static void requestFriendOf(AddFriendController controller, String userId) {
        controller.requestFriend(userId);
    }

    private void requestFriend(String userId) {
        AnalyticsHelper.logEvent(this.activity, "21", "");
        // The invitation SMS is sent from the attached activity, after the analytics event is
        // logged.
        FriendManager.getInstance().sendInviteSms(this.activity, userId);
    }

    // 获取按号码查找的Activity组件
    public void openAddFriendPage(Bundle paramBundle) {
        // A null bundle is replaced so callers may pass none; the layout id and TAG are then
        // written into it, overwriting any values under those keys, so UiManager builds this page
        // under the same tag this module is registered with.
        if (paramBundle == null) paramBundle = new Bundle();
        paramBundle.putInt("resId", R.layout.contacts_friends_add);
        paramBundle.putString("tag", TAG);
        UiManager.startActivity(paramBundle, R.id.left_fragment_container);
    }

    public void goBack() {
        // Stops the page registered under TAG in the attached activity.
        UiManager.stopActivity(activity, TAG);
    }

    @Override
    public void onClick(View v) {
        // Only the add button is handled here; it calls requestFriend with an empty user id.
        switch (v.getId()) {
            case R.id.button_add:
                requestFriend("");
                break;
        }
    }
}
