/*
 * Stand-in for the native SIP/video engine (an outside library that cannot be had): plain Java that
 * keeps the state its callers read and answers through SynefenManager.LinphoneServiceListener.
 */
package org.synefen.core;

import android.opengl.GLSurfaceView;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/** The core returned by SynefenManager.getLc(): network reachability, proxy config, current call, mic, video size and window. */
public class SynefenCore {
	public enum GlobalState {
		GlobalOff, GlobalStartup, GlobalOn, GlobalShutdown
	}

	public enum RegistrationState {
		RegistrationNone, RegistrationProgress, RegistrationOk, RegistrationCleared, RegistrationFailed
	}

	private boolean networkReachable = true;
	private SynefenProxyConfig proxyConfig;
	private SynefenCall currentCall;
	private boolean micMuted;
	private int sendVideoSize;
	private Object videoWindow;

	public void setNetworkReachable(boolean reachable) {
		networkReachable = reachable;
	}

	public boolean isNetworkReachable() {
		return networkReachable;
	}

	public SynefenProxyConfig getDefaultProxyConfig() {
		return proxyConfig;
	}

	public void setDefaultProxyConfig(SynefenProxyConfig config) {
		proxyConfig = config;
	}

	public SynefenCall getCurrentCall() {
		return currentCall;
	}

	public void setCurrentCall(SynefenCall call) {
		currentCall = call;
	}

	public boolean isIncall() {
		return currentCall != null;
	}

	public boolean isMicMuted() {
		return micMuted;
	}

	public void muteMic(boolean muted) {
		micMuted = muted;
	}

	public int getSendVideoSize() {
		return sendVideoSize;
	}

	public void setSendVideoSize(int size) {
		sendVideoSize = size;
	}

	/** A GLSurfaceView gets a renderer that draws nothing (this stand-in decodes no video). */
	public void setVideoWindow(Object window) {
		if (window instanceof GLSurfaceView && window != videoWindow) {
			((GLSurfaceView) window).setRenderer(new GLSurfaceView.Renderer() {
				public void onSurfaceCreated(GL10 gl, EGLConfig config) {
				}

				public void onSurfaceChanged(GL10 gl, int width, int height) {
				}

				public void onDrawFrame(GL10 gl) {
				}
			});
		}
		videoWindow = window;
	}
}
