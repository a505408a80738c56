/*
 * Keeps a soft-reference bitmap cache keyed by string and fetches avatar images on one background
 * ImageDownloadThread at a time. loadImages replaces the pending list and starts a fresh thread,
 * which reads imageList and cache directly and reports each loaded image through callback.
 * downloadBytes performs the blocking HTTP read the thread relies on, and recycleBitmaps frees
 * each live cached bitmap and empties the cache.
 */
package com.synefen.modules.user.ui;

import android.graphics.Bitmap;

import com.synefen.modules.user.model.UserInfo;
import com.synefen.util.StringUtils;
import com.synefen.a.support.Logger;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ImageDownloader {
      static final String        TAG        = ImageDownloader.class
                                               .getSimpleName();
      /**
       * Shared with ImageDownloadThread, which reads it by index; loadImages clears and refills
       * it, so a running thread can see it change.
       */
      List                       imageList  = new ArrayList();
      ImageLoadCallback          callback;
      /**
       * The thread started by the latest loadImages call; a live earlier one is interrupted before
       * a new one starts.
       */
      Thread                     downloadThread  = null;
      /**
       * Maps a key to a SoftReference of a Bitmap; an entry whose bitmap was reclaimed stays until
       * the download thread looks it up or the cache is cleared.
       */
      ConcurrentHashMap          cache;

      public ImageDownloader() {
            super();
            this.initCache();
      }
      
      private void initCache(){
            cache = new ConcurrentHashMap();
      }
      
      /**
       * Returns null for a blank key, a missing entry or an entry whose bitmap was reclaimed; the
       * stale entry itself is not removed here.
       */
      public SoftReference getCache(String key){
            SoftReference ref = null;
            if(cache != null && !StringUtils.isBlank(key)){
                  ref = (SoftReference) cache.get(key);
                  if(ref != null && ref.get() == null){
                        ref = null;   
                  }
            }
            return ref;
      }
      
      public void recycleBitmaps(){
            if(cache != null && cache.size() > 0){
                  Iterator iter = cache.entrySet().iterator();
                  while(iter.hasNext()){
                        Map.Entry<String, SoftReference> entry = (Map.Entry<String, SoftReference>) iter.next();
                        // A bitmap already reclaimed or already recycled is skipped.
                        Bitmap value = (Bitmap) entry.getValue().get(); 
                        if(value != null && !value.isRecycled()){
                              value.recycle();
                        }
                  }
                  cache.clear();
            }
      }

      public void loadImages(List list, ImageLoadCallback callback) {
            // A null callback keeps the previous one, so one must have been supplied before a null
            // list is passed, since that path calls callback directly.
            if (callback != null) {
                  this.callback = callback;
            }
            // Only one download thread runs per loader: a live one is interrupted and dropped
            // before the list is replaced.
            if (downloadThread != null && downloadThread.isAlive()) {
                  downloadThread.interrupt();
            }
            downloadThread = null;
            if (imageList != null) {
                  imageList.clear();
            }
            else {
                  imageList = new ArrayList();
            }
            // A null list starts no thread; the callback is told with a null contact instead.
            if(list == null){
                  this.callback.onImageLoaded(null);
            }
            else{
                  imageList.addAll(list);
                  downloadThread = new ImageDownloadThread(this);
                  downloadThread.start();
                  Logger.info(TAG, "setImageDownTask mList = " + imageList.size());                  
            }            
      }

      /**
       * Reads the whole response body into memory in 4 KB chunks and returns it; a malformed URL
       * or an I/O failure is printed and yields null.
       */
      public byte[] downloadBytes(String url) {
            InputStream in = null;
            HttpURLConnection conn = null;
            byte[] img_bts = null;
            try {
                  URL url_con = new URL(url);
                  conn = (HttpURLConnection) url_con.openConnection();
                   in= conn.getInputStream();
                  final ByteArrayOutputStream dataStream = new ByteArrayOutputStream();
                  byte[] buf = new byte[4096];
                  int n = -1;
                  while(true){
                        n = in.read(buf);
                        if(n == -1){
                              break;
                        }
                        dataStream.write(buf,0,n);
                  }
                  img_bts = dataStream.toByteArray();
                  
            }
            catch (MalformedURLException e) {
                  e.printStackTrace();
            }
            catch (IOException e) {
                  e.printStackTrace();
            }
            finally {
                  if (in != null) {
                        try {
                              in.close();
                        }
                        catch (IOException e) {
                              e.printStackTrace();
                        }
                  }
                  if (conn != null) {
                        conn.disconnect();
                  }
            }
            // in stays null when the connection failed before a stream was opened, and img_bts is
            // null then as well.
            if (in == null) {
                  return null;
            }
            return img_bts;
      }

      /**
       * The bitmap is wrapped in a SoftReference, so it can be reclaimed under memory pressure.
       */
      final void putCache(Bitmap b, String key,UserInfo contact) {
            cache.put(key, new SoftReference(b));
      }
      
}
