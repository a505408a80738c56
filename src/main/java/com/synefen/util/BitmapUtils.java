/*
 * Decodes, scales and blurs bitmaps for portraits and avatars, and keeps two static bitmaps
 * between calls. Most returned images pass through DeviceCapability.blur with argument 10.
 * toJpegBytes is the exception and returns JPEG bytes instead. cachedPortrait is decoded lazily
 * from the default portrait resource. placeholderBitmap is either set by callers or filled from
 * the current user's avatar through getCurrentHeadBitmap, which decodes with decodeSmallImage.
 * recycleView is separate and clears a view tree.
 */
package com.synefen.util;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;

import com.synefen.AppState;
import com.synefen.R;

import java.io.ByteArrayOutputStream;

public class BitmapUtils {
    /**
     * Unblurred decoded resource, kept across calls and decoded again only when missing or
     * recycled.
     */
    private static Bitmap cachedPortrait = null;
    /**
     * Already blurred when stored by setPlaceholderBitmap.
     */
    private static Bitmap placeholderBitmap = null;

    public static Bitmap getBlurredPortrait() {
        Context context = AppState.getInstance().getContext();
        if (context == null) {
            // Without a context the resource cannot be decoded, so the cached portrait is returned
            // unblurred, or null if it was never decoded.
            return cachedPortrait;
        } else {
            if ((cachedPortrait == null) || (cachedPortrait.isRecycled())) {
                Resources resources = AppState.getInstance().getContext().getResources();
                cachedPortrait = BitmapFactory.decodeResource(resources, R.drawable.default_portrait);
            }
            // Blur runs on every call; only the unblurred source is cached.
            Bitmap blurredPortrait = DeviceCapability.blur(
                    cachedPortrait, 10);
            return blurredPortrait;
        }
    }

    public static Bitmap scaleBitmap(double xscale, double yscale,
                                     Bitmap prevBmp) {
        int width = prevBmp.getWidth();
        int height = prevBmp.getHeight();
        Matrix matrix = new Matrix();
        matrix.postScale((float) xscale, (float) yscale);
        // Scales the whole source by the matrix with filtering on, e.g. xscale 0.5 on a
        // 200-pixel-wide bitmap gives 100 pixels.
        Bitmap bmp = Bitmap.createBitmap(prevBmp, 0, 0, width, height, matrix,
                true);
        Bitmap blurBmp = DeviceCapability.blur(bmp,
                10);
        return blurBmp;

    }

    public static Bitmap decodeLargeImage(byte[] large) {

        Bitmap bitmap = null;
        if (large == null || large.length == 0) {
            return bitmap;
        }
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = 1;
            int sampleRate = 1;
            // The sample rate comes from the compressed byte length, not the pixel size. 600,000
            // bytes gives 600000 / 307200 = 1, times 4 = 4, and 1,000,000 bytes gives 3 × 4 = 12.
            // At or below 307,200 bytes it stays 1.
            if (large != null && large.length > (640 * 480)) {
                sampleRate = (large.length / (640 * 480)) * 4;
            }
            options.inTempStorage = new byte[1024];
            options.inSampleSize = sampleRate;
            options.inJustDecodeBounds = false;

            bitmap = BitmapFactory.decodeByteArray(large, 0, large.length, options);
            bitmap = DeviceCapability.blur(bitmap, 10);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    public static Bitmap decodeSmallImage(byte[] small) {

        Bitmap bitmap = null;
        if (small == null || small.length == 0) {
            return bitmap;
        }
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = 1;
            int sampleRate = 1;
            // Same scheme as decodeLargeImage, with an 80 × 80 = 6,400-byte threshold and factor
            // 2: 20,000 bytes gives 3 × 2 = 6.
            if (small != null && small.length > (80 * 80)) {
                sampleRate = (small.length / (80 * 80)) * 2;
            }
            options.inTempStorage = new byte[1024];
            options.inSampleSize = sampleRate;
            options.inJustDecodeBounds = false;

            bitmap = BitmapFactory.decodeByteArray(small, 0, small.length, options);
            bitmap = DeviceCapability.blur(bitmap, 10);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    public static void setPlaceholderBitmap(Bitmap bitmap) {
        // A null argument leaves the previous placeholder in place.
        if (bitmap == null) {
            return;
        }

        placeholderBitmap = DeviceCapability.blur(bitmap, 10);
    }

    public static Bitmap getPlaceholderBitmap() {

        // Refilled from getCurrentHeadBitmap when empty or recycled.
        if ((placeholderBitmap == null) || (placeholderBitmap.isRecycled())) {
            placeholderBitmap = getCurrentHeadBitmap();
        }

        return placeholderBitmap;
    }

    public static Bitmap getCurrentHeadBitmap() {
        Bitmap bitmap = null;

        // With no context or no loaded user, falls back to the stored placeholder, blurred again.
        if (AppState.getInstance().getContext() == null
                || AppState.getInstance().loadUser() == null) {
            return DeviceCapability.blur((placeholderBitmap), 10);
        }

        byte[] iconSmall = AppState.getInstance().loadUser().getAvatar();
        // decodeSmallImage already blurs, so the avatar is blurred twice before it is returned.
        bitmap = decodeSmallImage(iconSmall);

        return DeviceCapability.blur(bitmap, 10);

    }

    /**
     * Null views are ignored.
     */
    public static void recycleView(View view) {
        if (view != null) {
            Drawable background = view.getBackground();
            if (background != null) {
                // Clearing the callback drops the drawable's reference back to this view.
                background.setCallback(null);
            }

            // For a ViewGroup, child views are removed both before and after the recursive pass.
            if (view instanceof ViewGroup) {
                ((ViewGroup) view).removeAllViewsInLayout();
                for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                    recycleView(((ViewGroup) view).getChildAt(i));
                }
                ((ViewGroup) view).removeAllViews();
            }
        }
    }

    public static byte[] toJpegBytes(Bitmap bitmap) {
        byte[] jpegData = null;

        if (bitmap == null) {
            return jpegData;
        }

        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        // Quality 80 of 100. A null bitmap returns null rather than empty bytes.
        bitmap.compress(CompressFormat.JPEG, 80, outputStream);
        jpegData = outputStream.toByteArray();

        return jpegData;
    }
}
