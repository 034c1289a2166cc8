package com.adcolony.sdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import java.util.Arrays;
import java.util.List;

/**
 * Stand-in for the AdColony SDK's entry point: configured zones fill every request, on the main
 * thread; a zone not configured is not filled. No network.
 */
public class AdColony
{
	static AdColonyRewardListener sRewardListener;
	private static List<String> sZoneIDs;

	public static boolean configure(Activity activity, String appID, String... zoneIDs)
	{
		sZoneIDs = Arrays.asList(zoneIDs);
		return true;
	}

	public static boolean setRewardListener(AdColonyRewardListener listener)
	{
		sRewardListener = listener;
		return true;
	}

	public static boolean requestInterstitial(final String zoneID, final AdColonyInterstitialListener listener)
	{
		new Handler(Looper.getMainLooper()).post(new Runnable()
		{
			public void run()
			{
				if (sZoneIDs != null && sZoneIDs.contains(zoneID))
				{
					listener.onRequestFilled(new AdColonyInterstitial(zoneID, listener));
				}
				else
				{
					listener.onRequestNotFilled(new AdColonyZone(zoneID));
				}
			}
		});
		return true;
	}
}
