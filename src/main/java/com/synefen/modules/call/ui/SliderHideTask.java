package com.synefen.modules.call.ui;

import android.view.View;

/**
 * Runnable that hides the given SliderRelativeLayout by setting it GONE, so it no longer takes
 * space in layout.
 */
class SliderHideTask implements Runnable {

    final SliderRelativeLayout layout;
    
    SliderHideTask(SliderRelativeLayout layout) {
        this.layout = layout;
    }
    
    @Override
    public void run() {
        layout.setVisibility(View.GONE);
    }
}
