package com.lannotro.ftt;

import android.opengl.GLSurfaceView;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * Hands the GL thread's surface events and frames to the native engine.
 */
public class FTTGLRender implements GLSurfaceView.Renderer
{
	@Override
	public void onSurfaceCreated( GL10 gl, EGLConfig config )
	{
		FTTJNI.Init();
	}

	@Override
	public void onSurfaceChanged( GL10 gl, int width, int height )
	{
		FTTJNI.SetScreen( width, height );
	}

	@Override
	public void onDrawFrame( GL10 gl )
	{
		FTTJNI.Render();
	}
}
