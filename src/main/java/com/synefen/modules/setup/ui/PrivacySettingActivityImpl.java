/*
 * Activity with two privacy checkboxes, searchability and recommendation to contacts, each backed
 * by a boolean in SetupManager's config that defaults to true. onCreate reads both values into
 * baseline fields, and every click writes the new checkbox state straight to config. onStop
 * compares config against the baseline. When either value differs and a user is loaded, the pair
 * is submitted on a background thread and a success or failure toast is posted back to the UI
 * thread.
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

public class PrivacySettingActivityImpl extends Activity implements
		View.OnClickListener {

	private static final String TAG = PrivacySettingActivityImpl.class
			.getSimpleName();
	private CheckBox allowedToBeSearchBox;
	private CheckBox recommendMeBox;
	private LinearLayout allowedToBeSearchLayout;
	private LinearLayout recommendMeLayout;
	/**
	 * Baseline read from config in onCreate; onStop compares the config against it to learn
	 * whether anything changed while the page was open.
	 */
	private boolean allowedToBeSearch = true;
	private boolean recommendMe = true;

	private void findViews() {
		HeadView headView = (HeadView) findViewById(R.id.headview);
		headView.setCenterText("隐私");
		headView.setLeftVisibility(View.VISIBLE);
		headView.setLeftOnClickListener(new PrivacySettingFinishListener(this));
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
		// A tap on the row flips the checkbox itself, while a tap on the checkbox has already
		// flipped it, so that case only stores the state.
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
		// Both reads use true as the default, so a user who never saved a choice sees both boxes
		// ticked.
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
		// Runs after the base teardown and frees bitmaps held by views under the root layout.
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
		// Closes the page at start whenever the static AppManager.enabled flag is set.
		if (AppManager.enabled) {
			finish();
		}
	}

	@Override
	protected void onStop() {
		// Config already holds every click, so these are the current values. Example: baseline
		// true/true and the user unticks search, giving false/true and a submit; unticking and
		// ticking again gives true/true and nothing is sent.
		boolean allowedToBeSearchA = SetupManager.getInstance()
				.getBooleanConfig("allowed_tobe_search", true);
		boolean recommendMeA = SetupManager.getInstance().getBooleanConfig(
				"recommend_me_to_contacts", true);
		if (allowedToBeSearchA != allowedToBeSearch
				|| recommendMeA != recommendMe) {
			// Without a loaded user there is no id or token to send, so the change stays in local
			// config only.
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
								Toast.makeText(PrivacySettingActivityImpl.this, "隐私设置成功!", Toast.LENGTH_LONG).show();
							} else {
								Toast.makeText(PrivacySettingActivityImpl.this, "隐私设置失败!", Toast.LENGTH_LONG).show();
							}
						}
					});
				}
			}).start();
		}
		super.onStop();
	}
}
