package com.google.android.gles_jni;

/**
 * Stand-in for the framework's EGLContextImpl (EGL10.EGL_NO_CONTEXT), tests only: the real one
 * sets up native GL.
 */
public class EGLContextImpl extends javax.microedition.khronos.egl.EGLContext
{
	public EGLContextImpl(long context)
	{
	}
}
