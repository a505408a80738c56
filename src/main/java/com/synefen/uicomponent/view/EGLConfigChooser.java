/*
 * Picks an EGL framebuffer configuration for GL2JNIView in two steps. chooseConfig asks EGL for
 * all configs that meet configSpec, which needs at least 4 bits per colour channel and the
 * renderable type in glesRenderableBit. selectConfig then returns the first config with at least
 * the requested depth and stencil and exactly the requested red, green, blue and alpha sizes.
 */
package com.synefen.uicomponent.view;

import android.opengl.GLSurfaceView;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLDisplay;

class EGLConfigChooser implements GLSurfaceView.EGLConfigChooser {
	protected int redSize;
	protected int greenSize;
	protected int blueSize;
	protected int alphaSize;
	protected int depthSize;
	protected int stencilSize;
	private static int glesRenderableBit = 0x0004;
	private static int[] configSpec = { EGL10.EGL_RED_SIZE, 4, EGL10.EGL_GREEN_SIZE, 4, EGL10.EGL_BLUE_SIZE, 4,
			EGL10.EGL_RENDERABLE_TYPE, glesRenderableBit, EGL10.EGL_NONE };

	public EGLConfigChooser(int redSize, int greenSize, int blueSize, int alphaSize, int depthSize, int stencilSize) {
		this.redSize = redSize;
		this.greenSize = greenSize;
		this.blueSize = blueSize;
		this.alphaSize = alphaSize;
		this.depthSize = depthSize;
		this.stencilSize = stencilSize;
	}

	/**
	 * A scratch buffer reused by every getConfigAttrib call, so one chooser must not be queried
	 * from two threads at once.
	 */
	private int[] attribValue = new int[1];

	/**
	 * Returns defaultValue when EGL cannot read the attribute; selectConfig passes 0, so an
	 * unreadable size counts as zero bits.
	 */
	private int getConfigAttrib(EGL10 egl, EGLDisplay display, EGLConfig config, int attribute, int defaultValue) {
		if (egl.eglGetConfigAttrib(display, config, attribute, attribValue)) {
			return attribValue[0];
		}
		return defaultValue;
	}

	public EGLConfig selectConfig(EGL10 egl, EGLDisplay display, EGLConfig[] configs) {
		for (EGLConfig config : configs) {
			int d = getConfigAttrib(egl, display, config, EGL10.EGL_DEPTH_SIZE, 0);
			int s = getConfigAttrib(egl, display, config, EGL10.EGL_STENCIL_SIZE, 0);
			// Example: a request for 5,6,5,0 with depth 16 accepts a config of depth 24 here, but
			// one with 8 red bits fails the exact colour match below.
			if (d >= depthSize && s >= stencilSize) {
				int r = getConfigAttrib(egl, display, config, EGL10.EGL_RED_SIZE, 0);
				int g = getConfigAttrib(egl, display, config, EGL10.EGL_GREEN_SIZE, 0);
				int b = getConfigAttrib(egl, display, config, EGL10.EGL_BLUE_SIZE, 0);
				int a = getConfigAttrib(egl, display, config, EGL10.EGL_ALPHA_SIZE, 0);
				if (r == redSize && g == greenSize && b == blueSize && a == alphaSize) {
					return config;
				}
			}
		}
		// With no exact match the result is null, not an exception.
		return null;
	}

	@Override
	public EGLConfig chooseConfig(EGL10 egl, EGLDisplay display) {

		// Get the number of minimally matching EGL configurations
		int[] num_config = new int[1];
		// Passing a null array asks only for the number of matches, which lands in num_config and
		// sizes the array for the second call.
		egl.eglChooseConfig(display, configSpec, null, 0, num_config);

		int numConfigs = num_config[0];

		if (numConfigs <= 0) {
			throw new IllegalArgumentException("No configs match configSpec");
		}

		// Allocate then read the array of minimally matching EGL configs
		EGLConfig[] configs = new EGLConfig[numConfigs];
		egl.eglChooseConfig(display, configSpec, configs, numConfigs, num_config);

		// Return the first config with the requested sizes
		return selectConfig(egl, display, configs);
	}
}
