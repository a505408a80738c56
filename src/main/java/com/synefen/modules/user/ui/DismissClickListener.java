package com.synefen.modules.user.ui;

import android.view.View;

import com.synefen.util.FileDownloader;

final class DismissClickListener implements View.OnClickListener {

    @Override
    public void onClick(View v) {
        // BigImageViewer.popupWindow must be set when this is clicked.
        BigImageViewer.popupWindow.dismiss();
        FileDownloader.cancelDownload();

    }

}
