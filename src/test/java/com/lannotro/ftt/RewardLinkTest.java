/*
 * Tests the reward-link entry points Activity.getKey and Application.Start under Robolectric. Each
 * is called four times with the same encoded link. The test checks the running toast count after
 * every call, the latest toast's text, and the counters left in that entry point's shared
 * preferences.
 */
package com.lannotro.ftt;

import static org.junit.Assert.*;

import android.content.SharedPreferences;
import android.util.Base64;

import com.lannotro.dls3.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class RewardLinkTest
{
	/**
	 * Built per test instance, so each test starts with fresh preferences and toasts.
	 */
	MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

	/** Calls four times; returns the prefs after checking the toasts shown after each call. */
	SharedPreferences calls(boolean key, String needed, String rewards, String toasts)
	{
		// as the engine hands it: three characters, then base64 of ';'-separated fields
		String link = "dl:" + Base64.encodeToString(("id;" + needed + ";" + rewards + ";Reward").getBytes(), Base64.NO_WRAP);
		// Each character is the expected total toast count after one call. "0122" means no toast
		// on the first call, one on the second, another on the third and none on the fourth.
		for (char expected : toasts.toCharArray())
		{
			if (key)
				Activity.getKey(activity, link);
			else
				Application.Start(activity, link);
			assertEquals(expected - '0', ShadowToast.shownToastCount());
		}
		assertEquals("Reward", ShadowToast.getTextOfLatestToast());
		// getKey's counters are read from the preferences file "t", and Start's from
		// "isAppReadyForReward".
		return activity.getSharedPreferences(key ? "t" : "isAppReadyForReward", 0);
	}

	@Test
	public void getKeyCountsAndToasts()
	{
		// With 2 needed and 2 rewards, toasts appear on the second and third calls, and both
		// counters end at 2.
		SharedPreferences prefs = calls(true, "2", "2", "0122");
		assertEquals(2, prefs.getInt("k", 0));
		assertEquals(2, prefs.getInt("g", 0));
	}

	@Test
	public void startCountsAndToasts()
	{
		// With 3 needed and 1 reward, the one toast comes on the third call, and the counters end
		// at 3 and 1.
		SharedPreferences prefs = calls(false, "3", "1", "0011");
		assertEquals(3, prefs.getInt("jvfUJBxM", 0));
		assertEquals(1, prefs.getInt("CsDraxXA", 0));
	}
}
