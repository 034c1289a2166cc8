/*
 * Reports the GL surface size to native code after a fixed pause on every surface change.
 */
package com.lannotro.dls3;

import com.lannotro.ftt.FTTGLRender;
import com.lannotro.ftt.FTTJNI;

import javax.microedition.khronos.opengles.GL10;

public class GLRender extends FTTGLRender
{

	
	@Override
	public void onSurfaceChanged( GL10 gl, int width, int height )
	{
		try
		{
			// Blocks the render thread for 750 ms before the size is passed on.
			Thread.sleep(750);
		}
		catch( InterruptedException e )
		{
			e.printStackTrace();
		}
		
		// The larger side always goes first, so 1080x1920 and 1920x1080 both reach SetScreen as
		// (1920, 1080).
		if( height > width )
			FTTJNI.SetScreen( height, width );
		else
			FTTJNI.SetScreen( width, height );
	}
}
