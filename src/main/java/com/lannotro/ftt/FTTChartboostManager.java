package com.lannotro.ftt;

import android.provider.Settings;
import android.util.Log;

import com.chartboost.sdk.Chartboost;
import com.chartboost.sdk.ChartboostDelegate;
import com.chartboost.sdk.Model.CBError;

/**
 * Static wrapper around interstitials and rewarded videos at the "Default" location. OnCreate must
 * run first, because the lifecycle methods and the delegate callbacks all use mActivity.
 */
public class FTTChartboostManager
{
	static final String TAG = "Chartboost";

	private static FTTMainActivity mActivity = null;
	private static boolean mbIsInitialised = false;
	private static boolean mbIsAvailable = false;
	private static boolean mbIsDisplayed = false;
	
	/**
	 * Runs once, until onDestroy clears the flag, and then requests the first interstitial.
	 */
	public static void Init()
	{
		if(!mbIsInitialised)
		{
			mbIsInitialised = true;
			CacheInterstitial();
		}
	}
	
	public static boolean IsInitialised()
	{
		return mbIsInitialised;
	}
	
	public static void CacheInterstitial()
	{
		// Before Init, this returns without requesting an ad.
		if(!mbIsInitialised)
		{
			return; // dont attempt to do anyhthing without initialisation
		}		
		Chartboost.cacheInterstitial("Default");
	}
	
	public static boolean ShowInterstitial()
	{
		// mbIsAvailable is set only by the delegate once an interstitial is cached. Without one,
		// this returns false and requests another.
		if(mbIsAvailable)
		{
			Chartboost.showInterstitial("Default");
			return true;
		}
		else
		{
			CacheInterstitial(); // try to cache one if it's not available
			return false;
		}
	}	
	
	public static boolean IsAvailable()
	{
		return mbIsAvailable;
	}	

	public static boolean IsDisplayed()
	{
		return mbIsDisplayed;
	}	

	public static void OnCreate(FTTMainActivity activity, String appId, String appSignature)
	{
		mActivity = activity;

		/*** Initialize Chartboost ***/		
		Chartboost.restrictDataCollection(mActivity, false);
		Chartboost.startWithAppId(mActivity, appId, appSignature);
		Chartboost.setDelegate(chartBoostDelegate);
		
		/*** Notify Chartboost of the current activity ***/
		Chartboost.onCreate(mActivity);

		// Both flags start false on every create; the delegate sets them again as ads cache and
		// display.
		mbIsDisplayed = false;
		mbIsAvailable = false;
		
		String android_id = Settings.Secure.getString(mActivity.getBaseContext().getContentResolver(),
                Settings.Secure.ANDROID_ID); 
		Log.d(TAG, android_id);
	}

	public static void onStart()
	{
		Chartboost.onStart(mActivity);
	}

	public static void onResume()
	{
		Chartboost.onResume(mActivity);
	}

	public static void onPause()
	{
		Chartboost.onPause(mActivity);
	}
	
	public static void onStop()
	{
		Chartboost.onStop(mActivity);
	}	
	
	public static void onDestroy()
	{
		Chartboost.onDestroy(mActivity);
		// After destroy, Init must run again before CacheInterstitial will request anything.
		mbIsInitialised = false;
	}
	
	public static boolean onBackPressed()
	{
		return Chartboost.onBackPressed();
	}	

	/**
	 * Created when the class loads, before OnCreate registers it as the delegate.
	 */
	private static ChartboostDelegate chartBoostDelegate = new ChartboostDelegate()
	{

		@Override
		public boolean shouldRequestInterstitial(String location)
		{
			// Whether we should show the loading view or wait until we've pre-fetched an ad
			return true;
		}

		@Override
		public boolean shouldDisplayInterstitial(String location)
		{
			// Whether we should display the interstitial now that it's loaded
			return true;
		}
		
		@Override
		public boolean shouldDisplayRewardedVideo(String location) 
		{
			// Whether we should display the rewarded interstitial
			return true;
		}

		@Override
		public void didCacheInterstitial(String location)
		{
			// An interstitial has been loaded by Chartboost and can now be shown
			mbIsAvailable = true;
			Log.d(TAG, "Did cache interstitial");
		}
		
		@Override
		public void didCacheRewardedVideo(String location)
		{
			Log.d(TAG, "didCacheRewardedVideo");
			mActivity.mAdSupport.CachedChartboostVideo();
		}

		@Override
		public void didFailToLoadInterstitial(String location,
				CBError.CBImpressionError error)
		{
			// Interstitial did fail to load for some reason
			mbIsAvailable = false;
			Log.d(TAG, "Did fail to load insterstitial");
		}
		
		@Override
		public void didFailToLoadRewardedVideo(String location, CBError.CBImpressionError error)
		{
			Log.d(TAG, "didFailToLoadRewardedVideo: " + error.name());
			// Status returns to idle before the failure is reported.
			mActivity.mAdSupport.SetStatusIdle();
			mActivity.mAdSupport.FailedToCacheChartboostVideo();
		}

		@Override
		public void didDismissInterstitial(String location)
		{
			// Interstitial has been dismissed, prefetch another ad
			mbIsAvailable = false;
			mbIsDisplayed = false;
			// The request uses the dismissed ad's location, which is "Default" for ads shown
			// through ShowInterstitial.
			Chartboost.cacheInterstitial(location);
		}

		@Override
		public void didCloseInterstitial(String location)
		{
			// Interstitial was closed, either by tapping the close button or by tapping the interstitial itself
			mbIsDisplayed = false;
			Log.d(TAG, "Did close interstitial");
		}

		@Override
		public void didClickInterstitial(String location)
		{
			// Did click on interstitial
			Log.d(TAG, "Did click interstitial");
		}
		
		@Override
		public void didClickRewardedVideo(String location) 
		{
			Log.d(TAG, "didClickRewardedVideo");
		}
		
		@Override
		public void didCloseRewardedVideo(String location) 
		{
			Log.d(TAG, "didCloseRewardedVideo");
			mActivity.mAdSupport.SetStatusIdle();
			// Cache the next video if it's not ready.
			if (!Chartboost.hasRewardedVideo("Default"))
			{
				Chartboost.cacheRewardedVideo("Default");
			}
		}
		
		@Override
		public void didDismissRewardedVideo(String location) 
		{
			Log.d(TAG, "didDismissRewardedVideo");
		}
		
		@Override
		public void willDisplayVideo(String location) 
		{
			Log.d(TAG, "willDisplayVideo");
			mActivity.mAdSupport.SetStatusPlaying();
		}

		@Override
		public void didDisplayInterstitial(String location)
		{
			// Interstitial has been shown
			mbIsDisplayed = true;
			Log.d(TAG, "Did show interstitial");
		}
		
		@Override
		public void didFailToRecordClick(String location, CBError.CBClickError error) 
		{
		}
		
		@Override
		public void didCompleteRewardedVideo(String location, int reward) 
		{
			Log.d(TAG, "didCompleteRewardedVideo");
			// Status is set to finished before the reward is granted.
			mActivity.mAdSupport.SetStatusFinished();
			mActivity.mAdSupport.RewardUserFromZone(true, "Chartboost");
		}
		
		@Override
		public void didDisplayRewardedVideo(String location) 
		{
			Log.d(TAG, "didDisplayRewardedVideo");
		}
	};
}
