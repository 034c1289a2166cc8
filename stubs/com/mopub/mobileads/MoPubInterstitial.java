package com.mopub.mobileads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for MoPub's interstitial ad: every load fills and every show plays the ad to its
 * close. Each event reaches the registered listener as its own message on the main thread.
 */
public class MoPubInterstitial
{
	public interface InterstitialAdListener
	{
		void onInterstitialLoaded(MoPubInterstitial interstitial);
		void onInterstitialFailed(MoPubInterstitial interstitial, MoPubErrorCode errorCode);
		void onInterstitialShown(MoPubInterstitial interstitial);
		void onInterstitialDismissed(MoPubInterstitial interstitial);
	}

	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private InterstitialAdListener mListener;
	private boolean mbReady = false;

	public MoPubInterstitial(Activity activity, String adUnitId)
	{
	}

	public void setInterstitialAdListener(InterstitialAdListener listener)
	{
		mListener = listener;
	}

	public void load()
	{
		post(() ->
		{
			mbReady = true;
			mListener.onInterstitialLoaded(this);
		});
	}

	public boolean isReady()
	{
		return mbReady;
	}

	public void show()
	{
		if (mbReady)
		{
			mbReady = false;
			post(() -> mListener.onInterstitialShown(this));
			post(() -> mListener.onInterstitialDismissed(this));
		}
	}

	/** A destroyed interstitial tells its listener nothing more. */
	public void destroy()
	{
		mbReady = false;
		mListener = null;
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
