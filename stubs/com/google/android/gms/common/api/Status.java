package com.google.android.gms.common.api;

/**
 * Stand-in for Google Play services' call status; code 0 is success.
 */
public class Status
{
	private final int mStatusCode;

	public Status(int statusCode)
	{
		mStatusCode = statusCode;
	}

	public int getStatusCode()
	{
		return mStatusCode;
	}

	public boolean isSuccess()
	{
		return mStatusCode == 0;
	}
}
