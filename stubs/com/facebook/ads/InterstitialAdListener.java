package com.facebook.ads;

/**
 * Stand-in for Audience Network's interstitial listener: the events the stand-in sends.
 */
public interface InterstitialAdListener
{
	void onAdLoaded(Ad ad);
	void onInterstitialDisplayed(Ad ad);
	void onLoggingImpression(Ad ad);
	void onInterstitialDismissed(Ad ad);
}
