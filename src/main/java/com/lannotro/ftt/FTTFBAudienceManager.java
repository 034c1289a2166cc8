/*
 * Base class for one Audience Network interstitial, using four flags to track initialisation,
 * loading, readiness and display; a subclass supplies InitialiseInterstitialAd to create the ad.
 * Initialise stores the activity and calls that hook. Loading starts only once
 * SetInterstitialTestID marks the manager initialised, since that private flag is set nowhere
 * else. The listener keeps the flags in step with ad callbacks and requests a new load after each
 * dismissal, and Shutdown destroys the ad and clears every flag.
 */
package com.lannotro.ftt;

import android.util.Log;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdSettings;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;

public abstract class FTTFBAudienceManager {
    protected FTTMainActivity mActivity;
    private String msTestID;
    protected final String TAG;
    private boolean mbIsInterstitialInitialised;
    protected boolean mbIsInterstitialDisplaying = false;
    protected boolean mbIsInterstitialCached = false;
    protected boolean mbIsInterstitialCaching = false;
    protected InterstitialAd m_interstitialAd = null;
    /**
     * Flag-updating callbacks for the interstitial; nothing in this class attaches it to
     * m_interstitialAd.
     */
    protected InterstitialAdListener m_interstitialAdListener;

    public FTTFBAudienceManager() {
        this.mbIsInterstitialInitialised = false;
        this.msTestID = null;
        this.TAG = "FTTFBAudience";
        this.m_interstitialAdListener = new InterstitialAdListener() {
            public void onAdClicked(Ad ad) {
            }

            public void onAdLoaded(Ad ad) {
                Log.d("FTTFBAudience", "Interstitial onAdLoaded");
                FTTFBAudienceManager.this.mbIsInterstitialCached = true;
                FTTFBAudienceManager.this.mbIsInterstitialCaching = false;
            }

            public void onError(Ad ad, AdError adError) {
                Log.d("FTTFBAudience", "Interstitial onError: " + adError.getErrorMessage());
                FTTFBAudienceManager.this.mbIsInterstitialCached = false;
                FTTFBAudienceManager.this.mbIsInterstitialCaching = false;
            }

            // Clearing the displaying flag and then caching lets the next interstitial load as
            // soon as this one closes.
            public void onInterstitialDismissed(Ad ad) {
                FTTFBAudienceManager.this.mbIsInterstitialDisplaying = false;
                FTTFBAudienceManager.this.CacheInterstitial();
            }

            // Marks the shown ad as no longer cached, so IsInterstitialAvailable reports false
            // until the next onAdLoaded.
            public void onInterstitialDisplayed(Ad ad) {
                FTTFBAudienceManager.this.mbIsInterstitialDisplaying = true;
                FTTFBAudienceManager.this.mbIsInterstitialCached = false;
            }

            public void onLoggingImpression(Ad ad) {
            }
        };
    }

    /**
     * Runs on the UI thread and starts a load only when the manager is initialised, nothing is
     * cached or loading, and an ad object exists. Setting the caching flag first stops repeated
     * calls from issuing a second load before the callback arrives.
     */
    public void CacheInterstitial() {
        this.mActivity.runOnUiThread(new Thread(new Runnable() {
            public void run() {
                if (FTTFBAudienceManager.this.mbIsInterstitialInitialised && !FTTFBAudienceManager.this.mbIsInterstitialCached && !FTTFBAudienceManager.this.mbIsInterstitialCaching && FTTFBAudienceManager.this.m_interstitialAd != null) {
                    FTTFBAudienceManager.this.mbIsInterstitialCaching = true;
                    // The test device is registered before each load whenever an ID was given.
                    if (FTTFBAudienceManager.this.msTestID != null) {
                        AdSettings.addTestDevice(FTTFBAudienceManager.this.msTestID);
                    }
                    FTTFBAudienceManager.this.m_interstitialAd.loadAd();
                }
            }
        }));
    }

    public abstract void InitialiseInterstitialAd();

    public void Initialise(FTTMainActivity activity) {
        this.mActivity = activity;
        InitialiseInterstitialAd();
    }

    public boolean IsInterstitialAvailable() {
        return this.mbIsInterstitialCached;
    }

    public boolean IsInterstitialDisplaying() {
        return this.mbIsInterstitialDisplaying;
    }

    public boolean IsInterstitialInitialised() {
        return this.mbIsInterstitialInitialised;
    }

    /**
     * Passing null still initialises the manager and starts caching; only the test-device
     * registration is skipped.
     */
    public void SetInterstitialTestID(String TestID) {
        this.msTestID = TestID;
        this.mbIsInterstitialInitialised = true;
        CacheInterstitial();
    }

    public void ShowInterstitial() {
        this.mActivity.runOnUiThread(new Thread(new Runnable() {
            public void run() {
                if (FTTFBAudienceManager.this.m_interstitialAd != null) {
                    FTTFBAudienceManager.this.m_interstitialAd.show();
                }
            }
        }));
    }

    /**
     * Resets all four flags, so CacheInterstitial does nothing until SetInterstitialTestID runs
     * again.
     */
    public void Shutdown() {
        if (this.m_interstitialAd != null) {
            this.m_interstitialAd.destroy();
        }
        this.mbIsInterstitialInitialised = false;
        this.mbIsInterstitialCached = false;
        this.mbIsInterstitialDisplaying = false;
        this.mbIsInterstitialCaching = false;
    }
}
