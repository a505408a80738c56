/*
 * Asks for a phone number and requests a verification code for it on a background thread. onCreate
 * stores the GetCheckCodeType extra, defaulting to 0, in the static RegisterManager.checkType;
 * initViews reads that value for the hint text, and the password screen reads it later too. The
 * request button goes ahead only when the policy box is checked and the number passes blank and
 * format checks, and then it shows a progress dialog and runs a PhoneNumTask. showErrorDialog
 * replaces any error dialog still on screen, and a static instance field backs getInstance,
 * isCreated and closeActivity.
 */
package com.synefen.modules.register.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.synefen.R;
import com.synefen.util.DialogHelper;
import com.synefen.util.StringUtils;
import com.synefen.modules.register.action.RegisterManager;
import com.synefen.uicomponent.view.HeadView;

public class RegisterPhoneNumActivity extends Activity implements
		View.OnClickListener {
	/**
	 * Static handle set at the end of onCreate and cleared in onDestroy only while it still points
	 * at this object.
	 */
	private static RegisterPhoneNumActivity instance = null;

	private EditText phoneEdit;
	private CheckBox agreeCheckBox;
	private TextView provisionText;
	private TextView tipText;
	private Button identifyButton;

	ProgressDialog progressDialog;
	Handler handler = new PhoneNumHandler(this);

	public static RegisterPhoneNumActivity getInstance() {
		return instance;
	}

	/**
	 * Holds the last error dialog so the next showErrorDialog call can dismiss it first, which
	 * keeps at most one such dialog open from this screen.
	 */
	private AlertDialog alertDialog = null;

	/** 验证码获取错误返回提示 */
	final void showErrorDialog(int code, String msg) {
		if (alertDialog != null) {
			alertDialog.dismiss();
		}
		switch (code) {
		case 1:
			break;
		default:
			alertDialog = new AlertDialog.Builder(this).setTitle("获取验证码失败")
					.setMessage(msg).setPositiveButton("确定", new PhoneNumIgnoreClickListener(this))
					.create();
			break;
		}
		// The dialog that is shown pairs a 返回登录 button, handled by FinishActivityClickListener,
		// with a 取消 button, handled by PhoneNumCancelClickListener, both built with this activity.
		alertDialog = new AlertDialog.Builder(this).setTitle("获取验证码失败")
				.setMessage(msg).setPositiveButton("返回登录",
						new FinishActivityClickListener(this))
				.setNegativeButton("取消", new PhoneNumCancelClickListener(this))
				.create();
		alertDialog.show();
	}

	/** Toast提示 */
	final void showToast(String msg) {
		Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
	}

	/** RegisterPhoneNumActivity是否創建 */
	public static boolean isCreated() {
		if (instance == null) {
			return false;
		}
		return true;
	}

	private void initViews() {

		HeadView headView = (HeadView) this.findViewById(R.id.headview);
		headView.setLeftVisibility(View.VISIBLE);
		headView.setLeftOnClickListener(this);

		headView.setCenterText(R.string.register_phonenum);

		identifyButton = (Button) findViewById(R.id.account_indentify_identifying_btn);
		// 注册监听器
		identifyButton.setOnClickListener(this);
		agreeCheckBox = (CheckBox) findViewById(R.id.registe_provision_checkbox);
		// 注册监听器
		agreeCheckBox.setOnClickListener(this);

		provisionText = (TextView) findViewById(R.id.registe_provision);
		// 注册监听器
		provisionText.setOnClickListener(this);

		phoneEdit = (EditText) findViewById(R.id.account_indentify_phoneNum_edit);
		tipText = (TextView) findViewById(R.id.textView1);

		// checkType 1 asks for the previously bound number; 0 and any other value give the general
		// verification hint.
		switch (RegisterManager.checkType) {
		case 1:
			tipText.setText("请输入你以前绑定的手机号, 我们会给你发送一条免费验证短信");
			break;
		default:
			tipText.setText("为了验证你的手机号, 我们会给你发送一条免费短信");
			break;
		}
	}


	/**
	 * 显示权限协议文本
	 */
	private void showPrivacyPolicy() {
		// Each call builds a new non-cancelable dialog, so the back key does not close it; the
		// button carries a DismissDialogClickListener built with this dialog.
		Dialog dialog = new Dialog(this, R.style.Dialog_windowNoTitle);
		dialog.setCancelable(false);
		dialog.setContentView(R.layout.privacypolicy);
		TextView text = (TextView) dialog.findViewById(R.id.privacypolicy_text1);
		text.setMovementMethod(ScrollingMovementMethod.getInstance());
		Button btn = (Button) dialog.findViewById(R.id.privacypolicy_button);
		btn.setOnClickListener(new DismissDialogClickListener(this, dialog));
		dialog.show();
	}

	public void closeActivity() {
		instance.finish();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_head_left_btn:
			finish();
			break;
		case R.id.account_indentify_identifying_btn:
			// 判断是否同意权限策略
			if (!agreeCheckBox.isChecked()){
				// The checks run in order: agreement, then blank, then format. Example: with the
				// box unchecked, even a valid number gets only the prompt dialog.
				DialogHelper.showDialog(this, R.string.prompt, R.string.regist_read);
				break;
			}
			
			String telNum = phoneEdit.getText().toString().trim();

			if (StringUtils.isBlank(telNum)) {
				showToast("手机号不能为空！");
				break;
			}

			if (!StringUtils.isValidPhone(telNum)) {
				showToast("请添写正确的手机号！");
				break;
			}
			
			progressDialog = ProgressDialog
					.show(this, "请稍等...", "正在获取验证码...");
			// Only the trimmed number reaches the task, and the progress dialog field keeps a
			// reference after this method returns.
			Thread thread = new Thread(new PhoneNumTask(this, telNum));
			thread.start();
			break;
		case R.id.registe_provision:
			// 查看隐私权限策略
			showPrivacyPolicy();
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.account_indetify_new);

		// This must run before initViews, which picks the hint text from this value; a missing
		// extra gives 0.
		RegisterManager.checkType = this.getIntent().getIntExtra(
				"GetCheckCodeType", 0);

		initViews();
		// Set last, so isCreated stays false until the views are wired.
		instance = this;
	}

	@Override
	protected void onDestroy() {
		// The guard keeps a newer instance, registered by a later onCreate, from being cleared
		// when an older one is destroyed.
		if (instance == this) {
			instance = null;
		}
		super.onDestroy();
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
