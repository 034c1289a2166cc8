/*
 * Picks the EGL config for the game's GL view and keeps a static flag saying whether that config
 * is GLES3-renderable. GLSurfaceView asks for the config before it creates the context, so the
 * flag is current when the context factory reads it.
 */
package com.lannotro.ftt;

import android.opengl.GLSurfaceView;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLDisplay;

/**
 * Chooses an RGB888, 16-bit depth config: a GLES3 one unless the API option (AUTO resolved
 * through its AUTO variant) asks for GLES2, else a GLES2 one. FTTContextFactory reads which.
 */
public class FTTConfigChooser implements GLSurfaceView.EGLConfigChooser
{
	/**
	 * False until the first choice, then rewritten on every chooseConfig call.
	 */
	static boolean mbChoseGLES3Config = false;

	public static boolean ChoseGLES3Config()
	{
		return mbChoseGLES3Config;
	}

	@Override
	public EGLConfig chooseConfig( EGL10 egl, EGLDisplay display )
	{
		int api = FTTGraphicsOptions.GetGraphicsOption( FTTGraphicsOptions.GRAPHICS_OPTION_API, FTTGraphicsOptions.VARIANT_USER );
		if( api == FTTGraphicsOptions.API_SETTING_AUTO )
		{
			api = FTTGraphicsOptions.GetGraphicsOption( FTTGraphicsOptions.GRAPHICS_OPTION_API, FTTGraphicsOptions.VARIANT_AUTO );
		}

		EGLConfig config = null;
		// Any setting other than GLES2 tries the ES3 bit first and falls back to ES2 when nothing
		// matches.
		if( api != FTTGraphicsOptions.API_SETTING_GLES2 )
		{
			config = FindConfig( egl, display, FTTContextFactory.EGL_OPENGL_ES3_BIT );
		}
		// The flag is set before the fallback, so a GLES2 fallback leaves it false.
		mbChoseGLES3Config = (config != null);
		if( config == null )
		{
			config = FindConfig( egl, display, FTTContextFactory.EGL_OPENGL_ES2_BIT );
		}
		if( config == null )
		{
			// Reached only when neither search found a match.
			throw new IllegalArgumentException( "no GLES2 config" );
		}
		return config;
	}

	private static EGLConfig FindConfig( EGL10 egl, EGLDisplay display, int renderableType )
	{
		// eglChooseConfig treats these sizes as minimums; the list is attribute, value pairs
		// closed by EGL_NONE.
		int[] attribs = { EGL10.EGL_RED_SIZE, 8, EGL10.EGL_GREEN_SIZE, 8, EGL10.EGL_BLUE_SIZE, 8,
						  EGL10.EGL_DEPTH_SIZE, 16, EGL10.EGL_RENDERABLE_TYPE, renderableType, EGL10.EGL_NONE };
		EGLConfig[] configs = new EGLConfig[1];
		int[] numConfigs = new int[1];
		if( egl.eglChooseConfig( display, attribs, configs, 1, numConfigs ) && numConfigs[0] > 0 )
		{
			return configs[0];
		}
		return null;
	}
}
