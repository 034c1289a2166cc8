package com.lannotro.ftt;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;

import java.nio.ByteBuffer;

public final class FTTSystemText
{
	private FTTSystemText()
	{
	}

	/**
	 * Renders one line into an ALPHA_8 bitmap of widthMax by heightMax and returns its coverage
	 * bytes, one per pixel.
	 */
	public static byte[] RenderSystemText(String pText, int widthMax, int heightMax, int fontAlign)
	{
		final int memSize = widthMax * heightMax;

		byte[] byteArray = new byte[memSize];

		Bitmap bitmap = Bitmap.createBitmap( widthMax,  heightMax, Bitmap.Config.ALPHA_8 );

		Canvas canvas = new Canvas( bitmap );
		bitmap.eraseColor( 0 );

		Paint paint = new Paint();
		paint.setAntiAlias( true );
		paint.setARGB(255, 0, 0, 0);

		Typeface font = Typeface.create( "sans-serif-black", Typeface.BOLD );
		if( font == null )
			font = Typeface.DEFAULT_BOLD;

		paint.setTypeface(font);


		paint.setTextAlign( Paint.Align.CENTER );



		// The search starts at 78% of the height, e.g. a height of 100 gives 78.
		int iFontSize = heightMax * 78 / 100;
		paint.setTextSize( iFontSize );


		// Now that we have a base size, calculate the overall size so that we can find the desired font size to fit our texture.

		// Figure out what our complete height is going to be at the current height.
		Paint.FontMetrics fontMetrics = paint.getFontMetrics();

		float fH = fontMetrics.bottom - fontMetrics.top;
		int iCheckDirection;
		if( fH > heightMax )
		{
			// make smaller
			iCheckDirection = -1;
		}
		else
		{
			// make larger
			iCheckDirection = 1;
		}

		// Steps one size at a time. Growing flips to shrinking once the top-to-bottom extent
		// overflows heightMax, and the loop stops at the first size that fits while shrinking.
		for( ;; )
		{
			iFontSize +=  iCheckDirection;
			paint.setTextSize( iFontSize );

			fontMetrics = paint.getFontMetrics();
			fH = fontMetrics.bottom - fontMetrics.top;

			int  iCheckDirectionN;
			if( fH > heightMax )
			{
				// make smaller
				iCheckDirectionN = -1;
			}
			else
			{
				// make larger
				iCheckDirectionN = 1;
			}
			if( iCheckDirection != iCheckDirectionN )
			{
				if( iCheckDirection <= 0 )
				{
					break;
				}
				else
				{
					iCheckDirection = -iCheckDirection;
				}
			}
		}

		float textLength = paint.measureText( pText );
		// Text wider than widthMax is squeezed horizontally instead of reducing the font size.
		if( textLength > widthMax )
			paint.setTextScaleX( widthMax / textLength );


		// 1 aligns right and 2 centres, using the CENTER alignment set earlier. Anything else
		// aligns left.
		switch( fontAlign )
		{
			case 1:
				paint.setTextAlign( Paint.Align.RIGHT );
				// A baseline at -top puts the font's top at row 0.
				canvas.drawText( pText, widthMax, -fontMetrics.top, paint );
				break;
			case 2:
				canvas.drawText( pText, widthMax/2 , -fontMetrics.top, paint );
				break;
			default:
				paint.setTextAlign( Paint.Align.LEFT );
				canvas.drawText( pText, 0, -fontMetrics.top, paint );
				break;
		}

		ByteBuffer byteBuffer = ByteBuffer.allocate( memSize );

		bitmap.copyPixelsToBuffer( byteBuffer );

		// Release the bitmap after it's done drawing to clean up memory.
		bitmap.recycle();


		return byteBuffer.array();
	}
}
