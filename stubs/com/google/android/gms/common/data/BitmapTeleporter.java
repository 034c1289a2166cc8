package com.google.android.gms.common.data;

import android.graphics.Bitmap;

/**
 * Stand-in for Google Play services' bitmap carrier: it holds the bitmap it was given.
 */
public class BitmapTeleporter
{
	private final Bitmap mBitmap;

	public BitmapTeleporter(Bitmap bitmap)
	{
		mBitmap = bitmap;
	}
}
