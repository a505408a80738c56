/*
 * Runs the controller's history query through AsyncQueryHandler, so the ContentResolver query
 * happens on a worker thread and onQueryComplete runs on the thread that created the handler.
 * There it swaps the cursor into the controller's adapter and updates its empty-state views.
 */
package com.synefen.modules.history.ui;

import android.content.AsyncQueryHandler;
import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.view.View;

import com.synefen.a.support.Logger;

class HistoryQueryHandler extends AsyncQueryHandler {

    final HistoryListController controller;

    public HistoryQueryHandler(HistoryListController controller, ContentResolver cr) {
        super(cr);
        this.controller = controller;
    }

    @Override
    protected void onQueryComplete(int token, Object cookie, Cursor cursor) {
        Logger.debug(HistoryListController.logTag, "token=" + token + ", cursor.size is: " + ((cursor != null) ? cursor.getCount() : -1));
        // Tokens other than 1 still get their cursor swapped in before the warning below; token 1
        // is swapped inside the switch.
        if (token != 1 && controller.adapter != null) {
            controller.adapter.changeCursor(cursor);
        }
        controller.emptyImageView.setVisibility(View.GONE);
        controller.emptyTextView.setVisibility(View.GONE);
        switch (token) {
            case 1:

                // A non-empty result hides the hint container; a null or zero-row cursor shows the
                // image and text that were just hidden.
                if ((cursor != null) && (cursor.getCount() > 0)) {
                    controller.emptyHintView.setVisibility(View.GONE);
                } else {
                    controller.emptyImageView.setVisibility(View.VISIBLE);
                    controller.emptyTextView.setVisibility(View.VISIBLE);
                }

                if (controller.adapter != null) {
                    controller.adapter.changeCursor(cursor);
                }

                break;
            default:
                Logger.warn(HistoryListController.logTag, "Invalid toke got");
        }
    }

    @Override
    public void startQuery(int token, Object cookie, Uri uri,
                           String[] projection, String selection, String[] selectionArgs,
                           String orderBy) {
        // Dropping a still-queued operation with the same token means only the latest request for
        // it is delivered; token 1 then always sorts by local_date DESC, overriding orderBy.
        cancelOperation(token);
        Logger.debug(HistoryListController.logTag, "startQuery, token=" + token);
        String sort = orderBy;
        switch (token) {
            case 1:
                sort = "local_date DESC";
                break;
        }
        super.startQuery(token, cookie, uri, projection, selection,
                selectionArgs, sort);
    }
}
