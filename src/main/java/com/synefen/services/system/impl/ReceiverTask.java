/*
 * Runs on a new thread for each broadcast SystemReceiver gets, mapping the intent action to the
 * receiver's screen or time listener. Screen-off also calls keepWifiAliveOnSleep; other actions do
 * nothing. Listener callbacks therefore run on this background thread.
 */
package com.synefen.services.system.impl;

import android.content.Context;
import android.content.Intent;

class ReceiverTask implements Runnable{
    final Intent intent;
    final Context context;
    final SystemReceiver receiver;

    ReceiverTask(SystemReceiver receiver, Intent intent, Context context){
        this.receiver=receiver;
        this.intent=intent;
        this.context=context;
    }

    @Override
    public void run(){

        String action = intent.getAction();
        if (Intent.ACTION_SCREEN_OFF.equals(action)) {
            if (receiver.screenListener != null) {
                receiver.screenListener.onScreenChanged("SCREEN_OFF");
            }
            receiver.keepWifiAliveOnSleep(context);
        } else if (Intent.ACTION_SCREEN_ON.equals(action)) {
            if (receiver.screenListener != null) {
                receiver.screenListener.onScreenChanged("SCREEN_ON");
            }

        } else if (Intent.ACTION_TIME_TICK.equals(action) ||
                Intent.ACTION_TIME_CHANGED.equals(action)) {
            if (receiver.timeListener != null) {
                receiver.timeListener.onTimeChanged();
            }
        }

    }

}
