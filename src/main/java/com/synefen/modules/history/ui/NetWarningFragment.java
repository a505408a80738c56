/*
 * Module for the network-unavailable screen. showFragment asks UiManager to start an activity with
 * the net_connect_disable layout in the left fragment container, tagged with this class's simple
 * name. The module keeps the activity passed to attachActivity, and setExtras, onResume, onPause
 * and close all use it, so attachActivity must come first. setExtras sets the header title and
 * wires the back button to close().
 */
package com.synefen.modules.history.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;

import com.synefen.R;
import com.synefen.a.support.AnalyticsHelper;
import com.synefen.modules.ModuleLifecycle;
import com.synefen.modules.UiManager;
import com.synefen.uicomponent.view.HeadView;

public class NetWarningFragment implements ModuleLifecycle {

	private static final String logTag = NetWarningFragment.class
			.getSimpleName();
	private static NetWarningFragment instance = null;
	private Activity activity;

	/**
	 * Each construction overwrites the static instance and registers with UiManager under the tag,
	 * so the last one built is what getInstance() returns.
	 */
	public NetWarningFragment() {
		instance = this;
		UiManager.registerModule(logTag, this);
	}

	public static NetWarningFragment getInstance() {
		if (instance == null) {
			instance = new NetWarningFragment();
		}
		return instance;
	}
	
	private void initHeadView() {
		HeadView headView = (HeadView) activity.findViewById(R.id.headview);
		headView.setCenterText("网络连接不可用");
		headView.setLeftOnClickListener(new NetWarningBackListener(this));
	}

	@Override
	public void onActivityResult(int request, int result, Intent data) {

	}

	@Override
	public void attachActivity(Activity activity, boolean finishTwoPager) {
		this.activity = activity;
	}

	@Override
	public void setExtras(Bundle extras) {
		initHeadView();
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
		AnalyticsHelper.onResumeSession(activity);
	}

	@Override
	public void onPause() {
		AnalyticsHelper.onPauseSession(activity);
	}

	@Override
	public void onDestroy() {

	}

	public void close() {
		UiManager.stopActivity(activity, logTag);
	}

	/**
	 * A null bundle is replaced with a new one; a caller's bundle is changed in place with the
	 * resId and tag keys.
	 */
	public void showFragment(Bundle bundle) {
		if (bundle == null) {
			bundle = new Bundle();
		}
		bundle.putInt("resId", R.layout.net_connect_disable);
		bundle.putString("tag", logTag);
		UiManager.startActivity(bundle, R.id.left_fragment_container);
	}
}
