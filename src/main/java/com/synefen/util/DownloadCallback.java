/*
 * Receives the saved file path, or null when the download failed, together with its url.
 */
package com.synefen.util;

public interface DownloadCallback {
    public void onDownloaded(String filename, String url);
}
