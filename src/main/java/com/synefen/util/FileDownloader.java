/*
 * Entry point for url downloads: answers repeat urls from urlCache and otherwise starts a
 * DownloadThread. It always reports through a CallbackHandler rather than through the return
 * value.
 */
package com.synefen.util;

import android.content.Context;
import android.os.Message;

import java.util.HashMap;
import java.util.Map;

public class FileDownloader {
    /**
     * Only the latest started thread is kept, so cancelDownload can reach just that one; urlCache
     * below is filled by DownloadThread from its own thread.
     */
    private static Thread downloadThread;
    // Url->Filename
    static Map urlCache = new HashMap();

    public static String loadUrl(String url, DownloadCallback callback, Context context) {
        if (url == null || url.length() == 0) {
            return null;
        }

        CallbackHandler callbackHandler = new CallbackHandler(callback, url);

        if (urlCache.containsKey(url)) {
            // A cache hit is still delivered through the handler, so the callback runs later, not
            // inside this call.
            Message msg = callbackHandler.obtainMessage(0, urlCache.get(url));
            callbackHandler.sendMessage(msg);
        } else {
            downloadThread = new DownloadThread(url, context, callbackHandler);
            downloadThread.start();
        }

        return null;
    }

    public static void cancelDownload() {
        if (downloadThread != null && downloadThread.isAlive()) {
            downloadThread.interrupt();
        }
        downloadThread = null;
    }
}
