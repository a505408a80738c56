/*
 * Keeps per-day, per-network totals of this app's own traffic. refresh reads the app uid's
 * cumulative TrafficStats counters and subtracts the baseline saved in FlowPreferences. It adds
 * that delta to today's row for the current network type through FlowProvider, then saves the
 * counters as the new baseline. The network service triggers refresh through onProgress; the date
 * monitor triggers it through onComplete on a new day and onError on a new month, which first
 * deletes every row. init must run before refresh, because flowPreferences is only created there.
 */
package com.synefen.services.system.netflow;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.database.Cursor;
import android.net.TrafficStats;
import android.net.Uri;

import com.synefen.AppState;
import com.synefen.services.ServiceLocator;
import com.synefen.services.system.ChannelController;
import com.synefen.services.system.Listener;
import com.synefen.services.system.callback.DownloadCallback;
import com.synefen.services.system.callback.ProgressListener;
import com.synefen.services.system.impl.NetworkType;
import com.synefen.a.support.Logger;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 本类描述的是 flow的统计
 */
public class FlowManager implements ProgressListener, DownloadCallback, FlowTracker {
    private static FlowManager instance;
    /**
     * Starts at -1 until onProgress reports a type; refresh treats any value other than WIFI or
     * OFFLINE as mobile.
     */
    private int netType = -1;
    private ChannelController networkService;
    private Listener dateChangeMonitor;
    private Uri flowUri;

    private FlowPreferences flowPreferences;

    /**
     * Registering with both services here wires up every refresh trigger on the first getInstance
     * call, but flowPreferences stays null until init.
     */
    private FlowManager() {
        flowUri = FlowColumns.CONTENT_URI;
        networkService = ServiceLocator.getNetworkService();
        networkService.register(this);
        dateChangeMonitor = ServiceLocator.getDateChangeMonitor();
        dateChangeMonitor.onEvent(this);
    }

    private void saveTodayRx(long value) {
        flowPreferences.saveTodayRx(value);
    }

    private void insertFlow(FlowRecord flowRecord) {
        Uri uri = AppState.getInstance()
                .getContext()
                .getContentResolver()
                .insert(flowUri, flowRecord.toValues(flowRecord));
        Logger.info("hd", "insert flow uri= " + uri);
    }

    /**
     * On this path the record has no flow id or create date, so toValues leaves those columns out
     * and the update keeps the stored ones. The row is matched by today's id and the record's
     * type.
     */
    private int updateFlow(FlowRecord flowRecord) {
        int type = flowRecord.getType();
        int count = AppState.getInstance()
                .getContext()
                .getContentResolver()
                .update(flowUri, flowRecord.toValues(flowRecord), buildSelection(type), null);
        Logger.info("hd", "update flow int=" + count);
        return count;
    }

    /**
     * Reads only the first row for today and the given type, or 0 when there is none; refresh
     * keeps at most one such row per day and type.
     */
    private long queryTotalBytes(int netType) {
        Cursor cursor = AppState.getInstance().getContext().getContentResolver()
                .query(flowUri,
                        new String[]{"total_bytes"},
                        buildSelection(netType),
                        null,
                        null);
        long totalBytes = 0;
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                totalBytes = cursor.getLong(cursor
                        .getColumnIndex("total_bytes"));
            }
            cursor.close();
        }
        return totalBytes;
    }

    private void saveTodayTx(long value) {
        flowPreferences.saveTodayTx(value);
    }

    /**
     * Adds total_bytes over every row of the type regardless of day. Since onError wipes the table
     * on a new month, this covers the rows kept since the last wipe.
     */
    private long sumTotalBytesByType(int netType) {
        Cursor cursor = AppState.getInstance().getContext().getContentResolver()
                .query(flowUri,
                        new String[]{"total_bytes"},
                        "type = '" + netType + "'",
                        null,
                        null);
        long totalBytes = 0;
        if (cursor != null) {
            while (cursor.moveToNext()) {

                totalBytes += cursor.getLong(cursor
                        .getColumnIndex("total_bytes"));
            }
            cursor.close();
        }
        return totalBytes;
    }

    public static synchronized FlowTracker getInstance() {
        if (instance == null)
            instance = new FlowManager();
        return instance;
    }

    private String buildSelection(int netType) {
        return "flow_id='" + todayFlowId() + "' and type = '"
                + netType + "'";
    }

    /**
     * A null projection gives readFrom all eight columns it reads. The result is null when today
     * has no row for the type, and refresh then inserts one.
     */
    private FlowRecord queryFlow(int networkType) {
        FlowRecord flowRecord = null;
        Cursor cursor = AppState.getInstance()
                .getContext()
                .getContentResolver()
                .query(flowUri, null, buildSelection(networkType), null, null);
        if (cursor != null) {
            if (cursor.moveToNext()) {
                flowRecord = new FlowRecord();
                flowRecord.readFrom(cursor);
                cursor.close();
            } else {
                cursor.close();
            }
        }
        return flowRecord;
    }

    private void saveNetType(int type) {
        if (flowPreferences != null)
            flowPreferences.saveNetType(type);
    }

    /**
     * Uses the default time zone, so the day boundary follows the device clock; each day gives an
     * eight-digit year, month and day string.
     */
    private String todayFlowId() {
        //以日期来标记流量为天日志
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");
        Date date = new Date();
        String todayFlowId = format.format(date);
        Logger.info("hd", "flow id=" + todayFlowId);
        return todayFlowId;
    }

    private void deleteAll() {
        AppState.getInstance().getContext().getContentResolver().delete(flowUri, null, null);

    }

    private int loadNetType() {
        return flowPreferences.getNetType();
    }

    private long loadTodayRx() {
        return flowPreferences.getTodayRx();
    }

    private long loadTodayTx() {
        return flowPreferences.getTodayTx();
    }

    private int getAppUid() {
        ApplicationInfo info = AppState.getInstance().getContext().getApplicationInfo();
        int uid = info.uid;
        Logger.error("hd", "app uid = " + uid);
        return uid;
    }

    private long getRxBytes() {
        long rxBytes = TrafficStats.getUidRxBytes(getAppUid());
        Logger.warn("hd", "trafficstats rxbytes = " + rxBytes);
        return rxBytes;
    }

    private long getTxBytes() {
        long txBytes = TrafficStats.getUidTxBytes(getAppUid());
        Logger.warn("hd", "trafficstats txbytes = " + txBytes);
        return txBytes;
    }

    @Override
    public void onComplete() {
        refresh();
    }

    /**
     * refresh runs before netType changes, so traffic since the previous refresh is credited to
     * the old network type.
     */
    @Override
    public void onProgress(int networkType) {
        refresh();
        netType = networkType;
    }

    public void attachContext(Context context) {
    }

    /**
     * Called by DateChangeMonitor on a new month: every row is deleted, then refresh starts the
     * new period with the delta since the last baseline.
     */
    @Override
    public void onError() {
        deleteAll();
        refresh();

    }

    @Override
    public void init() {
        flowPreferences = new FlowPreferences(AppState.getInstance().getContext());

    }



    /**
     * 释放资源
     */
    @Override
    public void release() {
        attachContext(AppState.getInstance().getContext());
        // clearListeners and onStart empty both services' listener lists entirely, not only this
        // object's entry. Clearing instance lets the next getInstance build and re-register a new
        // manager, which needs init again.
        networkService.clearListeners();
        dateChangeMonitor.onStart();
        instance = null;
    }

    @Override
    public synchronized void refresh() {
        long newTotalRxBytes = getRxBytes();
        long newTotalTxBytes = getTxBytes();
        // When offline nothing is saved, so the baseline is kept and the next online refresh
        // counts all traffic since the last save.
        if (netType == NetworkType.OFFLINE.getValue()) {
            return;
        }
        int newNetType = netType == NetworkType.WIFI.getValue() ? NetworkType.WIFI.getValue() : NetworkType.MOBILE.getValue();
        int oldNetType = loadNetType();
        // -1 is TrafficStats.UNSUPPORTED, returned when per-uid statistics are unavailable; the
        // refresh is skipped and the baseline is left alone.
        if (newTotalRxBytes == -1 || newTotalTxBytes == -1) {
            return;
        }
        String todayFlowId = todayFlowId();
        FlowRecord recordTemp = new FlowRecord();
        long nowMils = System.currentTimeMillis();
        recordTemp.setUpdateDate(nowMils);
        recordTemp.setType(newNetType);
        long beforeRx = loadTodayRx();
        long beforeTx = loadTodayTx();
        // The counters are cumulative since boot and restart from zero after a reboot, so a value
        // below the baseline means the whole current counter is new. Example: baseline rx 10,000
        // and now 12,500 gives a delta of 2,500; after a reboot, now 3,000 gives 3,000.
        if (newTotalRxBytes < beforeRx || newTotalTxBytes < beforeTx) {
            beforeRx = 0;
            beforeTx = 0;
        }
        long currentRx = newTotalRxBytes - beforeRx;
        long currentTx = newTotalTxBytes - beforeTx;
        recordTemp.setRxBytes(currentRx);
        recordTemp.setTxBytes(currentTx);
        long totalBytes = currentRx + currentTx;
        recordTemp.setTotalBytes(totalBytes);


        FlowRecord recordDb = queryFlow(newNetType);
        StringBuilder stringBuilder = new StringBuilder();
        // When a row exists, the delta is added to its stored bytes. Example: stored rx 40,000
        // plus delta 2,500 gives 42,500, and the total is recomputed from the new rx and tx.
        if (recordDb != null) {
            long dbRx = recordDb.getRxBytes();
            long dbTx = recordDb.getTxBytes();
            long newRx = dbRx + currentRx;
            long newTx = dbTx + currentTx;
            long newTotal = newRx + newTx;
            recordTemp.setTxBytes(newTx);
            recordTemp.setRxBytes(newRx);
            recordTemp.setTotalBytes(newTotal);

            updateFlow(recordTemp);
            stringBuilder.append("network flow update netflow:");
            stringBuilder.append("flowId=").append(todayFlowId);
            stringBuilder.append(";rx=").append(newTotalRxBytes).append(" tx=").append(newTotalTxBytes);
            stringBuilder.append(";beRx=").append(beforeRx).append(" beTx=").append(beforeTx);
            stringBuilder.append(";curRx=").append(currentRx).append(" curTx=").append(currentTx);
            stringBuilder.append(";dbRx=").append(dbRx).append(" dbTx=").append(dbTx);
            stringBuilder.append(";newTo=").append(newTotal);
            Logger.info("hd", stringBuilder.toString());
        } else {
            // A new row needs the flow id, because FlowProvider.insert rejects values without
            // flow_id.
            recordTemp.setFlowId(todayFlowId);
            recordTemp.setCreateDate(nowMils);
            insertFlow(recordTemp);
            stringBuilder.append("network flow insert netflow:");
            stringBuilder.append("flowId=").append(todayFlowId);
            stringBuilder.append(";rx=").append(newTotalRxBytes).append(" tx=").append(newTotalTxBytes);
            stringBuilder.append(";beRx=").append(beforeRx).append(" beTx=").append(beforeTx);
            stringBuilder.append(";curRx=").append(currentRx).append(" curTx=").append(currentTx);
            Logger.info("hd", stringBuilder.toString());

        }
        // The raw counters saved here become the baseline, so the next refresh counts only traffic
        // after this point.
        saveNetType(newNetType);
        saveTodayRx(newTotalRxBytes);
        saveTodayTx(newTotalTxBytes);

    }

    @Override
    protected void finalize() {
        attachContext(AppState.getInstance().getContext());
    }

    @Override
    public long getMobileTotal() {
        // Refreshes first, so today's row includes traffic since the last refresh before it is
        // read.
        refresh();
        return queryTotalBytes(NetworkType.MOBILE.getValue());
    }

    @Override
    public long getWifiTotal() {
        refresh();
        return queryTotalBytes(NetworkType.WIFI.getValue());
    }

    @Override
    public long getMobileSum() {
        refresh();
        return sumTotalBytesByType(NetworkType.MOBILE.getValue());
    }

    @Override
    public long getWifiSum() {
        refresh();
        return sumTotalBytesByType(NetworkType.WIFI.getValue());
    }


}
