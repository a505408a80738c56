/*
 * Shows the feedback form as a standalone Activity. onCreate inflates the layout, and bindViews
 * looks up the header, the text box and the buttons. bindListeners then attaches the watcher, key
 * listener and button listeners, which need those fields already set. submitFeedback sends the
 * text through SetupManager and finishes the Activity only on success, and onStart finishes it
 * whenever AppManager.enabled is set.
 */
package com.synefen.modules.setup.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.synefen.AppManager;
import com.synefen.R;
import com.synefen.a.support.AnalyticsHelper;
import com.synefen.a.support.Logger;
import com.synefen.modules.setup.manager.SetupManager;
import com.synefen.modules.setup.model.DeviceInfo;
import com.synefen.uicomponent.view.HeadView;

public class FeedbackActivity_old extends Activity {
    private static final String TAG = FeedbackActivity_old.class
	    .getSimpleName();
    EditText inputEditText;
    Button confirmButton;
    private Button cancelButton;
    int maxLength = 300;
    DeviceInfo feedbackRequest = new DeviceInfo();

    private void bindViews() {
	HeadView headView = (HeadView) findViewById(R.id.headview);
	headView.setCenterText("反馈意见");
	headView.setLeftVisibility(View.VISIBLE);
	headView.setLeftOnClickListener(new FeedbackOldBackClickListener(this));
	inputEditText = (EditText) findViewById(R.id.input_editText);
	confirmButton = (Button) findViewById(R.id.bt_confirm);
	cancelButton = (Button) findViewById(R.id.bt_cancel);
    }

    /**
     * The toast uses LENGTH_LONG and stays on screen after finish() closes the Activity on
     * success.
     */
    private void showToast(String s) {
	Toast.makeText(FeedbackActivity_old.this, s, Toast.LENGTH_LONG).show();
    }

    private void bindListeners() {
	inputEditText.addTextChangedListener(new FeedbackOldMaxLengthWatcher(
		this));
	inputEditText.setOnKeyListener(new FeedbackOldBackspaceKeyListener(
		this));
	confirmButton
		.setOnClickListener(new FeedbackOldSubmitClickListener(this));
	cancelButton.setOnClickListener(new FeedbackOldCloseClickListener(this));
    }

    /**
     * The confirm button is re-enabled before the send, so it works again whatever the outcome. A
     * failed send keeps the typed text and leaves the Activity open.
     */
    final void submitFeedback(String content) {
	confirmButton.setEnabled(true);
	boolean success = SetupManager.getInstance().sendSuggest(content);
	if (success) {
	    inputEditText.setText("");
	    showToast("反馈成功,感谢您的支持!");
	    Logger.error(TAG, "feedback success");
	    finish();
	} else {
	    showToast("反馈发送失败!");
	}
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	setContentView(R.layout.user_suggestion);
	bindViews();
	bindListeners();
    }

    @Override
    protected void onStart() {
	super.onStart();
	if (AppManager.enabled)
	    finish();
    }

    @Override
    protected void onResume() {
	super.onResume();
	AnalyticsHelper.onResumeSession(this);
    }

    @Override
    protected void onPause() {
	super.onPause();
	AnalyticsHelper.onPauseSession(this);
    }
}
