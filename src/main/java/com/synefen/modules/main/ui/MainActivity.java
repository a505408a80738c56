/*
 * Builds the phone main screen as a TabActivity whose four tabs each launch BaseActivity with the
 * module tag and layout resource in the intent extras. The static instance and active flag let
 * other code, such as MainManager's network listener, reach the screen and have it re-count unread
 * items onto the first tab's label. onCreate must run first, because it sets the instance and
 * captures that label before refreshUnreadCount writes to it.
 */
package com.synefen.modules.main.ui;

import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.TabHost;
import android.widget.TextView;

import com.synefen.R;
import com.synefen.modules.BaseActivity;
import com.synefen.modules.history.data.HistoryQuery;
import com.synefen.modules.history.ui.HistoryFragment;
import com.synefen.modules.setup.ui.SetupActivityImpl;
import com.synefen.modules.user.ui.FriendsAddFragment;
import com.synefen.modules.user.ui.UserActivityImpl;

/**
 * The phone main screen: one tab per module screen (conversations, friends, find friends,
 * settings), each a BaseActivity hosting the module under its tag.
 */
public class MainActivity extends TabActivity {

	private static MainActivity instance = null;
	/**
	 * Static, so it is shared by every instance. onResume and onPause flip it, and isActive reads
	 * it only together with instance.
	 */
	private static boolean active = false;
	/**
	 * The first tab's indicator, which is the conversations tab. It stays null until onCreate adds
	 * the first tab.
	 */
	private TextView historyLabel;

	public static boolean hasInstance() {
		return instance != null;
	}

	public static MainActivity getInstance() {
		return instance;
	}

	/** True while the screen is in front. */
	public static boolean isActive() {
		return instance != null && active;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		instance = this;
		setContentView(R.layout.main_tabs);
		// The modules register themselves with UiManager when created; the tabs look them up by tag.
		HistoryFragment.getInstance();
		UserActivityImpl.getInstance();
		FriendsAddFragment.getInstance();
		SetupActivityImpl.getInstance();
		TabHost tabHost = getTabHost();
		addTab(tabHost, HistoryFragment.class.getSimpleName(), getString(R.string.tab_recent_contact), R.layout.history_list);
		addTab(tabHost, UserActivityImpl.class.getSimpleName(), "好友", R.layout.friends_list);
		addTab(tabHost, "tab_tag_searchfriends", FriendsAddFragment.class.getSimpleName(), "找朋友", R.layout.contacts_friends_addview);
		addTab(tabHost, SetupActivityImpl.class.getSimpleName(), "设置", R.layout.activity_system_settings);
		refreshUnreadCount();
	}

	private void addTab(TabHost tabHost, String moduleTag, String label, int resId) {
		addTab(tabHost, moduleTag, moduleTag, label, resId);
	}

	/**
	 * tabTag names the tab for selectTab, while moduleTag goes to BaseActivity as the "tag" extra.
	 * They differ only for the find-friends tab, whose tab tag is tab_tag_searchfriends.
	 */
	private void addTab(TabHost tabHost, String tabTag, String moduleTag, String label, int resId) {
		Intent intent = new Intent(this, BaseActivity.class);
		intent.putExtra("tag", moduleTag);
		intent.putExtra("resId", resId);
		TextView indicator = new TextView(this);
		indicator.setText(label);
		indicator.setGravity(Gravity.CENTER);
		indicator.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.tab_message_normal, 0, 0);
		if (historyLabel == null) {
			historyLabel = indicator;
		}
		tabHost.addTab(tabHost.newTabSpec(tabTag).setIndicator(indicator).setContent(intent));
	}

	public void selectTab(String tabTag) {
		getTabHost().setCurrentTabByTag(tabTag);
	}

	/** Shows HistoryQuery.countAll, the unread messages and notices, on the conversations tab. */
	public void refreshUnreadCount() {
		// The count is read on the calling thread, which may be a listener's, and only the label
		// change is posted to the UI thread. A count of 3 shows the label followed by "(3)"; 0
		// shows the bare label.
		final int count = HistoryQuery.getInstance().countAll();
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				String label = getString(R.string.tab_recent_contact);
				historyLabel.setText(count > 0 ? label + "(" + count + ")" : label);
			}
		});
	}

	public void finishIfRunning() {
		if (!isFinishing()) {
			finish();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		active = true;
	}

	@Override
	protected void onPause() {
		super.onPause();
		active = false;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clearing only when it still points here keeps a newer MainActivity's reference if that
		// screen was created before this one is destroyed.
		if (instance == this) {
			instance = null;
		}
	}
}
