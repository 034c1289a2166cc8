package com.chartboost.sdk;

import com.chartboost.sdk.Model.CBError;

/**
 * Stand-in for Chartboost's delegate: the callbacks Chartboost makes, on the main thread.
 */
public abstract class ChartboostDelegate
{
	/**
	 * Every callback here is abstract, so subclasses must implement all; Chartboost's own delegate
	 * gives defaults, its should-methods answering true.
	 */
	public abstract boolean shouldRequestInterstitial(String location);
	public abstract boolean shouldDisplayInterstitial(String location);
	public abstract boolean shouldDisplayRewardedVideo(String location);
	public abstract void didCacheInterstitial(String location);
	public abstract void didCacheRewardedVideo(String location);
	public abstract void didFailToLoadInterstitial(String location, CBError.CBImpressionError error);
	public abstract void didFailToLoadRewardedVideo(String location, CBError.CBImpressionError error);
	public abstract void didDismissInterstitial(String location);
	public abstract void didCloseInterstitial(String location);
	public abstract void didClickInterstitial(String location);
	public abstract void didClickRewardedVideo(String location);
	public abstract void didCloseRewardedVideo(String location);
	public abstract void didDismissRewardedVideo(String location);
	public abstract void willDisplayVideo(String location);
	public abstract void didDisplayInterstitial(String location);
	public abstract void didFailToRecordClick(String location, CBError.CBClickError error);
	public abstract void didCompleteRewardedVideo(String location, int reward);
	public abstract void didDisplayRewardedVideo(String location);
}
