/*
 * Login screen run as a module inside a host activity instead of as an Activity of its own.
 * setupFragment registers the singleton with UiManager under TAG and asks for the login layout in
 * the left fragment container. The host must be given through attachActivity before setExtras
 * binds the views, creates ControllerHandler, focuses the username field and schedules the
 * keyboard. A login click goes to LoginManager with a LoginPageCallback, which reports back
 * through handler.
 */
package com.synefen.modules.login.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.synefen.R;
import com.synefen.util.BitmapUtils;
import com.synefen.util.DeviceCapability;
import com.synefen.util.StringUtils;
import com.synefen.a.support.AnalyticsHelper;
import com.synefen.modules.ModuleLifecycle;
import com.synefen.modules.UiManager;
import com.synefen.modules.login.session.LoginManager;
import com.synefen.modules.register.ui.RegisterPhoneNumActivity;
import com.synefen.modules.register.ui.RegisterUserInfoNewActivityImpl;
import com.synefen.uicomponent.view.HeadView;

import java.util.Timer;
import java.util.TimerTask;

public class LoginPage implements View.OnClickListener, ModuleLifecycle {

	private static final String TAG = LoginPage.class.getSimpleName();
	/**
	 * Created lazily by getInstance and never replaced in this class. isActive is true once
	 * getInstance has been called.
	 */
	private static LoginPage instance = null;

	/**
	 * Package-visible so that InputShowTask can reach it. activity and handler are package-visible
	 * for the same reason, for ControllerHandler and LoginPageCallback.
	 */
	EditText usernameField;
	private EditText passwordField;
	private Button loginButton;
	private Button registerButton;
	private TextView forgetText;
	Activity activity;
	Handler handler;

	/**
	 * Private so the only instance comes from getInstance.
	 */
	private LoginPage() {
	}

	public static LoginPage getInstance() {
		if (instance == null)
			instance = new LoginPage();
		return instance;
	}

	public static boolean isActive() {
		return instance != null;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode,
			Intent data) {

	}

	@Override
	public void attachActivity(Activity activity, boolean frgShow) {

		// Only stores the host; frgShow is ignored. Every later view lookup goes through this
		// field.
		this.activity = activity;

	}

	@Override
	public void setExtras(Bundle extras) {
		// The extras are ignored; this only binds the views. It needs a non-null activity whose
		// layout is already inflated.
		HeadView headview = (HeadView) activity.findViewById(R.id.headview);
		headview.setCenterText(R.string.app_name);
		headview.setRightVisibility(View.GONE);

		usernameField = (EditText) activity.findViewById(R.id.account_login_name);
		passwordField = (EditText)activity.findViewById(R.id.account_login_password);
		loginButton = (Button) activity.findViewById(R.id.account_login_submit_btn);
		loginButton.setOnClickListener(this);
		registerButton = (Button)activity.findViewById(R.id.account_register_btn);
		registerButton.setOnClickListener(this);
		forgetText = (TextView) activity.findViewById(R.id.account_forget_text);
		forgetText.setOnClickListener(this);
		
		// Created on the thread calling setExtras. A login callback arriving on another thread
		// still has its UI work run on that thread.
		handler = new ControllerHandler(this);
        
        usernameField.requestFocus();
		final Timer timer = new Timer();
		final TimerTask inputShowTask = new InputShowTask(this);
		// Runs InputShowTask once on the Timer's own thread, 300 ms after focus moves to the
		// username field, then cancels the Timer so its thread ends.
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				try {
					inputShowTask.run();
				} finally {
					timer.cancel();
				}
			}
		}, 300);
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
	}

	@Override
	public void onPause() {
		AnalyticsHelper.onPauseSession(activity);
		// Hides the keyboard only when both the host and the field exist. Without that check,
		// onPause before setExtras would pass a null field.
		if(activity != null && usernameField != null) {
			DeviceCapability.hideSoftInput(activity, usernameField);
		}
	}
	
	public void setupFragment(Bundle args) {
		// The same TAG is registered, passed as "tag", and used by close to stop the
		// module. All three must match.
		UiManager.registerModule(TAG, this);
		// The host reads "tag" to find the registered module and "resId" to inflate the login
		// layout.
		Bundle bundle = new Bundle();
		bundle.putString("tag", TAG);
		bundle.putInt("resId", R.layout.account_login_new);
		UiManager.startActivity(bundle, R.id.left_fragment_container);

	}

	@Override
	public void onDestroy() {
		// Recycles the bitmaps under Login_RootView only when a host was attached.
		if(activity != null)
			BitmapUtils.recycleView((View)activity.findViewById(R.id.Login_RootView));
		System.gc();
	}
	
	public void close() {
		UiManager.stopActivity(activity, TAG);
	}

	/**
	 * 按钮监听
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.account_login_submit_btn://登录
			// Same checks as LoginActivity: trimmed values are used, and a blank account is
			// reported before a blank password.
			String account = usernameField.getText().toString().trim();
			String pwd = passwordField.getText().toString().trim();
			if (StringUtils.isBlank(account)) {
				Toast.makeText(activity, "用户名不能为空!", Toast.LENGTH_LONG).show();
			} else if (StringUtils.isBlank(pwd)) {
				Toast.makeText(activity, "密码不能为空!", Toast.LENGTH_LONG).show();
			} else {
				final ProgressDialog progressDialog = ProgressDialog.show(activity,
						"请稍等...", "正在登录...", true);
				LoginManager.getInstance().loginWithPassword(account, pwd,
						new LoginPageCallback(this, progressDialog));
			}
			break;
		case R.id.account_register_btn://注册
			// Register opens as another module through its singleton. Forgot-password below opens
			// a full activity with GetCheckCodeType 1.
			RegisterUserInfoNewActivityImpl.getInstance().showFragment(null);
			break;
		case R.id.account_forget_text://忘记密码
			Intent phoneReg = new Intent(activity, RegisterPhoneNumActivity.class);
			phoneReg.putExtra("GetCheckCodeType", 1);
			activity.startActivity(phoneReg);
			break;
		default:
			break;
		}

	}
}
