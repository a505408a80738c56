package com.synefen.common;

import android.graphics.Bitmap;

import com.synefen.util.DeviceCapability;

/**
 * Shapes a decoded contact photo for display: the photo with rounded corners, as the friend lists
 * show heads.
 */
public class BitmapTransform {

	public static Bitmap transform(Bitmap bitmap) {
		return DeviceCapability.roundCorners(bitmap, 10);
	}
}
