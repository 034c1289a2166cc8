package com.google.android.gms.ads;

/**
 * Stand-in for Google Mobile Ads' ad request; this code builds it with no options.
 */
public class AdRequest
{
	public static class Builder
	{
		public AdRequest build()
		{
			return new AdRequest();
		}
	}
}
