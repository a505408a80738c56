/*
 * Closes the about page through whatever AboutFeimayiActivityImpl.getInstance() returns when the
 * view is clicked; the activity passed in is only stored.
 */
package com.synefen.modules.setup.ui;

import android.view.View;

class AboutBackClickListener implements View.OnClickListener {

    final AboutFeimayiActivityImpl aboutActivity;

    AboutBackClickListener(AboutFeimayiActivityImpl aboutactivity)
    {
        aboutActivity = aboutactivity;
    }

    @Override
    public void onClick(View v)
    {
        AboutFeimayiActivityImpl.getInstance().close();
    }
}
