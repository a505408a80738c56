/*
 * History list hosted in the main container as a process-wide singleton, driven by UiManager
 * lifecycle calls instead of the Activity framework. setExtras builds the controller, context
 * menu, broadcast receiver and network registration. Network callbacks reach the views through
 * FragmentHandler message 0, which re-reads the state in updateNetLayout. onDestroy undoes the
 * setup and clears the singleton, so the next getInstance builds a fresh fragment.
 */
package com.synefen.modules.history.ui;

import android.app.Activity;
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

import com.synefen.R;
import com.synefen.util.BitmapUtils;
import com.synefen.a.support.AnalyticsHelper;
import com.synefen.a.support.Logger;
import com.synefen.modules.ModuleLifecycle;
import com.synefen.modules.UiManager;
import com.synefen.modules.main.ui.PadMainTabs;
import com.synefen.services.ServiceLocator;
import com.synefen.services.system.callback.ProgressListener;
import com.synefen.services.system.impl.NetworkType;
import com.synefen.services.system.version.VersionInfo;

/**
 * History list shown inside the main container. attachActivity must run before setExtras.
 * Lifecycle calls arrive as onResume, onPause and onDestroy.
 */
public class HistoryFragment implements View.OnClickListener, ModuleLifecycle, ProgressListener {

    private static final String TAG = HistoryFragment.class.getSimpleName();
    private HistoryListController presenter;
    private BroadcastReceiver receiver;
    /**
     * Shared instance, set by the constructor and cleared in onDestroy.
     */
    private static HistoryFragment instance = null;
    private Activity activity;
    private int netState = ServiceLocator.getNetworkService().getState();
    private Handler handler;

    /**
     * Constructing registers this object with UiManager under TAG and makes it the shared
     * instance.
     */
    HistoryFragment() {
        instance = this;
         UiManager.registerModule(TAG, this);
    }

    public static HistoryFragment getInstance() {
        // Lazily created on first request. After onDestroy the next call creates and registers a
        // new fragment.
        if (instance == null) {
            instance = new HistoryFragment();
        }
        return instance;
    }

    public static boolean hasInstance() {
        return instance != null;
    }

    final void updateNetLayout() {
        // Does nothing until an activity is attached and its layout contains the banner. The state
        // is re-read from the service rather than taken from onProgress.
        if (activity != null && activity.findViewById(R.id.history_netLayout) != null) {
            netState = ServiceLocator.getNetworkService().getState();
            if (netState == NetworkType.OFFLINE.getValue()) {
                activity.findViewById(R.id.history_netLayout).setVisibility(View.VISIBLE);
            } else {
                activity.findViewById(R.id.history_netLayout).setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onProgress(int networkState) {
        netState = networkState;
        // Before setExtras creates the handler, and after onDestroy clears it, callbacks only
        // update netState.
        if (handler != null)
            handler.sendEmptyMessage(0);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data){
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event){
        return false;
    }

    @Override
    public void attachActivity(Activity parent, boolean withOptionsMenu) {
        activity = parent;
    }

    @Override
    public void setExtras(Bundle extras){
        ServiceLocator.getNotificationService().cancelNotification(VersionInfo.getMissedCallNotifyId(), activity);
        // The handler is created before the network registration below, so the first onProgress
        // already has a handler to post to.
        handler = new FragmentHandler(this);
        presenter = new HistoryListController(activity);
        activity.registerForContextMenu(presenter.getListView());
        activity.findViewById(R.id.netWarn).setOnClickListener(new NetWarnClickListener(this));
        receiver = new HistoryChangeReceiver(this);
        // One receiver listens for both the history-list and notify-list change actions.
        IntentFilter filter = new IntentFilter("com.synefen.action.history_list_changed");
        filter.addAction("com.synefen.action.notify_list_changed");
        activity.registerReceiver(receiver, filter);
        if (!ServiceLocator.getNetworkService().contains(this)) {
            ServiceLocator.getNetworkService().register(this);
        }
        Logger.info(HistoryFragment.TAG, TAG + " onCreate");
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        MenuInflater inflater = activity.getMenuInflater();
        // Menu entries are built only for the presenter's list view.
        if (v == presenter.getListView()) {
            presenter.buildContextMenu(inflater, menu, menuInfo);
        }
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // Unlike the activity version, there is no framework fallback: the presenter's answer is
        // returned as is.
        return presenter.handleContextItem(item);
    }

    @Override
    public void onClick(View view) {
    }

    @Override
    public void onResume() {
        System.gc();
        AnalyticsHelper.onResumeSession(activity);
        AnalyticsHelper.logEvent(activity, "29", "");
        Logger.info(HistoryFragment.TAG, TAG + " onResume");
        // Refreshes the empty view and banner on every resume.
        refreshList();
        updateNetLayout();

    }

    @Override
    public void onPause() {
        System.gc();
        AnalyticsHelper.onPauseSession(activity);
        AnalyticsHelper.logEvent(activity, "30", "");
        Logger.info(HistoryFragment.TAG, TAG + " onPause");
    }

    /**
     * 将此Fragment显示在主界面的容器中
     *
     * @param bundle
     *            附带的参数
     */
    public void showInMain(Bundle bundle) {
        // A null bundle is replaced, so the layout id and tag can always be added before UiManager
        // loads this screen into main_fragment_container.
        if (bundle == null) {
            bundle = new Bundle();
        }
        bundle.putInt("resId", R.layout.history_list);
        bundle.putString("tag", TAG);
        UiManager.startActivity(bundle,R.id.main_fragment_container);
        // Toggles the home tab button only when PadMainTabs has one.
        if (PadMainTabs.homeButton != null) {
            PadMainTabs.homeButton.toggle();
        }
    }

    @Override
    public void onDestroy() {
        // The handler is cleared before unregistering, so a late network callback cannot post an
        // update.
        handler = null;
        ServiceLocator.getNetworkService().unregister(this);
        Logger.info(HistoryFragment.TAG, TAG + " onDestroy");
        // Unregistering a receiver that was never registered throws. The exception is swallowed so
        // teardown continues.
        try {
            activity.unregisterReceiver(receiver);
        } catch (Exception e) {
        }

        if (presenter != null) {
            presenter.release();
        }

        // Views are recycled only when an activity is attached.
        if (activity != null) {
            BitmapUtils.recycleView(activity.findViewById(R.id.History_RootView));
        }
        instance = null;
        System.gc();
    }

    public void close() {
        // UiManager is asked to stop the screen registered under TAG in the attached activity.
        UiManager.stopActivity(activity,TAG);
    }

    public void refreshList() {
        if (presenter != null) {
            presenter.refreshEmptyView();
        }
    }

    final void reloadList() {
        // The presenter must exist, meaning setExtras has run; otherwise this throws
        // NullPointerException.
        presenter.requery();
    }

}
