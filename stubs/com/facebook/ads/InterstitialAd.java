package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for Audience Network's interstitial: every load fills and every show plays the ad to
 * its dismissal. Each event reaches the listener as its own message on the main thread; a
 * destroyed ad is invalidated and tells its listener nothing more.
 */
public class InterstitialAd implements Ad
{
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private InterstitialAdListener mListener;
	private boolean mbLoaded = false;
	private boolean mbDestroyed = false;

	public InterstitialAd(Context context, String placementId)
	{
	}

	public void setAdListener(InterstitialAdListener listener)
	{
		mListener = listener;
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

	public boolean isAdInvalidated()
	{
		return mbDestroyed;
	}

	public void show()
	{
		if (mbLoaded)
		{
			mbLoaded = false;
			post(() -> mListener.onInterstitialDisplayed(this));
			post(() -> mListener.onLoggingImpression(this));
			post(() -> mListener.onInterstitialDismissed(this));
		}
	}

	public void destroy()
	{
		mbDestroyed = true;
		mbLoaded = false;
	}

	private void post(Runnable event)
	{
		mHandler.post(() ->
		{
			if (!mbDestroyed && mListener != null)
			{
				event.run();
			}
		});
	}
}
