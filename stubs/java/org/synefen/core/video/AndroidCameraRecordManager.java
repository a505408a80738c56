/*
 * Stand-in for the native SIP/video engine (an outside library that cannot be had): plain Java that
 * keeps the state its callers read and answers through SynefenManager.LinphoneServiceListener.
 */
package org.synefen.core.video;

import android.app.Activity;
import android.hardware.Camera;
import android.view.SurfaceView;

/** Camera choice and preview targets; the stand-in opens no camera. */
public class AndroidCameraRecordManager {
	private static AndroidCameraRecordManager instance;
	private boolean useFrontCamera;
	private boolean cameraParamSet;
	private Activity localActivity;
	private SurfaceView surfaceView;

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
		cameraParamSet = true;
	}

	public boolean isCameraParamSet() {
		return cameraParamSet;
	}

	public void setLocalCameraActivity(Activity activity) {
		localActivity = activity;
	}

	public Activity getLocalCameraActivity() {
		return localActivity;
	}

	public void setSurfaceView(SurfaceView view) {
		surfaceView = view;
	}

	public SurfaceView getSurfaceView() {
		return surfaceView;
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
