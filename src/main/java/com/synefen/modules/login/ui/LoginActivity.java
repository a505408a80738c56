/*
 * Stand-alone login Activity. A click on the login button checks the two fields, shows a progress
 * dialog and starts a password login. The result comes back through LoginActivityCallback to the
 * handler field. There, LoginHandler either opens MainActivity and finishes this screen, or shows
 * dialog id 0 with the error text. The register and forgot-password views open other activities
 * with a GetCheckCodeType extra.
 */
package com.synefen.modules.login.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.synefen.R;
import com.synefen.util.BitmapUtils;
import com.synefen.util.StringUtils;
import com.synefen.a.support.AnalyticsHelper;
import com.synefen.a.support.Logger;
import com.synefen.modules.login.session.LoginManager;
import com.synefen.modules.register.action.RegisterManager;
import com.synefen.modules.register.ui.RegisterPhoneNumActivity;
import com.synefen.modules.register.ui.RegisterUserInfoNewActivity_old;
import com.synefen.uicomponent.view.HeadView;

public class LoginActivity extends Activity implements View.OnClickListener {

	private static final String TAG = LoginActivity.class.getSimpleName();
	/**
	 * Assigned in onCreate to the most recently created instance. getInstance returns null, and
	 * isActive returns false, until the first onCreate.
	 */
	private static LoginActivity instance = null;

	private EditText accountField;
	private EditText passwordField;
	private Button loginButton;
	private Button registerButton;
	private TextView forgetText;

	public static LoginActivity getInstance() {
		return instance;
	}

	public static boolean isActive() {
		return instance != null;
	}

	/**
	 * Must run after setContentView so the lookups find the layout's views. Each of the three
	 * clickable views routes to onClick below.
	 */
	private void initViews() {
		HeadView headview = (HeadView) this.findViewById(R.id.headview);
		headview.setCenterText(R.string.app_name);
		headview.setRightVisibility(View.GONE);

		accountField = (EditText) findViewById(R.id.account_login_name);
		passwordField = (EditText) findViewById(R.id.account_login_password);
		loginButton = (Button) findViewById(R.id.account_login_submit_btn);
		loginButton.setOnClickListener(this);
		registerButton = (Button) findViewById(R.id.account_register_btn);
		registerButton.setOnClickListener(this);
		forgetText = (TextView) findViewById(R.id.account_forget_text);
		forgetText.setOnClickListener(this);
	}

	/**
	 * 结束当前页面
	 */
	public boolean finishActivity() {
		finish();
		return true;
	}

	/**
	 * 按钮监听
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.account_forget_text:
			Intent phoneReg = new Intent(this,
					RegisterPhoneNumActivity.class);
			// Type 1 marks the forgot-password flow; the register button below passes 0.
			phoneReg.putExtra("GetCheckCodeType", 1);
			startActivity(phoneReg);
			break;
		case R.id.account_register_btn:
			Intent intent = new Intent(this,
					RegisterUserInfoNewActivity_old.class);
			intent.putExtra("GetCheckCodeType", 0);
			startActivity(intent);
			break;
		case R.id.account_login_submit_btn:
			// Both fields are trimmed first, so a password made only of spaces is rejected as
			// blank. Surrounding spaces never reach loginWithPassword.
			String account = accountField.getText().toString().trim();
			String pwd = passwordField.getText().toString().trim();
			if (StringUtils.isBlank(account)) {
				Toast.makeText(this, "用户名不能为空!", Toast.LENGTH_LONG).show();
			} else if (StringUtils.isBlank(pwd)) {
				Toast.makeText(this, "密码不能为空!", Toast.LENGTH_LONG).show();
			} else {
				// The dialog is indeterminate and cannot be cancelled by the user.
				// LoginActivityCallback.onResult dismisses it whether the login succeeds or fails.
				final ProgressDialog progressDialog = ProgressDialog.show(this,
						"请稍等...", "正在登录...", true);
				LoginManager.getInstance().loginWithPassword(account, pwd,
						new LoginActivityCallback(this, progressDialog));
			}
			break;
		default:
			break;
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.account_login_new);
		initViews();
		instance = this;
		Logger.info(TAG, "LoginActivity onCreate");
	}

	@Override
	protected Dialog onCreateDialog(int id, Bundle args) {
		// args is the bundle LoginHandler passes to showDialog. Every showDialog call for this
		// activity must supply a bundle, because args is read before the id is checked.
		String msg = args.getString("error");
		switch (id) {
		case 0:
			return new AlertDialog.Builder(this).setTitle("登录失败")
					.setMessage(msg)
					.setPositiveButton("确定", new LoginDialogClickListener(this))
					.create();
		}
		// Ids other than 0 get the platform default.
		return super.onCreateDialog(id, args);
	}

	@Override
	protected void onPrepareDialog(int id, Dialog dialog, Bundle args) {
		super.onPrepareDialog(id, dialog, args);
		// The dialog for id 0 is built once and then reused. Resetting the message here keeps a
		// later failure from showing the earlier error text.
		if (id == 0) {
			((AlertDialog) dialog).setMessage(args.getString("error"));
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Runs after super.onDestroy and recycles the bitmaps held under RootView.
		BitmapUtils.recycleView((View) this.findViewById(R.id.RootView));
		System.gc();
		Logger.info(TAG, "LoginActivity onDestroy");
	}

	@Override
	protected void onPause() {
		super.onPause();
		AnalyticsHelper.onPauseSession(this);
		Logger.info(TAG, "LoginActivity onPause");
	}

	@Override
	protected void onResume() {
		super.onResume();
		AnalyticsHelper.onResumeSession(this);
		// Pre-fills the account field with the phone number left by the register flow. When the
		// user returns from registering, the number is already in place.
		if (!StringUtils.isBlank(RegisterManager.lastPhone)) {
			accountField.setText(RegisterManager.lastPhone);
		}
		Logger.info(TAG, "LoginActivity onResume");
	}

	@Override
	protected void onStart() {
		super.onStart();
		Logger.info(TAG, "LoginActivity onStart");
	}

	@Override
	protected void onStop() {
		super.onStop();
		Logger.info(TAG, "LoginActivity onStop");
	}

	/**
	 * Created when the activity object is built on the main thread, so handleMessage runs there
	 * even if the callback arrives on another thread.
	 */
	Handler handler = new LoginHandler(this);

}
