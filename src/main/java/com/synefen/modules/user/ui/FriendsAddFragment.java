/*
 * Drives the find-friends page inside the main fragment container. showFragment asks UiManager to
 * start the page with its layout and tag, and UiManager then drives it through the ModuleLifecycle
 * callbacks. attachActivity must supply the host activity before setExtras runs, because setExtras
 * looks up the header and the two option rows through that activity and wires their clicks. The
 * phone row opens the add-friend page. The strangers row opens friend search, showing a hint
 * dialog first unless a stored preference says not to.
 */
package com.synefen.modules.user.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import com.synefen.R;
import com.synefen.util.BitmapUtils;
import com.synefen.a.prefs.PreferenceStore;
import com.synefen.a.support.AnalyticsHelper;
import com.synefen.modules.ModuleLifecycle;
import com.synefen.modules.UiManager;
import com.synefen.modules.main.ui.PadMainTabs;
import com.synefen.uicomponent.view.HeadView;

public class FriendsAddFragment implements View.OnClickListener,
		ModuleLifecycle

{
	private static final String TAG = FriendsAddFragment.class.getSimpleName();
	private Activity activity;

	private LinearLayout phoneLayout;
	private LinearLayout strangersLayout;

	/**
	 * Holds the most recently constructed fragment. The constructor overwrites it, so getInstance
	 * creates a new object only when none exists yet.
	 */
	private static FriendsAddFragment instance = null;

	public static FriendsAddFragment getInstance() {
		if (instance == null) {
			instance = new FriendsAddFragment();
		}
		return instance;
	}

	public static boolean hasInstance() {
		if (instance != null) {
			return true;
		} else {
			return false;
		}
	}

	public FriendsAddFragment() {

		// Each construction replaces the shared instance and registers the new object with
		// UiManager under TAG.
		instance = this;

		UiManager.registerModule(TAG, this);
	}

	@Override
	public void onActivityResult(int reqCode, int resCode, Intent data) {

	}

	@Override
	public void attachActivity(Activity activity, boolean isNewInstance) {
		this.activity = activity;

	}

	@Override
	public void setExtras(Bundle extras) {
		HeadView headView = (HeadView) activity.findViewById(R.id.headview);
		headView.setCenterText("找朋友");
		phoneLayout = (LinearLayout) activity
				.findViewById(R.id.contacts_friends_add_phone_ll);
		phoneLayout.setOnClickListener(this);
		strangersLayout = (LinearLayout) activity
				.findViewById(R.id.contacts_friends_add_strangers_ll);
		strangersLayout.setOnClickListener(this);
		// The header's left button pops this page through the shared instance.
		headView.setLeftOnClickListener(new BackClickListener3(this));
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

		// The analytics session follows the page's resume and pause, and each transition logs its
		// own event id.
		AnalyticsHelper.onResumeSession(this.activity);
		AnalyticsHelper.logEvent(this.activity, "17", "");

	}

	@Override
	public void onPause() {
		AnalyticsHelper.onPauseSession(this.activity);
		AnalyticsHelper.logEvent(this.activity, "18", "");
	}

	public void showFragment(Bundle extras) {
		if (extras == null) {
			extras = new Bundle();
		}
		// The layout id and the tag travel to UiManager inside the extras. A null argument is
		// replaced by a fresh bundle so they can still be added.
		extras.putInt("resId", R.layout.contacts_friends_addview);
		extras.putString("tag", TAG);
		UiManager.startActivity(extras, R.id.main_fragment_container);
		// searchButton is a static field that may still be null. It is toggled only when it
		// exists.
		if (PadMainTabs.searchButton != null) {
			PadMainTabs.searchButton.toggle();
		}
	}

	@Override
	public void onDestroy() {

		// Bitmaps under the root view are recycled only if an activity was attached. A garbage
		// collection is requested either way.
		if (activity != null) {
			BitmapUtils.recycleView(activity
					.findViewById(R.id.FriendsAddView_RootView));
		}
		System.gc();

	}

	public void popBack() {
		// Stops this page by its TAG within the attached activity.
		UiManager.stopActivity(activity, TAG);
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.contacts_friends_add_phone_ll:
			AddFriendController.getInstance().openAddFriendPage(null);
			break;
		case R.id.contacts_friends_add_strangers_ll:
			// Show the hint dialog until the user ticks "don't show again"
			if (PreferenceStore
					.getIntWithDefault(
							"gointo_share_list_info_dialog_show_again",
							0) == 0) {

				// An unset preference reads as 0. The inflated view supplies the checkbox that
				// ConfirmStrangerSearchListener checks on confirm. The cancel button has no
				// listener, so it only closes the dialog and leaves the preference unchanged.
				LayoutInflater layoutInflater = LayoutInflater.from(activity);
				View dialogView = layoutInflater.inflate(
						R.layout.view_gointo_share_list_info_dialog, null);
				CheckBox checkBox = (CheckBox) dialogView
						.findViewById(R.id.checkBox_gointo_share_list_info_show_again);
				AlertDialog.Builder builder = new AlertDialog.Builder(activity).setTitle("提示")
						.setView(dialogView)
						.setPositiveButton("确定", new ConfirmStrangerSearchListener(this, checkBox))
						.setNegativeButton("取消", null);
				builder.show();
			} else {
				// Once the preference holds 1, the search page opens with no dialog.
				FriendSearchActivityImpl.getInstance().showAsFragment(null);
			}
			break;
		default:
			break;
		}

	}

}
