/*
 * Activity with two privacy checkboxes, for being found in search and for being recommended to
 * contacts, each stored as a boolean in SetupManager's config with a default of true. onCreate
 * keeps the starting values in two fields, and each click saves the checkbox state to config at
 * once. onStop reads config again, and if either value moved and a user is loaded, it sends both
 * to the server on a new thread. A toast reporting the outcome is then run on the UI thread.
 */
package com.synefen.modules.setup.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.synefen.AppManager;
import com.synefen.AppState;
import com.synefen.R;
import com.synefen.util.BitmapUtils;
import com.synefen.a.support.AnalyticsHelper;
import com.synefen.modules.setup.manager.SetupManager;
import com.synefen.uicomponent.view.HeadView;

public class PrivacySettingActivity_old extends Activity implements
		View.OnClickListener {

	private static final String TAG = PrivacySettingActivity_old.class
			.getSimpleName();
	private CheckBox allowedToBeSearchBox;
	private CheckBox recommendMeBox;
	private LinearLayout allowedToBeSearchLayout;
	private LinearLayout recommendMeLayout;
	/**
	 * Starting values from onCreate; onStop checks config against them to tell whether the user
	 * changed anything on this page.
	 */
	private boolean allowedToBeSearch = true;
	private boolean recommendMe = true;

	private void findViews() {
		HeadView headView = (HeadView) findViewById(R.id.headview);
		headView.setCenterText("隐私");
		headView.setLeftVisibility(View.VISIBLE);
		headView
				.setLeftOnClickListener(new PrivacySettingOldFinishListener(this));
		allowedToBeSearchBox = (CheckBox) findViewById(R.id.cb_allowedToBeSearch);
		recommendMeBox = (CheckBox) findViewById(R.id.cb_recommendMe);
		allowedToBeSearchLayout = (LinearLayout) findViewById(R.id.layout_allowedToBeSearch);
		recommendMeLayout = (LinearLayout) findViewById(R.id.layout_recommendMe);

	}

	private void initViews() {
		allowedToBeSearchBox.setChecked(allowedToBeSearch);
		recommendMeBox.setChecked(recommendMe);
		allowedToBeSearchBox.setOnClickListener(this);
		recommendMeBox.setOnClickListener(this);
		allowedToBeSearchLayout.setOnClickListener(this);
		recommendMeLayout.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Tapping the row toggles the box in code, but tapping the box toggles it by itself, so
		// that case goes straight to storing.
		case R.id.layout_allowedToBeSearch:
			allowedToBeSearchBox
					.setChecked(!allowedToBeSearchBox.isChecked());
			// falls through to store the toggled state
		case R.id.cb_allowedToBeSearch:
			SetupManager.getInstance().setBooleanConfig("allowed_tobe_search",
					allowedToBeSearchBox.isChecked());
			break;
		case R.id.layout_recommendMe:
			recommendMeBox.setChecked(!recommendMeBox.isChecked());
			// falls through to store the toggled state
		case R.id.cb_recommendMe:
			SetupManager.getInstance().setBooleanConfig(
					"recommend_me_to_contacts", recommendMeBox.isChecked());
			break;
		default:
			break;
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_privacy_setting);
		// Defaults of true mean both boxes start ticked when nothing has been stored yet.
		allowedToBeSearch = SetupManager.getInstance().getBooleanConfig(
				"allowed_tobe_search", true);
		recommendMe = SetupManager.getInstance().getBooleanConfig(
				"recommend_me_to_contacts", true);

		findViews();
		initViews();

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Called after the base teardown to release bitmaps in the views under the root layout.
		BitmapUtils.recycleView(findViewById(R.id.RootView));
		System.gc();
	}

	@Override
	protected void onPause() {
		super.onPause();
		AnalyticsHelper.onPauseSession(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		AnalyticsHelper.onResumeSession(this);
	}

	@Override
	protected void onStart() {
		super.onStart();
		// The page finishes as soon as it starts whenever AppManager.enabled is true.
		if (AppManager.enabled) {
			finish();
		}
	}

	@Override
	protected void onStop() {
		// Each click was saved already, so these reads are the live values. Example: start
		// true/true, tick recommend off, and config reads true/false, so a submit runs; flipping
		// it back before leaving gives true/true and no request.
		boolean allowedToBeSearchA = SetupManager.getInstance()
				.getBooleanConfig("allowed_tobe_search", true);
		boolean recommendMeA = SetupManager.getInstance().getBooleanConfig(
				"recommend_me_to_contacts", true);
		if (allowedToBeSearchA != allowedToBeSearch
				|| recommendMeA != recommendMe) {
			// A missing user means no id or token, so nothing is submitted and the values remain
			// only in local config.
			if (AppState.getInstance().loadUser() == null) {
				super.onStop();
				return;
			}
			// onStop runs on the UI thread, so the submit runs on its own thread and the toast is
			// posted back once the result is in. The baseline fields are not updated afterwards.
			final String userId = AppState.getInstance().loadUser().getUserId();
			final String token = AppState.getInstance().loadUser().getToken();
			new Thread(new Runnable() {
				@Override
				public void run() {
					final boolean submit = SetupManager.getInstance().submitSetting(userId, token,
							allowedToBeSearchA, recommendMeA);
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							if (submit) {
								Toast.makeText(PrivacySettingActivity_old.this, "隐私设置成功!", Toast.LENGTH_LONG).show();
							} else {
								Toast.makeText(PrivacySettingActivity_old.this, "隐私设置失败!", Toast.LENGTH_LONG).show();
							}
						}
					});
				}
			}).start();
		}
		super.onStop();
	}
}
