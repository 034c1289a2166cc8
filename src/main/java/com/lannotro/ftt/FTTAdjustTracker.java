/*
 * Wraps the Adjust attribution SDK for the game. Init stores the event tokens and tags events with
 * the Google Analytics client id. It then starts Adjust in production or sandbox mode, forwards
 * activity resume and pause to it, and hands it the launch deep link. Setup is the entry point for
 * subclasses that assign the token fields first, while EnableAdjust, AdjustAllowShareData,
 * TrackEvent and LogPurchase act on the running SDK afterwards. Attribution changes are passed,
 * with the device's Adjust id, to the analytics manager.
 */
package com.lannotro.ftt;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustAttribution;
import com.adjust.sdk.AdjustConfig;
import com.adjust.sdk.AdjustDeeplink;
import com.adjust.sdk.AdjustEvent;
import com.adjust.sdk.AdjustThirdPartySharing;
import com.adjust.sdk.LogLevel;
import com.adjust.sdk.OnAdidReadListener;
import com.adjust.sdk.OnAttributionChangedListener;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;

public class FTTAdjustTracker
{
	/**
	 * Holds the last value passed to EnableAdjust; it is static, so every instance shares it.
	 */
	public static boolean		mbUseAdjust = false;
	/**
	 * Each constructor overwrites this with the newest instance.
	 */
	private static FTTAdjustTracker mThis = null;

	private static final String LOG_TAG = "Adjust";
	
	protected Application	mGlobalApp;
	protected String		m_sAppToken = null;
	protected String		m_sVerificationPassedToken = null;
	protected String		m_sVerificationFailedToken = null;
	protected String		m_sVerificationUnknownToken = null;
	protected String		m_sVerificationNotVerifiedToken = null;
	protected String		m_sVideoAdWatchedToken = null;
	protected String		m_sVideoAdWatchedCountToken = null;
	protected boolean		m_bAdjustVerificationPassed = false;
	
	
	public void EnableAdjust(boolean value)
	{
		mbUseAdjust = value;
		if(mbUseAdjust)
		{
			Adjust.enable();
		}
		else 
		{
			Adjust.disable();
		}
		
	}
	
	/**
	 * Reports a third-party-sharing record in which global_value sets overall consent and each
	 * flag becomes a google_dma option of "1" or "0". For example, eea true with both others false
	 * sends eea=1, ad_personalization=0, ad_user_data=0.
	 */
	public void AdjustAllowShareData(boolean global_value, boolean eea, boolean ad_personalization, boolean ad_user_data)
	{
		AdjustThirdPartySharing adjustThirdPartySharing = new AdjustThirdPartySharing(global_value);
		adjustThirdPartySharing.addGranularOption("google_dma","eea",eea ? "1" : "0");
		adjustThirdPartySharing.addGranularOption("google_dma","ad_personalization",ad_personalization ? "1" : "0");
		adjustThirdPartySharing.addGranularOption("google_dma","ad_user_data",ad_user_data ? "1" : "0");
		Adjust.trackThirdPartySharing(adjustThirdPartySharing);
	}
	
	public FTTAdjustTracker(Application globalApp)
	{
		mGlobalApp = globalApp;
		mThis = this;
	}
	
	public FTTAdjustTracker()
	{
		mThis = this;
	}

	/**
	 * Starts Adjust on the game's Application with the tokens the game's subclass assigned.
	 */
	public void Setup(FTTGlobalApplication app)
	{
		// Init reads mGlobalApp, so it must be set before the call; passing false here selects the
		// production environment.
		mGlobalApp = app;
		Init(m_sAppToken, m_sVerificationPassedToken, m_sVerificationFailedToken, m_sVerificationUnknownToken, m_sVerificationNotVerifiedToken, m_sVideoAdWatchedToken, m_sVideoAdWatchedCountToken, false);
	}

	/**
	 * Precondition: mGlobalApp must already be set, by the Application constructor or by Setup,
	 * and FTTMainActivity.mThis must exist, because both are used for setup and for the launch
	 * deep link.
	 */
	public void Init(String appToken, String verificationPassedToken, String verificationFailedToken, String verificationUnknownToken, String verificationNotToken, String videoAdWatched, String videoAdWatchedCount, boolean isDebug)	
	{
		m_sAppToken = appToken;
		m_sVerificationPassedToken = verificationPassedToken;
		m_sVerificationFailedToken = verificationFailedToken;
		m_sVerificationUnknownToken = verificationUnknownToken;
		m_sVerificationNotVerifiedToken = verificationNotToken;
		m_sVideoAdWatchedToken = videoAdWatched;
		m_sVideoAdWatchedCountToken = videoAdWatchedCount;

		// read the analytics client id so it can be passed to Adjust
		Tracker tracker = GoogleAnalytics.getInstance(mGlobalApp).newTracker(null);
		// The client id is added as a global partner parameter before initSdk so that Adjust
		// attaches it to the events it sends.
		String client_id = tracker.get("&cid");
		Adjust.addGlobalPartnerParameter("cid", client_id);


		String environment = AdjustConfig.ENVIRONMENT_PRODUCTION;
		if (isDebug)
		{
			environment = AdjustConfig.ENVIRONMENT_SANDBOX;
		}
		AdjustConfig adjust_config = new AdjustConfig(mGlobalApp, m_sAppToken, environment);

		if (isDebug)
		{
			adjust_config.setLogLevel(LogLevel.VERBOSE);
		}

		// Runs when Adjust reports an attribution. The adid is read asynchronously, and then the
		// tracker name, network, campaign and adid go to the analytics manager. The campaign
		// string joins campaign and ad group with "::", so "spring" and "a" give "spring::a".
		adjust_config.setOnAttributionChangedListener(new OnAttributionChangedListener() 
		{
			@Override
			public void onAttributionChanged(final AdjustAttribution attribution) 
			{
				final FTTAnalyticsManager analyticsManager = (FTTAnalyticsManager)FTTMainActivity.GetAnalyticsManager();
				Adjust.getAdid(new OnAdidReadListener() 
				{
	                @Override
	                public void onAdidRead(String adid)
	                {
	                	String campaign = attribution.campaign+"::"+attribution.adgroup;
	        			analyticsManager.LogKinesisInstallSourceEvent(attribution.trackerName, attribution.network, campaign, adid);
	                }
				});
			}
		});
		// Disabling before initSdk keeps tracking off until EnableAdjust(true) is called.
		Adjust.disable();
		
		// init SDK
		Adjust.initSdk(adjust_config);
		// Registered on the Application so that the resume and pause of every activity reach
		// Adjust.
		mGlobalApp.registerActivityLifecycleCallbacks(new AdjustLifecycleCallbacks());
		
		Intent launchingIntent = FTTMainActivity.mThis.getIntent();
		Uri data = launchingIntent.getData();
		Adjust.processDeeplink(new AdjustDeeplink(data), mGlobalApp.getApplicationContext());		
	}
	
	public void TrackEvent(String evt)
	{
		Adjust.trackEvent(new AdjustEvent(evt));
	}
	
	public void LogPurchase(double dMicrosDollarsValue, String sCurrencyCode)
	{
		// A purchase is reported as the verification-passed event, carrying the given amount and
		// currency as revenue without change.
		AdjustEvent verification_event = new AdjustEvent(m_sVerificationPassedToken);
		verification_event.setRevenue(dMicrosDollarsValue, sCurrencyCode);
		Adjust.trackEvent(verification_event);
	}
	
	

	/**
	 * Forwards only resume and pause to Adjust; the other lifecycle events are ignored.
	 */
	public static final class AdjustLifecycleCallbacks implements Application.ActivityLifecycleCallbacks 
	{
		private AdjustLifecycleCallbacks() {}

		@Override
		public void onActivityResumed(Activity activity) 
		{
			Adjust.onResume();
		}
		@Override
		public void onActivityPaused(Activity activity) 
		{
			Adjust.onPause();
		}
		@Override public void onActivityCreated(Activity activity, Bundle savedInstanceState) {}
		@Override public void onActivityStarted(Activity activity) {}
		@Override public void onActivityStopped(Activity activity) {}
		@Override public void onActivitySaveInstanceState(Activity activity, Bundle outState) {}
		@Override public void onActivityDestroyed(Activity activity) {}
	}


}
