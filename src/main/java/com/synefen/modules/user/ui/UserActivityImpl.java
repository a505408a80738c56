/*
 * Module controller for the friends list page, registered with UiManager by its constructor and
 * driven through ModuleLifecycle calls. attachActivity stores the host activity in a static field,
 * and setExtras builds the list, the handler and the broadcast receiver. Refreshes come from
 * refreshList, which posts message 1 to handler, and from flushPending, which calls
 * FriendsView.refresh directly. Both defer to onResume through resumePending while pauseState is
 * not 0. Network changes arrive through onProgress, and updateNetLayout shows the offline bar.
 * Contact deletion runs on sendThread behind a progress dialog.
 */
package com.synefen.modules.user.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.synefen.R;
import com.synefen.util.BitmapUtils;
import com.synefen.a.support.AnalyticsHelper;
import com.synefen.a.support.ContactsLog;
import com.synefen.a.support.Logger;
import com.synefen.modules.ModuleLifecycle;
import com.synefen.modules.UiManager;
import com.synefen.modules.main.ui.MainActivity;
import com.synefen.modules.main.ui.PadMainTabs;
import com.synefen.services.ServiceLocator;
import com.synefen.services.model.UserRecord;
import com.synefen.services.system.callback.ProgressListener;
import com.synefen.services.system.impl.NetworkType;

public class UserActivityImpl implements View.OnClickListener, ModuleLifecycle, ProgressListener {

	/**
	 * This static field is set only by attachActivity and is used by every static and instance
	 * method that touches views.
	 */
	static Activity activity;

	private FriendsView friendsListHelper;
	private PhotoLoader adapter;
	private BroadcastReceiver userListReceiver;

	/**
	 * Set when a refresh was requested while the page could not refresh; onResume consumes it. It
	 * is volatile because it is read and written from more than one method.
	 */
	private volatile boolean resumePending = false;
	/**
	 * Holds -1 before the first onResume, 0 while resumed and 1 after onPause.
	 */
	private volatile int pauseState = -1;
	private int flag = 0;
	static final String TAG = UserActivityImpl.class.getSimpleName();

	private static UserActivityImpl instance = null;
	Handler handler;

	/**
	 * Read once when the class loads, then overwritten by onProgress and updateNetLayout.
	 */
	private static int networkStatus = ServiceLocator.getNetworkService().getState();

	ProgressDialog progressDialog = null;

	Thread sendThread = null;

	public static void showToast(String content) {
		Toast.makeText(activity, content, Toast.LENGTH_SHORT).show();
	}

	public static UserActivityImpl getInstance() {
		// The lazy check is unsynchronized, and the constructor also assigns instance, so the most
		// recently built object is the one returned.
		if (instance == null) {
			instance = new UserActivityImpl();
		}
		return instance;
	}

	public UserActivityImpl() {
		instance = this;
		UiManager.registerModule(TAG, this);
	}

	public static boolean isRunning() {
		ContactsLog.getInstance().writeLog(
				TAG + " isUserActivityImplRunning=" + (instance != null));
		// No method here resets instance, so this stays true after onDestroy once any instance has
		// been built.
		return instance != null;
	}

	final void updateNetLayout() {
		// Does nothing before attachActivity or when the current layout lacks
		// friends_list_netLayout. Otherwise it reads the status again and shows the bar only for
		// OFFLINE.
		if (activity != null
				&& activity.findViewById(R.id.friends_list_netLayout) != null) {
			networkStatus = ServiceLocator.getNetworkService().getState();
			if (networkStatus == NetworkType.OFFLINE.getValue()) {
				activity.findViewById(R.id.friends_list_netLayout).setVisibility(
						View.VISIBLE);
			} else {
				activity.findViewById(R.id.friends_list_netLayout).setVisibility(
						View.GONE);
			}
		}
	}

	private void registerUserListReceiver() {
		// The receiver is kept in a field so onDestroy can unregister it; this requires activity
		// to be set already.
		userListReceiver = new UserListReceiver(this);

		IntentFilter filter = new IntentFilter();
		filter.addAction("com.synefen.action.user_list_changed");
		activity.registerReceiver(userListReceiver, filter);
	}

	/**
	 * Refreshes only when the list exists and pauseState is 0. Otherwise it leaves resumePending
	 * set for onResume. The initial -1 counts as not resumed.
	 */
	final synchronized void flushPending() {
		if ((friendsListHelper == null) || (pauseState != 0)) {
			resumePending = true;
		} else {
			resumePending = false;
			friendsListHelper.refresh();
		}
	}

	@Override
	public void onProgress(int status) {
		// Only stores the status and posts 3; before setExtras or after onDestroy handler is null
		// and nothing is posted.
		networkStatus = status;
		if (handler != null)
			handler.sendEmptyMessage(3);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

	}

	@Override
	public void attachActivity(Activity activity, boolean isRestart) {
		// isRestart is ignored; only the activity reference is stored.
		UserActivityImpl.activity = activity;
	}

	@Override
	public void setExtras(Bundle extras) {
		ContactsLog.getInstance().writeLog(TAG + " initView()-begin");
		// setExtras must follow attachActivity, since every step here uses the static activity.
		handler = new UserHandler(this);
		adapter = new PhotoLoader(activity, R.drawable.default_portrait);

		friendsListHelper = new FriendsView(activity, adapter);
		activity.registerForContextMenu(friendsListHelper.getListView());
		registerUserListReceiver();

		((Button) activity.findViewById(R.id.friends_list_button))
		.setOnClickListener(this);
		activity.findViewById(R.id.netWarn).setOnClickListener(
				new HistoryClickListener(this));
		// The contains check stops repeated setExtras calls from registering this listener twice
		// with the network service.
		if (!ServiceLocator.getNetworkService().contains(this)) {
			ServiceLocator.getNetworkService().register(this);
		}
		updateNetLayout();
		Logger.info(TAG, "UserActivity onCreate");
		ContactsLog.getInstance().writeLog(TAG + " initView()-end");
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo) {
		MenuInflater inflater = activity.getMenuInflater();
		// Only the friends list view gets a context menu from this module.
		if (v == friendsListHelper.getListView()) {
			friendsListHelper.onCreateContextMenu(inflater, menu, menuInfo);
		}
	}

	public void deleteContactAsync(UserRecord user) {
		// sendThread is replaced on each call, so only the latest delete thread is kept for
		// UserCancelListener.
		progressDialog = ProgressDialog.show(activity, "提示", "正在发送...", true);
		progressDialog.setCancelable(true);
		progressDialog.setOnCancelListener(new UserCancelListener(this));
		sendThread = new Thread(new DeleteContactTask(this, user));
		sendThread.start();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// No key is reported as handled.
		return false;
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		// The list's own handling goes first; items it does not handle fall back to the host
		// activity.
		return this.friendsListHelper.onContextItemSelected(item) ? true : activity
				.onContextItemSelected(item);
	}

	@Override
	public void onResume() {
		ContactsLog.getInstance().writeLog(TAG + " onResume()-begin");
		System.gc();
		AnalyticsHelper.onResumeSession(activity);
		AnalyticsHelper.logEvent(activity, "7", "");
		// pauseState is set to 0 before the pending check so flushPending refreshes instead of
		// deferring again.
		pauseState = 0;
		if (resumePending) {
			flushPending();
		}
		updateNetLayout();
		ContactsLog.getInstance().writeLog(TAG + " onResume()-end");
	}

	@Override
	public void onPause() {
		ContactsLog.getInstance().writeLog(TAG + " onPause()-begin");
		System.gc();
		// From here refreshList and flushPending defer rather than refresh.
		pauseState = 1;
		AnalyticsHelper.onPauseSession(activity);
		AnalyticsHelper.logEvent(activity, "8", "");
		// adapter exists only after setExtras has run.
		adapter.pause();
		ContactsLog.getInstance().writeLog(TAG + " onPause()-end");
	}

	public void openFriendsList(Bundle i) {
		ContactsLog.getInstance().writeLog(TAG + " startActivity() begin");
		if (i == null)
			i = new Bundle();
		// The bundle passes layout R.layout.friends_list and this module's TAG to
		// UiManager.startActivity for main_fragment_container. A null bundle is replaced first.
		i.putInt("resId", R.layout.friends_list);
		i.putString("tag", TAG);
		UiManager.startActivity(i, R.id.main_fragment_container);
		if (UiManager.isTabletMode()) {
			// On tablets the news tab button is toggled only when it exists.
			if (PadMainTabs.newsButton != null) {
				ContactsLog.getInstance().writeLog(
						TAG + " MainImpl.radio_pad_button1.toggle()");
				PadMainTabs.newsButton.toggle();

			}
		}
		ContactsLog.getInstance().writeLog(TAG + " startActivity() end");
	}

	@Override
	public void onDestroy() {
		Logger.info(TAG, "UserActivity onDestroy");
		// handler is nulled first so onProgress and refreshList stop posting. Each later step
		// checks for null or swallows the exception, so teardown completes even if setExtras never
		// ran.
		handler = null;
		if (userListReceiver != null) {
			try {
				activity.unregisterReceiver(userListReceiver);
			} catch (Exception e) {
			}
		}
		if (adapter != null)
			adapter.clearAll();
		if (friendsListHelper != null)
			friendsListHelper.release();
		if (activity != null)
			BitmapUtils
			.recycleView(activity
					.findViewById(R.id.FriendsList_RootView));
		System.gc();
	}

	public void close() {
		UiManager.stopActivity(activity, TAG);
	}

	/**
	 * removeMessages(1) first collapses repeated requests into a single pending refresh. When not
	 * resumed, the refresh waits for onResume.
	 */
	public void refreshList() {
		// A null handler also defers, so calls before setExtras or after onDestroy only set
		// resumePending.
		if (handler != null && pauseState == 0) {
			handler.removeMessages(1);
			handler.sendEmptyMessage(1);
		} else {
			resumePending = true;
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.friends_list_button:
			// Tablets open the add-friends fragment; phones switch the main activity to the
			// tab_tag_searchfriends tab.
			if (UiManager.isTabletMode())
				FriendsAddFragment.getInstance().showFragment(null);
			else
				MainActivity.getInstance().selectTab("tab_tag_searchfriends");
			break;
		default:
			break;
		}
	}
}
