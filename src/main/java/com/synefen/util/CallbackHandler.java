/*
 * Handler that forwards a finished download to its DownloadCallback. message.obj is the saved
 * path, or null on failure, and it is paired with the url fixed at construction.
 */
package com.synefen.util;

import android.os.Handler;
import android.os.Message;

final class CallbackHandler extends Handler {
    final DownloadCallback callback;
    final String url;

    CallbackHandler(DownloadCallback callback, String url) {
        this.callback = callback;
        this.url = url;
    }

    @Override
    public void handleMessage(Message message) {
        callback.onDownloaded((String) message.obj, url);
    }
}
