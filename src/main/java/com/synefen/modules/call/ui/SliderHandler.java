/*
 * Handler bound to a SliderRelativeLayout whose handleMessage ignores every message, so only
 * Runnables posted to it have any effect.
 */
package com.synefen.modules.call.ui;

import android.os.Handler;
import android.os.Message;

class SliderHandler extends Handler {

    final SliderRelativeLayout layout;

    SliderHandler(SliderRelativeLayout layout) {
        this.layout = layout;
    }
    
    @Override
    public void handleMessage(Message msg) {
    }
}
