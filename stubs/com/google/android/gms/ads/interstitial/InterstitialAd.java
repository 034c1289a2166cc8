package com.google.android.gms.ads.interstitial;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.OnPaidEventListener;
import com.google.android.gms.ads.ResponseInfo;

/**
 * Stand-in for Google Mobile Ads' interstitial: every load is filled, and a show reports showed
 * then dismissed to the content callback, on the main thread. No network.
 */
public class InterstitialAd
{
	private FullScreenContentCallback mCallback;

	public static void load(Context context, String adUnitId, AdRequest request, final InterstitialAdLoadCallback callback)
	{
		new Handler(Looper.getMainLooper()).post(new Runnable()
		{
			public void run()
			{
				callback.onAdLoaded(new InterstitialAd());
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

	public void show(Activity activity)
	{
		new Handler(Looper.getMainLooper()).post(new Runnable()
		{
			public void run()
			{
				mCallback.onAdShowedFullScreenContent();
				mCallback.onAdDismissedFullScreenContent();
			}
		});
	}
}
