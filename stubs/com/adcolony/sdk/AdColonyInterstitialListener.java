package com.adcolony.sdk;

/**
 * Stand-in for AdColony's listener for one interstitial request and its display.
 */
public abstract class AdColonyInterstitialListener
{
	public abstract void onRequestFilled(AdColonyInterstitial ad);

	public void onRequestNotFilled(AdColonyZone zone) {}

	public void onOpened(AdColonyInterstitial ad) {}

	public void onClosed(AdColonyInterstitial ad) {}

	public void onExpiring(AdColonyInterstitial ad) {}

	public void onIAPEvent(AdColonyInterstitial ad, String product_id, int engagement_type) {}

	public void onLeftApplication(AdColonyInterstitial ad) {}

	public void onClicked(AdColonyInterstitial ad) {}
}
