/*
 * Stand-in for the native SIP/video engine (an outside library that cannot be had): plain Java, a
 * part of the engine that SynefenManager drives (see SynefenCore); it carries no audio or video.
 */
package org.synefen.core.video;

import android.app.Activity;
import android.hardware.Camera;
import android.view.SurfaceView;

/** Camera choice; the stand-in opens no camera and keeps no preview target. */
public class AndroidCameraRecordManager {
	private static AndroidCameraRecordManager instance;
	private boolean useFrontCamera;

	public static synchronized AndroidCameraRecordManager getInstance() {
		if (instance == null) {
			instance = new AndroidCameraRecordManager();
		}
		return instance;
	}

	public boolean hasSeveralCameras() {
		return Camera.getNumberOfCameras() > 1;
	}

	public void setCameraParam() {
	}

	public void setLocalCameraActivity(Activity activity) {
	}

	public void setSurfaceView(SurfaceView view) {
	}

	public void setUseFrontCamera(boolean front) {
		useFrontCamera = front;
	}

	public boolean isUseFrontCamera() {
		return useFrontCamera;
	}

	public void toggleUseFrontCamera() {
		useFrontCamera = !useFrontCamera;
	}
}
