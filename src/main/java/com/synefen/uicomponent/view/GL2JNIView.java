/*
 * A GLSurfaceView whose constructors all go through configure, which installs ContextFactory and
 * an EGLConfigChooser. When translucent is true it sets a translucent surface format and requests
 * RGBA 8888; otherwise it requests RGB 565 with no alpha. The one- and two-argument constructors
 * request no depth or stencil buffer.
 */
package com.synefen.uicomponent.view;

import android.content.Context;
import android.graphics.PixelFormat;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;

import com.synefen.a.support.Logger;

import javax.microedition.khronos.egl.EGL10;

public class GL2JNIView extends GLSurfaceView {
	static String TAG = "GL2JNIView";

	public GL2JNIView(Context context) {
		super(context);
		configure(false, 0, 0);
	}

	public GL2JNIView(Context context, AttributeSet attrs) {
		super(context, attrs);
		configure(false, 0, 0);
	}

	public GL2JNIView(Context context, boolean translucent, int depth, int stencil) {
		super(context);
		configure(translucent, depth, stencil);
	}

	private void configure(boolean translucent, int depth, int stencil) {
		if (translucent) {
			this.getHolder().setFormat(PixelFormat.TRANSLUCENT);
		}
		setEGLContextFactory(new ContextFactory());
		setEGLConfigChooser(translucent ? new com.synefen.uicomponent.view.EGLConfigChooser(8, 8, 8, 8, depth, stencil) : 
			new com.synefen.uicomponent.view.EGLConfigChooser(5, 6, 5, 0, depth, stencil));
	}
	
    static void checkEglError(String prompt, EGL10 egl) {
        int error;
        // eglGetError reports and clears one error per call, so the loop drains every pending
        // error and logs each in hex.
        while ((error = egl.eglGetError()) != EGL10.EGL_SUCCESS) {
        	Logger.error(TAG, String.format("%s: EGL error: 0x%x", prompt, error));
        }
    }
}
