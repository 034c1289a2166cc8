package com.lannotro.dls3;

import com.adcolony.sdk.AdColony;
import com.lannotro.ftt.FTTAdSupport;
import com.lannotro.ftt.FTTMainActivity;
import com.unity3d.ads.UnityAds;

/**
 * The game's video zones: zone 0 is the rewarded video, zone 1 the non-rewarded one. AdColony
 * serves only the rewarded zone.
 */
public class AdSupport extends FTTAdSupport
{
	public AdSupport()
	{
		super();

		m_strAdColonyZoneIDsAmazon = new String[] { "YOUR_ADCOLONY_AMAZON_ZONE_ID" };
		m_strAdColonyZoneIDsGoogle = new String[] { "YOUR_ADCOLONY_ZONE_ID" };
		m_iZoneIndexes = new int[] { 0, 1 };
		m_iRewards = new int[] { 1, 0 };

		m_sFacebookRewardedPlacementID = "YOUR_FACEBOOK_REWARDED_PLACEMENT_ID";
		m_sFacebookNonRewardedPlacementID = "YOUR_FACEBOOK_NON_REWARDED_PLACEMENT_ID";
		m_sAdMobInterstitialAdUnitID = "YOUR_ADMOB_INTERSTITIAL_AD_UNIT_ID";
		m_sAdMobRewardAdUnitID = "YOUR_ADMOB_REWARDED_AD_UNIT_ID";
	}

	@Override
	public void OnCreate(FTTMainActivity act)
	{
		super.OnCreate(act);

		// AdColony is configured once with this platform's zones; InitialiseAdColony requests them.
		String[] zones = FTTMainActivity.GetIsAmazon() ? m_strAdColonyZoneIDsAmazon : m_strAdColonyZoneIDsGoogle;
		m_bAdColonyConfigured = AdColony.configure(act, "YOUR_ADCOLONY_APP_ID", zones);
	}

	@Override
	public void InitialiseUnityAds()
	{
		m_bUnityAdsCaching = true;
		UnityAds.initialize(m_Act, "YOUR_UNITY_ADS_GAME_ID", this);
	}

	@Override
	public void InitialiseAdMob()
	{
		super.InitialiseAdMob();
		m_bAdMobInitialised = true;
	}
}
