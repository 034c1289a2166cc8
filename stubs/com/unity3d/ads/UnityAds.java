package com.unity3d.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for the Unity Ads SDK: initialising with a game id makes the default placement ready
 * and every show plays to completion; an empty game id fails to initialise. Listener calls come
 * on the main thread. No network.
 */
public class UnityAds
{
	public enum FinishState { SKIPPED, COMPLETED }

	public enum PlacementState { READY, NOT_AVAILABLE, DISABLED, WAITING, NO_FILL }

	public enum UnityAdsError { INITIALIZE_FAILED }

	private static final String PLACEMENT = "video";
	private static IUnityAdsListener sListener;
	private static boolean sInitialized = false;
	private static PlacementState sState = PlacementState.NOT_AVAILABLE;

	public static void setDebugMode(boolean debugMode)
	{
	}

	public static void initialize(Activity activity, final String gameId, IUnityAdsListener listener)
	{
		sListener = listener;
		sInitialized = gameId != null && gameId.length() > 0;
		sState = sInitialized ? PlacementState.READY : PlacementState.NOT_AVAILABLE;
		new Handler(Looper.getMainLooper()).post(new Runnable()
		{
			public void run()
			{
				if (sInitialized)
				{
					sListener.onUnityAdsReady(PLACEMENT);
				}
				else
				{
					sListener.onUnityAdsError(UnityAdsError.INITIALIZE_FAILED, "invalid game id: " + gameId);
				}
			}
		});
	}

	public static boolean isInitialized()
	{
		return sInitialized;
	}

	public static boolean isReady()
	{
		return sState == PlacementState.READY;
	}

	public static PlacementState getPlacementState()
	{
		return sState;
	}

	public static void show(Activity activity)
	{
		if (!isReady())
		{
			return;
		}
		sState = PlacementState.WAITING;
		new Handler(Looper.getMainLooper()).post(new Runnable()
		{
			public void run()
			{
				sListener.onUnityAdsStart(PLACEMENT);
				sListener.onUnityAdsFinish(PLACEMENT, FinishState.COMPLETED);
				sState = PlacementState.READY;
				sListener.onUnityAdsReady(PLACEMENT);
			}
		});
	}
}
