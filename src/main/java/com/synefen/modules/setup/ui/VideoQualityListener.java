/*
 * Confirm handler that saves the pending videoQuality under the video_quality preference and then
 * updates the quality label.
 */
package com.synefen.modules.setup.ui;

import android.content.DialogInterface;

import com.synefen.a.prefs.PreferenceStore;

class VideoQualityListener implements DialogInterface.OnClickListener {
    final SetupActivityImpl activity;

    VideoQualityListener(SetupActivityImpl activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        PreferenceStore.putInt("video_quality", this.activity.videoQuality);
        // Only values 1 and 0 change the label; any other value is still saved but leaves the text
        // as it was.
        if (this.activity.videoQuality == 1) {
            this.activity.videoQualityText.setText("更清晰");
        } else if (this.activity.videoQuality == 0) {
            this.activity.videoQualityText.setText("更流畅");
        }
    }
}
