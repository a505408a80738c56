/*
 * Runs the feedback form as a module hosted by UiManager. showInFragment requests the
 * user_suggestion layout under TAG, and attachActivity supplies the host Activity. setExtras finds
 * the text box and two buttons, and bindViews then attaches a text watcher, a key listener and the
 * submit and cancel listeners, each given this object. submitFeedback sends the text through
 * SetupManager and closes the module only when sending succeeds. onPause hides the soft keyboard,
 * and onDestroy drops the Activity and the shared instance.
 */
package com.synefen.modules.setup.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.synefen.AppManager;
import com.synefen.R;
import com.synefen.util.DeviceCapability;
import com.synefen.a.support.AnalyticsHelper;
import com.synefen.a.support.Logger;
import com.synefen.modules.ModuleLifecycle;
import com.synefen.modules.UiManager;
import com.synefen.modules.setup.manager.SetupManager;
import com.synefen.modules.setup.model.DeviceInfo;
import com.synefen.uicomponent.view.HeadView;

public class FeedbackActivityImpl implements ModuleLifecycle {

    private static final String TAG = FeedbackActivityImpl.class
	    .getSimpleName();
    /**
     * This field is package-private, as are confirmButton, maxLength and submitFeedback, so other
     * classes in this package can reach them.
     */
    EditText inputEditText;
    Button confirmButton;
    private Button cancelButton;
    int maxLength = 300;
    DeviceInfo feedbackRequest = new DeviceInfo();

    Activity activity;

    private static FeedbackActivityImpl instance;

    FeedbackActivityImpl() {
	instance = this;
	UiManager.registerModule(TAG, this);
    }

    public static FeedbackActivityImpl getInstance() {
	if (instance == null) {
	    instance = new FeedbackActivityImpl();
	}
	return instance;
    }

    public static boolean isInstanceCreated() {
	if (instance == null) {
	    return false;
	} else {
	    return true;
	}
    }

    private void bindViews() {
	inputEditText.addTextChangedListener(new FeedbackMaxLengthWatcher(this));
	inputEditText.setOnKeyListener(new FeedbackBackspaceKeyListener(this));
	confirmButton.setOnClickListener(new FeedbackSubmitClickListener(this));
	cancelButton.setOnClickListener(new FeedbackImplCloseClickListener(this));
    }

    private void showToast(String s) {
	Toast.makeText(activity, s, Toast.LENGTH_LONG).show();
    }

    /**
     * The confirm button is re-enabled first, so it is usable again on either outcome. sendSuggest
     * returns its result directly, and this method acts on it at once. On failure the typed text
     * stays in place for another try. On success the text is cleared, a toast is shown and the
     * module is closed through the shared instance.
     */
    void submitFeedback(String content) {
	confirmButton.setEnabled(true);
	boolean success = SetupManager.getInstance().sendSuggest(content);
	if (success) {
	    inputEditText.setText("");
	    showToast("反馈成功,感谢您的支持!");
	    Logger.error(TAG, "feedback success");
	    getInstance().close();
	} else {
	    showToast("反馈发送失败!");
	}
    }

    @Override
    public void attachActivity(Activity activity, boolean isNewCreated) {
	this.activity = activity;
    }

    @Override
    public void setExtras(Bundle extras) {
	if (AppManager.enabled) {
	    getInstance().close();
	}
	HeadView headView = (HeadView) activity.findViewById(R.id.headview);
	headView.setCenterText("反馈意见");
	headView.setLeftVisibility(View.VISIBLE);
	headView.setLeftOnClickListener(new FeedbackImplDismissClickListener(
		this));
	inputEditText = (EditText) activity.findViewById(R.id.input_editText);
	confirmButton = (Button) activity.findViewById(R.id.bt_confirm);
	cancelButton = (Button) activity.findViewById(R.id.bt_cancel);
	bindViews();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
	return false;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v,
	    ContextMenu.ContextMenuInfo menuInfo) {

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
	// Both fields are null until attachActivity and setExtras have run, and activity is null again
	// after onDestroy, so the keyboard is hidden only while the form is bound.
	if (activity != null && inputEditText != null)
	    DeviceCapability.hideSoftInput(activity, inputEditText);
    }

    public void showInFragment(Bundle extras) {
	if (extras == null) {
	    extras = new Bundle();
	}
	extras.putInt("resId", R.layout.user_suggestion);
	extras.putString("tag", TAG);
	UiManager.startActivity(extras, R.id.left_fragment_container);
    }

    @Override
    public void onDestroy() {
	// Unlike the other setup modules, this does no bitmap recycling or System.gc; it only drops
	// the references, and it keeps a newer instance if getInstance made one.
	activity = null;
	if (instance == this) {
	    instance = null;
	}
    }

    public void close() {
	UiManager.stopActivity(activity, TAG);
    }
}
