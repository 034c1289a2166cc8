package com.google.android.gms.ads;

/**
 * Stand-in for Google Mobile Ads' response information (none is kept without a network).
 */
public class ResponseInfo
{
	public String getMediationAdapterClassName()
	{
		return null;
	}
}
