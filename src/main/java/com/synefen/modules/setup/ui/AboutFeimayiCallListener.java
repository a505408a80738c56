/*
 * Opens the guide screen with guideType 0 in the passed bundle when no call is in progress. During
 * a call it shows a long toast instead and does not open the guide.
 */
package com.synefen.modules.setup.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.synefen.modules.call.callmanager.CallManager2;
import com.synefen.modules.register.ui.GuideFragment;

class AboutFeimayiCallListener implements View.OnClickListener {
    final AboutFeimayiActivityImpl owner;
    final Bundle args;

    AboutFeimayiCallListener(AboutFeimayiActivityImpl owner, Bundle args) {
        this.owner = owner;
        this.args = args;
    }

    @Override
    public void onClick(View v) {
        if (!CallManager2.getInstance().isInCall()) {
            // The value is written into the bundle given at construction, so it stays in that same
            // bundle across clicks.
            args.putInt("guideType", 0);
            GuideFragment.getInstance().showInContainer(args);
        } else {
            Toast.makeText(owner.activity, "视频通话中，请稍后再试！", Toast.LENGTH_LONG).show();
        }
    }
}
