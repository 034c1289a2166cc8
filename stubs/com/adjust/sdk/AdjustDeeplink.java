package com.adjust.sdk;

import android.net.Uri;

/**
 * Stand-in for Adjust's deep link wrapper.
 */
public class AdjustDeeplink
{
	public final Uri url;

	public AdjustDeeplink(Uri url)
	{
		this.url = url;
	}
}
