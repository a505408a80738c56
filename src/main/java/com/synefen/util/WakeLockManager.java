/*
 * Shares one partial wake lock across the app, keeping the CPU awake while any caller holds it.
 * acquire and release adjust a static counter. The underlying lock is acquired once while it is
 * not held, and released when the counter returns to zero. getInstance creates the singleton from
 * the first context passed and ignores later contexts.
 */
package com.synefen.util;

import android.content.Context;
import android.os.PowerManager;
import android.os.PowerManager.WakeLock;

import com.synefen.a.support.BlockLog;
import com.synefen.a.support.Logger;

public class WakeLockManager {
    private static WakeLockManager instance;
    private PowerManager powerManager;
    private Context context;

    private WakeLock wakeLock;
    private static final String tag = WakeLockManager.class.getCanonicalName();
    /**
     * Counts outstanding acquire calls; release acts on the lock only when this reaches exactly 0.
     */
    private static int wakeCount = 0;
    private Object lock = new Object();

    private WakeLockManager(Context context) {
        this.context = context;
        powerManager = (PowerManager) context
                .getSystemService(Context.POWER_SERVICE);
        wakeLock = powerManager
                .newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, tag);
    }

    public synchronized static WakeLockManager getInstance(Context context) {
        if (instance == null) {
            instance = new WakeLockManager(context);
        }

        return instance;
    }

    public synchronized void acquire() {
        synchronized (lock) {
            wakeCount++;
            BlockLog.logPower("MyPowerManager acquire powerCount:" + wakeCount);
            Logger.info(tag, "MyPowerManager acquire");
            // Non-reference-counted, so one wakeLock.release frees the lock however many acquire
            // calls the counter has seen.
            wakeLock.setReferenceCounted(false);
            if (!wakeLock.isHeld()) {
                BlockLog.logPower("MyPowerManager wakeLock.acquire powerCount:"
                        + wakeCount);
                wakeLock.acquire();
            }
        }
    }

    public synchronized void release() {
        synchronized (lock) {
            wakeCount--;
            BlockLog.logPower("MyPowerManager release powerCount:" + wakeCount);
            // E.g. acquire, acquire, release leaves 1 with the lock still held; the next release
            // reaches 0 and frees it.
            if (wakeCount == 0) {
                if (wakeLock != null && wakeLock.isHeld()) {
                    Logger.info(tag, "MyPowerManager release");
                    BlockLog.logPower("MyPowerManager wakeLock.release powerCount:"
                            + wakeCount);
                    wakeLock.release();
                }
            }
        }
    }

}
