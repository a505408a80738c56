/*
 * Shows a non-cancelable alert with one confirm button, allowing only one at a time through the
 * static dialogShowing flag.
 */
package com.synefen.util;

import android.app.AlertDialog;
import android.content.Context;

import com.synefen.R;

public class DialogHelper {
    private static volatile int sequence = 0;

    /**
     * Set before a dialog is built and cleared only by the confirm-button listeners. While it is
     * true, further showDialog calls return without showing anything.
     */
    static boolean dialogShowing;

    public static void showDialog(Context context, int title, int msg) {
        if (dialogShowing) {
            return;
        } else {
            dialogShowing = true;
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(title);
        builder.setMessage(msg);
        // Non-cancelable, so back or outside taps cannot close the dialog and leave dialogShowing
        // stuck at true.
        builder.setCancelable(false);
        builder.setNegativeButton(R.string.confirm, new DialogDismissListener());
        builder.show();
    }

    public static void showDialog(Context context, String title, String msg) {
        if (dialogShowing) {
            return;
        } else {
            dialogShowing = true;
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(title);
        builder.setMessage(msg);
        builder.setCancelable(false);
        builder.setNegativeButton(R.string.confirm, new DialogCancelListener());
        builder.show();
    }
}
