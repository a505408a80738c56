/*
 * Provides the same four call and message alert switches as a standalone Activity, stored as
 * booleans in SetupManager. onCreate sets the content view, then bindViews looks up the header,
 * row layouts and checkboxes, then bindListeners loads each saved value and registers this
 * Activity as click listener. Swapping the two bind calls would dereference null fields. onClick
 * saves the touched option, and the call options also make CallManager2 reapply its ring settings.
 * onStart finishes the Activity whenever AppManager.enabled is set.
 */
package com.synefen.modules.setup.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import com.synefen.AppManager;
import com.synefen.R;
import com.synefen.util.BitmapUtils;
import com.synefen.a.support.AnalyticsHelper;
import com.synefen.modules.call.callmanager.CallManager2;
import com.synefen.modules.setup.manager.SetupManager;
import com.synefen.uicomponent.view.HeadView;

public class CommonSetupActivity_old extends Activity implements View.OnClickListener {
    private static final String TAG = CommonSetupActivity_old.class
	    .getSimpleName();
    private LinearLayout ringRemindLayout;
    private LinearLayout callVibrateLayout;
    private LinearLayout msgRemindLayout;
    private LinearLayout msgVibrateLayout;
    /**
     * callVibrateLayout toggles ringVibrateCheckBox, and each of the other three rows toggles the
     * checkbox with the matching name.
     */
    private CheckBox ringRemindCheckBox;
    private CheckBox ringVibrateCheckBox;
    private CheckBox msgRemindCheckBox;
    private CheckBox msgVibrateCheckBox;

    /**
     * Each key defaults to true when nothing is stored. setChecked does not trigger
     * OnClickListener, so loading the saved state writes nothing back.
     */
    private void bindListeners() {
	ringRemindLayout.setOnClickListener(this);
	callVibrateLayout.setOnClickListener(this);
	msgRemindLayout.setOnClickListener(this);
	msgVibrateLayout.setOnClickListener(this);
	ringRemindCheckBox.setChecked(SetupManager.getInstance()
		.getBooleanConfig("call_ring_remind", true));
	ringVibrateCheckBox.setChecked(SetupManager.getInstance()
		.getBooleanConfig("call_vibrate_remind", true));
	msgRemindCheckBox.setChecked(SetupManager.getInstance()
		.getBooleanConfig("msg_ring_remind", true));
	msgVibrateCheckBox.setChecked(SetupManager.getInstance()
		.getBooleanConfig("msg_vibrate_remind", true));
	ringRemindCheckBox.setOnClickListener(this);
	ringVibrateCheckBox.setOnClickListener(this);
	msgRemindCheckBox.setOnClickListener(this);
	msgVibrateCheckBox.setOnClickListener(this);
    }

    private void bindViews() {
	HeadView headView = (HeadView) findViewById(R.id.headview);
	headView.setCenterText("通用设置");
	headView.setLeftVisibility(View.VISIBLE);
	headView.setLeftOnClickListener(new CommonSetupBackClickListener(this));
	ringRemindLayout = (LinearLayout) findViewById(R.id.ringRemindLayout);
	callVibrateLayout = (LinearLayout) findViewById(R.id.callVibrateLayout);
	msgRemindLayout = (LinearLayout) findViewById(R.id.msgRemindLayout);
	msgVibrateLayout = (LinearLayout) findViewById(R.id.msgVibrateLayout);
	ringRemindCheckBox = (CheckBox) findViewById(R.id.ringRemindCheckbox);
	ringVibrateCheckBox = (CheckBox) findViewById(R.id.ringVibrateCheckBox);
	msgRemindCheckBox = (CheckBox) findViewById(R.id.msgRemindCheckbox);
	msgVibrateCheckBox = (CheckBox) findViewById(R.id.msgVibrateCheckBox);
    }

    @Override
    public void onClick(View v) {
	// A layout click toggles its checkbox, then falls through to save it.
	switch (v.getId()) {
	case R.id.ringRemindLayout:
	    ringRemindCheckBox.setChecked(!ringRemindCheckBox.isChecked());
	// A direct tap on the checkbox reaches this case after CheckBox has toggled itself, so both
	// entry paths save the new state. For example, an unchecked box plus a tap saves
	// call_ring_remind as true.
	case R.id.ringRemindCheckbox:
	    SetupManager.getInstance().setBooleanConfig("call_ring_remind",
		    ringRemindCheckBox.isChecked());
	    // Only the two call options call applyRingSettings after saving; the message options don't.
	    CallManager2.getInstance().applyRingSettings();
	    break;
	case R.id.callVibrateLayout:
	    ringVibrateCheckBox.setChecked(!ringVibrateCheckBox.isChecked());
	case R.id.ringVibrateCheckBox:
	    SetupManager.getInstance().setBooleanConfig(
		    "call_vibrate_remind", ringVibrateCheckBox.isChecked());
	    CallManager2.getInstance().applyRingSettings();
	    break;
	case R.id.msgRemindLayout:
	    msgRemindCheckBox.setChecked(!msgRemindCheckBox.isChecked());
	case R.id.msgRemindCheckbox:
	    SetupManager.getInstance().setBooleanConfig("msg_ring_remind",
		    msgRemindCheckBox.isChecked());
	    break;
	case R.id.msgVibrateLayout:
	    msgVibrateCheckBox.setChecked(!msgVibrateCheckBox.isChecked());
	case R.id.msgVibrateCheckBox:
	    SetupManager.getInstance().setBooleanConfig("msg_vibrate_remind",
		    msgVibrateCheckBox.isChecked());
	    break;
	}
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	setContentView(R.layout.activity_generalsetting);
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
    protected void onDestroy() {
	super.onDestroy();
	// The root view is looked up after super.onDestroy, and its bitmaps are recycled before the
	// System.gc request.
	BitmapUtils.recycleView(findViewById(R.id.RootView));
	System.gc();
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
