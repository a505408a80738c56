/*
 * Shows one user's profile page and runs the friend actions on it: agreeing to an incoming
 * request, sending a new request, or calling and messaging an existing friend. The host first
 * attaches an Activity. setExtras then reads the UserInfo and mode flags from a Bundle, binds the
 * views and picks which button rows to show. Network work runs on plain threads (UserInfoLoader,
 * HeadImageLoader, SendRequestTask, AgreeRequestTask). These threads read the package-private
 * fields and post numbered messages to AddFriendHandler, which updates the views. canSend and
 * requestThread are shared among this class, those tasks and the dialog listeners, and guard
 * against starting a second send or agree while one is pending.
 */
package com.synefen.modules.user.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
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
import com.synefen.util.DeviceCapability;
import com.synefen.util.StringUtils;
import com.synefen.a.support.AnalyticsHelper;
import com.synefen.modules.ModuleLifecycle;
import com.synefen.modules.UiManager;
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

public class AddFriendDetailFragment implements View.OnClickListener, ModuleLifecycle {
	
	/**
	 * Holds the most recently constructed page, because the constructor overwrites it. getInstance
	 * creates a page only when none exists, so listeners that call getInstance act on the latest
	 * page.
	 */
	private static AddFriendDetailFragment instance;
	private static final String TAG = AddFriendDetailFragment.class.getSimpleName();
	
	
	/**
	 * Set by attachActivity and read by every view lookup, dialog and toast, so attachActivity has
	 * to run before setExtras.
	 */
	Activity activity;
	private TextView displayNameText;// 显示名称
	private TextView accountIdText;// 账号
	private TextView memoText;
	private TextView cityText;
	private TextView phoneText;
	private ImageView femaleIcon;
	private ImageView maleIcon;
	ImageView headImage;
	/**
	 * Created in setExtras and nulled in onDestroy. HeadImageLoader, SendRequestTask and the
	 * cancel listeners check it for null before posting, so their results are dropped once the
	 * page is destroyed.
	 */
	Handler handler;
	private HeadView headView;
	private LinearLayout phoneLayout;
	private LinearLayout memoLayout;
	private LinearLayout buttonLayout;
	private LinearLayout addButtonLayout;
	private LinearLayout contactLayout;
	private LinearLayout cityLayout;
	/**
	 * Runs HeadImageLoader. The loader clears this field when it exits, and onDestroy interrupts
	 * the thread if it is still alive.
	 */
	Thread headThread;
	/**
	 * sendRequest, agreeRequest and checkAndAddFriend clear this flag before starting work. It is
	 * set back by the tasks when they finish and by the cancel listeners. checkAndAddFriend also
	 * sets it back on every return after its own guard.
	 */
	boolean canSend = true;
	// 保存好友对象
	UserInfo friend;
	/**
	 * Shown by sendRequest and agreeRequest. AddFriendHandler dismisses it on message 1 or on any
	 * unlisted message, and onDestroy dismisses it too.
	 */
	ProgressDialog progressDialog;
	// 是否是加好友请求
	private boolean addFriendMode = false;
	// 是否是加好友
	boolean addRequestMode = false;
	// 加好友的来源类型
	int fromType = -1;
	/**
	 * Runs UserInfoLoader. loadUserInfo allows only one at a time, and closeFragment interrupts
	 * it.
	 */
	private Thread loadThread = null;
	// 加好友
	String friendId;
	/**
	 * Runs SendRequestTask or AgreeRequestTask. Each task clears this field when it ends, and the
	 * cancel listeners reach the thread through it to interrupt it.
	 */
	Thread requestThread = null;

	
	/**
	 * Each construction replaces the static instance and registers this object with UiManager
	 * under TAG.
	 */
	public AddFriendDetailFragment(){
		instance = this;
		UiManager.registerModule(TAG, this);
	}
	
	
	/**
	 * 进入页面的时候进行页面初始化
	 */
	@Override
	public void setExtras(Bundle bundle) {

		// Created before anything that can start a loader, because the loaders post here. The
		// no-argument Handler binds to the looper of the thread calling setExtras.
		handler = new AddFriendHandler(this);

		headView = (HeadView) activity.findViewById(R.id.headview);
		// The header's back button closes the page through getInstance.
		headView.setLeftOnClickListener(new BackClickListener2(this));
		femaleIcon = (ImageView) activity
				.findViewById(R.id.addfriend_image_female);
		maleIcon = (ImageView) activity.findViewById(R.id.addfriend_image_male);
		headImage = (ImageView) activity.findViewById(R.id.addfriend_image_head);
		accountIdText = (TextView) activity
				.findViewById(R.id.addfriend_text_accountid);
		displayNameText = (TextView) activity
				.findViewById(R.id.addfriend_text_displayname);
		memoText = (TextView) activity.findViewById(R.id.addfriend_text_memo);
		cityText = (TextView) activity.findViewById(R.id.addfriend_text_city);
		phoneText = (TextView) activity
				.findViewById(R.id.addfriend_text_phoneNum);

		buttonLayout = (LinearLayout) activity
				.findViewById(R.id.addfriend_linearlayout_button);
		addButtonLayout = (LinearLayout) activity
				.findViewById(R.id.addfriend_relativelayout_btn);
		contactLayout = (LinearLayout) activity
				.findViewById(R.id.addfriend_contact_layout);
		memoLayout = (LinearLayout) activity
				.findViewById(R.id.friend_memo_layout);
		cityLayout = (LinearLayout) activity
				.findViewById(R.id.addfriend_city_layout);
		phoneLayout = (LinearLayout) activity
				.findViewById(R.id.addfriend_phoneNum_layout);
		headImage.setOnClickListener(this);

		/**
		 * 初始化通知栏
		 */
		NotificationServiceImpl.getInstance().cancelNotification(
				VersionInfo.getFriendNotifyId(), activity);
		NotificationServiceImpl.getInstance().cancelNotification(
				VersionInfo.getFriendNotifyId(), activity);

		// 从bundle获取好友信息
		friend = (UserInfo) bundle.getSerializable("friend");
		// When AddFriendFrom is absent the source defaults to the FRIENDNUMMBER code, not to the
		// field's initial -1.
		fromType = bundle.getInt("AddFriendFrom",
				ContactListType.FRIENDNUMMBER.getCode());
		addFriendMode = bundle.getBoolean("AddFriend", false);
		addRequestMode = bundle.getBoolean("AddRequest", false);
		// Example: a page opened with AddRequest true from CONTACTS still reloads from the server.
		// One opened with AddFriend true from FRIENDNUMMBER shows only the bundle's data.
		if ((!addFriendMode && !addRequestMode)
				|| fromType == ContactListType.CONTACTS.getCode()) {
			// 非通知栏进入或来自通讯录时拉取最新资料
			loadUserInfo(friend.getUserName());
		}
		// The agree row follows AddFriend and the add row follows AddRequest. Call and message
		// buttons appear only when neither flag is set, and if both flags are true both rows show.
		showAgreeButton(addFriendMode);
		showAddButton(addRequestMode);
		if (!addFriendMode && !addRequestMode) {
			showCallButtons(true);
		} else {
			showCallButtons(false);
		}
		// Draws the bundle's data at once. If loadUserInfo started, its message 5 later redraws
		// the page through showDetail.
		showDetail(friend);
		// 如果是好友请求，则设置请求为已处理
		if (addFriendMode) {
			// Runs only in AddFriend mode and sets NotifyManager status 1 keyed by nick name. On
			// message 1, AddFriendHandler later sets status 2 keyed by user name.
			HistoryQuery.getInstance().markNotificationsRead(friend.getUserId());
			NotifyManager.getInstance().setStatus(friend.getNickName(), 1);
		}

	}
	/**
	 * Starts at most one loader at a time; a call while one is still running is ignored.
	 */
	private void loadUserInfo(String userId) {
		if (loadThread == null || !loadThread.isAlive()) {
			// The loader reports back as message 5 on handler.
			loadThread = new Thread(new UserInfoLoader(this, userId));
			loadThread.start();
		}
	}

	/**
	 * Called from setExtras with the bundle's data and again from AddFriendHandler on message 5
	 * with fresh data. It also records the friendId that AgreeRequestTask reads.
	 */
	void showDetail(UserInfo friend) {

		String displayName = "";// 显示名称
		String accountId = "";// 账号

		String memo = "";
		String phoneNum = "";
		String headUrl = "";

		displayName = friend.getRegion();

		if (StringUtils.isBlank(displayName)) {// 没有显示名称则取号码
			displayName = friend.getPhoneNum();
		}
		accountId = friend.getNickName();// 账号
		headView.setCenterText("详细资料");
		// 显示名称
		displayNameText.setText(displayName);
		// 设置账号
		if (!StringUtils.isBlank(accountId)) {
			// A blank account leaves the earlier text in place, so a refresh without one keeps the
			// old value.
			accountIdText.setText(accountId);
		}

		// 获取性别
		int sex = friend.getStatus();
		// Status 0 shows the male icon, and every other value shows the female icon.
		if (sex == 0) {
			femaleIcon.setVisibility(View.GONE);
			maleIcon.setVisibility(View.VISIBLE);
		} else {
			femaleIcon.setVisibility(View.VISIBLE);
			maleIcon.setVisibility(View.GONE);
		}
		// The phone value comes from the address field only for CONTACTS sources. For any other
		// source phoneNum stays empty and the phone row is hidden.
		if (fromType == ContactListType.CONTACTS.getCode()) {
			phoneNum = friend.getAddress();
		}
		headUrl = friend.getHeadUrl();
		memo = friend.getDescription();
		// The four branches cover each blank or non-blank combination of phone and memo, showing
		// only the non-blank rows and choosing matching backgrounds. Example: from CONTACTS with
		// an address and a blank description, the phone row shows, the memo row hides and the city
		// row gets kuangxia.
		if (!StringUtils.isBlank(phoneNum) && StringUtils.isBlank(memo)) {
			
			phoneText.setText(phoneNum);
			cityLayout.setBackgroundResource(R.drawable.kuangxia);
			memoLayout.setVisibility(View.GONE);
			phoneLayout.setVisibility(View.VISIBLE);
		} else if (StringUtils.isBlank(phoneNum) && !StringUtils.isBlank(memo)) {
			
			cityLayout.setBackgroundResource(R.drawable.kuangshang);
			memoText.setText(memo);
			memoLayout.setBackgroundResource(R.drawable.kuangxia);
			phoneLayout.setVisibility(View.GONE);
			memoLayout.setVisibility(View.VISIBLE);
		} else if (StringUtils.isBlank(phoneNum) && StringUtils.isBlank(memo)) {
			
			cityLayout.setBackgroundResource(R.drawable.kuangbai);
			memoLayout.setVisibility(View.GONE);
			phoneLayout.setVisibility(View.GONE);
		} else if (!StringUtils.isBlank(phoneNum) && !StringUtils.isBlank(memo)) {
			
			phoneText.setText(phoneNum);
			phoneLayout.setBackgroundResource(R.drawable.kuangshang);
			cityLayout.setBackgroundResource(R.drawable.kuangzhong);
			memoText.setText(memo);
			memoLayout.setBackgroundResource(R.drawable.kuangxia);
			memoLayout.setVisibility(View.VISIBLE);
			phoneLayout.setVisibility(View.VISIBLE);
		}
		if (!StringUtils.isBlank(headUrl)) {
			cityText.setText(headUrl);
		} else {
			cityText.setText("未知");
		}

		// AgreeRequestTask reads this field rather than friend.
		friendId = friend.getUserId();

		// Stored avatar bytes take priority and end the method. With no bytes, a non-null
		// signature starts HeadImageLoader, which answers with message 3 or 4, and with neither
		// the blurred portrait shows. Message 5 clears the avatar before calling here, so a
		// refresh always takes the signature or portrait path.
		if (friend.getAvatar() != null) {
			Bitmap bitmap = BitmapUtils.decodeSmallImage(friend.getAvatar());
			if (bitmap != null)
				headImage.setImageBitmap(bitmap);
			else
				headImage.setImageBitmap(BitmapUtils.getBlurredPortrait());
			return;
		} else if (friend.getSignature() != null) {
			headThread = new Thread(new HeadImageLoader(this,friend));
			headThread.start();
		} else
			headImage.setImageBitmap(BitmapUtils.getBlurredPortrait());
	}


	void showToast(String string) {
		Toast.makeText(activity, string, Toast.LENGTH_SHORT).show();
	}

	/**
	 * The agree listener is bound only when the row is shown, so onClick sees
	 * addfriend_agree_btn_new only in AddFriend mode.
	 */
	private void showAgreeButton(boolean flag) {
		if (flag) {
			buttonLayout.setVisibility(View.VISIBLE);
			Button button = (Button) activity
					.findViewById(R.id.addfriend_agree_btn_new);
			button.setOnClickListener(this);
		} else {
			buttonLayout.setVisibility(View.GONE);
		}

	}

	/**
	 * Does nothing while canSend is false. Otherwise it shows a cancelable progress dialog wired
	 * to SendCancelListener, replaces a blank message with R.string.addrequest, and runs
	 * SendRequestTask on requestThread.
	 */
	void sendRequest(String input) {
		if (canSend) {
			canSend = false;
			progressDialog = ProgressDialog.show(activity, "提示", "正在发送...",
					true);
			progressDialog.setCancelable(true);
			progressDialog.setOnCancelListener(new SendCancelListener(this));
			if (StringUtils.isBlank(input)) {
				input = activity.getString(R.string.addrequest);
			}
			requestThread = new Thread(new SendRequestTask(this, input));
			requestThread.start();
		}

	}

	
	/**
	 * The call and message listeners are bound only when the row is shown.
	 */
	private void showCallButtons(boolean flag) {
		if (flag) {
			contactLayout.setVisibility(View.VISIBLE);
			((Button) activity.findViewById(R.id.addfriend_call))
					.setOnClickListener(this);
			((Button) activity.findViewById(R.id.addfriend_send_message))
					.setOnClickListener(this);
		} else {
			contactLayout.setVisibility(View.GONE);
		}

	}
	
	/**
	 * FRIENDNUMMBER or CONTACTS sources get the 加为好友 label and every other source gets 打招呼.
	 * checkAndAddFriend branches on the same two codes.
	 */
	private void showAddButton(boolean flag) {
		if (flag) {
			addButtonLayout.setVisibility(View.VISIBLE);
			Button button = (Button) activity
					.findViewById(R.id.addfriend_add_btn);
			if (fromType == ContactListType.FRIENDNUMMBER.getCode()
					|| fromType == ContactListType.CONTACTS.getCode()) {
				button.setText("加为好友");
			} else {
				button.setText("打招呼");
			}
			button.setOnClickListener(this);
		} else {
			addButtonLayout.setVisibility(View.GONE);
		}
	}
	
/**
 * Creates a page lazily when none exists. Otherwise it returns the last one constructed.
 */
public static AddFriendDetailFragment getInstance() {
        if (instance == null) {
            instance = new AddFriendDetailFragment();
        }
        return instance;
    }
	
	
	
	
	
	
	/**
	 * Follows the same guard and dialog pattern as sendRequest but uses RequestCancelListener.
	 * AgreeRequestTask hands the flag and friendId to FriendManager, and this file calls it only
	 * with true.
	 */
	private void agreeRequest(boolean agree) {
		if (canSend) {
			canSend = false;
			progressDialog = ProgressDialog.show(activity, "提示", "正在发送...",
					true);
			progressDialog.setCancelable(true);
			progressDialog
					.setOnCancelListener(new RequestCancelListener(this));
			requestThread = new Thread(new AgreeRequestTask(this,agree));
			requestThread.start();
		}

	}
	
    /**
     * Returns true once any page has been constructed, because this class never resets instance to
     * null.
     */
    public static  boolean  isInstanceCreated(){
    	
    	if(instance!=null){
    		return true;
    	}
    	else{
    		return false;
    	}
    }
  
  /**
	 * 加好友, 添加验证信息
	 * 
	 * @return 出错时的提示信息，无需提示时为null
	 */
	private String checkAndAddFriend() {

		int count;
		// ///获取当前加好友请求总数
		count = FriendManager.getInstance().getAddRequestCount();
		// The daily limit is 20: a count of 19 continues, while 20 or more shows an alert whose OK
		// closes the page. The method then returns null, so onClick shows no toast.
		if (count >= 20) {

			AlertDialog ad = new AlertDialog.Builder(activity)
					.setTitle("提示")
					.setMessage("今天打招呼的机会用完了,明天再来试试吧")
					.setNegativeButton("确定",new DialogOkListener(this))
					.create();
			ad.show();
			return null;
		}

		// Returns before any check while a send is pending. Past this point every return sets
		// canSend back to true.
		if (canSend) {
			canSend = false;
		} else {
			return "";
		}

		String systemId = friend.getNickName();
		AnalyticsHelper.logEvent(activity, "13","SystemID="+systemId);
		// Each rejection posts -1 so the handler dismisses any progress dialog, then returns its
		// text for onClick to toast.
		if (StringUtils.isBlank(systemId)) {
			if (handler != null) {
				handler.sendEmptyMessage(-1);
			}
			canSend = true;
			return "账号不能为空";
		} else if (AppState.getInstance().loadUser() == null
				|| AppState.getInstance().loadUser().getSystemId() == null) {
			if (handler != null) {
				handler.sendEmptyMessage(-1);
			}
			canSend = true;
			return "";
		} else if (systemId.equals(AppState.getInstance().loadUser().getSystemId())) {
			if (handler != null) {
				handler.sendEmptyMessage(-1);
			}
			canSend = true;
			return "不能添加自己为好友!";

		} else if (FriendManager.getInstance().isFriend(systemId)) {
			if (handler != null) {
				handler.sendEmptyMessage(-1);
			}
			canSend = true;
			return "已经是好友了,不要重复添加!";
		}

		// FRIENDNUMMBER and CONTACTS ask for a verification text, and the dialog's OK button sends
		// it. FRIENDSEARCH opens SayHiFragment instead, and any other source does nothing.
		if (fromType == ContactListType.FRIENDNUMMBER.getCode()
				|| fromType == ContactListType.CONTACTS.getCode()) {
			View view = LayoutInflater.from(activity).inflate(
					R.layout.view_friend_add_message, null);
			EditText input = (EditText) view
					.findViewById(R.id.editText_verify_message);
			new AlertDialog.Builder(activity).setTitle("验证信息").setView(view)
					.setPositiveButton("确定",new VerifyMessageClickListener(this,input))
					.setNegativeButton("取消", null).show();
		} else if (fromType == ContactListType.FRIENDSEARCH.getCode()) {
			openAddFriendFragment();
		}
		// Reset before the dialog is answered, because sendRequest checks canSend again when the
		// dialog's OK is pressed.
		canSend = true;
		return null;
	}
	/**
	 * Passes the nick name as systemId, plus the source type, to SayHiFragment.
	 */
	private void openAddFriendFragment() {
		Bundle b = new Bundle();
		b.putString("systemId",friend.getNickName());
		b.putInt("AddFriendFrom", fromType);
		SayHiFragment.getInstance().showFragment(b);
	}
	
	
	@Override
	public void onClick(View view) {
    switch(view.getId()){
    case R.id.addfriend_image_head:
		// The large image URL prefers the remark and falls back to the signature. If both are
		// blank, nothing opens.
		String big = friend.getRemark();
		if (StringUtils.isBlank(big)) {
			big = friend.getSignature();
		}
		if (!StringUtils.isBlank(big)) {
			BigImageViewer.show(big, activity, headImage);
		}
		break;
    	// 发送消息,短信功能
	case R.id.addfriend_send_message:
		AnalyticsHelper.logEvent(activity, "15","");
		// Friendship is checked again at click time by nick name. If FriendManager no longer lists
		// it, a toast shows and the page closes.
		if (friend != null && FriendManager.getInstance().isFriend(
				friend.getNickName())) {
			SmsModule.getInstance().openChat(friend.toContact());

		} else {
			showToast("好友关系已经解除，发送短信失败！");
			AddFriendDetailFragment.getInstance().closeFragment();
		}
		break;
	case R.id.addfriend_call:
		if(friend!=null){
			AnalyticsHelper.logEvent(activity, "14","ToAccountId="+friend.getUserName());		
			
			// The call targets the user name, while the friendship checks use the nick name.
			CallManager2.getInstance().startCallWithNetCheck(activity, friend.getUserName(), true,
            		CallMode.normal.getValue());
		}
		
	break;
	case R.id.addfriend_agree_btn_new:
		AnalyticsHelper.logEvent(activity, "12","SystemID="+friend.getNickName());
		agreeRequest(true);
		break;
	case R.id.addfriend_add_btn:
		// 加好友按钮防抖操作
		if (addFriendMode) {
			Toast.makeText(activity, "操作过于频繁,请稍后再试!",
					Toast.LENGTH_SHORT).show();
		} else {
			// The press reuses addFriendMode as its debounce flag. The flag is set only for the
			// synchronous checkAndAddFriend call and cleared afterwards, and while it is true a
			// press only shows a toast.
			addFriendMode = true;
			String msg = checkAndAddFriend();
			// Only a non-blank message is toasted. A null return means checkAndAddFriend's own
			// dialog already covers the outcome.
			if (!StringUtils.isBlank(msg)) {
				showToast(msg);
			}
			addFriendMode = false;
		}
		break;
    	default:
			break;
    }
		
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View view,
			ContextMenu.ContextMenuInfo menuInfo) {

	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {

		return false;
	}
	 
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		
		return false;
	}
	@Override
	public void onResume() {
		// Paired with onPause, which closes the analytics session opened here.
		AnalyticsHelper.onResumeSession(activity);
		AnalyticsHelper.logEvent(activity, "11","");
		
	}
	@Override
	public void onPause() {
		AnalyticsHelper.onPauseSession(activity);
		AnalyticsHelper.logEvent(activity, "16","");
		
		 //释放不用的控件
        if (activity != null && accountIdText != null)
        {   	
            DeviceCapability.releaseView(activity,accountIdText);
        }
	}

	public void showFragment(Bundle bundle) {
		if (bundle == null) {
			bundle = new Bundle();
		}
		bundle.putInt("resId", R.layout.activity_add_friends_settings);
		bundle.putString("tag", TAG);
		UiManager.startActivity(bundle, R.id.left_fragment_container);
	}

	@Override
	public void onDestroy() {
		// 停止后台线程
		if (requestThread != null && requestThread.isAlive()) {
			// Interrupts pending send, agree and head downloads, so their tasks end without the
			// page.
			requestThread.interrupt();
		}
		if (headThread != null && headThread.isAlive()) {
			headThread.interrupt();
		}

		headThread = null;
		if (progressDialog != null) {
			progressDialog.dismiss();
		}
		progressDialog = null;
		// Nulling handler makes the tasks that check it drop late results instead of touching
		// views.
		handler = null;
		if (activity != null) {
			BitmapUtils.recycleView(activity
					.findViewById(R.id.FriendsAddDetail_RootView));
		}
		System.gc();
		
	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		
		
	}
	@Override
	public void attachActivity(Activity activityInstance, boolean isVisible) {
		// Must run before setExtras, which looks up every view through this activity. isVisible is
		// not read.
		this.activity =activityInstance;
	}
    
   /**
     * 关闭当前Fragment，回到上一级fragment
     */
    public void closeFragment(){
        // Interrupts a running UserInfoLoader before UiManager removes the page registered under
        // TAG.
        if(loadThread!=null&&loadThread.isAlive()){
            loadThread.interrupt();
            loadThread = null;
        }
       UiManager.stopActivity(activity, TAG);
    }

	/**
	 * Called by AddFriendHandler on message 1 outside add-request mode. It hides the add row and
	 * shows the call and message buttons.
	 */
	public void showAddMode() {
		addButtonLayout.setVisibility(View.GONE);
		showCallButtons(true);		
	}


	
}
