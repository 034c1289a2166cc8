/*
 * Supplies FTTMainActivity with the game's renderer, safe-mode screen class and managers. The base
 * calls CreateManagers from its onCreate after it has set up the GL view, and only then starts the
 * advertising-id lookup and the safe-mode check.
 */
package com.lannotro.dls3;

import android.opengl.GLSurfaceView;

import com.lannotro.ftt.FTTChartboostManager;
import com.lannotro.ftt.FTTGlobalApplication;
import com.lannotro.ftt.FTTGooglePlusManager;
import com.lannotro.ftt.FTTIAP;
import com.lannotro.ftt.FTTMainActivity;
import com.lannotro.ftt.FTTSafeModeActivity;

/**
 * The game's launcher activity: its renderer, safe-mode screen, managers and ids.
 */
public class MainActivity extends FTTMainActivity
{
	@Override
	protected GLSurfaceView.Renderer CreateRenderer()
	{
		return new GLRender();
	}

	@Override
	protected Class<? extends FTTSafeModeActivity> GetSafeModeActivityClass()
	{
		return SafeModeActivity.class;
	}

	@Override
	protected void CreateManagers()
	{
		mNativeDialog = new NativeDialog();

		mAnalyticsManager = new AnalyticsManager( this );
		mAdjustTracker = new AdjustTracker();
		// The cast holds only while the manifest names FTTGlobalApplication as the application.
		mAdjustTracker.Setup( (FTTGlobalApplication) getApplication() );

		mIAP = new FTTIAP();
		mIAP.OnCreate( this );

		mGooglePlusManager = new FTTGooglePlusManager();
		mGooglePlusManager.Init( this, new String[] { "YOUR_LEADERBOARD_ID" }, "YOUR_SAVE_NAME", R.drawable.icon );

		mPushNotifications = new PushNotifications();
		// PushNotifications schedules its alarms as broadcasts to this receiver class.
		mPushNotifications.Initialise( this, NotificationReceiver.class );

		mMoPubManager = new MoPubManager();
		mMoPubManager.Init( this );
		FTTChartboostManager.OnCreate( this, "YOUR_CHARTBOOST_APP_ID", "YOUR_CHARTBOOST_APP_SIGNATURE" );
		mFBAudienceManager = new FBAudienceManager();
		mFBAudienceManager.Initialise( this );
		// The base's lifecycle methods call mAdSupport, mGooglePlusManager, mFBAudienceManager and
		// mMoPubManager, so each of them must be set here.
		mAdSupport = new AdSupport();
		mAdSupport.OnCreate( this );
	}
}
