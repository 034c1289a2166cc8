package com.google.android.gms.ads;

/**
 * Stand-in for Google Mobile Ads' error report.
 */
public class AdError
{
	private final String mMessage;

	public AdError(String message)
	{
		mMessage = message;
	}

	public String getMessage()
	{
		return mMessage;
	}
}
