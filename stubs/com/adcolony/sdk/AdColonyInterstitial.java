package com.adcolony.sdk;

import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for AdColony's full-screen ad: shown once, it reports opened, the zone's reward and
 * closed, on the main thread.
 */
public class AdColonyInterstitial
{
	private final String mZoneID;
	private final AdColonyInterstitialListener mListener;
	private boolean mShown = false;

	AdColonyInterstitial(String zoneID, AdColonyInterstitialListener listener)
	{
		mZoneID = zoneID;
		mListener = listener;
	}

	public String getZoneID()
	{
		return mZoneID;
	}

	public boolean isExpired()
	{
		return false;
	}

	public boolean show()
	{
		if (mShown)
		{
			return false;
		}
		mShown = true;
		new Handler(Looper.getMainLooper()).post(new Runnable()
		{
			public void run()
			{
				mListener.onOpened(AdColonyInterstitial.this);
				if (AdColony.sRewardListener != null)
				{
					AdColony.sRewardListener.onReward(new AdColonyReward());
				}
				mListener.onClosed(AdColonyInterstitial.this);
			}
		});
		return true;
	}
}
