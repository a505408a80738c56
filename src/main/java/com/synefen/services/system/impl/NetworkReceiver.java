package com.synefen.services.system.impl;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.synefen.a.support.Logger;

/**
 * Handles connectivity broadcasts. Whatever state is reported, every broadcast ends by asking the
 * network service to recompute its type.
 */
public class NetworkReceiver extends BroadcastReceiver {
    private static final String TAG = NetworkReceiver.class.getSimpleName();
    static int i=0;
    static int j=0;

    @Override
    public void onReceive(Context context, Intent intent){

        NetworkInfo netInfo = intent.getParcelableExtra(ConnectivityManager.EXTRA_NETWORK_INFO);

        Logger.info(TAG, "hd receiver;i=" + ++i + " Network info [" + netInfo + "]");

        Boolean isDisconnect =
                intent.getBooleanExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, false);
            Logger.info(TAG,"hd state=" + (netInfo == null ? null : netInfo.getState()) + ";j=" + ++j);
        if ((isDisconnect == true) | (netInfo != null && netInfo.getState() == NetworkInfo.State.DISCONNECTED)){
            // Network is disconnected
        } else if (netInfo != null && netInfo.getState() == NetworkInfo.State.CONNECTED){
            // Network is connected
        }
        // checkNetworkChange() starts a background refresh that notifies listeners only when the mapped type
        // changed, so repeated broadcasts for one state stay silent.
        NetworkServiceImpl.getInstance().checkNetworkChange();

    }

}
