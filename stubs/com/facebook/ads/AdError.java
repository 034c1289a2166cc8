package com.facebook.ads;

/**
 * Stand-in for Audience Network's load error. The stand-in ads always fill, so none is reported.
 */
public class AdError
{
	private final String mMessage;

	public AdError(String message)
	{
		mMessage = message;
	}

	public String getErrorMessage()
	{
		return mMessage;
	}
}
