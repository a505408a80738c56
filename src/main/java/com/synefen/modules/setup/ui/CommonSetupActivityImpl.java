/*
 * Lets the user switch four alert options, ring and vibrate for calls and for messages, each
 * stored as a boolean in SetupManager. UiManager hosts the module: showInFragment requests the
 * generalsetting layout under TAG, and attachActivity supplies the host Activity. setExtras then
 * looks up the header, four row layouts and four checkboxes, and bindViews loads the saved values
 * and makes this object the click listener for all eight views. Every click lands in onClick,
 * which writes the matching key; for the two call options it also has CallManager2 reapply ring
 * settings.
 */
package com.synefen.modules.setup.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import com.synefen.AppManager;
import com.synefen.R;
import com.synefen.a.support.AnalyticsHelper;
import com.synefen.util.BitmapUtils;
import com.synefen.modules.ModuleLifecycle;
import com.synefen.modules.UiManager;
import com.synefen.modules.call.callmanager.CallManager2;
import com.synefen.modules.setup.manager.SetupManager;
import com.synefen.uicomponent.view.HeadView;

public class CommonSetupActivityImpl implements View.OnClickListener,
	ModuleLifecycle {
    private static final String TAG = CommonSetupActivityImpl.class
	    .getSimpleName();
    /**
     * Each row layout pairs with one checkbox: ringRemind with ringRemindCheckBox and callVibrate
     * with ringVibrateCheckBox, while msgRemind and msgVibrate pair with their namesakes.
     */
    private LinearLayout ringRemindLayout;
    private LinearLayout callVibrateLayout;
    private LinearLayout msgRemindLayout;
    private LinearLayout msgVibrateLayout;
    private CheckBox ringRemindCheckBox;
    private CheckBox ringVibrateCheckBox;
    private CheckBox msgRemindCheckBox;
    private CheckBox msgVibrateCheckBox;
    private Activity activity;

    private static CommonSetupActivityImpl instance;

    CommonSetupActivityImpl() {
	instance = this;
	UiManager.registerModule(TAG, this);
    }

    public static CommonSetupActivityImpl getInstance() {
	if (instance == null) {
	    instance = new CommonSetupActivityImpl();
	}
	return instance;
    }

    /**
     * Unlike getInstance, this reports whether an instance exists without creating or registering
     * one. It turns false again once onDestroy clears the static field.
     */
    public static boolean isInstanceCreated() {
	if (instance == null) {
	    return false;
	} else {
	    return true;
	}
    }

    /**
     * setExtras must have assigned all eight fields before this runs. Each stored key defaults to
     * true, so with nothing saved all four options show checked. setChecked does not fire
     * OnClickListener, so loading the saved state here writes nothing back.
     */
    private void bindViews() {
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

    @Override
    public void onClick(View v) {
	// A layout click toggles its checkbox, then falls through to save it.
	switch (v.getId()) {
	// Example: with the ring box checked, a tap on its row flips it to false, falls into the next
	// case and saves call_ring_remind as false. A tap on the checkbox itself arrives after
	// CheckBox has already toggled, so isChecked gives the new state on both paths.
	case R.id.ringRemindLayout:
	    ringRemindCheckBox.setChecked(!ringRemindCheckBox.isChecked());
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
    public void attachActivity(Activity activity, boolean isNewCreated) {
	this.activity = activity;
    }

    @Override
    public void setExtras(Bundle extras) {
	// When AppManager.enabled is set, close is requested through the shared instance before the
	// views are bound.
	if (AppManager.enabled) {
	    getInstance().close();
	}
	HeadView headView = (HeadView) activity.findViewById(R.id.headview);
	headView.setCenterText("通用设置");
	headView.setLeftVisibility(View.VISIBLE);
	headView.setLeftOnClickListener(new CommonSetupDismissClickListener(
		this));
	ringRemindLayout = (LinearLayout) activity
		.findViewById(R.id.ringRemindLayout);
	callVibrateLayout = (LinearLayout) activity
		.findViewById(R.id.callVibrateLayout);
	msgRemindLayout = (LinearLayout) activity
		.findViewById(R.id.msgRemindLayout);
	msgVibrateLayout = (LinearLayout) activity
		.findViewById(R.id.msgVibrateLayout);
	ringRemindCheckBox = (CheckBox) activity
		.findViewById(R.id.ringRemindCheckbox);
	ringVibrateCheckBox = (CheckBox) activity
		.findViewById(R.id.ringVibrateCheckBox);
	msgRemindCheckBox = (CheckBox) activity
		.findViewById(R.id.msgRemindCheckbox);
	msgVibrateCheckBox = (CheckBox) activity
		.findViewById(R.id.msgVibrateCheckBox);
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
    }

    /**
     * A null extras gets a fresh Bundle, and the resId and tag entries overwrite any that the
     * caller supplied.
     */
    public void showInFragment(Bundle extras) {
	if (extras == null) {
	    extras = new Bundle();
	}
	extras.putInt("resId", R.layout.activity_generalsetting);
	extras.putString("tag", TAG);
	UiManager.startActivity(extras, R.id.left_fragment_container);
    }

    @Override
    public void onDestroy() {
	// activity is null before attachActivity and after an earlier destroy. The static field is
	// cleared only if it still points here, so a newer instance from getInstance is kept.
	if (activity != null) {
	    BitmapUtils.recycleView(activity
		    .findViewById(R.id.CommonSetup_RootView));
	}
	activity = null;
	if (instance == this) {
	    instance = null;
	}
	System.gc();
    }

    public void close() {
	UiManager.stopActivity(activity, TAG);
    }
}
