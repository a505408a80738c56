/*
 * Creates and destroys the EGL contexts for GL2JNIView. createContext passes an attribute list
 * that pairs the key in eglContextClientVersion with 2 and shares no other context. Through
 * GL2JNIView.checkEglError it logs any pending EGL errors before and after the call.
 */
package com.synefen.uicomponent.view;

import android.opengl.GLSurfaceView;

import com.synefen.a.support.Logger;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;

class ContextFactory implements GLSurfaceView.EGLContextFactory {
	private static int eglContextClientVersion = 0x3098;
    @Override
    public EGLContext createContext(EGL10 egl, EGLDisplay display, EGLConfig eglConfig) {
    	Logger.warn(GL2JNIView.TAG, "creating OpenGL ES 2.0 context");
         GL2JNIView.checkEglError("Before eglCreateContext", egl);
         // EGL reads the list as key-value pairs and stops at EGL_NONE, so the terminator must
         // stay last.
         int[] attrib_list = {eglContextClientVersion, 2, EGL10.EGL_NONE };
         EGLContext context = egl.eglCreateContext(display, eglConfig, EGL10.EGL_NO_CONTEXT, attrib_list);
         GL2JNIView.checkEglError("After eglCreateContext", egl);
         return context;
    }

    @Override
    public void destroyContext(EGL10 egl, EGLDisplay display, EGLContext context) {
        egl.eglDestroyContext(display, context);
    }
}
