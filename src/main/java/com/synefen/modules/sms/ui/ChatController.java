/*
 * Drives one chat screen as a singleton that registers itself with UiManager, gets its Activity
 * from attachActivity and builds the list, header and input handling in setExtras from the
 * "toChat" record. The listener and handler classes in this package read and write its
 * package-private fields (selection, views, handlers) and call back into it. Service callbacks
 * post to refreshHandler or close the screen, and database changes mark the chat read while it is
 * resumed. attachActivity must run before setExtras, because setExtras looks up views on activity.
 * onDestroy releases the cursor and listeners and clears the static instance.
 */
package com.synefen.modules.sms.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.text.ClipboardManager;
import android.util.DisplayMetrics;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CursorAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.synefen.R;
import com.synefen.modules.ModuleLifecycle;
import com.synefen.modules.UiManager;
import com.synefen.modules.history.data.HistoryQuery;
import com.synefen.modules.sms.data.SmsModule;
import com.synefen.services.ServiceLocator;
import com.synefen.services.basic.db.cache.Refreshable;
import com.synefen.services.sms.impl.SmsServiceImpl;
import com.synefen.services.net.listener.ChatListener;
import com.synefen.services.net.model.ChatSession;
import com.synefen.services.net.model.UserInfo;
import com.synefen.services.system.version.VersionInfo;
import com.synefen.services.user.impl2.UserServiceImpl;
import com.synefen.services.callback.StringCallback;
import com.synefen.services.model.UserRecord;
import com.synefen.uicomponent.view.HeadView;
import com.synefen.util.BitmapUtils;
import com.synefen.util.DeviceCapability;
import com.synefen.util.StringUtils;
import com.synefen.a.support.AnalyticsHelper;
import com.synefen.a.support.Logger;

public class ChatController implements ModuleLifecycle, Refreshable, ChatListener, StringCallback {

    /**
     * Serves as the UiManager registration key and as the tag for close; startChat puts the same
     * simple name into its bundle.
     */
    private static final String TAG = ChatController.class.getSimpleName();

    /**
     * Set by the constructor and cleared by onDestroy; isActive only reports whether this is
     * non-null.
     */
    private static ChatController instance = null;
    Button sendButton;
    int densityDpi;
    float scaledDensity;
    ListView messageList;
    CursorAdapter messageAdapter;
    EditText inputEditText;
    UserRecord chatInfo;
    /**
     * -1 means nothing is selected; ItemLongClickListener sets this and selectedPosition before
     * the operation dialog opens, and deleteMessage resets this to -1.
     */
    long selectedId = -1;
    int selectedPosition = -1;
    /**
     * Set from the "isSystemMsg" extra; the send and call clicks check it first.
     */
    boolean systemMessage = false;

    /**
     * A directly registered handler to handle smile key message
     */
    Handler smileHandler;
    /**
     * A directly registered handler to handle message update message
     */
    Handler refreshHandler;
    /**
     * A click listener to handle long item click event
     */
    private AdapterView.OnItemLongClickListener itemLongClickListener = new ItemLongClickListener(this);
    /**
     * Holds the latest cursor from reloadMessages; the adapter uses it, and onDestroy closes
     * whatever cursor the adapter holds.
     */
    private Cursor messageCursor;
    Activity activity;
    /**
     * Set from the long-pressed row; copyMessage and resendMessage take its getHeadUrl value as
     * the message text.
     */
    private UserInfo currentMessage;

    /**
     * Created in setupInputs; ControllerInputLengthWatcher measures the typed text with it.
     */
    Paint paint = null;

    /**
     * Each new controller replaces the static instance and registers itself under TAG.
     */
    public ChatController() {
        instance = this;
        UiManager.registerModule(TAG, instance);
    }

    /**
     * Action 0 loads the selected message, and a getAge of 1 opens the copy/resend/delete dialog
     * while any other value opens the copy/delete dialog. Action 2 opens the smiley picker; other
     * values do nothing.
     */
    void handleMenuAction(int item) {
        switch (item) {
            case 0:
                currentMessage = SmsModule.getInstance().getMessage(selectedId);
                if (currentMessage.getAge() == 1) {
                    showSelfOperationDialog();
                } else {
                    showUserOperationDialog();
                }
                break;
            case 2:
                SmileDialog dlg = new SmileDialog(activity, smileHandler);
                dlg.show();
                break;
        }
    }

    /**
     * Hands the ids of the rows on either side of the selected row to updateShowTime. It is skipped
     * when the last row is selected. With 5 rows and position 2, the ids at 1 and 3 are passed.
     * For position 0, the "before" id is AdapterView.INVALID_ROW_ID.
     */
    private void reorderAround(long id) {
        if (messageList.getCount() == selectedPosition + 1) {
            return;
        }
        long beforeId = messageList.getItemIdAtPosition(selectedPosition - 1);
        long afterId = messageList.getItemIdAtPosition(selectedPosition + 1);
        SmsModule.getInstance().updateShowTime(beforeId, afterId);
    }

    /**
     * The input is cleared only when sendSms reports success, but the button is re-enabled and a
     * what=0 refresh posted either way, which undoes the disable done by the send click.
     */
    void sendMessage(String text) {
        if (SmsModule.getInstance().sendSms(chatInfo.getPhone(), text, chatInfo.getEmail())) {
            inputEditText.setText("");
        }
        sendButton.setEnabled(true);
        refreshHandler.sendEmptyMessage(0);
    }

    final void showToast(String s) {
        Toast.makeText(activity, s, Toast.LENGTH_LONG).show();
    }

    private void reloadMessages(String key) {
        // Loads up to 100 messages for the key; CursorAdapter.changeCursor swaps the new cursor in
        // and closes the previous one.
        messageCursor = SmsModule.getInstance().queryMessages(key, 100);
        messageAdapter.changeCursor(messageCursor);
    }

    public static boolean isActive() {
        return instance != null;
    }

    /**
     * Creates a controller only when none exists; the constructor already stores itself in
     * instance.
     */
    public static ChatController getInstance() {
        if (instance == null) {
            instance = new ChatController();
        }
        return instance;
    }

    /**
     * Needs activity and chatInfo set, and refreshHandler already created, since the root layout
     * is given that handler here.
     */
    private void initViews() {
        ResizeLayout rootLayout = (ResizeLayout) activity.findViewById(R.id.ChatRootView);
        rootLayout.setHandler(refreshHandler);

        messageList = (ListView) activity.findViewById(R.id.bubblelist);

        // The adapter starts with a null cursor; rows appear only once reloadMessages supplies
        // one.
        messageAdapter = new MessageAdapter(activity, R.layout.list_bubble_view, null,
                new String[]{}, new int[]{});
        ((MessageAdapter) messageAdapter).setConversation(chatInfo);
        messageList.setAdapter(messageAdapter);
        messageList.setOnItemLongClickListener(itemLongClickListener);
        messageList.setOnItemClickListener(new ControllerHideKeyboardOnItemClickListener(this));

        HeadView headView = (HeadView) activity.findViewById(R.id.headview);
        headView.setRightBackgroundResource(R.drawable.bt_head_callvideo);
        headView.setLeftOnClickListener(new ControllerBackOnClickListener(this));
        String company = chatInfo.getCompany();
        // The title falls back to the email when the company is blank.
        company = StringUtils.isBlank(company) ? chatInfo.getEmail() : company;
        String phone = chatInfo.getName();
        headView.setCenterText(company);
        // The call button gets a listener only for a non-blank name, because
        // ControllerCallOnClickListener dials that name.
        if (!StringUtils.isBlank(phone)) {
            headView.setRightOnClickListener(new ControllerCallOnClickListener(this));
        }

        inputEditText = (EditText) activity.findViewById(R.id.edittext);

        sendButton = (Button) activity.findViewById(R.id.sendbt);
    }

    /**
     * Must run after initViews, which finds inputEditText and sendButton used here.
     */
    private void setupInputs() {

        ImageView smile = (ImageView) activity.findViewById(R.id.smiles);
        smile.setOnClickListener(new SmileOnClickListener(this));

        paint = new Paint();
        paint.setStrokeWidth(40.0f);
        // The text size is in raw units; the length watcher scales the measured width by
        // densityDpi/160.
        paint.setTextSize(16);

        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        densityDpi = metrics.densityDpi;
        scaledDensity = metrics.scaledDensity;
        // Floors scaledDensity at 1.0, so a reported 0.75 becomes 1.0.
        if (scaledDensity < 1.0f) {
            scaledDensity = 1.0f;
        }

        inputEditText.addTextChangedListener(new ControllerInputLengthWatcher(this));
        sendButton.setOnClickListener(new ControllerSendOnClickListener(this));

    }


    private void showSelfOperationDialog() {
        AlertDialog dialog = new AlertDialog.Builder(activity).setTitle("选择操作").setItems(
                R.array.msg_self_operation_items, new SelfOperationClickListener(this)
        ).create();
        dialog.show();
    }

    private void showUserOperationDialog() {
        AlertDialog dialog = new AlertDialog.Builder(activity).setTitle("选择操作").setItems(
                R.array.msg_user_operation_items, new UserOperationClickListener(this)
        ).create();
        dialog.show();
    }

    /**
     * Depends on currentMessage having been set by a long press first.
     */
    final void copyMessage() {
        String content = currentMessage.getHeadUrl();
        ClipboardManager clip = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        clip.setText(content);
    }

    /**
     * Goes through sendMessage, so a successful resend also clears the input box.
     */
    final void resendMessage() {
        String content = currentMessage.getHeadUrl();
        sendMessage(content);
    }

    final void deleteMessage() {
        // Runs before the delete so the neighbours' ids are read while the row is still in the
        // list.
        reorderAround(selectedPosition);
        SmsModule.getInstance().deleteMessage(selectedId);
        selectedId = -1;
    }

    @Override
    public void refresh() {
        // Called on database changes while registered, which is only between onResume and
        // onPause. Each call marks this chat read.
        if (chatInfo != null) {
            HistoryQuery.getInstance().markRead(chatInfo.getAccount());
        }
    }

    /**
     * Returning false leaves key events unhandled here.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return false;
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        return false;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v,
                                    ContextMenu.ContextMenuInfo menuInfo) {
    }

    /**
     * Any session change posts a what=0 refresh, which notifies the adapter and scrolls to the
     * last row.
     */
    @Override
    public void onSessionChanged(ChatSession session) {
        refreshHandler.sendEmptyMessage(0);
    }


    @Override
    public void onResult(String msg) {
        // Closes the screen only when the callback string equals this chat's phone; after
        // onDestroy clears chatInfo, results are ignored.
        if (chatInfo != null && chatInfo.getPhone().equals(msg)) {
            close();
        }
    }

    @Override
    public void onStatusChanged(String status, int statusCode) {
    }

    /**
     * Marks the chat read on entry, then listens for database changes so refresh keeps marking it
     * read while the screen is resumed.
     */
    @Override
    public void onResume() {
        AnalyticsHelper.onResumeSession(activity);
        AnalyticsHelper.logEvent(activity, "34", "");

        if (chatInfo != null) {
            HistoryQuery.getInstance().markRead(chatInfo.getAccount());
        }
        ServiceLocator.getDatabase().addListener(this);
    }


    /**
     * The keyboard is hidden only if the views exist; removing the database listener pairs with
     * the addListener in onResume.
     */
    @Override
    public void onPause() {
        AnalyticsHelper.onPauseSession(activity);
        AnalyticsHelper.logEvent(activity, "37", "");
        // 隐藏输入法
        if (activity != null && inputEditText != null) {
            DeviceCapability.hideSoftInput(activity, inputEditText);
        }
        ServiceLocator.getDatabase().removeListener(this);
    }

    @Override
    public void attachActivity(Activity activity, boolean isFullScreen) {
        this.activity = activity;
    }

    /**
     * Expects a "toChat" UserRecord in the bundle, since the phone is read from it right away.
     * Both handlers are created before initViews, which hands refreshHandler to the root layout.
     */
    @Override
    public void setExtras(Bundle bundle) {
        chatInfo = (UserRecord) bundle.getSerializable("toChat");
        systemMessage = bundle.getBoolean("isSystemMsg", false);

        smileHandler = new SmileHandler2(this);
        refreshHandler = new RefreshHandler(this);

        Logger.info("dev", "dev ChatActivity initView systemID= " + chatInfo.getPhone());
        // Tells SmsModule which account is open; onDestroy resets it to null.
        SmsModule.getInstance().setCurrentAccount(chatInfo.getPhone());

        initViews();

        setupInputs();

        // register listener to receive new messages
        UserServiceImpl.getInstance().addListener(this);
        SmsServiceImpl.getInstance().addListener(this);
        // query messages
        reloadMessages(chatInfo.getPhone());

        // Cancels the message notification once this chat is set up.
        ServiceLocator.getNotificationService().cancelNotification(VersionInfo.getMessageNotifyId(), activity);

    }

    /**
     * A null bundle is replaced with an empty one; the layout id and tag are added before
     * UiManager shows it in the left fragment container.
     */
    public void startChat(Bundle paras) {
        if (paras == null) {
            paras = new Bundle();
        }

        paras.putInt("resId", R.layout.activity_chat);
        paras.putString("tag", ChatController.class.getSimpleName());

        UiManager.startActivity(paras, R.id.left_fragment_container);
        Logger.info("dev", "dev ChatActivity startActivity");


    }

    /**
     * Tears down in order: detaches and drops the adapter, closes its cursor, removes both service
     * listeners and the current account, and recycles bitmaps under the root view. It then clears
     * the static instance so isActive returns false.
     */
    @Override
    public synchronized void onDestroy() {
        if (messageList != null) {
            messageList.setAdapter(null);
            messageList = null;
        }
        if (messageAdapter != null) {
            Cursor cursor = messageAdapter.getCursor();
            if (cursor != null) {
                cursor.close();
            }
            messageAdapter = null;
        }
        chatInfo = null;
        UserServiceImpl.getInstance().removeListener(this);
        SmsServiceImpl.getInstance().removeListener(this);
        SmsModule.getInstance().setCurrentAccount(null);

        itemLongClickListener = null;
        smileHandler = null;

        if (activity != null) {
            BitmapUtils.recycleView(activity.findViewById(R.id.ChatRootView));
        }
        instance = null;
        System.gc();
    }

    /**
     * Both the back button and onResult close the screen through here, stopping the activity
     * registered under TAG.
     */
    public void close() {
        UiManager.stopActivity(activity, TAG);
    }
}
