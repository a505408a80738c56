package com.synefen.util;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.synefen.R;

/**
 * Device helpers: SDK level, network presence, soft keyboard, rounded avatars and one-at-a-time alerts.
 */
public class DeviceCapability {

    /** Set while an alert from here is up; AlertCloseListener and AlertCancelListener clear it. */
    static boolean dialogShowing;

    /** True when the running SDK is at least the given API level. */
    public static boolean isSupported(int apiLevel) {
        return Build.VERSION.SDK_INT >= apiLevel;
    }

    /** 0 without a connected network, 1 on Wi-Fi, 2 on any other connection. */
    public static int getNetworkType(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return 0;
        }
        return info.getType() == ConnectivityManager.TYPE_WIFI ? 1 : 2;
    }

    /** Returns a copy of the bitmap with corners rounded by the given radius; null stays null. */
    public static Bitmap roundCorners(Bitmap bitmap, int radius) {
        if (bitmap == null) {
            return null;
        }
        Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        canvas.drawRoundRect(new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight()), radius, radius, paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, 0, 0, paint);
        return output;
    }

    public static Bitmap blur(Bitmap bitmap, int radius) {
        return roundCorners(bitmap, radius);
    }

    /** Hides the soft keyboard shown for the view's window. */
    public static void hideSoftInput(Context context, View view) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    public static void releaseView(Context context, View view) {
        hideSoftInput(context, view);
    }

    public static void setupStateView(Context context, View view) {
        hideSoftInput(context, view);
    }

    /** Shows at most one alert at a time, like DialogHelper.showDialog; a call while one is up is dropped. */
    public static void showAlert(Context context, int title, int msg) {
        showAlert(context, context.getString(title), context.getString(msg));
    }

    public static void showAlert(Context context, String title, String msg) {
        if (dialogShowing) {
            return;
        }
        dialogShowing = true;
        new AlertDialog.Builder(context).setTitle(title).setMessage(msg).setCancelable(false)
                .setNegativeButton(R.string.confirm, new AlertCloseListener()).show();
    }
}
