/*
 * Profile screen for another user, opened with a serialized UserInfo and mode flags in the
 * launching Intent. onCreate reads those extras, picks which footer rows are visible (agree, add
 * or say-hi, call and message), and then fills the fields from the UserInfo. onStart may start a
 * background user lookup. onClick routes taps to sending an agreement, checking and sending a
 * friend request, placing a call, or opening chat. The idle flag keeps the request paths from
 * overlapping, and onDestroy interrupts the worker threads, dismisses the progress dialog and
 * nulls handler.
 */
package com.synefen.modules.user.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.synefen.AppState;
import com.synefen.R;
import com.synefen.util.BitmapUtils;
import com.synefen.util.StringUtils;
import com.synefen.a.support.AnalyticsHelper;
import com.synefen.modules.call.callmanager.CallManager2;
import com.synefen.modules.call.callmanager.CallMode;
import com.synefen.modules.history.data.HistoryQuery;
import com.synefen.modules.notify.data.NotifyManager;
import com.synefen.modules.sms.data.SmsModule;
import com.synefen.modules.user.action.FriendManager;
import com.synefen.modules.user.model.UserInfo;
import com.synefen.services.net.model.ContactListType;
import com.synefen.services.system.impl.NotificationServiceImpl;
import com.synefen.services.system.version.VersionInfo;
import com.synefen.uicomponent.view.HeadView;

public class FriendsAddDetailActivity_old extends Activity implements
		View.OnClickListener {

	/**
	 * Set from the "friend" extra in onCreate; most methods use it without a null check, so that
	 * extra is required.
	 */
	UserInfo friend;
	Thread avatarThread;
	ImageView avatarView;
	String friendId;
	ProgressDialog progressDialog;
	/**
	 * Shared busy flag: sendRequest, sendAgree and checkAndAddFriend each go ahead only while it
	 * is true, and each sets it false before starting work.
	 */
	boolean idle = true;
	/**
	 * Holds the "AddFriend" extra, which shows the agree row; the add-button click also uses it as
	 * a re-entry guard.
	 */
	private boolean addFriendMode = false;
	boolean addRequest = false;
	// 该好友来自哪个列表
	int sourceType = -1;

	private Thread addThread = null;

	/**
	 * Receives message -1 from the error paths of checkAndAddFriend. onDestroy sets it to null,
	 * which is why every send is guarded.
	 */
	Handler handler = new OldAddFriendHandler(this);

	Thread requestThread = null;

	/**
	 * The getRegion() text is shown as the name, with getPhoneNum() used when it is blank.
	 * getNickName() fills the account line only when it is non-blank; otherwise the layout's own
	 * text stays.
	 */
	void showFriendInfo(final UserInfo friendInfo) {
		final String displayName = friendInfo.getRegion();
		final String name = StringUtils.isBlank(displayName) ? friendInfo
				.getPhoneNum() : displayName;
		final String accountId = friendInfo.getNickName();

		headView.setCenterText("详细资料");
		displayNameView.setText(name);

		if (!StringUtils.isBlank(accountId)) {
			accountIdView.setText(accountId);
		}
		// A status of 0 shows the male icon, and any other value shows the female icon.
		if (friendInfo.getStatus() == 0) {
			femaleIcon.setVisibility(View.GONE);
			maleIcon.setVisibility(View.VISIBLE);
		} else {
			femaleIcon.setVisibility(View.VISIBLE);
			maleIcon.setVisibility(View.GONE);
		}
		String phoneNum = "";
		// A phone number is shown only when the source is the contacts list; for any other source
		// phoneNum stays empty and the phone row is hidden.
		if (sourceType == ContactListType.CONTACTS.getCode()) {
			phoneNum = friendInfo.getAddress();
		}
		final String city = friendInfo.getHeadUrl();
		final String memoText = friendInfo.getDescription();
		// The four branches cover every blank/non-blank pairing of phone and memo. Each branch
		// hides the empty rows and gives the visible ones that pairing's backgrounds; for example,
		// a phone with a blank memo shows the phone row and hides the memo row.
		if (!StringUtils.isBlank(phoneNum) && StringUtils.isBlank(memoText)) {
			phoneView.setText(phoneNum);
			cityLayout.setBackgroundResource(R.drawable.kuangxia);
			memoLayout.setVisibility(View.GONE);
			phoneLayout.setVisibility(View.VISIBLE);
		} else if (StringUtils.isBlank(phoneNum)
				&& !StringUtils.isBlank(memoText)) {
			cityLayout.setBackgroundResource(R.drawable.kuangshang);
			memoView.setText(memoText);
			memoLayout.setBackgroundResource(R.drawable.kuangxia);
			phoneLayout.setVisibility(View.GONE);
			memoLayout.setVisibility(View.VISIBLE);
		} else if (StringUtils.isBlank(phoneNum)
				&& StringUtils.isBlank(memoText)) {
			cityLayout.setBackgroundResource(R.drawable.kuangbai);
			memoLayout.setVisibility(View.GONE);
			phoneLayout.setVisibility(View.GONE);
		} else if (!StringUtils.isBlank(phoneNum)
				&& !StringUtils.isBlank(memoText)) {
			phoneView.setText(phoneNum);
			phoneLayout.setBackgroundResource(R.drawable.kuangshang);
			cityLayout.setBackgroundResource(R.drawable.kuangzhong);
			memoView.setText(memoText);
			memoLayout.setBackgroundResource(R.drawable.kuangxia);
			memoLayout.setVisibility(View.VISIBLE);
			phoneLayout.setVisibility(View.VISIBLE);
		}

		// getHeadUrl() is displayed in the city field, with a fixed placeholder text when it is
		// blank.
		if (!StringUtils.isBlank(city)) {
			cityView.setText(city);
		} else {
			cityView.setText("未知");
		}

		friendId = friendInfo.getUserId();

		// An avatar already carried in the UserInfo is decoded directly, with the default portrait
		// if decoding returns null. Without one, a non-null getSignature() starts LoadHeadTask on
		// avatarThread; otherwise the default portrait is shown.
		if (friendInfo.getAvatar() != null) {
			final Bitmap bitmap = BitmapUtils.decodeSmallImage(friendInfo
					.getAvatar());
			if (bitmap != null) {
				avatarView.setImageBitmap(bitmap);
			} else {
				avatarView.setImageResource(R.drawable.default_portrait);
			}
		} else {
			if (friendInfo.getSignature() != null) {
				avatarThread = new Thread(new LoadHeadTask(this, friendInfo));
				avatarThread.start();
			} else {
				avatarView.setImageResource(R.drawable.default_portrait);
			}
		}
	}

	void showToast(final String content) {
		Toast.makeText(this, content, Toast.LENGTH_SHORT).show();
	}

	// //////////////////////////////////////////////////////////////////////////
	// UI
	// //////////////////////////////////////////////////////////////////////////
	private void setAgreeVisible(final boolean enabled) {
		// The agree button gets its click listener only when the row is shown.
		if (enabled) {
			agreeLayout.setVisibility(View.VISIBLE);
			((Button) findViewById(R.id.addfriend_agree_btn_new))
					.setOnClickListener(this);
		} else {
			agreeLayout.setVisibility(View.GONE);
		}
	}

	private void initViews() {

		headView = (HeadView) findViewById(R.id.headview);
		headView.setLeftOnClickListener(new FinishOnClickListener(this));

		femaleIcon = (ImageView) findViewById(R.id.addfriend_image_female);
		maleIcon = (ImageView) findViewById(R.id.addfriend_image_male);
		avatarView = (ImageView) findViewById(R.id.addfriend_image_head);
		accountIdView = (TextView) findViewById(R.id.addfriend_text_accountid);
		displayNameView = (TextView) findViewById(R.id.addfriend_text_displayname);
		memoView = (TextView) findViewById(R.id.addfriend_text_memo);
		cityView = (TextView) findViewById(R.id.addfriend_text_city);
		phoneView = (TextView) findViewById(R.id.addfriend_text_phoneNum);
		agreeLayout = (LinearLayout) findViewById(R.id.addfriend_linearlayout_button);
		addButtonLayout = (LinearLayout) findViewById(R.id.addfriend_relativelayout_btn);
		contactLayout = (LinearLayout) findViewById(R.id.addfriend_contact_layout);
		memoLayout = (LinearLayout) findViewById(R.id.friend_memo_layout);
		cityLayout = (LinearLayout) findViewById(R.id.addfriend_city_layout);
		phoneLayout = (LinearLayout) findViewById(R.id.addfriend_phoneNum_layout);
		avatarView.setOnClickListener(this);
	}

	// //////////////////////////////////////////////////////////////////////////
	// Methods
	// //////////////////////////////////////////////////////////////////////////
	void sendRequest(String msg) {
		// A call made while work is pending does nothing. Otherwise a cancellable progress dialog
		// is shown, a blank msg is replaced with the R.string.addrequest text, and
		// SendFriendRequestTask runs on requestThread.
		if (idle) {
			idle = false;
			progressDialog = ProgressDialog.show(this, "提示", "正在发送...", true);
			progressDialog.setCancelable(true);
			progressDialog
					.setOnCancelListener(new CancelLoadDialogListener(this));
			if (StringUtils.isBlank(msg)) {
				msg = getString(R.string.addrequest);
			}
			requestThread = new Thread(new SendFriendRequestTask(this, msg));
			requestThread.start();

		}
	}

	// 设置拨打电话按钮的回调
	private void setCallVisible(final boolean enabled) {
		// The call and message buttons get this activity as their listener only when the contact
		// row is made visible.
		if (enabled) {
			contactLayout.setVisibility(View.VISIBLE);
			((Button) findViewById(R.id.addfriend_call))
					.setOnClickListener(this);
			((Button) findViewById(R.id.addfriend_send_message))
					.setOnClickListener(this);
		} else {
			contactLayout.setVisibility(View.GONE);
		}
	}

	// ////////////////////////////////////////////////////////////////////////////
	// Delegates
	// ////////////////////////////////////////////////////////////////////////////

	/** 添加朋友 **/
	private String checkAndAddFriend() {
		// 检查是否超过20个请求/天
		if (FriendManager.getInstance().getAddRequestCount() >= 20) {
			// onClick relies on the return value. null means nothing to toast, because a dialog or
			// another screen handled the case; "" means stay silent; any other text is an error to
			// toast. At the daily limit, the dialog's button goes to FinishOnDialogClickListener.
			new AlertDialog.Builder(this).setTitle("提示")
					.setMessage("今天打招呼的机会用完了,明天再来试试吧")
					.setNegativeButton("确定", new FinishOnDialogClickListener(this))
					.create().show();
			return null;
		}

		// While busy, the empty string is returned so onClick shows nothing.
		if (!idle) {
			return "";
		}
		idle = false;
		// The account checked below is friend.getNickName(). It is tested for being blank, then
		// compared with the logged-in user's system id, then looked up in the friend list, in that
		// order.
		final String systemId = friend.getNickName();
		AnalyticsHelper.logEvent(this, "13", "SystemID=" + systemId);
		// Each error path sends message -1 to handler and reopens idle before it returns.
		if (StringUtils.isBlank(systemId)) {
			if (handler != null) {
				handler.sendEmptyMessage(-1);
			}
			idle = true;
			return "账号不能为空";
		}
		// If no user is logged in, or the user has no system id, the method ends silently with the
		// empty string.
		if (AppState.getInstance().loadUser() == null
				|| AppState.getInstance().loadUser().getSystemId() == null) {
			if (handler != null) {
				handler.sendEmptyMessage(-1);
			}
			idle = true;
			return "";
		}
		if (systemId.equals(AppState.getInstance().loadUser().getSystemId())) {
			if (handler != null) {
				handler.sendEmptyMessage(-1);
			}
			idle = true;
			return "不能添加自己为好友!";
		}
		if (FriendManager.getInstance().isFriend(systemId)) {
			if (handler != null) {
				handler.sendEmptyMessage(-1);
			}
			idle = true;
			return "已经是好友了,不要重复添加!";
		}
		// From a friend-number or contacts source, a verification-message dialog opens and
		// EditTextConfirmListener receives the text field. From a friend search, the say-hi screen
		// replaces this one. Any other source does nothing more.
		if (sourceType == ContactListType.FRIENDNUMMBER.getCode()
				|| sourceType == ContactListType.CONTACTS.getCode()) {
			LayoutInflater inflater = LayoutInflater.from(this);

			final View entryView = inflater.inflate(
					R.layout.view_friend_add_message, null);
			final EditText messageET = (EditText) entryView
					.findViewById(R.id.editText_verify_message);

			new AlertDialog.Builder(this)
					.setTitle("验证信息")
					.setView(entryView)
					.setPositiveButton("确定",
							new EditTextConfirmListener(this, messageET))
					.setNegativeButton("取消", null).show();
		} else if (sourceType == ContactListType.FRIENDSEARCH.getCode()) { // 若来自查朋友,则跳转到打招呼界面

			openSayHi();

		}

		// idle is reopened before returning because the dialog stays open after this method ends;
		// null tells onClick there is nothing to toast.
		idle = true;
		return null;
	}

	// ////////////////////////////////////////////////////////////////////////////
	// Implementation
	// ////////////////////////////////////////////////////////////////////////////
	private void startAddThread(final String account) {
		// LoadUserTask starts only while addThread is null. onStop clears the field only when it
		// interrupts a live thread, so after a thread finishes on its own, later onStart calls
		// start no new one.
		if (addThread == null) {
			addThread = new Thread(new LoadUserTask(this, account));
			addThread.start();
		}
	}

	private void setAddButtonVisible(final boolean enabled) {
		if (enabled) {
			addButtonLayout.setVisibility(View.VISIBLE);
			final Button addBtn = (Button) findViewById(R.id.addfriend_add_btn);
			// Contacts and friend-number sources get the add-friend label, and all other sources
			// get the say-hi label, matching the branches in checkAndAddFriend.
			if (sourceType == ContactListType.FRIENDNUMMBER.getCode()
					|| sourceType == ContactListType.CONTACTS.getCode()) {
				addBtn.setText("加为好友");
			} else {
				addBtn.setText("打招呼");
			}
			addBtn.setOnClickListener(this);
		} else {
			addButtonLayout.setVisibility(View.GONE);
		}
	}

	private void openSayHi() {
		// Passes the friend's getNickName() as systemId along with the source type, then finishes
		// so that back does not return here.
		Intent intent = new Intent(this, SayHiActivity_old.class);
		intent.putExtra("systemId", friend.getNickName());
		intent.putExtra("AddFriendFrom", sourceType);
		startActivity(intent);
		finish();
	}

	/** 发送同意 **/
	private void sendAgree(final boolean enabled) {
		// Uses the same busy guard and cancellable progress dialog as sendRequest, but runs
		// FriendsRefreshTask with the enabled flag.
		if (idle) {
			idle = false;
			progressDialog = ProgressDialog.show(this, "提示", "正在发送...", true);
			progressDialog.setCancelable(true);
			progressDialog.setOnCancelListener(new CancelLoadListener(this));
			requestThread = new Thread(new FriendsRefreshTask(this, enabled));
			requestThread.start();
		}
	}

	/**
	 * Replaces the agree row with the call and message row and attaches those buttons' listeners.
	 */
	public void hideAgreeButton() {
		agreeLayout.setVisibility(View.GONE);
		setCallVisible(true);
	}

	// //////////////////////////////////////////////////////////////////////////
	// Overrides
	// //////////////////////////////////////////////////////////////////////////
	@Override
	public void onClick(final View view) {
		switch (view.getId()) {
		case R.id.addfriend_image_head:
			// The large image prefers getRemark() and falls back to getSignature(). Nothing opens
			// when both are blank.
			String avatar = friend.getRemark();
			if (StringUtils.isBlank(avatar)) {
				avatar = friend.getSignature();
			}
			if (!StringUtils.isBlank(avatar)) {
				BigImageViewer.show(avatar, this, avatarView);
			}
			break;
		// 同意好友请求
		case R.id.addfriend_agree_btn_new:
			AnalyticsHelper.logEvent(this, "12", "SystemID=" + friend.getNickName());
			sendAgree(true);
			break;
		// 请求添加好友
		case R.id.addfriend_add_btn:
			// checkAndAddFriend runs synchronously, so this guard is set and cleared within one
			// click. Because the field also holds the AddFriend extra, every add click on a screen
			// opened with that extra only shows the toast.
			if (addFriendMode) {
				Toast.makeText(this, "操作过于频繁,请稍后再试!", Toast.LENGTH_SHORT)
						.show();
			} else {
				addFriendMode = true;
				final String addResult = checkAndAddFriend();
				if (!StringUtils.isBlank(addResult)) {
					showToast(addResult);
				}
				addFriendMode = false;
			}
			break;
		// 拨打电话
		case R.id.addfriend_call:
			// The call goes to getUserName(), whereas the request paths use getNickName() as the
			// system id.
			if (friend != null) {
				AnalyticsHelper.logEvent(this, "14", "ToAccountId=" + friend.getUserName());
				CallManager2.getInstance().startCallWithNetCheck(this,
						friend.getUserName(), true, CallMode.normal.getValue());
			}
			break;
		case R.id.addfriend_send_message:
			AnalyticsHelper.logEvent(this, "15", "");
			// Chat opens only while FriendManager still lists the friend; otherwise the activity
			// shows a toast and closes itself.
			if (friend != null
					&& FriendManager.getInstance()
							.isFriend(friend.getNickName())) {
				SmsModule.getInstance().openChat(friend.toContact());
			} else {
				showToast("好友关系已经解除，发送短信失败！");
				finish();
			}
			break;
		}
	}

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_friends_settings);
		final Intent intent = getIntent();
		// If these extras are missing, the source defaults to friend-number and both flags default
		// to false.
		friend = (UserInfo) intent.getSerializableExtra("friend");// 带过来的好友详细信息
		sourceType = intent.getIntExtra("AddFriendFrom",
				ContactListType.FRIENDNUMMBER.getCode());// 是哪个界面来添加好友
		addFriendMode = intent.getBooleanExtra("AddFriend", false);
		addRequest = intent.getBooleanExtra("AddRequest", false);
		initViews();
		setAgreeVisible(addFriendMode);// 同意按钮
		setAddButtonVisible(addRequest);// 加为好友按钮
		// The call row is hidden whenever either the agree flag or the add flag is set.
		if (addFriendMode || addRequest) {
			setCallVisible(false);// 拨打电话按钮
		} else {
			setCallVisible(true);// 拨打电话按钮
		}
		showFriendInfo(friend);// 显示用户详细信息
		// Opening in agree mode marks this friend's notifications as read and sets its notify
		// status to 1.
		if (addFriendMode) {
			HistoryQuery.getInstance().markNotificationsRead(friend.getUserId());
			NotifyManager.getInstance().setStatus(friend.getNickName(), 1);
		}
	}

	@Override
	protected void onDestroy() {
		// Both worker threads are interrupted and the dialog and handler are dropped before the
		// framework teardown; bitmaps under the root view are recycled after it.
		if (requestThread != null && requestThread.isAlive()) {
			requestThread.interrupt();
		}
		if (avatarThread != null && avatarThread.isAlive()) {
			avatarThread.interrupt();
		}
		avatarThread = null;

		if (progressDialog != null) {
			progressDialog.dismiss();
		}
		progressDialog = null;
		handler = null;
		super.onDestroy();
		BitmapUtils.recycleView(findViewById(R.id.RootView));
		System.gc();
	}

	@Override
	protected void onPause() {
		super.onPause();
		AnalyticsHelper.onPauseSession(this);
		AnalyticsHelper.logEvent(this, "16", "");
	}

	@Override
	protected void onResume() {
		super.onResume();
		AnalyticsHelper.onResumeSession(this);
		AnalyticsHelper.logEvent(this, "11", "");
	}

	@Override
	protected void onStart() {
		super.onStart();

		NotificationServiceImpl.getInstance().cancelNotification(
				VersionInfo.getFriendNotifyId(), this);
		NotificationServiceImpl.getInstance().cancelNotification(
				VersionInfo.getFriendNotifyId(), this);

		// Java evaluates && before ||, so the lookup starts when neither flag is set, or for any
		// contacts source whatever the flags are.
		if (!addFriendMode && !addRequest
				|| sourceType == ContactListType.CONTACTS.getCode()) {
			startAddThread(friend.getUserName());
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		// 停止addThread;
		if (addThread != null && addThread.isAlive()) {
			addThread.interrupt();
			addThread = null;
		}
	}

	private TextView displayNameView;
	private TextView accountIdView;
	private TextView memoView;
	private TextView cityView;
	private TextView phoneView;
	private ImageView femaleIcon;
	private ImageView maleIcon;

	private HeadView headView;

	private LinearLayout phoneLayout;
	private LinearLayout memoLayout;
	private LinearLayout agreeLayout;
	private LinearLayout addButtonLayout;
	private LinearLayout contactLayout;
	private LinearLayout cityLayout;
}
