/*
 * Collects a password and hands it to a PassWordTask on a background thread. The wording of the
 * progress dialog depends on the static RegisterManager.checkType, which
 * RegisterPhoneNumActivity's onCreate writes from its intent. Input is checked first for
 * blankness, reported with a toast, and then for letters and digits with a 20-character cap,
 * reported through dialog 0 built in onCreateDialog. A checkbox switches the field between masked
 * and visible text, and a static instance field set in onCreate and cleared in onDestroy backs
 * getInstance, isCreated and closeActivity.
 */
package com.synefen.modules.register.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Toast;

import com.synefen.R;
import com.synefen.util.StringUtils;
import com.synefen.modules.register.action.RegisterManager;
import com.synefen.services.contact.model.ContactModel;
import com.synefen.uicomponent.view.HeadView;

/**
 * 
 * 注册或忘记密码输入密码
 * 
 *
 */
public class RegisterPassWordActivity extends Activity implements
		View.OnClickListener {
	/**
	 * Static handle to the live screen; closeActivity finishes whatever object it holds.
	 */
	private static RegisterPassWordActivity instance = null;

	// 显示密码选择框
	private CheckBox showPasswordCheckBox;
	// 密码编辑框
	private EditText passwordEdit;
	// 设置密码按钮，或者注册按钮
	private Button confirmButton;

	ContactModel model;

	ProgressDialog progressDialog;
	Handler handler = new PassWordHandler(this);

	public static RegisterPassWordActivity getInstance() {
		return instance;
	}

	/** Toast提示 */
	final void showToast(String msg) {
		Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
	}

	/** RegisterPassWordActivity是否創建 */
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

		headView.setCenterText(R.string.register_password);

		confirmButton = (Button) findViewById(R.id.account_passwd_btn);
		confirmButton.setOnClickListener(this);

		showPasswordCheckBox = (CheckBox) findViewById(R.id.show_passwd_checkbox);
		showPasswordCheckBox.setOnClickListener(this);

		passwordEdit = (EditText) findViewById(R.id.register_password);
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
		case R.id.account_passwd_btn:
			// 获取密码
			String password = passwordEdit.getText().toString().trim();
			// The input is already trimmed, so whitespace-only input counts as blank and only gets
			// a toast.
			if (StringUtils.isBlank(password)) {
				showToast("密码不能为空!");
				break;
			}

			// A blank password gets a toast; one that is not 6-20 letters or digits gets dialog 0
			// with the error text in the Bundle.
			if (!StringUtils.isAlphanumeric(password) || password.length() > 20) {
				Bundle arg = new Bundle();
				arg.putString("error", "请输入 6-20 位数字或字母作为密码");
				showDialog(0, arg);
				break;
			}
			// Example: checkType 0 shows 正在注册..., while 1 or any other value shows 正在设置密码...
			switch (RegisterManager.checkType) {
			case 0:
				progressDialog = ProgressDialog
						.show(this, "请稍等...", "正在注册...");
				break;
			default:
				progressDialog = ProgressDialog
						.show(this, "请稍等...", "正在设置密码...");
				break;
			}
			
			// The thread starts only after every check has passed and the progress dialog is up.
			Thread thread = new Thread(new PassWordTask(this, password));
			thread.start();
			break;
		case R.id.show_passwd_checkbox:
			// Both modes keep TYPE_CLASS_TEXT; only the variation flips between a visible and a
			// masked password.
			if (showPasswordCheckBox.isChecked()) {
				passwordEdit
						.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD
								| InputType.TYPE_CLASS_TEXT);
			} else {
				passwordEdit.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD
						| InputType.TYPE_CLASS_TEXT);
			}
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.account_register_set_password);

		model = (ContactModel) this.getIntent()
				.getSerializableExtra("model");

		initViews();

		// Set last, so isCreated stays false until the views are wired.
		instance = this;
	}

	@Override
	protected Dialog onCreateDialog(int id, Bundle arg) {
		Dialog dialog = null;
		// Read before the switch; a null Bundle, as on recreation, gives the default error text.
		String error = arg != null ? arg.getString("error") : "请输入 6-20 位数字或字母作为密码";
		switch (id) {
		// The framework builds dialog 0 once per activity and reuses it on later showDialog(0,
		// ...) calls, so the message set here is the one from the first call.
		case 0:
			AlertDialog.Builder builder0 = new AlertDialog.Builder(this);
			builder0.setTitle("请重新输入");
			builder0.setMessage(error);
			builder0.setPositiveButton("确定", new EmptyPassWordDialogListener(this));
			dialog = builder0.create();
			break;
		default:
			dialog = super.onCreateDialog(id, arg);
			break;
		}
		return dialog;
	}

	@Override
	protected void onDestroy() {
		// Clears the static handle before the superclass teardown, and only if no newer instance
		// has replaced it.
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
