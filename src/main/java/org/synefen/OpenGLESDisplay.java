/*
 * Static native hooks, implemented in native code, that set up, size and render an OpenGL ES view
 * by orientation.
 */
package org.synefen;

public class OpenGLESDisplay
{
    public static native void init(int viewWidth, int viewHeight, int orientation);
    public static native void setGlRect(int width, int height);
    public static native void setDeviceType(int type);
    public static native void render(int orientation);
    public static native void setRenderOrientation(int orientation);
}
