/*
 * Checks start-up end to end: the application class and the launcher resolving to MainActivity.
 * After setup it checks the static instance, the GL view as content, and every manager that the
 * base and CreateManagers fill.
 */
package com.lannotro.dls3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;


import com.lannotro.ftt.FTTGlobalApplication;
import com.lannotro.ftt.FTTMainActivity;
import com.lannotro.ftt.FTTSurfaceView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest
{
	@Test
	public void launcherStartsWithGLViewAndManagers()
	{
		Context context = RuntimeEnvironment.getApplication();
		// MainActivity.CreateManagers casts the application to FTTGlobalApplication, so the
		// manifest must name that class.
		assertTrue(context instanceof FTTGlobalApplication);
		Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		assertEquals(MainActivity.class.getName(), launch.getComponent().getClassName());

		MainActivity activity = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
		assertSame(activity, FTTMainActivity.FTTGetInstance());
		assertTrue(activity.findViewById(android.R.id.content) != null && activity.mGLView instanceof FTTSurfaceView);
		// onCreate passes mGLView to setContentView, which makes it the content root's first
		// child.
		assertSame(activity.mGLView, ((android.view.ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0));
		// mAnalyticsManager and mGooglePlusManager are checked below through the static getters,
		// which return null when no activity is registered.
		for (Object manager : new Object[] { activity.mHttpDownloadManager, activity.mNativeDialog, activity.mMoPubManager,
				activity.mFBAudienceManager, activity.mAdSupport, activity.mAdjustTracker, activity.mIAP,
				activity.mPushNotifications })
			assertNotNull(manager);
		assertSame(activity.mAnalyticsManager, FTTMainActivity.GetAnalyticsManager());
		assertSame(activity.mGooglePlusManager, FTTMainActivity.GetGooglePlusManager());
	}
}
