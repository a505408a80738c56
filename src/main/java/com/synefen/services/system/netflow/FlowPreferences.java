/*
 * Stores the current network type and today's received and sent byte counts as three values in a
 * private "flow_temp" shared-preferences file, read back with getters that return 0 when nothing
 * has been saved yet.
 */
package com.synefen.services.system.netflow;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 本类描述的是 存取接收 发送流量 网络类型
 */
public class FlowPreferences {
    private final String PREFS_NAME = "flow_temp";
    private Context context;
    private final String KEY_NET_TYPE = "current_net_type";
    private final String KEY_TODAY_RX = "today_rx_bytes";
    private final String KEY_TODAY_TX = "today_tx_bytes";

    public FlowPreferences(Context context) {
        this.context = context;
    }


    public int getNetType() {
        return getPrefs().getInt(KEY_NET_TYPE, 0);
    }

    /**
     * commit() writes to storage before returning and reports success as the boolean result; the
     * save methods are synchronized on this instance.
     */
    public synchronized boolean saveNetType(int value) {
        SharedPreferences.Editor editor = getPrefs().edit();
        editor.putInt(KEY_NET_TYPE, value);
        return editor.commit();
    }

    public synchronized boolean saveTodayRx(long value) {
        SharedPreferences.Editor editor = getPrefs().edit();
        editor.putLong(KEY_TODAY_RX, value);
        return editor.commit();
    }

    public long getTodayRx() {
        return getPrefs().getLong(KEY_TODAY_RX, 0);
    }

    public synchronized boolean saveTodayTx(long value) {
        SharedPreferences.Editor editor = getPrefs().edit();
        editor.putLong(KEY_TODAY_TX, value);
        return editor.commit();
    }

    public long getTodayTx() {
        return getPrefs().getLong(KEY_TODAY_TX, 0);
    }

    /**
     * Each getter and save looks up the preferences by name through the stored context, so every
     * FlowPreferences created with the same context sees the same values.
     */
    public SharedPreferences getPrefs() {
        return context.getSharedPreferences(PREFS_NAME,
                Context.MODE_PRIVATE);

    }
}
