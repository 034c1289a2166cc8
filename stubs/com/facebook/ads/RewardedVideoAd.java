package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for Audience Network's rewarded video: every load fills and every show plays the video
 * to completion; with reward data set, the server confirms the reward before the close. Each
 * event reaches the listener as its own message on the main thread.
 */
public class RewardedVideoAd implements Ad
{
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private S2SRewardedVideoAdListener mListener;
	private RewardData mRewardData;
	private boolean mbLoaded = false;

	public RewardedVideoAd(Context context, String placementId)
	{
	}

	public void setAdListener(S2SRewardedVideoAdListener listener)
	{
		mListener = listener;
	}

	public void setRewardData(RewardData rewardData)
	{
		mRewardData = rewardData;
	}

	public void loadAd()
	{
		post(() ->
		{
			mbLoaded = true;
			mListener.onAdLoaded(this);
		});
	}

	public boolean isAdLoaded()
	{
		return mbLoaded;
	}

	public void show()
	{
		if (mbLoaded)
		{
			mbLoaded = false;
			post(() -> mListener.onLoggingImpression(this));
			post(() -> mListener.onRewardedVideoCompleted());
			if (mRewardData != null)
			{
				post(() -> mListener.onRewardServerSuccess());
			}
			post(() -> mListener.onRewardedVideoClosed());
		}
	}

	private void post(Runnable event)
	{
		mHandler.post(() ->
		{
			if (mListener != null)
			{
				event.run();
			}
		});
	}
}
