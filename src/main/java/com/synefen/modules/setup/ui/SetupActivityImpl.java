/*
 * Controller for the settings page shown in a fragment container; the host Activity is supplied
 * from outside. Construction registers it with UiManager under its class name. attachActivity must
 * set the host before setExtras looks up the views, wires the clicks and binds the name card.
 * Clicks open the profile, sub-pages, a video quality chooser, confirmation dialogs or an update
 * check, and the update check is refused when the last network state from onProgress was offline.
 * onDestroy clears the static instance so the next getInstance() builds a new controller.
 */
package com.synefen.modules.setup.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.synefen.AppActivity;
import com.synefen.R;
import com.synefen.util.BitmapUtils;
import com.synefen.util.cache.ImageCache;
import com.synefen.a.prefs.PreferenceStore;
import com.synefen.a.support.AnalyticsHelper;
import com.synefen.a.support.Logger;
import com.synefen.modules.ModuleLifecycle;
import com.synefen.modules.UiManager;
import com.synefen.modules.setup.manager.SetupManager;
import com.synefen.modules.user.action.FriendManager;
import com.synefen.services.ServiceLocator;
import com.synefen.services.system.callback.ProgressListener;
import com.synefen.services.system.impl.NetworkType;
import com.synefen.uicomponent.view.HeadView;

public class SetupActivityImpl implements View.OnClickListener, ModuleLifecycle,
		ProgressListener {
	private static final String TAG = SetupActivityImpl.class.getSimpleName();
	/**
	 * Shared instance; set by every constructor call and cleared in onDestroy.
	 */
	private static SetupActivityImpl instance=null;
	private LinearLayout videoQualitySettingLayout;
	private LinearLayout generalSettingLayout;
	private LinearLayout clearRecordLayout;
	private LinearLayout useradviceLayout;
	private LinearLayout aboutSynefenLayout;
	private LinearLayout checkUpdateLayout;
	private LinearLayout logoutLayout;
	private LinearLayout headLayout;
	private LinearLayout quitAppLayout;
	TextView videoQualityText;
	Activity activity;
	/**
	 * Index preselected in the quality dialog; 1 is labelled 更清晰 and 0 is labelled 更流畅.
	 */
	int videoQuality=0;
	/**
	 * Sampled once when the object is built and afterwards changed only through onProgress.
	 */
	private int networkState = ServiceLocator.getNetworkService().getState();

	/**
	 * Any direct construction replaces the static instance, so getInstance() then returns the
	 * newest object.
	 */
	public SetupActivityImpl(){
		instance=this;
		UiManager.registerModule(TAG, this);
	}
		
	public static SetupActivityImpl getInstance(){
		if(instance == null){
			instance=new SetupActivityImpl();
		}
		return instance;
	}
	
	public static boolean hasInstance(){
		return instance!=null;
	}
	
	/**
	 * logoutLayout and quitAppLayout get no listener here and initViews hides them, so their
	 * onClick cases are not reached through this wiring.
	 */
	private void setListeners() {
		videoQualitySettingLayout.setOnClickListener(this);
		generalSettingLayout.setOnClickListener(this);
		clearRecordLayout.setOnClickListener(this);
		useradviceLayout.setOnClickListener(this);
		aboutSynefenLayout.setOnClickListener(this);
		checkUpdateLayout.setOnClickListener(this);
		headLayout.setOnClickListener(this);
	}

	private void initViews() {
		HeadView headView = (HeadView)activity.findViewById(R.id.headview);
		headView.setCenterText("设置");
		headView.setLeftVisibility(View.VISIBLE);
		headView.setOnClickListener(new SetupActionListener(this));
		generalSettingLayout=(LinearLayout)activity.findViewById(R.id.generalSettingLayout);
		clearRecordLayout=(LinearLayout)activity.findViewById(R.id.clearRecordLayout);
		videoQualitySettingLayout=(LinearLayout)activity.findViewById(R.id.videoQualitySettingLayout);
		useradviceLayout=(LinearLayout)activity.findViewById(R.id.useradviceLayout);
		aboutSynefenLayout=(LinearLayout)activity.findViewById(R.id.aboutSynefenLayout);
		checkUpdateLayout= (LinearLayout)activity.findViewById(R.id.checkUpdateLayout);
		logoutLayout=(LinearLayout)activity.findViewById(R.id.logoutLayout);
		logoutLayout.setVisibility(View.GONE);
		headLayout=(LinearLayout)activity.findViewById(R.id.headLayout);
		quitAppLayout=(LinearLayout)activity.findViewById(R.id.quitAppLayout);
		quitAppLayout.setVisibility(View.GONE);
		videoQualityText=(TextView)activity.findViewById(R.id.videoQuality_text);
		updateVideoQualityText();
	}
	
	/**
	 * The fallback differs by mode: tablets use 1 and phones 0 when no video_quality is stored. A
	 * stored value other than 0 or 1 leaves the label as it was.
	 */
	private void updateVideoQualityText(){
		if(UiManager.isTabletMode()){
			videoQuality=PreferenceStore.getIntWithDefault("video_quality",1);
		}else{
			videoQuality=PreferenceStore.getIntWithDefault("video_quality",0);
		}
		if(videoQuality == 1) {
			videoQualityText.setText("更清晰");
		} else if (videoQuality == 0){
			videoQualityText.setText("更流畅");
		}
	}

	private void showClearRecordDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setMessage("真的要清除记录吗？")
				.setPositiveButton("确定", new SetupLogoutListener(this))
				.setNegativeButton("取消", new SetupNoOpListener(this));
		AlertDialog alert = builder.create();
		alert.show();
	}
	
	private void showQuitDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setMessage("完全退出后您将无法接听电话和收到短信,是否继续")
				.setPositiveButton("是", new SetupApplyListener(this))
				.setNegativeButton("否", new SetupCancelListener(this));
		AlertDialog alert = builder.create();
		alert.show();
	}

	@Override
	public void onProgress(int state) {
		networkState = state;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

	}

	@Override
	public void attachActivity(Activity activity, boolean isFragment) {
		this.activity=activity;
	}

	/**
	 * Depends on attachActivity having run first, since every view lookup goes through activity.
	 */
	@Override
	public void setExtras(Bundle args) {
		initViews();
		setListeners();
		SetupManager.getInstance().bindNameCard(headLayout);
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
		System.gc();
		AnalyticsHelper.onResumeSession(activity);
		AnalyticsHelper.logEvent(activity, "27", "");
		// The card is rebound on each resume as well as in setExtras, so it shows the current user
		// data.
		SetupManager.getInstance().bindNameCard(headLayout);
		Logger.info(TAG, TAG + " onResume");
	}
	
	@Override
	public void onPause() {
		System.gc();
		AnalyticsHelper.onPauseSession(activity);
		AnalyticsHelper.logEvent(activity, "28", "");
		Logger.info(TAG, TAG + " onPause");
	}
	
	/**
	 * A null args gets a new Bundle, and the tag matches the name this module registered under
	 * with UiManager.
	 */
	public void showInFragment(Bundle args) {
		if (args == null)
			args = new Bundle();
		args.putInt("resId", R.layout.activity_system_settings);
		args.putString("tag", TAG);
		UiManager.startActivity(args, R.id.left_fragment_container);
	}
	
	@Override
	public void onDestroy() {
		Logger.info(TAG, TAG + " onDestroy");
		ImageCache.remove("photoBitmap");
		// Guarded because activity stays null until attachActivity has run.
		if (activity != null) {
			BitmapUtils.recycleView(activity.findViewById(R.id.Setup_RootView));
		}
		System.gc();
		// Dropping the static reference lets getInstance() create a fresh controller next time.
		instance = null;
	}

	public void onStopPage() {
		Logger.info(TAG, TAG + " onStop");
		UiManager.stopActivity(activity, TAG);
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.headLayout:
			FriendManager.getInstance().openSelfInfo(activity);
			break;
		case R.id.videoQualitySettingLayout:
			// Preselects the current videoQuality index; choosing, confirming and cancelling each
			// go to a separate listener.
			new AlertDialog.Builder(activity)
			.setTitle("视频画质")
			.setSingleChoiceItems(R.array.video_quality_settings, videoQuality, new QualityChoiceListener(this))
			.setPositiveButton("确定", new VideoQualityListener(this))
			.setNegativeButton("取消",new SetupDismissListener(this))
			.create().show();
			break;
		case R.id.generalSettingLayout:
			CommonSetupActivityImpl.getInstance().showInFragment(null);
			break;
		case R.id.clearRecordLayout:
			showClearRecordDialog();
			break;
		case R.id.useradviceLayout:
			FeedbackActivityImpl.getInstance().showInFragment(null);
			break;
		case R.id.aboutSynefenLayout:
			AboutFeimayiActivityImpl.getInstance().showInFragment(null);
			break;
		case R.id.checkUpdateLayout:
			// When offline, a notice replaces the update check and the break skips it.
			if(this.networkState==NetworkType.OFFLINE.getValue()){
				new AlertDialog.Builder(activity).setTitle("提示").setMessage("网络连接不可用，更新版本失败!")
				.setCancelable(true).setNegativeButton("确定",
						null).show();
				break;
			}
			SetupManager.getInstance().checkUpdate(activity);
			break;
		case R.id.quitAppLayout:
			showQuitDialog();
			break;
		case R.id.logoutLayout:
			// Clears user data, then starts AppActivity with FLAG_ACTIVITY_CLEAR_TOP, which reuses
			// an existing instance in the task and closes the activities above it, and finishes
			// the host.
			SetupManager.getInstance().clearUserData(activity);
			Intent intent = new Intent(activity, AppActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			activity.startActivity(intent);
			activity.finish();

			break;
		}
	}
}
