/*
 * Screen where the user types a phone number and taps the add button, which logs an analytics
 * event and asks FriendManager to send an invitation SMS. onCreate wires the views through
 * initViews, and once the input has focus a delayed task raises the soft keyboard. The state the
 * helper classes may need (timer, thread, progressDialog, handler, enabled) is package-private, so
 * classes in the same package can reach it. onStop and onDestroy tear that state down.
 */
package com.synefen.modules.user.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.synefen.R;
import com.synefen.util.BitmapUtils;
import com.synefen.util.DeviceCapability;
import com.synefen.a.support.AnalyticsHelper;
import com.synefen.modules.user.action.FriendManager;
import com.synefen.uicomponent.view.HeadView;

import java.util.Timer;

public class FriendsAddActivity_old extends Activity implements View.OnClickListener {

	final static private String TAG = FriendsAddActivity_old.class
			.getSimpleName();

	EditText phoneInput;
	private TextView addButton;
	Timer timer;
	Timer keyboardTimer;
	Thread thread;
	boolean enabled = true;
	ProgressDialog progressDialog = null;

	/**
	 * Created with the activity and set to null in onDestroy, so anything posting to it after
	 * destruction must check for null first.
	 */
	Handler handler = new ResultHandler(this);

	private TextWatcher textWatcher = new PhoneTextWatcher(this);

	/**
	 * Builds and shows a fresh dialog on every call. The positive button goes to
	 * ConfirmAddListener and the negative button to DismissDialogListener, each given this
	 * activity.
	 */
	final void showUnregisteredDialog() {
		final AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage("对方未注册，是否发送短信邀请？");
		builder.setTitle("提示");
		builder.setPositiveButton("是", new ConfirmAddListener(this));
		builder.setNegativeButton("否", new DismissDialogListener(this));
		builder.create().show();
	}

	final void showToast(final String content) {
		Toast.makeText(this, content, Toast.LENGTH_SHORT).show();
	}

	private void initViews() {
		phoneInput = (EditText) findViewById(R.id.add_phone);
		phoneInput.addTextChangedListener(textWatcher);

		addButton = (TextView) findViewById(R.id.button_add);
		addButton.setOnClickListener(this);

		HeadView headView = (HeadView) findViewById(R.id.headview);
		headView.setCenterText("按号码查找");
		headView.setRightText("查找");

		headView.setLeftOnClickListener(new BackClickListener(this));
		headView.setRightOnClickListener(new SearchClickListener(this));
		phoneInput.requestFocus();
		// The keyboard is requested 300 ms after focus on its own Timer, keyboardTimer, which
		// onDestroy cancels; the timer field stays free for the search timeout.
		keyboardTimer = new Timer();
		keyboardTimer.schedule(new ShowInputTask(this), 300);
	}

	/**
	 * The event is logged before FriendManager sends the SMS; the add button in onClick always
	 * passes an empty display name.
	 */
	final void addFriend(final String displayName) {
		AnalyticsHelper.logEvent(this, "21", "");
		FriendManager.getInstance().sendInviteSms(this, displayName);
	}

	@Override
	public void onClick(final View v) {
		switch (v.getId()) {
		case R.id.button_add:
			addFriend("");
			break;

		default:
			break;
		}
	}

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.contacts_friends_add);
		initViews();
	}

	@Override
	protected Dialog onCreateDialog(final int id, final Bundle args) {
		// args is read before the switch, so it must be non-null for every id, including ids
		// passed on to the default implementation.
		final String message = args.getString("error");
		Dialog dialog;
		// Only id -1 is built here, as a single-button alert showing the "error" string from args;
		// every other id falls through to super.
		switch (id) {
		case -1:
			dialog = new AlertDialog.Builder(this).setTitle("提示")
					.setMessage(message)
					.setPositiveButton("确定", new NoOpClickListener(this))
					.create();
			break;
		default:
			dialog = super.onCreateDialog(id, args);
		}
		return dialog;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The progress dialog is dismissed first, so it is not left attached to the window of a
		// destroyed activity.
		if (progressDialog != null) {
			progressDialog.dismiss();
		}
		progressDialog = null;
		// A worker that is still running is interrupted, and the reference is dropped either way.
		if (thread != null && thread.isAlive()) {
			thread.interrupt();
		}
		thread = null;
		handler = null;
		// Both timers are cancelled here. onStop already cancels timer, so it is usually null by
		// this point and only keyboardTimer remains.
		if (timer != null) {
			try {
				timer.cancel();
			} catch (Exception e) {
			}
			timer = null;
		}
		if (keyboardTimer != null) {
			keyboardTimer.cancel();
			keyboardTimer = null;
		}
		BitmapUtils.recycleView(findViewById(R.id.RootView));
		System.gc();
	}

	@Override
	protected void onPause() {
		super.onPause();
		AnalyticsHelper.onPauseSession(this);
		AnalyticsHelper.logEvent(this, "22", "");
		// The keyboard is hidden on every pause, because initViews raises it automatically.
		DeviceCapability.hideSoftInput(this, phoneInput);
	}

	@Override
	protected void onResume() {
		super.onResume();
		AnalyticsHelper.onResumeSession(this);
		AnalyticsHelper.logEvent(this, "19", "");
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Cancelling on stop keeps a timeout scheduled on timer from firing while the screen is
		// hidden.
		if (timer != null) {
			try {
				timer.cancel();
			} catch (Exception e) {
			}
			timer = null;
		}
	}
}
