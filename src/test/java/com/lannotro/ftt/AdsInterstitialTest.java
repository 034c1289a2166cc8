package com.lannotro.ftt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.lannotro.dls3.MainActivity;
import com.lannotro.dls3.MoPubManager;
import com.mopub.mobileads.MoPubErrorCode;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.util.Arrays;
import java.util.stream.Collectors;

/**
 * MoPub, Chartboost and Facebook interstitials, and rewarded video over Chartboost and Facebook,
 * from the started game as the engine drives them. Each stand-in event is one main-thread message:
 * step() runs the next, idle() all.
 */
@RunWith(RobolectricTestRunner.class)
public class AdsInterstitialTest
{
	private static void idle() { shadowOf(Looper.getMainLooper()).idle(); }
	private static void step() { shadowOf(Looper.getMainLooper()).runOneTask(); }

	private static long count(String tag, String prefix)
	{
		return ShadowLog.getLogsForTag(tag).stream().filter(l -> l.msg.startsWith(prefix)).count();
	}

	@Test
	public void moPubLoadsShowsReloadsAndRetriesAFailureOnce()
	{
		MainActivity act = Robolectric.buildActivity(MainActivity.class).setup().get();
		FTTMoPubManager m = act.mMoPubManager;
		idle();
		// Polling loads the interstitial when none is ready.
		assertFalse(m.IsFullscreenAvailable());
		idle();
		assertTrue(m.IsFullscreenAvailable());

		assertTrue(m.DisplayFullscreenAd());
		step();
		assertTrue(m.IsFullscreenDisplaying());
		idle();
		assertFalse(m.IsFullscreenDisplaying());
		assertTrue(m.IsFullscreenAvailable());
		assertEquals(2, count("FTTMoPubManager", "onInterstitialLoaded"));

		// A failure is retried once; when the retry fails too, loading is left.
		m.m_MoPubInterstitialListener.onInterstitialFailed(m.mAdInterstitial, MoPubErrorCode.NO_FILL);
		assertEquals(1, m.miLoadAttemptCounter);
		m.m_MoPubInterstitialListener.onInterstitialFailed(m.mAdInterstitial, MoPubErrorCode.NO_FILL);
		assertEquals(0, m.miLoadAttemptCounter);
		idle();
		assertEquals(3, count("FTTMoPubManager", "onInterstitialLoaded"));

		// Set up without an interstitial unit: nothing to poll, load or destroy.
		FTTMoPubManager none = new MoPubManager();
		none.Setup(act, null, null, null);
		none.CompleteInitialisation();
		assertFalse(none.IsFullscreenAvailable() || none.DisplayFullscreenAd());
		none.Destroy();
	}

	@Test
	public void chartboostCachesShowsAndRecachesAfterDismissal()
	{
		ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
		FTTChartboostManager.Init();
		idle();
		assertTrue(FTTChartboostManager.IsAvailable());

		assertTrue(FTTChartboostManager.ShowInterstitial());
		step();
		assertTrue(FTTChartboostManager.IsDisplayed());
		idle();
		assertFalse(FTTChartboostManager.IsDisplayed());
		assertTrue(FTTChartboostManager.IsAvailable());

		// No ad is open, so the back press finishes the game; destroy needs Init again.
		c.get().onBackPressed();
		assertTrue(c.get().isFinishing());
		c.destroy();
		assertFalse(FTTChartboostManager.IsInitialised());
	}

	@Test
	public void facebookInterstitialFlagsThroughLoadDisplayDismissAndShutdown()
	{
		ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
		FTTFBAudienceManager f = c.get().mFBAudienceManager;
		f.CacheInterstitial();
		assertFalse(f.mbIsInterstitialCaching);

		f.SetInterstitialTestID(null);
		assertTrue(f.mbIsInterstitialCaching);
		idle();
		assertTrue(f.IsInterstitialAvailable());
		assertFalse(f.mbIsInterstitialCaching);

		f.ShowInterstitial();
		step();
		assertTrue(f.IsInterstitialDisplaying());
		assertFalse(f.IsInterstitialAvailable());
		idle();
		assertFalse(f.IsInterstitialDisplaying());
		assertTrue(f.IsInterstitialAvailable());

		c.destroy();
		assertFalse(f.IsInterstitialInitialised() || f.IsInterstitialAvailable());
		f.CacheInterstitial();
		assertFalse(f.mbIsInterstitialCaching);
	}

	@Test
	public void rewardedVideoOverChartboostAndFacebookRewardsTheZone()
	{
		FTTAdSupport a = Robolectric.buildActivity(MainActivity.class).setup().get().mAdSupport;
		a.setRewardAmount(0, 5);
		a.InitialiseChartboost();
		a.InitialiseFacebook(true, false);
		idle();
		assertTrue(a.IsChartboostVideoAvailable(0, true));
		assertTrue(a.IsFacebookVideoAvailable(0, true));

		a.ShowChartboostVideo(0);
		idle();
		a.ShowFacebookVideo(0);
		idle();
		assertEquals(Arrays.asList("rewardUser 5 0 true Chartboost", "rewardUser 5 0 true Facebook"),
			ShadowLog.getLogsForTag("FTTJNI").stream().map(l -> l.msg).filter(s -> s.startsWith("rewardUser")).collect(Collectors.toList()));
		// Each network caches the next video after the close.
		assertTrue(a.IsChartboostVideoAvailable(0, false) && a.IsFacebookVideoAvailable(0, false));
	}
}
