/*
 * Wraps five ad networks (AdColony, Unity Ads, AdMob, Chartboost and Facebook) behind one set of
 * per-network initialise, availability, show and shutdown calls, while a concrete subclass
 * supplies the zone IDs, placement IDs, ad unit IDs, zone map, reward table and Unity Ads
 * start-up. OnCreate must run first to store the activity, and OnStart must size the AdColony
 * slots before any AdColony lookup. A caller's zone number is mapped through m_iZoneIndexes to
 * each network's own slot, and the zone of the ad last shown is kept in miZone. Network callbacks
 * update the shared iStatus and report rewards and cache failures to native code through FTTJNI;
 * every reward report resets miZone to 0. Most loads and shows are posted to the UI thread.
 */
package com.lannotro.ftt;

import android.app.Activity;
import android.util.Log;

import androidx.annotation.NonNull;

import com.adcolony.sdk.AdColony;
import com.adcolony.sdk.AdColonyInterstitial;
import com.adcolony.sdk.AdColonyInterstitialListener;
import com.adcolony.sdk.AdColonyReward;
import com.adcolony.sdk.AdColonyRewardListener;
import com.adcolony.sdk.AdColonyZone;
import com.chartboost.sdk.Chartboost;
import com.facebook.ads.Ad;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.facebook.ads.RewardData;
import com.facebook.ads.RewardedVideoAd;
import com.facebook.ads.S2SRewardedVideoAdListener;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdValue;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.OnPaidEventListener;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.unity3d.ads.IUnityAdsListener;
import com.unity3d.ads.UnityAds;
import com.unity3d.ads.metadata.MetaData;

/**
 * Implements the Unity Ads and Facebook listener interfaces itself, so InitialiseFacebook passes
 * this object as the Facebook ad listener, while the AdColony and AdMob callbacks live in
 * anonymous objects held by fields or created per load.
 */
public abstract class FTTAdSupport implements IUnityAdsListener, S2SRewardedVideoAdListener, InterstitialAdListener
{
	private final String LOG_TAG = "FTTAdSupport";

	/**
	 * Values for iStatus. They are instance fields rather than static ones, and AdOnScreen treats
	 * only AD_STATE_PLAYING as an ad on screen.
	 */
	public final int AD_STATE_IDLE = 0;
	public final int AD_STATE_OFFERING = 1;
	public final int AD_STATE_PLAYING = 2;
	public final int AD_STATE_FINISHED = 3;

	protected FTTMainActivity m_Act;
	/**
	 * Zone ID lists for the two stores, chosen by FTTMainActivity.GetIsAmazon(). This class only
	 * reads them, so they must be filled before OnStart and InitialiseAdColony take their lengths.
	 */
	protected String[] m_strAdColonyZoneIDsAmazon;
	protected String[] m_strAdColonyZoneIDsGoogle;
	
	/**
	 * One slot per AdColony zone, indexed by the zone's position in the current store's ID list.
	 * onRequestFilled fills a slot and onExpiring empties it; lookups reach a slot through
	 * m_iZoneIndexes[callerZone].
	 */
	protected AdColonyInterstitial[] m_AdColInterstitial;
	protected boolean[] m_bAdColonyAvailable;
	
	/**
	 * Maps a caller zone to a network slot. For AdMob, Chartboost and Facebook, index 0 means the
	 * rewarded ad; for example, with {0, 1} zone 1 asks AdMob or Facebook for the non-rewarded ad
	 * and gets nothing from Chartboost.
	 */
	protected int[] m_iZoneIndexes;
	/**
	 * Reward amount per caller zone. Reward callbacks index it with miZone, so it must have an
	 * entry for every zone that can be shown.
	 */
	protected int[] m_iRewards;
	protected int iStatus = AD_STATE_IDLE;

	/**
	 * Caller zone of the ad most recently shown. It is shared by all networks, set by the show
	 * methods, read when a reward callback fires, and reset to 0 by RewardUser and
	 * RewardUserFromZone.
	 */
	public int miZone = 0;
	
	/**
	 * Checked before the initialised flag in every AdColony call. If it is false,
	 * InitialiseAdColony still marks AdColony initialised but requests no ads.
	 */
	protected boolean m_bAdColonyConfigured = false;
	private boolean m_bAdColonyInitialised = false;
	private boolean m_bChartboostInitialised = false;
	private boolean m_bFacebookInitialised = false;
	protected boolean m_bAdMobInitialised = false;
	
	/**
	 * True while a load is in flight. The availability checks test these flags so that they do not
	 * start a second request for the same network.
	 */
	private boolean m_bAdColonyCaching = false;
	protected boolean m_bUnityAdsCaching = false;
	private boolean m_bChartboostVideoCaching = false;
	private boolean m_bFacebookVideoCaching = false;
	protected boolean m_bAdMobVideoCaching = false;
	
	/**
	 * Set when a network reports a failed load and cleared when a load succeeds. While its flag is
	 * set, the AdMob, Chartboost and Facebook availability checks stop re-caching automatically.
	 */
	private boolean m_bUnityCacheFailed = false;
	private boolean m_bChartboostCacheFailed = false;
	private boolean m_bFacebookCacheFailed = false;
	private boolean m_bAdMobCacheFailed = false;
	
	protected boolean m_bAdMobRewardedVideoAdLoaded = false;
	protected boolean m_bAdMobNonRewardedVideoAdLoaded = false;
	protected boolean m_bAdMobVideoAdLoaded = false;
	protected boolean m_bAdMobInterstitialLoaded = false;

	protected String m_sFacebookRewardedPlacementID = null;
	protected String m_sFacebookNonRewardedPlacementID = null;
	protected String m_sAdMobInterstitialAdUnitID = null;
	protected String m_sAdMobRewardAdUnitID = null;
	
	/**
	 * Non-null only while a loaded AdMob interstitial is waiting to be shown. It is cleared on
	 * dismissal or on a failure to show, so LoadAdMobInterstitial can get past its early return
	 * and fetch a new one.
	 */
	protected com.google.android.gms.ads.interstitial.InterstitialAd mInterstitialAd;
	protected RewardedAd mRewardedVideoAd = null;
	/**
	 * The AdMob non-rewarded video is loaded as an interstitial, using the same ad unit ID as
	 * mInterstitialAd.
	 */
	protected com.google.android.gms.ads.interstitial.InterstitialAd mNonRewardedVideoAd = null;
	private boolean m_bAdMobVideoDisplaying = false;
	/**
	 * Set by onUserEarnedReward while a rewarded AdMob video plays. It is read and then cleared at
	 * dismissal to choose between the full reward and 0.
	 */
	private boolean m_bAdMobRewardEarned = false;
	private boolean m_bAdMobInterstitialDisplaying = false;

	private FTTAdSupport m_This;
	
	
	
	/**
	 * Both Facebook ad objects are created in InitialiseFacebook and replaced each time it runs,
	 * including the reruns from the close callbacks.
	 */
	private RewardedVideoAd mFacebookRewardedVideoAd;
	private InterstitialAd mFacebookNonRewardedVideoAd;
	
	
	public FTTAdSupport()
	{

	}
	
	/**
	 * Must run before any method that uses m_Act. Field initialisers have already run at this
	 * point, so m_AdColonyRewardListener is non-null when it is registered. Unity Ads GDPR consent
	 * metadata is set to true and committed here.
	 */
	public void OnCreate(FTTMainActivity act)
	{
		AdColony.setRewardListener(m_AdColonyRewardListener);

		UnityAds.setDebugMode(false);
		MetaData gdprMetaData = new MetaData(act);
		gdprMetaData.set("gdpr.consent", true);
		gdprMetaData.commit();
		
		
		iStatus = AD_STATE_IDLE;
		m_Act = act;
		m_This = this;
	}
	
	/**
	 * iZone is a caller zone, the same index later read through miZone. m_iRewards must already be
	 * allocated and long enough.
	 */
	public void setRewardAmount(final int iZone, final int iReward)
	{
		m_iRewards[iZone] = iReward;
	}
	
	
	/**
	 * Allocates the AdColony arrays only while they are still null, so a second OnStart keeps ads
	 * already cached. On Amazon the size is the number of Amazon zone IDs; otherwise it is
	 * m_iZoneIndexes.length, which must cover every index in m_strAdColonyZoneIDsGoogle.
	 */
	public void OnStart()
	{
		int zones = 1;
		if (FTTMainActivity.GetIsAmazon())
		{
			zones = m_strAdColonyZoneIDsAmazon.length;
		}
		else
		{
			zones = m_iZoneIndexes.length;
		}
		
		if (m_bAdColonyAvailable == null)
		{
			m_bAdColonyAvailable = new boolean[zones];
		}
		
		if (m_AdColInterstitial == null)
		{
			m_AdColInterstitial = new AdColonyInterstitial[zones];
		}
		
		Chartboost.onStart(m_Act);
	}

	
	/**
	 * Forwards activity lifecycle events to Chartboost. OnResume uses the activity passed in,
	 * while the other hooks use m_Act stored by OnCreate.
	 */
	public void OnResume(Activity act)
	{
		Chartboost.onResume(act);
	}
	
	
	public void OnRestart()
	{
	}
	
	
	public void OnPause()
	{
		Chartboost.onPause(m_Act);
	}
	
	
	public void OnDestroy()
	{
		Chartboost.onDestroy(m_Act);
	}

	
	public void OnStop()
	{
		Chartboost.onStop(m_Act);
	}
	
	
	public void OnBackPressed()
	{
	}
	
	
	
	public void SetStatusFinished()
	{
		iStatus = AD_STATE_FINISHED;
	}
	
	public void SetStatusIdle()
	{
		iStatus = AD_STATE_IDLE;
	}
	
	public void SetStatusPlaying()
	{
		iStatus = AD_STATE_PLAYING;
	}
	
	/**
	 * Stores any int unchecked; any value other than AD_STATE_PLAYING makes AdOnScreen return
	 * false.
	 */
	public void SetStatus(int iState)
	{
		iStatus = iState;
	}
	
	
	
	//AdColony listeners
	AdColonyInterstitialListener m_AdColonyAvailabilityListener = new AdColonyInterstitialListener() 
	{
		// Finds the ad's zone ID in the current store's list and stores the ad at that position; a
		// zone ID that is not in the list stores nothing. One shared caching flag serves all
		// zones, so the first zone to fill clears it even while other zone requests are pending.
		@Override
		public void onRequestFilled(AdColonyInterstitial ad)
		{
			if (FTTMainActivity.GetIsAmazon())
			{
				for (int i = 0; i < m_strAdColonyZoneIDsAmazon.length; i++)
				{
					if(m_strAdColonyZoneIDsAmazon[i].equals(ad.getZoneID()))
					{
						m_AdColInterstitial[i] = ad;
						break;
					}
				}
			}
			else
			{
				for (int i = 0; i < m_strAdColonyZoneIDsGoogle.length; i++)
				{
					if(m_strAdColonyZoneIDsGoogle[i].equals(ad.getZoneID()))
					{
						m_AdColInterstitial[i] = ad;
						break;
					}
				}
			}
			
			m_bAdColonyCaching = false;
		}
		
		// Only empties the slot so that availability checks return false; a new request is not
		// made until the ad is closed or AdColony is initialised again.
		@Override
		public void onExpiring(AdColonyInterstitial ad)
		{
			if (FTTMainActivity.GetIsAmazon())
			{
				for (int i = 0; i < m_strAdColonyZoneIDsAmazon.length; i++)
				{
					if(m_strAdColonyZoneIDsAmazon[i].equals(ad.getZoneID()))
					{
						m_AdColInterstitial[i] = null;
						break;
					}
				}
			}
			else
			{
				for (int i = 0; i < m_strAdColonyZoneIDsGoogle.length; i++)
				{
					if(m_strAdColonyZoneIDsGoogle[i].equals(ad.getZoneID()))
					{
						m_AdColInterstitial[i] = null;
						break;
					}
				}
			}
		}
		
		@Override
		public void onIAPEvent(AdColonyInterstitial ad, String product_id, int engagement_type) {}
		
		@Override
		public void onOpened(AdColonyInterstitial ad)
		{
			iStatus = AD_STATE_PLAYING;
		}
		
		// Re-requests the closed ad's own zone: miZone is the caller's zone, and the reward has
		// already reset it.
		@Override
		public void onClosed(AdColonyInterstitial ad)
		{
			// The caching flag is raised before the request so that IsAdColonyCaching reports the
			// reload. The status may already be FINISHED from onReward.
			iStatus = AD_STATE_FINISHED;
			
			m_bAdColonyCaching = true;
			//Cache the video for the next time
			AdColony.requestInterstitial(ad.getZoneID(), m_AdColonyAvailabilityListener);
		}
		
		@Override
		public void onLeftApplication(AdColonyInterstitial ad) {}
		
		@Override
		public void onClicked(AdColonyInterstitial ad) {}
		
		// Reports the zone's position in the store's ID list to native code, not the caller zone
		// held in miZone. A zone ID not in the list reports nothing, but the caching flag is
		// cleared either way.
		@Override
		public void onRequestNotFilled(AdColonyZone zone)
		{
			m_bAdColonyCaching = false;
			if (FTTMainActivity.GetIsAmazon())
			{
				for (int i = 0; i < m_strAdColonyZoneIDsAmazon.length; i++)
				{
					if(m_strAdColonyZoneIDsAmazon[i].equals(zone.getZoneID()))
					{
						FTTJNI.cacheRewardedVideoFailed(i);
						break;
					}
				}
			}
			else
			{
				for (int i = 0; i < m_strAdColonyZoneIDsGoogle.length; i++)
				{
					if(m_strAdColonyZoneIDsGoogle[i].equals(zone.getZoneID()))
					{
						FTTJNI.cacheRewardedVideoFailed(i);
						break;
					}
				}
			}
		}
	};
	
	AdColonyRewardListener m_AdColonyRewardListener = new AdColonyRewardListener() 
	{
		@Override
		public void onReward(AdColonyReward reward) 
		{
			// Ignores the contents of the AdColony reward and pays m_iRewards[miZone]. For
			// example, after PlayAdColonyVideo(2) it reports m_iRewards[2] for zone 2, and then
			// miZone is 0.
			RewardUser(m_iRewards[miZone], true, "AdColony");
			SetStatus(AD_STATE_FINISHED);
		}
	};

	/**
	 * Passes each list position i as a caller zone to IsAdColonyAvailable(int), which maps it
	 * through m_iZoneIndexes. That array therefore needs at least as many entries as the zone ID
	 * list.
	 */
	public boolean IsAdColonyAvailable()
	{
		if (!m_bAdColonyConfigured) 
			return false;
		
		if (!m_bAdColonyInitialised) 
			return false;
		
		int zones = 1;
		if (FTTMainActivity.GetIsAmazon())
		{
			zones = m_strAdColonyZoneIDsAmazon.length;
		}
		else
		{
			zones = m_strAdColonyZoneIDsGoogle.length;
		}
		
		for (int i = 0; i < zones; i++)
		{
			if (IsAdColonyAvailable(i))
			{
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Unity Ads start-up is left to the subclass; the availability and show methods here only
	 * query the UnityAds static state.
	 */
	public abstract void InitialiseUnityAds();


	public boolean AdOnScreen()
	{
		return (iStatus == AD_STATE_PLAYING);
	}
	
	
	
	//----------------------------------- ADCOLONY VIDEO FUNCTIONS ------------------------------

	public boolean IsAdColonyAvailable(final int iZone)
	{
		if (!m_bAdColonyConfigured) return false;
		if (!m_bAdColonyInitialised) return false;
		int iZoneIndex = m_iZoneIndexes[iZone];
		if (m_AdColInterstitial[iZoneIndex] == null) return false;
		if(m_AdColInterstitial[iZoneIndex].isExpired())	return false;
		
		return true;
	}
	
	public boolean IsAdColonyCaching()
	{
		return m_bAdColonyCaching;
	}

	public boolean IsAdColonyInitialised()
	{
		return m_bAdColonyInitialised;
	}

	/**
	 * Both popup flags are ignored.
	 */
	public void PlayAdColonyVideo(final int iZone, final boolean bPrePopup, final boolean bPostPopUp)
	{
		PlayAdColonyVideo(iZone);
	}

	/**
	 * The configuration checks run on the calling thread, and the slot lookup and show run on the
	 * UI thread. The Thread object is only used as a Runnable, since Thread.run calls its target
	 * directly and no new thread starts. miZone and iStatus change only when an ad is actually
	 * shown.
	 */
	public void PlayAdColonyVideo(final int iZone)
	{
		if (!m_bAdColonyConfigured) return;
		if (!m_bAdColonyInitialised) return;
		
		m_Act.runOnUiThread(new Thread(new Runnable()
		{
			public void run()
			{
				int iZoneIndex = m_iZoneIndexes[iZone];
				if (m_AdColInterstitial[iZoneIndex] != null)
				{
					if (!m_AdColInterstitial[iZoneIndex].isExpired())
					{
						Log.d(LOG_TAG, "Display AdColony ad");
						miZone = iZone;
						m_AdColInterstitial[iZoneIndex].show();
						iStatus = AD_STATE_PLAYING;
					}
				}
			}
		}));
	}

	/**
	 * Only clears the flag; cached ads stay in their slots, but every availability check now
	 * returns false.
	 */
	public void ShutdownAdColony()
	{
		m_bAdColonyInitialised = false;
	}

	public void InitialiseAdColony()
	{
		m_bAdColonyInitialised = true;
		// The caching flag mirrors the configured flag, so an unconfigured AdColony never reports
		// itself as busy.
		m_bAdColonyCaching = m_bAdColonyConfigured;
		
		//Request an interstitial ad from AdColony for every zone
		boolean isAmazon = FTTMainActivity.GetIsAmazon();
		
		int zones = 1;
		if (isAmazon)
		{
			zones = m_strAdColonyZoneIDsAmazon.length;
		}
		else
		{
			zones = m_strAdColonyZoneIDsGoogle.length;
		}
			
		if (m_bAdColonyConfigured)
		{
			for (int i = 0; i < zones; i++)
			{
				String zone = isAmazon ? m_strAdColonyZoneIDsAmazon[i] : m_strAdColonyZoneIDsGoogle[i];
				AdColony.requestInterstitial(zone, m_AdColonyAvailabilityListener);
			}
		}
	}
	
	//----------------------------------- UNITY ADS VIDEO FUNCTIONS ------------------------------
	public boolean IsUnityAdsCaching()
	{
		return m_bUnityAdsCaching;
	}

	//Unity listeners
	@Override
	public void onUnityAdsReady(String placementId)
	{
		Log.d(LOG_TAG, "onUnityAdsReady()");
		
        // Any placement becoming ready clears both flags; placementId is not checked.
        m_bUnityAdsCaching = false;
		m_bUnityCacheFailed = false;
	}

	@Override
	public void onUnityAdsStart(String placementId)
	{
		Log.d(LOG_TAG, "onUnityAdsStart()");
		iStatus = AD_STATE_PLAYING;
	}

	/**
	 * A COMPLETED finish pays m_iRewards[miZone] and sets FINISHED. A SKIPPED or ERROR finish
	 * reports 0 as incomplete and sets IDLE. For example, a skip after ShowUnityAds(3) reports 0
	 * for zone 3, and either branch leaves miZone at 0.
	 */
	@Override
	public void onUnityAdsFinish(String placementId, UnityAds.FinishState finishState)
	{
		Log.d(LOG_TAG, "onUnityAdsFinish()");
		if (finishState == UnityAds.FinishState.COMPLETED)
		{
			Log.d(LOG_TAG, "onVideoCompleted()");
			RewardUser(m_iRewards[miZone], true, "UnityAds");
			iStatus = AD_STATE_FINISHED;
		}
		else
		{
			RewardUser(0, false, "UnityAds");
			iStatus = AD_STATE_IDLE;
		}
	}

	/**
	 * Every error marks the cache as failed. Native code is told, always for zone 0, and the
	 * caching flag is cleared only when the default placement's state is NO_FILL, NOT_AVAILABLE or
	 * DISABLED; for other states the flag keeps its value.
	 */
	@Override
	public void onUnityAdsError(UnityAds.UnityAdsError unityAdsError, String message)
	{
		Log.d(LOG_TAG, "onUnityAdsError() - " + message);

		m_bUnityCacheFailed = true;
		UnityAds.PlacementState placementState = UnityAds.getPlacementState();

		if (placementState == UnityAds.PlacementState.NO_FILL ||
				placementState == UnityAds.PlacementState.NOT_AVAILABLE ||
				placementState == UnityAds.PlacementState.DISABLED)
		{
			m_bUnityAdsCaching = false;
			FTTJNI.cacheRewardedVideoFailed(0);
		}
	}

	public void ShutdownUnityAds()
	{
	}

	public boolean IsUnityAdsInitialised()
	{
		return UnityAds.isInitialized();
	}

	/**
	 * Shows the default placement only if it is ready on the UI thread. miZone is set only when a
	 * show actually happens.
	 */
	public void ShowUnityAds(final int iZone)
	{
		m_Act.runOnUiThread(new Thread(new Runnable() {
			public void run() {
				if (UnityAds.isReady()) {
					Log.d(LOG_TAG, "Display Unity ad");
					miZone = iZone;
					UnityAds.show(m_Act);
				}
			}
		}));
	}

	public boolean IsUnityAdsAvailable()
	{
		return (UnityAds.isInitialized() && UnityAds.isReady());
	}
	
	//----------------------------------- AdMob VIDEO FUNCTIONS ------------------------------
	public boolean IsAdMobVideoCaching()
	{
		return m_bAdMobVideoCaching;
	}
	
	/**
	 * The completion listener is empty, and loading starts at once without waiting for
	 * initialisation to finish: both AdMob video kinds and the interstitial are requested.
	 */
	public void InitialiseAdMob()
	{
		//Initialise Google AdMob
        MobileAds.initialize(m_Act, new OnInitializationCompleteListener()
        {
            public void onInitializationComplete(InitializationStatus initializationStatus) {
			}
        });
		
		LoadAdMobVideoAd(true, true);
		LoadAdMobInterstitial(); 
	}
	
	public void ShutdownAdMob()
	{
		m_bAdMobInitialised = false;
	}
	
	/**
	 * Returns early only when an ad is already held. While a load is still in flight
	 * mInterstitialAd is null, so a further call here starts another load.
	 */
	public void LoadAdMobInterstitial()
	{
		// Create an ad request.
		m_Act.runOnUiThread(new Thread(new Runnable()
		{
			public void run()
			{
				if (mInterstitialAd != null)
				{
					return;
				}

				m_bAdMobInterstitialLoaded = false;
				
				AdRequest adRequest = new AdRequest.Builder().build();
				com.google.android.gms.ads.interstitial.InterstitialAd.load(m_Act, m_sAdMobInterstitialAdUnitID, adRequest, new InterstitialAdLoadCallback()
				{
					@Override
					public void onAdLoaded(@NonNull com.google.android.gms.ads.interstitial.InterstitialAd interstitialAd)
					{
						// The mInterstitialAd reference will be null until
						// an ad is loaded.
						mInterstitialAd = interstitialAd;
						Log.d(LOG_TAG, "AdMob interstitial loaded.");
						
						m_bAdMobInterstitialLoaded = true;
						// Called when an impression is recorded for an ad.
						mInterstitialAd.setOnPaidEventListener(new OnPaidEventListener()
						{
							public void onPaidEvent(AdValue adValue)
							{
							}
						});
						
						if (mInterstitialAd.getResponseInfo() != null)
						{
							Log.d(LOG_TAG, "AdMob interstitial - adapter class name: " + mInterstitialAd.getResponseInfo().getMediationAdapterClassName());
						}

						mInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback()
						{
							/**
							* Called when the ad failed to show full screen content.
							*/
							@Override
							public void onAdFailedToShowFullScreenContent(AdError adError)
							{
								Log.d(LOG_TAG, "onAdFailedToShowFullScreenContent");
								
								// Dropping the reference before LoadAdMobInterstitial below is
								// what lets that call get past its early return.
								mInterstitialAd = null;

								m_bAdMobInterstitialDisplaying = false;
								
								m_bAdMobInterstitialLoaded = false;
								LoadAdMobInterstitial();
							}

							@Override
							public void onAdShowedFullScreenContent()
							{
								Log.d(LOG_TAG, "AdMob onAdShowedFullScreenContent");
								m_bAdMobInterstitialDisplaying = true;
							}

							//Called when ad dismisses full screen content.
							@Override
							public void onAdDismissedFullScreenContent()
							{
								mInterstitialAd = null;
								Log.d(LOG_TAG, "AdMob onAdDismissedFullScreenContent");
								Log.d(LOG_TAG, "AdMob interstitial - onAdClosed");
								
								m_bAdMobInterstitialDisplaying = false;
								m_bAdMobInterstitialLoaded = false;

								//Request a new ad after the one that just closed
								LoadAdMobInterstitial();
							}
						});
						
					}

					// No retry is made here; the next call to IsAdMobInterstitialAvailable starts
					// a new load.
					@Override
					public void onAdFailedToLoad(@NonNull LoadAdError loadAdError)
					{
						// Handle the error
						Log.d(LOG_TAG, loadAdError.getMessage());
						mInterstitialAd = null;
					}
				});
				
			}
		}));
	}
	
	public boolean IsAdMobInitialised()
	{
		return m_bAdMobInitialised;
	}	

	/**
	 * Slot index 0 checks the rewarded ad and any other index checks the non-rewarded one. With
	 * bCache set, a missing ad starts a load of that kind only, unless a load is in flight or a
	 * failure is recorded. The call that starts the load still returns false; for example, with
	 * m_iZoneIndexes[2] == 1, no ad held and bCache true, it calls LoadAdMobVideoAd(false, true)
	 * and returns false.
	 */
	public boolean IsAdMobVideoAvailable(final int iZone, final boolean bCache)
	{
		if (!m_bAdMobInitialised)
		{
			return false;
		}

		if (m_iZoneIndexes[iZone] == 0)
		{
			if (mRewardedVideoAd != null)
			{
				return true;
			}
			
			if (bCache && !m_bAdMobVideoCaching && !m_bAdMobCacheFailed)
			{
				LoadAdMobVideoAd(true, false);
			}
		}
		else
		{
			if (mNonRewardedVideoAd != null)
			{
				return true;
			}
			
			if (bCache && !m_bAdMobVideoCaching && !m_bAdMobCacheFailed)
			{
				LoadAdMobVideoAd(false, true);
			}
		}
		
		return false;
	}
	
	public boolean IsAdMobInterstitialDisplayed()
	{
		return m_bAdMobInterstitialDisplaying;
	}

	/**
	 * Every false result, including the one when AdMob is not initialised, also requests an
	 * interstitial load.
	 */
	public boolean IsAdMobInterstitialAvailable()
	{
		if (!m_bAdMobInitialised || mInterstitialAd == null)
		{
			LoadAdMobInterstitial();
			return false;
		}
		return true;
	}	
	
	/**
	 * miZone is set before the UI-thread post, even when no ad turns out to be ready. For a
	 * rewarded ad, the reward is not paid here but on dismissal, based on m_bAdMobRewardEarned.
	 */
	public void ShowAdMobVideo(final int iZone)
	{
		Log.d(LOG_TAG, "Display AdMob Video");
		miZone = iZone;
		m_Act.runOnUiThread(new Thread(new Runnable()
		{
			public void run()
			{
				if (m_iZoneIndexes[iZone] == 0)
				{
					if (mRewardedVideoAd != null)
					{
						mRewardedVideoAd.show(m_Act, new OnUserEarnedRewardListener()
						{
							@Override
							public void onUserEarnedReward(@NonNull RewardItem rewardItem)
							{
								Log.d(LOG_TAG, "AdMob rewarded video earned reward");
								m_bAdMobRewardEarned = true;
							}
						});

						m_bAdMobVideoDisplaying = true;
					}
					else
					{
						Log.d(LOG_TAG, "AdMob rewarded video wasn't ready yet");
					}
				}
				else
				{
					if (mNonRewardedVideoAd != null)
					{
						mNonRewardedVideoAd.show(m_Act);
						m_bAdMobVideoDisplaying = true;
					}
					else
					{
						Log.d(LOG_TAG, "AdMob non-rewarded video wasn't ready yet");
					}
				}

			}
		}));
	}
	
	/**
	 * Touches neither miZone nor iStatus; its state is reported only through
	 * IsAdMobInterstitialDisplayed.
	 */
	public void ShowAdMobInterstitial()
	{
		m_Act.runOnUiThread(new Thread(new Runnable()
		{
			public void run()
			{
				if (mInterstitialAd != null)
				{
					mInterstitialAd.show(m_Act);
					m_bAdMobInterstitialDisplaying = true;
				}
				else
				{
					Log.d(LOG_TAG, "AdMob interstitial wasn't ready yet");
				}
			}
		}));
	}
	
	/**
	 * bRewarded and bNonRewarded choose which kinds to request. Both kinds use the same AdRequest
	 * and share the single m_bAdMobVideoCaching flag, which is raised before the held-ad checks.
	 */
	public void LoadAdMobVideoAd(final boolean bRewarded, final boolean bNonRewarded)
	{
		m_Act.runOnUiThread(new Thread(new Runnable()
		{
			public void run()
			{
				m_bAdMobVideoCaching = true;
				
				// Create an ad request.
				AdRequest adRequest = new AdRequest.Builder().build();
				if (bRewarded)
				{
					if (mRewardedVideoAd != null)
					{
						return;
					}

					RewardedAd.load(m_Act, m_sAdMobRewardAdUnitID, adRequest, new RewardedAdLoadCallback()
					{
						@Override
						public void onAdLoaded(@NonNull RewardedAd rewardedAd)
						{
							mRewardedVideoAd = rewardedAd;
							Log.d(LOG_TAG, "Ad was loaded.");
							m_bAdMobVideoCaching = false;
							m_bAdMobRewardedVideoAdLoaded = true;

							if (mRewardedVideoAd.getResponseInfo() != null)
							{
								Log.d(LOG_TAG, "AdMob rewarded - adapter class name: " + mRewardedVideoAd.getResponseInfo().getMediationAdapterClassName());
							}

							// Called when an impression is recorded for an ad.
							mRewardedVideoAd.setOnPaidEventListener(new OnPaidEventListener()
							{
								public void onPaidEvent(AdValue adValue)
								{
								}
							});

							mRewardedVideoAd.setFullScreenContentCallback(new FullScreenContentCallback()
							{
								/**
								 * Called when the ad failed to show full screen content.
								 */
								@Override
								public void onAdFailedToShowFullScreenContent(AdError adError)
								{
									Log.d(LOG_TAG, "onAdFailedToShowFullScreenContent");

									// After a failure to show, no reload is requested and no
									// reward is reported.
									mRewardedVideoAd = null;

									m_bAdMobVideoDisplaying = false;
									m_bAdMobVideoCaching = false;
									m_bAdMobRewardedVideoAdLoaded = false;
								}

								@Override
								public void onAdShowedFullScreenContent()
								{
									Log.d(LOG_TAG, "AdMob onAdShowedFullScreenContent");
									m_bAdMobVideoDisplaying = true;
								}

								//Called when ad dismisses full screen content.
								@Override
								public void onAdDismissedFullScreenContent()
								{
									mRewardedVideoAd = null;
									Log.d(LOG_TAG, "AdMob onAdDismissedFullScreenContent");
									m_bAdMobVideoDisplaying = false;
									m_bAdMobRewardedVideoAdLoaded = false;
									// Reported on dismissal: m_iRewards[miZone] once onUserEarnedReward
									// has come, else 0 as incomplete.
									RewardUser(m_bAdMobRewardEarned ? m_iRewards[miZone] : 0, m_bAdMobRewardEarned, "AdMob");
									m_bAdMobRewardEarned = false;

									//Request a new ad after the one that just closed
									LoadAdMobVideoAd(true, false);
								}
							});
						}

						@Override
						public void onAdFailedToLoad(@NonNull LoadAdError loadAdError)
						{
							// Handle the error
							Log.d(LOG_TAG, loadAdError.getMessage());
							mRewardedVideoAd = null;
							m_bAdMobVideoCaching = false;
							m_bAdMobRewardedVideoAdLoaded = false;
						}
					});
				}
				if (bNonRewarded)
				{
					if (mNonRewardedVideoAd != null)
					{
						return;
					}

					// The non-rewarded kind is requested as an interstitial with
					// m_sAdMobInterstitialAdUnitID, the same unit that LoadAdMobInterstitial uses.
					com.google.android.gms.ads.interstitial.InterstitialAd.load(m_Act, m_sAdMobInterstitialAdUnitID, adRequest, new InterstitialAdLoadCallback() {
						@Override
						public void onAdLoaded(@NonNull com.google.android.gms.ads.interstitial.InterstitialAd interstitialAd) {
							mNonRewardedVideoAd = interstitialAd;
							Log.d(LOG_TAG, "Ad was loaded.");
							m_bAdMobVideoCaching = false;
							m_bAdMobNonRewardedVideoAdLoaded = true;

							if (mNonRewardedVideoAd.getResponseInfo() != null)
							{
								Log.d(LOG_TAG, "AdMob non-rewarded - adapter class name: " + mNonRewardedVideoAd.getResponseInfo().getMediationAdapterClassName());
							}

							// Called when an impression is recorded for an ad.
							mNonRewardedVideoAd.setOnPaidEventListener(new OnPaidEventListener()
							{
								public void onPaidEvent(AdValue adValue)
								{
								}
							});

							mNonRewardedVideoAd.setFullScreenContentCallback(new FullScreenContentCallback()
							{
								/**
								 * Called when the ad failed to show full screen content.
								 */
								@Override
								public void onAdFailedToShowFullScreenContent(AdError adError)
								{
									Log.d(LOG_TAG, "onAdFailedToShowFullScreenContent");

									mNonRewardedVideoAd = null;

									m_bAdMobVideoDisplaying = false;
									m_bAdMobVideoCaching = false;
									m_bAdMobNonRewardedVideoAdLoaded = false;
								}

								@Override
								public void onAdShowedFullScreenContent()
								{
									Log.d(LOG_TAG, "AdMob onAdShowedFullScreenContent");
								}

								//Called when ad dismisses full screen content.
								@Override
								public void onAdDismissedFullScreenContent()
								{
									mNonRewardedVideoAd = null;
									Log.d(LOG_TAG, "AdMob onAdDismissedFullScreenContent");
									m_bAdMobVideoDisplaying = false;
									m_bAdMobNonRewardedVideoAdLoaded = false;
									// Reports 0 as complete for zone miZone. For example, after
									// ShowAdMobVideo(1) on a non-rewarded slot this reports reward
									// 0 for zone 1, and miZone is then reset to 0.
									RewardUser(0, true, "AdMob");

									//Request a new ad after the one that just closed
									LoadAdMobVideoAd(false, true);
								}
							});
						}

						@Override
						public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
							// Handle the error
							Log.d(LOG_TAG, loadAdError.getMessage());
							mNonRewardedVideoAd = null;
							m_bAdMobVideoCaching = false;
							m_bAdMobNonRewardedVideoAdLoaded = false;
						}
					});
				}
			}
		}));
	}
	
	//----------------------------------- CHARTBOOST VIDEO FUNCTIONS ------------------------------
	public boolean IsChartboostInitialised()
	{
		return m_bChartboostInitialised;
	}
	
	public boolean IsChartboostVideoCaching()
	{
		return m_bChartboostVideoCaching;
	}
	
	/**
	 * The guard makes repeat calls do nothing, so the "Default" rewarded location is requested
	 * only once per initialisation.
	 */
	public void InitialiseChartboost()
	{
		if (!m_bChartboostInitialised)
		{
			m_bChartboostInitialised = true;
			m_bChartboostVideoCaching = true;
			
			//Request the Chartboost video
			Chartboost.cacheRewardedVideo("Default");
		}
	}

	public void ShutdownChartboost()
	{
		m_bChartboostInitialised = false;
	}

	/**
	 * A successful cache clears the failure flag, which lets IsChartboostVideoAvailable re-request
	 * after any later failure.
	 */
	public void CachedChartboostVideo()
	{
		m_bChartboostVideoCaching = false;
		m_bChartboostCacheFailed = false;
	}
	
	/**
	 * Blocks automatic re-caching in IsChartboostVideoAvailable until CachedChartboostVideo runs,
	 * and reports zone 0 to native code.
	 */
	public void FailedToCacheChartboostVideo()
	{
		m_bChartboostVideoCaching = false;
		m_bChartboostCacheFailed = true;
		FTTJNI.cacheRewardedVideoFailed(0);
	}

	/**
	 * Only slot index 0, the rewarded "Default" location, is supported; any other index returns
	 * false without caching anything.
	 */
	public boolean IsChartboostVideoAvailable(final int iZone, final boolean bCache)
	{
		if (!m_bChartboostInitialised)
		{
			return false;
		}
		
		if (m_iZoneIndexes[iZone] == 0)
		{
			if (Chartboost.hasRewardedVideo("Default"))
			{
				return true;
			}
			else if (bCache && !m_bChartboostVideoCaching && !m_bChartboostCacheFailed)
			{
				m_bChartboostVideoCaching = true;
				Chartboost.cacheRewardedVideo("Default");
			}
		}
		
		return false;
	}

	/**
	 * Shows without checking availability first. A non-zero slot index does nothing and leaves
	 * miZone unchanged.
	 */
	public void ShowChartboostVideo(final int iZone)
	{
		if (m_iZoneIndexes[iZone] == 0)
		{
			m_Act.runOnUiThread(new Thread(new Runnable()
			{
				public void run()
				{
					Log.d(LOG_TAG, "Display Chartboost ad");
					miZone = iZone;
					Chartboost.showRewardedVideo("Default");
				}
			}));
		}
	}
	
	//----------------------------------- FACEBOOK VIDEO FUNCTIONS ------------------------------
	public boolean IsFacebookInitialised()
	{
		return m_bFacebookInitialised;
	}
	
	public boolean IsFacebookVideoCaching()
	{
		return m_bFacebookVideoCaching;
	}
	
	/**
	 * Slot 0 is rewarded and slot 1 is non-rewarded; any other index returns false. A reload is
	 * possible only if InitialiseFacebook has created the ad object, and one caching flag and one
	 * failure flag serve both kinds.
	 */
	public boolean IsFacebookVideoAvailable(final int iZone, final boolean bCache)
	{
		if (!m_bFacebookInitialised) return false;

		int iZoneIndex = m_iZoneIndexes[iZone];
		if (iZoneIndex == 0)
		{
			if (mFacebookRewardedVideoAd != null)
			{
				if (mFacebookRewardedVideoAd.isAdLoaded())
				{
					return true;
				}
				else if (bCache && !m_bFacebookVideoCaching && !m_bFacebookCacheFailed)
				{
					m_bFacebookVideoCaching = true;
					mFacebookRewardedVideoAd.loadAd();
				}
			}
		}
		else if (iZoneIndex == 1)
		{
			if (mFacebookNonRewardedVideoAd != null)
			{
				if (mFacebookNonRewardedVideoAd.isAdLoaded())
				{
					return true;
				}
				else if (bCache && !m_bFacebookVideoCaching && !m_bFacebookCacheFailed)
				{
					m_bFacebookVideoCaching = true;
					mFacebookNonRewardedVideoAd.loadAd();
				}
			}
		}
		
		return false;
	}

	/**
	 * Runs on the calling thread and does not set iStatus. Only the non-rewarded path also rejects
	 * an ad that has been invalidated.
	 */
	public void ShowFacebookVideo(final int iZone)
	{
		int iZoneIndex = m_iZoneIndexes[iZone];
		if (iZoneIndex == 0)
		{
			if (mFacebookRewardedVideoAd != null)
			{
				if (mFacebookRewardedVideoAd.isAdLoaded())
				{
					Log.d(LOG_TAG, "Display Facebook Video");
					miZone = iZone;
					mFacebookRewardedVideoAd.show();
				}
			}
		}
		else if (iZoneIndex == 1)
		{
			if (mFacebookNonRewardedVideoAd != null)
			{
				if (mFacebookNonRewardedVideoAd.isAdLoaded() && !mFacebookNonRewardedVideoAd.isAdInvalidated()) 
				{
					Log.d(LOG_TAG, "Display Non Rewarded Facebook Video");
					miZone = iZone;
					mFacebookNonRewardedVideoAd.show();
				}
			}
		}
	}

	public void ShutdownFacebook()
	{
		m_bFacebookInitialised = false;
	}

	/**
	 * Builds new ad objects on the calling thread and loads them on the UI thread. When
	 * bNonRewarded is true, m_sFacebookNonRewardedPlacementID must be non-null, because its length
	 * is read. The rewarded ad carries server reward data made of the device ID and "Credits".
	 */
	public void InitialiseFacebook(final boolean bRewarded, final boolean bNonRewarded)
	{
		m_bFacebookInitialised = true;
		m_bFacebookVideoCaching = true;
		
		if (bRewarded)
		{
			mFacebookRewardedVideoAd = new RewardedVideoAd(m_Act, m_sFacebookRewardedPlacementID);
			mFacebookRewardedVideoAd.setAdListener(this);
			mFacebookRewardedVideoAd.setRewardData(new RewardData(FTTDeviceManager.GetDeviceID(), "Credits"));
		}

		if (bNonRewarded && m_sFacebookNonRewardedPlacementID.length() > 0)
		{
			mFacebookNonRewardedVideoAd = new InterstitialAd(m_Act, m_sFacebookNonRewardedPlacementID);
			mFacebookNonRewardedVideoAd.setAdListener(this);
		}

		m_Act.runOnUiThread(new Thread(new Runnable()
		{
			public void run()
			{
				if (bRewarded) 
				{
					mFacebookRewardedVideoAd.loadAd();
				}
				// No non-rewarded ad exists when its placement ID is empty
				if (bNonRewarded && mFacebookNonRewardedVideoAd != null) 
				{
					mFacebookNonRewardedVideoAd.loadAd();
				}
			}
		}));
	}
	
	//Facebook listeners
	//---------- RewardedVideoAdListener ---------
	public void onAdClicked(Ad ad)
	{
		Log.d(LOG_TAG, "FB - onAdClicked");	
	}
	
	public void onAdLoaded(Ad ad) 
	{
		Log.d(LOG_TAG, "FB - onAdLoaded");
        m_bFacebookVideoCaching = false;
		m_bFacebookCacheFailed = false;
	}
	
	/**
	 * The error is not matched to a particular ad, so the failure flag blocks automatic re-caching
	 * of both Facebook kinds until a later onAdLoaded.
	 */
	public void onError(Ad ad, com.facebook.ads.AdError error) 
	{
        Log.d(LOG_TAG, "Facebook - onError():" + error.getErrorMessage());
        m_bFacebookVideoCaching = false;
		m_bFacebookCacheFailed = true;
	}
	
	public void onRewardServerFailed() 
	{
		Log.d(LOG_TAG, "FB - onRewardServerFailed");
	}
	
	/**
	 * The full reward is paid only when Facebook's reward server succeeds; onRewardServerFailed
	 * only logs, so no reward is reported in that case.
	 */
	public void onRewardServerSuccess() 
	{
		Log.d(LOG_TAG, "FB - onRewardServerSuccess");
		RewardUser(m_iRewards[miZone], true, "Facebook");
	}
	
	/**
	 * Calling InitialiseFacebook(true, false) replaces the rewarded ad object with a fresh one and
	 * starts loading it, setting the caching flag again.
	 */
	public void onRewardedVideoClosed()
	{
		Log.d(LOG_TAG, "FB - onRewardedVideoClosed()");
		iStatus = AD_STATE_FINISHED;
        InitialiseFacebook(true, false);
	}
	
	public void onRewardedVideoCompleted()
	{
		Log.d(LOG_TAG, "FB - onRewardedVideoCompleted()");
		iStatus = AD_STATE_FINISHED;
	}
	
	//---------- InterstitialAdListener ---------
	public void onInterstitialDisplayed(Ad ad)
	{
		Log.d(LOG_TAG, "FB - onInterstitialDisplayed");
	}
	
	/**
	 * Rebuilds and reloads only the non-rewarded ad; no reward report is made for interstitial
	 * dismissal.
	 */
	public void onInterstitialDismissed(Ad ad)
	{
		Log.d(LOG_TAG, "FB - onInterstitialDismissed");
        iStatus = AD_STATE_FINISHED;
	    InitialiseFacebook(false, true);
	}
	
	public void onLoggingImpression(Ad ad) 
	{
		Log.d(LOG_TAG, "FB - onLoggingImpression");	
	}

	/**
	 * Reports the reward under the current miZone and then resets it to 0, so a later reward with
	 * no new show counts against zone 0.
	 */
	protected void RewardUser(final int iReward, final boolean bComplete, String sNetwork)
	{
		FTTJNI.rewardUser(iReward, miZone, bComplete, sNetwork);
		miZone = 0;
	}

	/**
	 * Looks up the amount itself from m_iRewards[miZone]. For an incomplete view nothing is
	 * reported, but miZone is still reset to 0.
	 */
	public void RewardUserFromZone(final boolean bComplete, String sNetwork)
	{
		if (bComplete)
		{
			FTTJNI.rewardUser(m_iRewards[miZone], miZone, bComplete, sNetwork);
		}
		miZone = 0;
	}
}
