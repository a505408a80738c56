/*
 * Refreshes the network type on a background thread and notifies registered listeners only when
 * the type differs from the one last reported. A static lock makes the refresh, the compare and
 * the update of lastNetworkType one step per task, so concurrent broadcasts can't report one
 * change twice.
 */
package com.synefen.services.system.impl;

import com.synefen.a.support.Logger;

class NetworkChangeTask implements Runnable{

    final NetworkServiceImpl networkService;

    /**
     * Static, so tasks created for any service instance share the same lock.
     */
    private static final Object LOCK = new Object();

    NetworkChangeTask(NetworkServiceImpl networkService){
        this.networkService=networkService;
    }

    @Override
    public void run(){
        synchronized (LOCK) {
            runLocked();
        }
    }

    private void runLocked(){

        networkService.refreshNetworkState();
        Logger.info("whb", "whb mNetworkType=" + networkService.mNetworkType + ",lastNetworkType=" + networkService.lastNetworkType);
        if(networkService.mNetworkType!=networkService.lastNetworkType) {
            // Recorded before notifying, so a task that runs next sees this type as already
            // reported.
            networkService.lastNetworkType=networkService.mNetworkType;
            if (NetworkServiceImpl.listeners == null) {
                Logger.info("whb", "whb networkChanged listeners==null");
            } else {
                // Looping over a copy lets listeners register or unregister during their callback
                // without changing the loop.
                Object[] snapshot = NetworkServiceImpl.listeners.toArray();
                for (int i = 0; i < snapshot.length; i++) {
                    com.synefen.services.system.callback.ProgressListener listener =
                            (com.synefen.services.system.callback.ProgressListener) snapshot[i];
                    networkService.listenerIndex = i;
                    Logger.info("whb", "whb onNetworkListener num=" + networkService.listenerIndex + ";listener=" + listener);
                    listener.onProgress(networkService.mNetworkType);
                }
            }
        }
    }

}
