/*
 * Builds the game's Audience Network interstitial at its placement and hands it the listener that
 * the base class holds.
 */
package com.lannotro.dls3;

import com.facebook.ads.InterstitialAd;
import com.lannotro.ftt.FTTFBAudienceManager;

/**
 * The game's Audience Network interstitial, at its placement.
 */
public class FBAudienceManager extends FTTFBAudienceManager
{
	public void InitialiseInterstitialAd()
	{
		m_interstitialAd = new InterstitialAd(mActivity, "YOUR_FACEBOOK_INTERSTITIAL_PLACEMENT_ID");
		m_interstitialAd.setAdListener(m_interstitialAdListener);
	}
}
