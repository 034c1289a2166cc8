package com.chartboost.sdk;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.HashSet;
import java.util.Set;

/**
 * Stand-in for the Chartboost SDK: every cache request fills its location and every show plays
 * the cached ad to its close. Each event reaches the delegate as its own message on the main
 * thread. A start begins with nothing cached; the activity lifecycle calls need nothing here.
 */
public class Chartboost
{
	private static ChartboostDelegate sDelegate;
	private static final Set<String> sInterstitials = new HashSet<>();
	private static final Set<String> sRewardedVideos = new HashSet<>();

	public static void restrictDataCollection(Context context, boolean restrict)
	{
	}

	public static void startWithAppId(Activity activity, String appId, String appSignature)
	{
		sInterstitials.clear();
		sRewardedVideos.clear();
	}

	public static void setDelegate(ChartboostDelegate delegate)
	{
		sDelegate = delegate;
	}

	public static void onCreate(Activity activity) { }
	public static void onStart(Activity activity) { }
	public static void onResume(Activity activity) { }
	public static void onPause(Activity activity) { }
	public static void onStop(Activity activity) { }
	public static void onDestroy(Activity activity) { }

	/** No ad stays on screen to close, so the back press is never taken. */
	public static boolean onBackPressed()
	{
		return false;
	}

	public static void cacheInterstitial(String location)
	{
		post(() ->
		{
			if (sDelegate.shouldRequestInterstitial(location))
			{
				sInterstitials.add(location);
				sDelegate.didCacheInterstitial(location);
			}
		});
	}

	public static void showInterstitial(String location)
	{
		post(() ->
		{
			if (sInterstitials.contains(location) && sDelegate.shouldDisplayInterstitial(location))
			{
				sInterstitials.remove(location);
				sDelegate.didDisplayInterstitial(location);
				post(() -> sDelegate.didCloseInterstitial(location));
				post(() -> sDelegate.didDismissInterstitial(location));
			}
		});
	}

	public static boolean hasRewardedVideo(String location)
	{
		return sRewardedVideos.contains(location);
	}

	public static void cacheRewardedVideo(String location)
	{
		post(() ->
		{
			sRewardedVideos.add(location);
			sDelegate.didCacheRewardedVideo(location);
		});
	}

	/** The reward passed on completion is 0: no reward is set up for the app. */
	public static void showRewardedVideo(String location)
	{
		post(() ->
		{
			if (sRewardedVideos.contains(location) && sDelegate.shouldDisplayRewardedVideo(location))
			{
				sRewardedVideos.remove(location);
				sDelegate.willDisplayVideo(location);
				sDelegate.didDisplayRewardedVideo(location);
				post(() -> sDelegate.didCompleteRewardedVideo(location, 0));
				post(() -> sDelegate.didCloseRewardedVideo(location));
				post(() -> sDelegate.didDismissRewardedVideo(location));
			}
		});
	}

	private static void post(Runnable event)
	{
		new Handler(Looper.getMainLooper()).post(() ->
		{
			if (sDelegate != null)
			{
				event.run();
			}
		});
	}
}
