/*
 * Every load succeeds on the main thread without any ad request, where the real SDK can fail to
 * fill, and paid-event listeners are dropped.
 */
package com.google.android.gms.ads.rewarded;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.OnPaidEventListener;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.ResponseInfo;

/**
 * Stand-in for Google Mobile Ads' rewarded ad: every load is filled, and a show reports showed,
 * the reward, then dismissed, on the main thread. No network.
 */
public class RewardedAd
{
	private FullScreenContentCallback mCallback;

	public static void load(Context context, String adUnitId, AdRequest request, final RewardedAdLoadCallback callback)
	{
		new Handler(Looper.getMainLooper()).post(new Runnable()
		{
			public void run()
			{
				callback.onAdLoaded(new RewardedAd());
			}
		});
	}

	public ResponseInfo getResponseInfo()
	{
		return null;
	}

	public void setOnPaidEventListener(OnPaidEventListener listener)
	{
	}

	public void setFullScreenContentCallback(FullScreenContentCallback callback)
	{
		mCallback = callback;
	}

	public void show(Activity activity, final OnUserEarnedRewardListener listener)
	{
		new Handler(Looper.getMainLooper()).post(new Runnable()
		{
			public void run()
			{
				mCallback.onAdShowedFullScreenContent();
				listener.onUserEarnedReward(new RewardItem() {});
				mCallback.onAdDismissedFullScreenContent();
			}
		});
	}
}
