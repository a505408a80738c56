/*
 * Standalone history-list screen that hands list building and context-menu handling to a
 * HistoryListController. It shows an offline banner driven by network-service callbacks.
 * onProgress stores the new state and sends message 0 to ActivityHandler, which calls
 * updateNetLayout on the handler's thread. onDestroy clears the handler first, so late callbacks
 * no longer touch views, then releases the service, presenter and views.
 */
package com.synefen.modules.history.ui;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.os.Bundle;
import android.os.Handler;
import android.view.ContextMenu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;

import com.synefen.R;
import com.synefen.util.BitmapUtils;
import com.synefen.a.support.AnalyticsHelper;
import com.synefen.a.support.Logger;
import com.synefen.services.ServiceLocator;
import com.synefen.services.system.callback.ProgressListener;
import com.synefen.services.system.impl.NetworkType;
import com.synefen.services.system.version.VersionInfo;

public class HistoryActivity_old extends Activity implements ProgressListener {

    private static final String TAG = HistoryActivity_old.class.getSimpleName();
    private HistoryListController presenter;
    private BroadcastReceiver netReceiver;
    /**
     * Set in onCreate and cleared in onDestroy, so it refers to the live activity only between
     * those calls.
     */
    private static HistoryActivity_old instance = null;
    /**
     * Read once when the object is built. After that it changes only through onProgress.
     */
    private int netState = ServiceLocator.getNetworkService().getState();
    Handler handler = new ActivityHandler(this);

    /**
     * Uses the stored netState without re-querying the service, so the banner reflects the last
     * callback or the value at construction.
     */
    final void updateNetLayout() {
        if (netState == NetworkType.OFFLINE.getValue()) {
            findViewById(R.id.history_netLayout).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.history_netLayout).setVisibility(View.GONE);
        }
    }

    public void refreshPresenter() {
        if(presenter != null){
            presenter.refreshEmptyView();
        }
    }

    @Override
    public void onProgress(int networkState) {
        // The state is stored here, but the views are touched only when the handler delivers
        // message 0. The null check drops callbacks that arrive after onDestroy.
        netState = networkState;
        if(handler != null)
        handler.sendEmptyMessage(0);
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // The presenter gets the first chance. The framework default runs only when the presenter
        // returns false.
        return (presenter.handleContextItem(item) || super.onContextItemSelected(item));
    }

    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.history_list);
        presenter = new HistoryListController(this);
        registerForContextMenu(presenter.getListView());
        HistoryActivity_old.instance = this;
        findViewById(R.id.netWarn).setOnClickListener(new ActivityNetWarnListener(this));
        // The contains check keeps the activity from being registered twice with the network
        // service.
        if (!ServiceLocator.getNetworkService().contains(this)) {
            ServiceLocator.getNetworkService().register(this);
        }
        Logger.info(HistoryActivity_old.TAG, "HistoryActivity onCreate");
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v,
            ContextMenu.ContextMenuInfo menuInfo) {
        MenuInflater inflater = getMenuInflater();
        // Only the presenter's list view gets menu entries; other views get just the default
        // handling.
        if(v==presenter.getListView()){
            presenter.buildContextMenu(inflater, menu, menuInfo);
        }
        super.onCreateContextMenu(menu, v, menuInfo);
    }

    @Override
    protected void onDestroy() {
        // Clearing the handler before unregistering makes any onProgress that races with teardown
        // a no-op.
        handler = null;
        ServiceLocator.getNetworkService().unregister(this);
        super.onDestroy();
        Logger.info(TAG, "HistoryActivity onDestroy");
        // Any exception from unregistering the receiver is swallowed, so the rest of teardown
        // still runs.
        try {
            unregisterReceiver(netReceiver);
        } catch (Exception e) {
        }

        if (presenter != null) {
            presenter.release();
        }
        // Recycles bitmaps under the root view before the view tree is dropped.
        BitmapUtils.recycleView(findViewById(R.id.RootView));
        System.gc();
        instance = null;
    }

    @Override
    protected void onPause() {
        super.onPause();
        System.gc();
        AnalyticsHelper.onPauseSession(this);
        AnalyticsHelper.logEvent(this, "30", "");
        Logger.info(TAG, "HistoryActivity onPause");
    }

    @Override
    protected void onResume() {
        super.onResume();
        System.gc();
        AnalyticsHelper.onResumeSession(this);
        AnalyticsHelper.logEvent(this, "29", "");
        Logger.info(TAG, "HistoryActivity onResume");
        // The empty view and banner are refreshed on every resume, because history or network
        // state may have changed while the screen was paused.
        refreshPresenter();
        updateNetLayout();
    }

    @Override
    protected void onStart() {
        super.onStart();
        Logger.info(TAG, "HistoryActivity onStart");
        // Each time the screen becomes visible, the missed-call notification is cancelled.
        ServiceLocator.getNotificationService().cancelNotification(VersionInfo.getMissedCallNotifyId(), this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        Logger.info(TAG, "HistoryActivity onStop");
    }

}
