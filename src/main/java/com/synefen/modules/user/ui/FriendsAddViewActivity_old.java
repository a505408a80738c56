/*
 * Entry screen for finding friends, with two rows. The phone-number row opens a page through
 * FriendManager directly. The strangers row first shows an explanation dialog unless a stored
 * preference says to skip it. The most recently created instance is published through a static
 * field, so other code can test whether the screen is open or finish it; onCreate sets that field
 * and onDestroy clears it.
 */
package com.synefen.modules.user.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import com.synefen.R;
import com.synefen.util.BitmapUtils;
import com.synefen.a.prefs.PreferenceStore;
import com.synefen.a.support.AnalyticsHelper;
import com.synefen.modules.user.action.FriendManager;
import com.synefen.uicomponent.view.HeadView;

public class FriendsAddViewActivity_old extends Activity implements
		View.OnClickListener {
	final private static String TAG = FriendsAddViewActivity_old.class
			.getSimpleName();

	/**
	 * Set in onCreate and cleared in onDestroy when it still refers to the activity being
	 * destroyed.
	 */
	private static FriendsAddViewActivity_old instance = null;

	public static FriendsAddViewActivity_old getInstance() {
		return instance;
	}

	public static boolean isOpen() {
		return instance != null;
	}

	private void initViews() {
		final HeadView headview = (HeadView) findViewById(R.id.headview);
		headview.setCenterText("找朋友");

		phoneLayout = (LinearLayout) findViewById(R.id.contacts_friends_add_phone_ll);
		phoneLayout.setOnClickListener(this);

		strangersLayout = (LinearLayout) findViewById(R.id.contacts_friends_add_strangers_ll);
		strangersLayout.setOnClickListener(this);
		headview.setLeftOnClickListener(new BackOnClickListener(this));
	}

	/**
	 * Finishes whichever activity the static field holds, which can be a different instance from
	 * the one this is called on.
	 */
	public void finishInstance() {
		if (instance != null) {
			instance.finish();
		}
	}

	// //////////////////////////////////////////////////////////////////////////
	// Overrides
	// //////////////////////////////////////////////////////////////////////////
	@Override
	public void onClick(final View v) {

		switch (v.getId()) {
		case R.id.contacts_friends_add_phone_ll:
			FriendManager.getInstance().openAddFriendPage(this);
			break;
		case R.id.contacts_friends_add_strangers_ll:
			// A stored value of 0, or no stored value, shows the dialog; any other value opens
			// friend search directly. The checkbox is handed to AddFriendDialogListener for the
			// positive button, and cancelling opens nothing.
			final int needShowDialog = PreferenceStore.getIntWithDefault(
					"gointo_share_list_info_dialog_show_again",
					0);
			if (needShowDialog == 0) {
				final LayoutInflater inflater = LayoutInflater.from(this);
				final View entryView = inflater.inflate(
						R.layout.view_gointo_share_list_info_dialog, null);
				final CheckBox showAgainCB = (CheckBox) entryView
						.findViewById(R.id.checkBox_gointo_share_list_info_show_again);
				new AlertDialog.Builder(this).setTitle("提示").setView(entryView)
						.setPositiveButton("确定", new AddFriendDialogListener(this,showAgainCB))
						.setNegativeButton("取消", null).show();
			} else {
				FriendManager.getInstance().openFriendSearch(this);
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.contacts_friends_addview);
		initViews();

		// The field is set only after initViews, so a caller of getInstance gets a screen whose
		// views are already wired.
		instance = this;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		BitmapUtils.recycleView(findViewById(R.id.RootView));
		// The identity check matters when a second instance is created before the first is
		// destroyed. The first instance's onDestroy then leaves the field pointing at the second,
		// and isOpen stays true.
		if (instance == this) {
			instance = null;
		}
		System.gc();
	}

	@Override
	protected void onPause() {
		super.onPause();
		AnalyticsHelper.onPauseSession(this);
		AnalyticsHelper.logEvent(this, "18", "");
	}

	@Override
	protected void onResume() {
		super.onResume();
		AnalyticsHelper.onResumeSession(this);
		AnalyticsHelper.logEvent(this, "17", "");
	}

	private LinearLayout phoneLayout;
	private LinearLayout strangersLayout;
}
