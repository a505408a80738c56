/*
 * Lets the user enter the verification code sent to a phone number and starts checking it on a
 * background thread. onCreate reads a ContactModel from the intent, whose phone is shown on screen
 * and later sent with the code, and then stores the activity in a static field used by
 * getInstance, isCreated and closeActivity. Pressing the verify button shows a progress dialog and
 * starts a CheckCodeTask, while the handler field holds a CheckCodeHandler bound to this activity.
 */
package com.synefen.modules.register.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.synefen.R;
import com.synefen.util.StringUtils;
import com.synefen.services.contact.model.ContactModel;
import com.synefen.uicomponent.view.HeadView;

public class RegisterCheckCodeActivity extends Activity implements
		View.OnClickListener {
	/**
	 * Set only after initViews in onCreate, so isCreated stays false until the views are wired;
	 * onDestroy clears it only while it still points at this object.
	 */
	private static RegisterCheckCodeActivity instance = null;

	private EditText checkCodeEdit;
	private TextView phoneText;
	private Button verifyButton;

	/**
	 * Comes from the Serializable extra named model and must be set before initViews, which reads
	 * its phone.
	 */
	ContactModel model;

	ProgressDialog progressDialog;
	Handler handler = new CheckCodeHandler(this);

	public static RegisterCheckCodeActivity getInstance() {
		return instance;
	}

	/** Toast提示 */
	final void showToast(String msg) {
		Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
	}

	/** RegisterCheckCodeActivity是否創建 */
	public static boolean isCreated() {
		if (instance == null) {
			return false;
		}
		return true;
	}

	private void initViews() {
		HeadView headView = (HeadView) this.findViewById(R.id.headview);
		headView.setRightVisibility(View.GONE);

		headView.setLeftVisibility(View.VISIBLE);
		headView.setLeftOnClickListener(this);

		headView.setCenterText(R.string.register_checkcode);

		verifyButton = (Button) findViewById(R.id.account_check_btn);
		verifyButton.setOnClickListener(this);

		checkCodeEdit = (EditText) findViewById(R.id.checkcode_edit);

		phoneText = (TextView) findViewById(R.id.checkcode_phone_text);

		// 设置手机号
		phoneText.setText(model.getPhone());
	}

	/**
	 * Finishes the instance held in the static field, not necessarily the object this is called
	 * on.
	 */
	public void closeActivity() {
		instance.finish();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_head_left_btn:
			finish();
			break;
		case R.id.account_check_btn:
			// 获取验证码
			String checkCode = checkCodeEdit.getText().toString().trim();
			// The input is already trimmed, so blank input stops here with a toast and no thread
			// starts.
			if (StringUtils.isBlank(checkCode)) {
				showToast("验证码不能为空!");
				break;
			}

			// reg verify code
			String phone = model.getPhone();

			progressDialog = ProgressDialog.show(this, "请稍等...", "正在验证...");
			// The task gets the activity, the model's phone and the trimmed code; the progress
			// dialog is kept in a field so it can still be reached after this method returns.
			Thread thread = new Thread(new CheckCodeTask(this, phone, checkCode));
			thread.start();
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.account_phone_indetify_new);

		model = (ContactModel) this.getIntent()
				.getSerializableExtra("model");

		initViews();

		instance = this;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (instance == this) {
			instance = null;
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}
}
