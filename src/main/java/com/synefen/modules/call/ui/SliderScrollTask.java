/*
 * Runnable that moves the slider back one step per run. It reposts itself until the slider reaches
 * the icon's right edge, then resets the slider and schedules a delayed reset.
 */
package com.synefen.modules.call.ui;

class SliderScrollTask implements Runnable {
    final SliderRelativeLayout layout;
    
    SliderScrollTask(SliderRelativeLayout layout) {
        this.layout = layout;
    }

    @Override
    public void run() {
        // The cast truncates the step toward zero. For example, a product of 7.5 moves slideX by 7
        // pixels.
        layout.slideX -= (int) (SliderRelativeLayout.slideDelayMillis * SliderRelativeLayout.scaleFactor);
        layout.invalidate();
        // Arrival allows an 8-pixel tolerance, because a step rarely lands exactly on the icon's
        // right edge.
        boolean arrive = Math.abs(layout.slideX - layout.sliderIcon.getRight()) <= 8;
        if (arrive) {
            layout.resetSlider();

            if (layout.timeoutHandler != null) {
                // Removing any pending reset first keeps a single reset queued, due 3000 ms after
                // the latest arrival.
                layout.timeoutHandler.removeCallbacks(layout.resetRunnable);
                layout.timeoutHandler.postDelayed(layout.resetRunnable, 3000);
            }
        } else {
            layout.timeoutHandler.postDelayed(layout.slideRunnable, SliderRelativeLayout.slideDelayMillis);
        }
    }
}
