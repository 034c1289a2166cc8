package com.google.android.gms.common;

import android.app.PendingIntent;

/**
 * Stand-in for Google Play services' connection result: the error code and the resolution intent,
 * null when the error has no resolution.
 */
public class ConnectionResult
{
	public static final int INTERNAL_ERROR = 8;

	private final int mErrorCode;
	private final PendingIntent mResolution;

	public ConnectionResult(int errorCode, PendingIntent resolution)
	{
		mErrorCode = errorCode;
		mResolution = resolution;
	}

	public int getErrorCode()
	{
		return mErrorCode;
	}

	public PendingIntent getResolution()
	{
		return mResolution;
	}

	public boolean hasResolution()
	{
		return mResolution != null;
	}
}
