/*
 * Settings screen run as its own Activity. onCreate inflates the layout, finds the views, wires
 * the clicks and then records the instance in a static field that onDestroy clears. Sub-pages open
 * as separate activities through SetupManager.openActivity, and the name card is rebound on every
 * onStart. The update check is refused when the last network state reported through onProgress is
 * offline, and the clear-record and quit prompts are AlertDialogs whose buttons go to separate
 * listener classes.
 */
package com.synefen.modules.setup.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.synefen.AppActivity;
import com.synefen.R;
import com.synefen.util.BitmapUtils;
import com.synefen.util.cache.ImageCache;
import com.synefen.a.support.AnalyticsHelper;
import com.synefen.a.support.Logger;
import com.synefen.modules.setup.manager.SetupManager;
import com.synefen.modules.user.action.FriendManager;
import com.synefen.services.ServiceLocator;
import com.synefen.services.system.callback.ProgressListener;
import com.synefen.services.system.impl.NetworkType;
import com.synefen.uicomponent.view.HeadView;

public class SetupActivity_old extends Activity implements View.OnClickListener,
		ProgressListener {
	private static final String TAG = SetupActivity_old.class.getSimpleName();
	/**
	 * Assigned at the end of onCreate and reset to null in onDestroy.
	 */
	private static SetupActivity_old instance=null;
	private LinearLayout generalSettingLayout;
	private LinearLayout clearRecordLayout;
	private LinearLayout useradviceLayout;
	private LinearLayout aboutSynefenLayout;
	private LinearLayout checkUpdateLayout;
	private LinearLayout logoutLayout;
	private LinearLayout headLayout;
	private LinearLayout quitAppLayout;
	private ImageView avatarView;
	private TextView nickNameView;
	/**
	 * Initial state read when the activity object is constructed; onProgress keeps it current
	 * afterwards.
	 */
	private int networkState = ServiceLocator.getNetworkService().getState();

	/**
	 * The logout and quit rows are absent here; initViews hides both, so their onClick branches
	 * are not reached through this screen.
	 */
	private void setListeners() {
		generalSettingLayout.setOnClickListener(this);
		clearRecordLayout.setOnClickListener(this);
		useradviceLayout.setOnClickListener(this);
		aboutSynefenLayout.setOnClickListener(this);
		checkUpdateLayout.setOnClickListener(this);
		headLayout.setOnClickListener(this);
	}

	private void initViews() {
		HeadView headView = (HeadView) findViewById(R.id.headview);
		headView.setCenterText("设置");
		avatarView = (ImageView) findViewById(R.id.settings_name_card_avatar);
		nickNameView = (TextView) findViewById(R.id.settings_name_card_nick_name);
		generalSettingLayout=(LinearLayout)findViewById(R.id.generalSettingLayout);
		clearRecordLayout=(LinearLayout)findViewById(R.id.clearRecordLayout);
		useradviceLayout=(LinearLayout)findViewById(R.id.useradviceLayout);
		aboutSynefenLayout=(LinearLayout)findViewById(R.id.aboutSynefenLayout);
		checkUpdateLayout= (LinearLayout)findViewById(R.id.checkUpdateLayout);
		logoutLayout=(LinearLayout)findViewById(R.id.logoutLayout);
		logoutLayout.setVisibility(View.GONE);
		headLayout=(LinearLayout)findViewById(R.id.headLayout);
		quitAppLayout=(LinearLayout)findViewById(R.id.quitAppLayout);
		quitAppLayout.setVisibility(View.GONE);
	}

	private void showClearRecordDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage("真的要清除记录吗？")
				.setPositiveButton("确定", new SetupOldLogoutListener(this))
				.setNegativeButton("取消", new SetupOldNoOpListener(this));
		AlertDialog alert = builder.create();
		alert.show();
	}

	private void showQuitDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage("完全退出后您将无法接听电话和收到短信,是否继续")
				.setPositiveButton("是", new SetupOldApplyListener(this))
				.setNegativeButton("否", new SetupOldCancelListener(this));
		AlertDialog alert = builder.create();
		alert.show();
	}

	@Override
	public void onProgress(int state) {
		networkState = state;
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.headLayout:
			FriendManager.getInstance().openSelfInfo(this);
			break;
		case R.id.generalSettingLayout:
			SetupManager.getInstance().openActivity(CommonSetupActivity_old.class);
			break;
		case R.id.clearRecordLayout:
			showClearRecordDialog();
			break;
		case R.id.useradviceLayout:
			SetupManager.getInstance().openActivity(FeedbackActivity_old.class);
			break;
		case R.id.aboutSynefenLayout:
			SetupManager.getInstance().openActivity(AboutFeimayiActivity_old.class);
			break;
		case R.id.checkUpdateLayout:
			// When offline, an alert is shown in place of the update check and the break skips the
			// call.
			if(this.networkState==NetworkType.OFFLINE.getValue()){
				new AlertDialog.Builder(this).setTitle("提示").setMessage("网络连接不可用，更新版本失败!")
				.setCancelable(true).setNegativeButton("确定",
						null).show();
				break;
			}
			SetupManager.getInstance().checkUpdate(this);
			break;
		case R.id.quitAppLayout:
			showQuitDialog();
			break;
		case R.id.logoutLayout:
			// User data is cleared first, then AppActivity is brought up with
			// FLAG_ACTIVITY_CLEAR_TOP, closing activities above it in the task, and this screen
			// finishes.
			SetupManager.getInstance().clearUserData(this);
			Intent intent = new Intent(SetupActivity_old.this, AppActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			finish();

			break;
		}

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_system_settings);
		initViews();
		setListeners();
		// Set only after the views and listeners are ready.
		instance=this;
		Logger.info(TAG, "SetupActivity onCreate");
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		Logger.info(TAG, "SetupActivity onDestroy");
		ImageCache.remove("photoBitmap");
		// Runs after the base class teardown and frees bitmaps held by views under the root
		// layout.
		BitmapUtils.recycleView(findViewById(R.id.RootView));
		System.gc();
		instance=null;
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		System.gc();
		AnalyticsHelper.onPauseSession(this);
		AnalyticsHelper.logEvent(this, "28", "");
		Logger.info(TAG, "SetupActivity onPause");
	}

	@Override
	protected void onResume() {
		super.onResume();
		System.gc();
		AnalyticsHelper.onResumeSession(this);
		AnalyticsHelper.logEvent(this, "27", "");
		Logger.info(TAG, "SetupActivity onResume");
	}
	@Override
	protected void onStart() {
		super.onStart();
		// Rebinding in onStart refreshes the card each time the screen becomes visible, for
		// example after returning from the profile page that headLayout opens.
		SetupManager.getInstance().bindNameCard(headLayout);
		Logger.info(TAG, "SetupActivity onStart");
	}
	@Override
	protected void onStop(){
		super.onStop();
		Logger.info(TAG, "SetupActivity onStop");
	}

}
