/*
 * Runs one HTTP download on a background thread for FileDownloader. run opens the connection,
 * picks a destination file and copies the body in 4,096-byte chunks. It then closes the output
 * stream, the input stream and the connection in nested finally blocks, so each close is attempted
 * even if an earlier one throws. On success the path goes into FileDownloader.urlCache before the
 * message is sent, so a later loadUrl for the same url is served from the cache.
 */
package com.synefen.util;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * Downloads url to a file, records its path in FileDownloader.urlCache, and posts the absolute
 * path. Any failure, such as a malformed url or an IO error, posts null instead.
 */
final class DownloadThread extends Thread {
    final String url;
    final Context context;
    /**
     * Its messages carry what 0, with the path or null as obj.
     */
    final Handler handler;

    DownloadThread(String url, Context context, Handler handler) {
        this.url = url;
        this.context = context;
        this.handler = handler;
    }

    @Override
    public void run() {
        try {
            URL myFileUrl = new URL(url);
            HttpURLConnection conn = (HttpURLConnection) myFileUrl.openConnection();
            File file = null;

            if (AttachmentPaths.isSdCardMounted()) {
                try {
                    // The file name is the url's last segment after the separator, e.g.
                    // .../img/a.jpg gives a.jpg, placed in the share download image folder.
                    String downloadFilePath = AttachmentPaths.getShareDownloadDir() + File.separator + url.substring(url.lastIndexOf(File.separator) + 1);
                    file = new File(downloadFilePath);
                } catch (SdCardUnavailableException e1) {
                    e1.printStackTrace();
                }
            } else {
                // Without mounted storage the file goes to the app cache directory under the same
                // last path segment.
                File cacheDir = context.getCacheDir();
                File fileName = new File(url);
                String cacheFileName = fileName.getName();
                file = new File(cacheDir, cacheFileName);
            }

            InputStream bis = conn.getInputStream();
            OutputStream bos = null;
            try {
                bos = new FileOutputStream(file);

                final byte[] buffer = new byte[4096];

                int read;
                // read returns -1 at the end of the stream, which ends the loop.
                while ((read = bis.read(buffer)) > 0) {
                    bos.write(buffer, 0, read);
                }

                bos.flush();
            } finally {
                try {
                    if (bos != null) {
                        bos.close();
                    }
                } finally {
                    try {
                        bis.close();
                    } finally {
                        conn.disconnect();
                    }
                }
            }

            // Callback
            FileDownloader.urlCache.put(url, file.getAbsolutePath());
            Message msg = handler.obtainMessage(0, file.getAbsolutePath());
            handler.sendMessage(msg);
        } catch (MalformedURLException e) {
            e.printStackTrace();
            // A null obj tells the callback that the download failed.
            Message msg = handler.obtainMessage(0, null);
            handler.sendMessage(msg);

        } catch (IOException e) {
            e.printStackTrace();
            Message msg = handler.obtainMessage(0, null);
            handler.sendMessage(msg);
        } catch (Exception e) {
            e.printStackTrace();
            Message msg = handler.obtainMessage(0, null);
            handler.sendMessage(msg);
        }
    }
}
