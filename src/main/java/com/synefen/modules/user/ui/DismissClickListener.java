package com.synefen.modules.user.ui;

import android.view.View;

import com.synefen.util.FileDownloader;

final class DismissClickListener implements View.OnClickListener {

    @Override
    public void onClick(View v) {
        // DownloadDialog.dialog must be set when this is clicked.
        DownloadDialog.dialog.dismiss();
        FileDownloader.cancelDownload();

    }

}
