package com.synefen.modules.setup.ui;

import android.content.DialogInterface;

class NoOpClickListener implements DialogInterface.OnClickListener {
final NameCardActivity_old activity;
    NoOpClickListener(NameCardActivity_old activity) {
        this.activity = activity;
    }

    /**
     * Ignores the click.
     */
    @Override
    public void onClick(DialogInterface dialog, int which) {
    }
}
