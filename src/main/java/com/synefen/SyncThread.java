/*
 * Looper thread for messages that FeimayiService forwards. Each message is copied onto a handler
 * bound to this thread's looper, and only what 1 is acted on, by logging isFree.
 */
package com.synefen;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import com.synefen.a.support.Logger;

class SyncThread extends HandlerThread implements Handler.Callback {

  private boolean isFree = true;
  private Handler handler;
  final FeimayiService service;
  
  public SyncThread(FeimayiService service) {
    super( "sync_thread" );
    this.service = service;
  }


  public void enqueue( final Message message ) {
    // Created on the first enqueue. getLooper waits for the looper of a started thread, and
    // FeimayiService starts the thread first.
    if ( handler == null  ) {
     handler = new Handler( getLooper(),  this );
    }
    handler.sendMessage( Message.obtain( message ) );
    Logger.info( "dev", "dev FeimayiService SyncThread sendMessage ");
  }

  
  @Override
  public boolean handleMessage( Message msg ) {
   switch( msg.what ) {
   case 1: {
     Logger.info( "dev", "dev FeimayiService SyncThread handleMessage isFree = " + isFree);
     isFree = false;
     isFree = true;
     break;
   }
   
   }
   
   // Returning false lets a Handler's own handleMessage also run, which does nothing for a plain
   // Handler.
   return false;
  }

  
}
