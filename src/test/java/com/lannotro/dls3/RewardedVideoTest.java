/*
 * Drives FTTAdSupport as the native engine would, reading what reached the engine from log entries
 * tagged FTTJNI. Each test builds MainActivity and takes its AdSupport. Tests cover AdColony zone
 * fill and reward, Unity Ads completion, skip and init failure, AdMob rewarded and non-rewarded
 * video with reload, and the AdMob interstitial.
 */
package com.lannotro.dls3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.adcolony.sdk.AdColony;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.lannotro.ftt.FTTAdSupport;
import com.unity3d.ads.UnityAds;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

/** Rewarded and non-rewarded video over AdColony, Unity Ads and AdMob, as the engine drives it. */
@RunWith(RobolectricTestRunner.class)
public class RewardedVideoTest
{
	private MainActivity mAct;
	private FTTAdSupport mAds;

	@Before
	public void start()
	{
		mAct = Robolectric.buildActivity(MainActivity.class).setup().get();
		mAds = mAct.mAdSupport;
		// Idling and then clearing here keeps start-up messages out of each test's engine()
		// result.
		idle();
		ShadowLog.clear();
	}

	private static void idle()
	{
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** What reached the engine since the last call. */
	private static List<String> engine()
	{
		List<String> calls = new ArrayList<>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("FTTJNI"))
		{
			calls.add(item.msg);
		}
		ShadowLog.clear();
		return calls;
	}

	@Test
	public void adColonyRewardsZoneAndReportsUnfilledZones()
	{
		assertFalse(mAds.IsAdColonyAvailable(0));
		mAds.InitialiseAdColony();
		idle();
		assertTrue(mAds.IsAdColonyAvailable());
		assertTrue(mAds.IsAdColonyAvailable(0));
		// AdSupport configures AdColony with the rewarded zone only, so zone 1 stays unfilled.
		assertFalse(mAds.IsAdColonyAvailable(1));

		// The ad counts as on screen at once and closes when the looper runs.
		mAds.PlayAdColonyVideo(0, false, false);
		assertTrue(mAds.AdOnScreen());
		idle();
		assertFalse(mAds.AdOnScreen());
		// The first number is the zone's m_iRewards entry (1 for zone 0) and the second is the
		// zone index. These are followed by whether the video completed and the network.
		assertEquals(List.of("rewardUser 1 0 true AdColony"), engine());

		// Closing re-requested the zone: the next video plays too.
		mAds.PlayAdColonyVideo(0);
		idle();
		assertEquals(List.of("rewardUser 1 0 true AdColony"), engine());

		// A zone the SDK was not configured with is not filled.
		AdColony.configure(mAct, "YOUR_ADCOLONY_APP_ID");
		mAds.InitialiseAdColony();
		idle();
		assertEquals(List.of("cacheRewardedVideoFailed 0"), engine());
	}

	@Test
	public void unityAdsRewardsCompletionNotSkipAndReportsFailure()
	{
		mAds.InitialiseUnityAds();
		// The caching flag is set at once and cleared when initialisation completes on the looper.
		assertTrue(mAds.IsUnityAdsCaching());
		idle();
		assertFalse(mAds.IsUnityAdsCaching());
		assertTrue(mAds.IsUnityAdsAvailable());

		mAds.ShowUnityAds(0);
		idle();
		assertEquals(List.of("rewardUser 1 0 true UnityAds"), engine());

		// Calling the listener with SKIPPED reports reward 0 and false, unlike the completed show
		// above.
		mAds.onUnityAdsFinish("video", UnityAds.FinishState.SKIPPED);
		assertFalse(mAds.AdOnScreen());
		assertEquals(List.of("rewardUser 0 0 false UnityAds"), engine());

		// A failing re-initialise clears availability and reports zone 0 to the engine as
		// unfilled.
		UnityAds.initialize(mAct, "", mAds);
		idle();
		assertFalse(mAds.IsUnityAdsAvailable());
		assertEquals(List.of("cacheRewardedVideoFailed 0"), engine());
	}

	@Test
	public void adMobRewardedAndNonRewardedVideoRewardAndReload()
	{
		assertFalse(mAds.IsAdMobVideoAvailable(0, true));
		mAds.InitialiseAdMob();
		idle();
		assertTrue(mAds.IsAdMobVideoAvailable(0, true));
		// Both the rewarded zone 0 and the non-rewarded zone 1 are loaded.
		assertTrue(mAds.IsAdMobVideoAvailable(1, true));

		mAds.ShowAdMobVideo(0);
		idle();
		mAds.ShowAdMobVideo(1);
		idle();
		// Rewards follow m_iRewards: zone 0 earns 1 and zone 1 earns 0, and both report completed.
		assertEquals(List.of("rewardUser 1 0 true AdMob", "rewardUser 0 1 true AdMob"), engine());
		// Each kind was loaded again after its dismissal, and no load is left in flight.
		assertTrue(mAds.IsAdMobVideoAvailable(0, false));
		assertTrue(mAds.IsAdMobVideoAvailable(1, false));
		assertFalse(mAds.IsAdMobVideoCaching());

		// Closed before the reward is earned: the SDK reports showed and dismissed only.
		FullScreenContentCallback closed = ReflectionHelpers.getField(ReflectionHelpers.getField(mAds, "mRewardedVideoAd"), "mCallback");
		// The callback is reached by reflection, so renaming mRewardedVideoAd or its mCallback
		// breaks this test.
		closed.onAdShowedFullScreenContent();
		closed.onAdDismissedFullScreenContent();
		assertEquals(List.of("rewardUser 0 0 false AdMob"), engine());
	}

	@Test
	public void adMobInterstitialLoadsOnPollAndReloadsAfterDismissal()
	{
		assertFalse(mAds.IsAdMobInterstitialAvailable());
		idle();
		mAds.InitialiseAdMob();
		assertTrue(mAds.IsAdMobInterstitialAvailable());

		mAds.ShowAdMobInterstitial();
		// The interstitial counts as displayed from the show until the dismissal runs on the
		// looper. The dismissal loads the next interstitial, so one is available again.
		assertTrue(mAds.IsAdMobInterstitialDisplayed());
		idle();
		assertFalse(mAds.IsAdMobInterstitialDisplayed());
		assertTrue(mAds.IsAdMobInterstitialAvailable());
	}
}
