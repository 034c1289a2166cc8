package com.facebook.ads;

/**
 * Stand-in for Audience Network's rewarded video listener with server-side reward events: the
 * events the stand-in sends.
 */
public interface S2SRewardedVideoAdListener
{
	void onAdLoaded(Ad ad);
	void onLoggingImpression(Ad ad);
	void onRewardedVideoCompleted();
	void onRewardServerSuccess();
	void onRewardedVideoClosed();
}
