/*
 * Module behind the say-hi screen, which sends a friend request with a greeting. UiManager drives
 * its lifecycle. attachActivity supplies the activity, and setExtras reads the target system ID
 * and source, wires the header buttons and schedules the keyboard. The send button calls
 * sendRequest, which shows a cancelable progress dialog and runs SendRequestTask2 on a new thread,
 * with results coming back as messages to SayHiHandler. The current instance is kept in a static
 * field that the listeners use to close the screen.
 */
package com.synefen.modules.user.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;

import com.synefen.R;
import com.synefen.util.BitmapUtils;
import com.synefen.util.DeviceCapability;
import com.synefen.util.StringUtils;
import com.synefen.a.support.AnalyticsHelper;
import com.synefen.modules.ModuleLifecycle;
import com.synefen.modules.UiManager;
import com.synefen.services.net.model.ContactListType;
import com.synefen.uicomponent.view.HeadView;

import java.util.Timer;

public class SayHiFragment implements ModuleLifecycle {
	private static final String TAG = SayHiFragment.class.getSimpleName();

	Activity activity; // 附加的Activity
	Handler handler;
	/**
	 * Stays -1 until setExtras stores the caller's AddFriendFrom value, or the friend-number code
	 * when that value is absent.
	 */
	int fromSource = -1;
	EditText messageInput; // 欢迎词
	/**
	 * Cleared while sendRequest sets up a send and set back to true once the thread starts.
	 * SendRequestTask2 and SendCancelListener2 also set it back to true.
	 */
	boolean canSend = true;
	String systemId; // 对方的系统id
	String requestMessage;
	ProgressDialog progressDialog = null;
	Thread sendThread = null;
	Timer timer = null;
	private static SayHiFragment instance;

	/**
	 * Each construction replaces the static instance and registers this object with UiManager
	 * under TAG.
	 */
	SayHiFragment() {
		instance = this;
		UiManager.registerModule(TAG, this);
	}

	/**
	 * Creates the instance lazily; the listeners call this to close whichever instance is current.
	 */
	public static SayHiFragment getInstance() {
		if (instance == null) {
			instance = new SayHiFragment();
		}
		return instance;
	}

	/**
	 * 发送添加好友
	 */
	final void sendRequest() {
		if (!canSend) {
			return;
		}
		canSend = false;

		// Must run on the UI thread with an activity attached. Cancelling the dialog triggers
		// SendCancelListener2, which interrupts the send thread.
		progressDialog = ProgressDialog.show(this.activity, "提示", "正在发送...",
				true);
		progressDialog.setCancelable(true);
		progressDialog.setOnCancelListener(new SendCancelListener2(this));

		requestMessage = messageInput.getText().toString();
		// A blank greeting falls back to the addrequest string resource.
		if (StringUtils.isBlank(requestMessage)) {
			requestMessage = activity.getString(R.string.addrequest);
		}
		// requestMessage is set before the thread starts because the task reads it from this
		// object.
		sendThread = new Thread(new SendRequestTask2(this));
		sendThread.start();
		canSend = true;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode,
			android.content.Intent data) {
	}

	@Override
	public void attachActivity(Activity activity, boolean isSlideMenu) {
		this.activity = activity;
	}

	@Override
	public void setExtras(Bundle options) {
		// A new handler is made on each setExtras call, bound to the calling thread, and the send
		// task reports through it.
		handler = new SayHiHandler(this);
		Bundle bundle = options;
		// options must be non-null; systemId is null if the key is absent.
		systemId = bundle.getString("systemId");
		fromSource = bundle.getInt("AddFriendFrom",
		        ContactListType.FRIENDNUMMBER.getCode());

		// 加载Activity头部布局
		HeadView headView = (HeadView) activity.findViewById(R.id.headview);
		headView.setCenterText("打招呼");
		headView.setLeftOnClickListener(new SayHiBackListener(this));
		headView.setRightVisibility(android.view.View.VISIBLE);
		headView.setRightText("发送");
		headView.setRightOnClickListener(new SayHiSendListener(this));

		messageInput = (EditText) activity.findViewById(R.id.say_hi_content);
		// Cancels a timer left from an earlier setExtras call, so only one keyboard task is
		// pending.
		if (timer != null) {
			timer.cancel();
		}
		timer = new Timer();
		// Runs ShowKeyboardTask2 once, after 300 ms, on the timer's background thread.
		timer.schedule(new ShowKeyboardTask2(this), 300);
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo) {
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
	public void onResume() {
		AnalyticsHelper.onResumeSession(activity);
	}

	@Override
	public void onPause() {
		AnalyticsHelper.onPauseSession(activity);

		// The keyboard is hidden only when both the activity and the input exist.
		if (null == activity || messageInput == null) {
			return;
		}
		DeviceCapability.hideSoftInput(activity, messageInput);

	}

	public void showFragment(Bundle args) {
		if (args == null) {
			args = new Bundle();
		}
		// Adds the say_hi layout and this module's TAG to the arguments before UiManager starts it
		// in the left fragment container.
		args.putInt("resId", R.layout.say_hi);
		args.putString("tag", TAG);
		UiManager.startActivity(args, R.id.left_fragment_container);
	}

	@Override
	public void onDestroy() {
		// Interrupts a send that is still running. handler is cleared below, so the task's failure
		// path, which checks handler for null, then sends nothing.
		if (sendThread != null && sendThread.isAlive()) {
			sendThread.interrupt();
		}

		if (progressDialog != null) {
			progressDialog.dismiss();
		}

		this.progressDialog = null;
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
		this.handler = null;

		// 释放根视图所占用的内存
		if (activity != null) {
			// Bitmap memory held by the views under the say-hi root is released through
			// BitmapUtils before a collection is requested.
			BitmapUtils.recycleView(activity.findViewById(R.id.SayHi_RootView));
		}

		System.gc();
	}

	public void finishFragment() {
		UiManager.stopActivity(activity, TAG);
	}
}
