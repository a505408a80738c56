/*
 * Screen where the user writes a greeting and sends it. onCreate reads systemId and AddFriendFrom
 * from the intent and wires the header's close and send buttons. sendSayHi then shows a cancelable
 * progress dialog, fills message and starts SayHiSendTask on sendThread. The fields are
 * package-visible, and the task and listeners are each given this activity. onDestroy interrupts a
 * running send, dismisses the dialog and nulls handler.
 */
package com.synefen.modules.user.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.EditText;

import com.synefen.R;
import com.synefen.util.BitmapUtils;
import com.synefen.util.StringUtils;
import com.synefen.a.support.AnalyticsHelper;
import com.synefen.services.net.model.ContactListType;
import com.synefen.uicomponent.view.HeadView;

/**
 * 打招呼
 */
public class SayHiActivity_old extends Activity {
	private final static String TAG = SayHiActivity_old.class.getSimpleName();

	String systemId;
	/**
	 * Holds -1 until onCreate replaces it with the intent extra, which falls back to the
	 * FRIENDNUMMBER code when absent.
	 */
	int addFriendFrom = -1;
	private EditText contentInput;
	String message;
	boolean sending = true;
	ProgressDialog progressDialog = null;
	Handler handler = new SayHiOldHandler(this);
	Thread sendThread = null;

	private void initViews() {
		HeadView headview = (HeadView) findViewById(R.id.headview);
		headview.setCenterText("打招呼");
		// Closing and sending are handled by SayHiCloseListener and SayHiSendListener2, which both
		// receive this activity.
		headview.setLeftOnClickListener(new SayHiCloseListener(this));
		headview.setRightVisibility(View.VISIBLE);
		headview.setRightText("发送");
		headview.setRightOnClickListener(new SayHiSendListener2(this));

		contentInput = (EditText) findViewById(R.id.say_hi_content);
	}

	final void sendSayHi() {
		if (sending) {
			sending = false;

			// The dialog is indeterminate and cancelable; cancelling it goes to
			// SayHiCancelListener2.
			progressDialog = ProgressDialog.show(this, "提示", "正在发送...", true);
			progressDialog.setCancelable(true);
			progressDialog
			.setOnCancelListener(new SayHiCancelListener2(this));

			// Blank or empty input falls back to the R.string.addrequest text before the task
			// starts.
			message = contentInput.getText().toString();
			if (StringUtils.isBlank(message))
				message = getString(R.string.addrequest);

			// message is assigned before the thread starts, so the task sees the final text.
			sendThread = new Thread(new SayHiSendTask(this));
			sendThread.start();
			sending = true;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.say_hi);
		Intent intent = getIntent();
		systemId = intent.getStringExtra("systemId");
		addFriendFrom = intent.getIntExtra("AddFriendFrom",
				ContactListType.FRIENDNUMMBER.getCode());
		initViews();
	}

	@Override
	protected void onDestroy() {
		// A send still running is interrupted so it does not keep working after the screen is
		// gone.
		if (sendThread != null && sendThread.isAlive()) {
			sendThread.interrupt();
		}
		if (progressDialog != null)
			progressDialog.dismiss();
		progressDialog = null;
		// handler is set to null only after the progress dialog has been dismissed.
		handler = null;
		super.onDestroy();
		BitmapUtils.recycleView(findViewById(R.id.RootView));
		System.gc();
	}

	@Override
	protected void onPause() {
		// Pause and resume are reported to AnalyticsHelper as a matching pair.
		super.onPause();
		AnalyticsHelper.onPauseSession(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		AnalyticsHelper.onResumeSession(this);
	}

}
