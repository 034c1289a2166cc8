/*
 * Creates the EGL context for a GLSurfaceView. It asks for OpenGL ES 3 when the config chooser
 * picked an ES3 config and falls back to ES 2 if that fails, recording the version obtained in a
 * static that GetGLESVersion returns. A failed ES3 attempt also updates the graphics options so
 * ES3 is not offered again.
 */
package com.lannotro.ftt;

import android.opengl.GLSurfaceView;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;

public class FTTContextFactory implements GLSurfaceView.EGLContextFactory 
{
	/**
	 * Value of the standard EGL attribute that requests a client API version for a new context.
	 */
	private static final int   EGL_CONTEXT_CLIENT_VERSION = 0x3098;
	static final int   EGL_OPENGL_ES2_BIT = 4;
	static final int   EGL_OPENGL_ES3_BIT = 64;
	private static final int   EGL_SUCCESS = 12288;
	
	static int openGLESContextVersion = 0;
	
	public static int GetGLESVersion()
	{
		return openGLESContextVersion;
	}
	
	public static void SetOpenGLESVersion(int major, int minor)
	{
		// Major goes in the high 16 bits and minor in the low bits, so 3.0 gives 0x30000 and 2.0
		// gives 0x20000.
		openGLESContextVersion = (major << 16) | minor;
	}
	
	public EGLContext createContext(EGL10 egl, EGLDisplay display, EGLConfig config) 
	{
		int[] attribList = { FTTContextFactory.EGL_CONTEXT_CLIENT_VERSION, 3, EGL10.EGL_NONE };
		int[] attribList2 = { FTTContextFactory.EGL_CONTEXT_CLIENT_VERSION, 2, EGL10.EGL_NONE };

		if(FTTConfigChooser.ChoseGLES3Config())
		{
			FTTContextFactory.SetOpenGLESVersion(3, 0);
			EGLContext newContext = egl.eglCreateContext(display, config, EGL10.EGL_NO_CONTEXT, attribList);
			// Checks the error state right after the create call to tell whether the ES3 context
			// was made.
			if (egl.eglGetError() == EGL10.EGL_SUCCESS) 
			{
				return newContext;
			}// else GLES3 did not initialise successfully so back off to GLES2.
			else
			{
				// adjust the graphics options so the failed setting is not offered again
				if(FTTGraphicsOptions.GetOptionAvailability(FTTGraphicsOptions.GRAPHICS_OPTION_API, FTTGraphicsOptions.API_SETTING_GLES2))
				{
					// When Vulkan is not offered, the API option is switched to GLES2 so the next
					// choice avoids ES3. If no GLES2 option exists either, there is nothing to
					// fall back to and an exception is thrown.
					if(!FTTGraphicsOptions.GetOptionAvailability(FTTGraphicsOptions.GRAPHICS_OPTION_API, FTTGraphicsOptions.API_SETTING_VULKAN))
					{
						FTTGraphicsOptions.SetGraphicsOption(FTTGraphicsOptions.GRAPHICS_OPTION_API, FTTGraphicsOptions.VARIANT_AUTO, FTTGraphicsOptions.API_SETTING_GLES2);
					}
					FTTGraphicsOptions.SetOptionAvailability(FTTGraphicsOptions.GRAPHICS_OPTION_API, FTTGraphicsOptions.API_SETTING_GLES3, false);
				}
				else
				{
					throw new java.lang.IllegalArgumentException("gles3 context failed");
				}
				
				egl.eglDestroyContext(display, newContext);
				EGLContext newGles2Context = egl.eglCreateContext(display, config, EGL10.EGL_NO_CONTEXT, attribList2);
				// Overwrites the 3.0 recorded before the attempt, so GetGLESVersion reports the
				// context actually returned.
				FTTContextFactory.SetOpenGLESVersion(2, 0);
				return newGles2Context;
			}
		}
		else
		{
			FTTContextFactory.SetOpenGLESVersion(2, 0);
			return egl.eglCreateContext(display, config, EGL10.EGL_NO_CONTEXT, attribList2);
		}
	}

	public void destroyContext(EGL10 egl, EGLDisplay display,
			EGLContext context) 
	{
		egl.eglDestroyContext(display, context);        
	}
}
