package com.google.android.gms.analytics;

import android.content.Context;

/**
 * Stand-in for Google Analytics: hands out trackers for a context. No network.
 */
public class GoogleAnalytics
{
	private final Context mContext;

	private GoogleAnalytics(Context context)
	{
		mContext = context;
	}

	public static GoogleAnalytics getInstance(Context context)
	{
		return new GoogleAnalytics(context);
	}

	public Tracker newTracker(String trackingId)
	{
		return new Tracker(mContext);
	}
}
