/*
 * A single conversation screen. onCreate reads the UserRecord from the "toChat" extra, builds the
 * bubble list on a cursor adapter and loads the messages stored for the contact's phone. Sends,
 * long-press actions and emoticon picks go through SmsModule and two Handlers, and scrollHandler
 * reloads the list and jumps to its last row. A long press records selectedId and
 * selectedPosition, which the operation dialogs read back. Service listeners added in onCreate are
 * removed in onDestroy, and the database listener added in onResume is removed in onPause.
 */
package com.synefen.modules.sms.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.ClipboardManager;
import android.util.DisplayMetrics;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CursorAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.synefen.R;
import com.synefen.util.BitmapUtils;
import com.synefen.util.StringUtils;
import com.synefen.a.support.AnalyticsHelper;
import com.synefen.modules.history.data.HistoryQuery;
import com.synefen.modules.sms.data.SmsModule;
import com.synefen.services.ServiceLocator;
import com.synefen.services.basic.db.cache.Refreshable;
import com.synefen.services.sms.impl.SmsServiceImpl;
import com.synefen.services.net.listener.ChatListener;
import com.synefen.services.net.model.ChatSession;
import com.synefen.services.net.model.UserInfo;
import com.synefen.services.system.version.VersionInfo;
import com.synefen.services.callback.StringCallback;
import com.synefen.services.user.impl2.UserServiceImpl;
import com.synefen.services.model.UserRecord;
import com.synefen.uicomponent.view.HeadView;

public class ChatActivity extends Activity implements Refreshable,ChatListener,StringCallback {

	private static final String TAG = ChatActivity.class.toString();
	private static ChatActivity instance = null;
	Button sendButton;
	int densityDpi;
	float scaledDensity;
	ListView bubbleList;
	CursorAdapter adapter;
	EditText inputEdit;
	UserRecord conversation;
	private String imagePath;
	private String filePath;
	private UserInfo selectedMessage;
	/**
	 * -1 means no message is selected. A long press sets it, and a delete resets it.
	 */
	long selectedId = -1;
	int selectedPosition = -1;
	boolean selectionPending;
	private Cursor messageCursor;
	boolean systemMessage = false;
	private AdapterView.OnItemLongClickListener longClickListener = new ChatLongClickListener(
			this);
	Handler smileHandler = new SmileHandler(this);
	Handler scrollHandler = new LayoutHandler(this);
	Paint paint = null;
	
	/**
	 * Resolves a content Uri to a file path by reading the MediaStore DATA column of the first
	 * row, closing the cursor before returning.
	 */
	private String getPathFromUri(Uri fileUri) {
		String filePath="";
		Cursor cursor = getContentResolver().query(fileUri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
		  int columnIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
		  cursor.moveToFirst();
		  filePath = cursor.getString(columnIndex);
		  cursor.close();
		  return filePath;
	}


	/**
	 * Code 2 opens the emoticon dialog. Code 0 loads the long-pressed message by selectedId and
	 * offers the self operations when its age is 1, otherwise the user operations.
	 */
	void onMenuAction(int id) {
		switch (id) {
		case 2:
			SmileDialog smiledialog = new SmileDialog(this, smileHandler);
			smiledialog.show();
			break;
		case 0:
			this.selectedMessage = SmsModule.getInstance().getMessage(this.selectedId);
			if(this.selectedMessage.getAge()==1)
				showSelfOperationDialog();
				else
					showUserOperationDialog();
			break;
		default:
			break;
		}
	}

	/**
	 * Passes the ids of the rows just above and below the selection to updateShowTime, and returns
	 * early when the selection is the last row. For position 4 in a list of 10, it uses the ids at
	 * positions 3 and 5.
	 */
	private void reorderMessage(long target) {
		if (this.bubbleList.getCount() == this.selectedPosition + 1)
			return;
		long before = this.bubbleList.getItemIdAtPosition(-1
				+ this.selectedPosition);
		long after = this.bubbleList.getItemIdAtPosition(1 + this.selectedPosition);
		SmsModule.getInstance().updateShowTime(before, after);
	}

	/**
	 * The adapter starts with a null cursor that loadMessages replaces later, so this must run
	 * before loadMessages. It also gives scrollHandler to the root ResizeLayout, which sends
	 * message 2 when the layout changes.
	 */
	private void initViews() {
		((ResizeLayout) findViewById(R.id.RootView)).setHandler(scrollHandler);
		this.bubbleList = ((ListView) findViewById(R.id.bubblelist));
		this.adapter = new MessageAdapter(this,
				R.layout.list_bubble_view, null, new String[] {}, new int[] {});
		((MessageAdapter) this.adapter)
				.setConversation(this.conversation);
		bubbleList.setAdapter(adapter);
		bubbleList.setOnItemLongClickListener(this.longClickListener);
		bubbleList.setOnItemClickListener(new HideKeyboardOnItemClickListener(
				this));
		
		HeadView titleView = (HeadView) findViewById(R.id.headview);
		titleView.setRightBackgroundResource(R.drawable.bt_head_callvideo);
		titleView.setLeftOnClickListener(new FinishOnClickListener(this));
		// The title prefers the company and falls back to the email when the company is blank.
		String email = conversation.getCompany();
		if (StringUtils.isBlank(email)) {
			email = conversation.getEmail();
		}
		String account = conversation.getName();
	
		titleView.setCenterText(email);
		// The right-hand header button gets a call listener only when the contact has a name.
		if (!StringUtils.isBlank(account)) {
			titleView.setRightOnClickListener(new CallOnClickListener(this));
		}

		this.inputEdit = ((EditText) findViewById(R.id.edittext));
		this.sendButton = ((Button) findViewById(R.id.sendbt));
	}

	/**
	 * The input is cleared only when SmsModule accepts the message, so a failed send keeps the
	 * typed text. The button is re-enabled and the list is refreshed either way.
	 */
	final void sendMessage(String text) {
		if (SmsModule.getInstance().sendSms(conversation.getPhone(), text, conversation.getEmail())) {
			this.inputEdit.setText("");
		}
		this.sendButton.setEnabled(true);
		this.scrollHandler.sendEmptyMessage(0);
	}

	private void initListeners() {
		ImageView menuButton = (ImageView) findViewById(R.id.smiles);
		menuButton.setOnClickListener(new ChatMenuOnClickListener(this));
		paint = new Paint();
		paint.setStrokeWidth(40.0F);
		paint.setTextSize(16.0F);

		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay()
				.getMetrics(metrics);
		densityDpi = metrics.densityDpi;
		scaledDensity = metrics.scaledDensity;
		// Clamps the scale to at least 1, so a density scale of 0.75 becomes 1.0.
		if (scaledDensity < 1.0F) {
			scaledDensity = 1.0F;
		}
		inputEdit.addTextChangedListener(new ActivityInputLengthWatcher(this));
		sendButton.setOnClickListener(new SendOnClickListener(this));
	}

	final void showToast(String message) {
		Toast.makeText(this, message, Toast.LENGTH_LONG).show();
	}

	private void showSelfOperationDialog() {
		new AlertDialog.Builder(this)
				.setTitle("选择操作")
				.setItems(R.array.msg_self_operation_items,
						new SelfOperationListener(this)).create().show();
	}

	/**
	 * changeCursor swaps in the new cursor and closes the previous one.
	 */
	private void loadMessages(String account) {
		this.messageCursor = SmsModule.getInstance().queryMessages(account,
				100);
		this.adapter.changeCursor(messageCursor);
	}

	private void showUserOperationDialog() {
		new AlertDialog.Builder(this)
				.setTitle("选择操作")
				.setItems(R.array.msg_user_operation_items,
						new UserOperationListener(this)).create().show();
	}
	
	/**
	 * Copies the value of the selected message's getHeadUrl to the clipboard; resendMessage sends
	 * this same value as its text.
	 */
	final void copyMessage() {
		String text = this.selectedMessage.getHeadUrl();
		((ClipboardManager) getSystemService(CLIPBOARD_SERVICE))
				.setText(text);
	}

	final void resendMessage() {
		sendMessage(this.selectedMessage.getHeadUrl());
	}

	/**
	 * Reorders first, while the row is still in the list, because the neighbours are found by
	 * position. It then deletes by id and clears the selection.
	 */
	final void deleteSelectedMessage() {
		reorderMessage(this.selectedPosition);
		SmsModule.getInstance().deleteMessage(this.selectedId);
		this.selectedId = -1;
	}

	/**
	 * Refreshable callback, registered with the database between onResume and onPause, that marks
	 * the conversation read.
	 */
	public void refresh() {
		HistoryQuery.getInstance().markRead(this.conversation.getAccount());
	}

	/**
	 * Any session change only queues message 0, which reloads the list and scrolls to the bottom.
	 */
	public void onSessionChanged(ChatSession session) {
		scrollHandler.sendEmptyMessage(0);
		
	}

	public void onStatusChanged(String account,int status) {
	}

	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		
		// Request 1 stores the picked path in imagePath and request 2 in filePath. A result other
		// than RESULT_OK leaves both unchanged.
		if (requestCode==1) {
			if (resultCode ==Activity.RESULT_OK){
				
				Uri originalUri = data.getData();
				imagePath = getPathFromUri(originalUri);
			} 
		} else if(requestCode==2){
			if (resultCode ==Activity.RESULT_OK){
				Uri originalUri = data.getData();
				filePath = getPathFromUri(originalUri);
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onResult(String account) {
		if(conversation!=null&&conversation.getPhone().equals(account)){
			finish();
		}
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A window feature has to be requested before setContentView.
		requestWindowFeature(1);
		instance = this;
		this.conversation = ((UserRecord) getIntent()
				.getSerializableExtra("toChat"));
		this.systemMessage = getIntent().getBooleanExtra("isSystemMsg", false);

		setContentView(R.layout.activity_chat);
		// Records the open conversation in SmsModule; onDestroy resets it to null.
		SmsModule.getInstance().setCurrentAccount(conversation.getPhone());
		initViews();
		initListeners();
		UserServiceImpl.getInstance().addListener(this);
		SmsServiceImpl.getInstance().addListener(this);
		this.loadMessages(conversation.getPhone());
		
	}

	/**
	 * Detaches the adapter and closes its cursor, unregisters from both services, and clears the
	 * current account, so those singletons drop their references to this activity.
	 */
	protected synchronized void onDestroy() {
		super.onDestroy();
		if (bubbleList != null) {
			bubbleList.setAdapter(null);
			bubbleList = null;
		}
		if (adapter != null) {
			Cursor cursor = adapter.getCursor();
			if (cursor != null) {
				cursor.close();
			}
			adapter = null;
		}
		conversation = null;
		UserServiceImpl.getInstance().removeListener(this);
		SmsServiceImpl.getInstance().removeListener(this);
		SmsModule.getInstance().setCurrentAccount(null);
		longClickListener = null;
		smileHandler= null;
		
		instance = null;
		BitmapUtils.recycleView(findViewById(R.id.RootView));
		System.gc();
	}

	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
	}

	protected void onPause() {
		super.onPause();
		AnalyticsHelper.onPauseSession(this);
		AnalyticsHelper.logEvent(this, "37", "");
		ServiceLocator.getDatabase().removeListener(this);
	}

	protected void onResume() {
		super.onResume();
		AnalyticsHelper.onResumeSession(this);
		AnalyticsHelper.logEvent(this, "34", "");
		// Marks the conversation read each time the screen comes back to the front, then starts
		// listening to the database.
		HistoryQuery.getInstance().markRead(this.conversation.getAccount());
		ServiceLocator.getDatabase().addListener(this);
	}


	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Saves the selected message id under "selIndex".
		outState.putLong("selIndex", this.selectedId);
	}

	protected void onStart() {
		super.onStart();
		// Cancels the message notification each time the screen becomes visible.
		ServiceLocator.getNotificationService().cancelNotification(VersionInfo.getMessageNotifyId(), this);
	}

	public void onWindowFocusChanged(boolean value) {
		super.onWindowFocusChanged(value);
	}
	
}
