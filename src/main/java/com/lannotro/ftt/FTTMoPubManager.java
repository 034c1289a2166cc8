/*
 * Holds one optional banner view, one optional interstitial, and flags tracking their state. A
 * subclass assigns its listeners, and its Init calls Setup to wire the ad objects.
 * CompleteInitialisation marks the manager ready and starts the first interstitial load. Loads,
 * shows and visibility changes are posted to the UI thread through mActivity, while callers and
 * listener callbacks read and write the flags directly. Destroy clears the flags and destroys both
 * ad objects.
 */
package com.lannotro.ftt;

import android.graphics.Paint;
import android.os.Build;
import android.view.View;

import com.mopub.mobileads.MoPubInterstitial;
import com.mopub.mobileads.MoPubView;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public abstract class FTTMoPubManager {
    protected final String LOG_TAG = "FTTMoPubManager";
    protected FTTMainActivity mActivity;

    //---- moPub -------------------------------------------------------------
    protected boolean mbInitialised = false;
    /**
     * Set only by Setup when a view, a unit ID and a banner listener are all present; otherwise it
     * stays null and the banner methods do nothing.
     */
    private MoPubView mAdBanner = null;
    protected MoPubInterstitial mAdInterstitial = null;
    protected MoPubInterstitial.InterstitialAdListener m_MoPubInterstitialListener = null;
    protected MoPubView.BannerAdListener m_MoPubBannerListener = null;

    protected boolean mbLoadedBannerAd = false;
    protected boolean mbLoadingBannerAd = false;
    protected boolean mbDisplayedBannerAd = false;
    protected boolean mbDisplayedInterstitialAd = false;
    /**
     * Consecutive failed interstitial loads, raised and reset by the listener in MoPubManager.
     */
    protected int  miLoadAttemptCounter = 0;

    public abstract void Init(FTTMainActivity activity);

    //---- ad management -----------------------------------------------------
    public void CompleteInitialisation()
    {
        //avoid re-initialising if already complete
        if (mbInitialised == false)
        {
            mbInitialised = true;
            LoadFullscreenAd();
        }
    }

    public void Destroy()
    {
        mbDisplayedBannerAd = false;
        mbLoadedBannerAd = false;
        mbLoadingBannerAd = false;
        // Resetting this lets a later CompleteInitialisation pass its check and start loading
        // again.
        mbInitialised = false;
        mbDisplayedInterstitialAd = false;
        if (mAdBanner != null)
        {
            mAdBanner.destroy();
        }
        if (mAdInterstitial != null)
        {
            mAdInterstitial.destroy();
        }
    }

    public boolean DisplayFullscreenAd()
    {
        // True means a ready ad was found; the show itself runs later on the UI thread. When
        // nothing is ready, this starts a load and returns false, so the caller can try again
        // later.
        boolean bResult = false;

        //check if fullscreen ad is available
        if (mAdInterstitial != null && mAdInterstitial.isReady())
        {
            bResult = true;
            //display ad
            mActivity.runOnUiThread(new Thread(new Runnable()
            {
	            public void run() 
	            {
	                mAdInterstitial.show();                 
          	    }
            }));   
        }
        else
        {
          	LoadFullscreenAd();
        }
        
        return bResult;
    }

    public int GetBannerAdHeight()
    {
        if (IsBannerAdDisplaying() == true)
        {
            // Only a visible banner reports a height, so a hidden or absent banner counts as 0.
            return mAdBanner.getAdHeight();
        }
        else
        {
        	return 0;
        }
    }

    public boolean IsBannerAdDisplaying()
    {
        return (mAdBanner != null && mAdBanner.getVisibility() == View.VISIBLE);
    }

    /**
     * Same readiness check as DisplayFullscreenAd, but without showing; a miss also starts a load,
     * so each poll of this method requests an ad.
     */
    public boolean IsFullscreenAvailable()
    {
        boolean bResult = false;

        //check if fullscreen ad is available
        if (mAdInterstitial != null && mAdInterstitial.isReady())
        {
            bResult = true;
        }
        else
        {
          	LoadFullscreenAd();
        }

        return bResult;
    }

    public boolean IsFullscreenDisplaying()
    {
        return mbDisplayedInterstitialAd;
    }

    public boolean IsInitialised()
    {
        return mbInitialised;
    }

    public void LoadBannerAd()
    {
        // Recorded even when the manager is not initialised or has no banner, in which case
        // nothing else happens.
        mbDisplayedBannerAd = true;

        if (mbInitialised == true)
        {
            if (mAdBanner != null)
            {
                mActivity.runOnUiThread(new Thread(new Runnable()
                {
		            public void run() 
		            { 
		        		//already loaded ad, simply display it
		            	if (mbLoadedBannerAd == true)
		            	{
		            		//make ad visible
		            		mAdBanner.setVisibility(View.VISIBLE);
		            	}
		            	else if (mbLoadingBannerAd == false)
		            	{
		            		// mbLoadingBannerAd blocks a second loadAd while one is pending. The
		            		// view stays hidden here and is made visible on a later call once
		            		// mbLoadedBannerAd is true.
		            		mAdBanner.loadAd();
			        		mbLoadingBannerAd = true;    
		            	}
         	        }
                }));
             }
        }
    }

    public void LoadFullscreenAd()
    {
        mActivity.runOnUiThread(new Thread(new Runnable()
        {
            public void run()
            {
                // The null check lets this run before Setup, or when no interstitial unit ID was
                // given, without effect.
                if (mAdInterstitial != null)
                {
                    mAdInterstitial.load();
                }
            }
        }));
    }

    //remove the currently displayed ad from the screen
    public void RemoveBannerAd()
    {
        mbDisplayedBannerAd = false;

        if (mAdBanner != null)
        {
            mActivity.runOnUiThread(new Thread(new Runnable()
            {
	            public void run() 
	            { 
	        		//set ad invisible
	        		mAdBanner.setVisibility(View.INVISIBLE); 		        		
         	    }
            }));
         }
    }

    /**
     * Each ad is wired only when all of its inputs are non-null. Listeners must already be
     * assigned, and null banner arguments give an interstitial-only manager.
     */
    public void Setup(FTTMainActivity activity, MoPubView adbanner, String strBannerAdUnitID, String strInterstitialAdUnitID) 
    {    		
        mActivity = activity;

        boolean bSetupBanner = false;
        
        //create banner ad view
        if (adbanner != null && strBannerAdUnitID != null && m_MoPubBannerListener != null)
        {        
        	mAdBanner = adbanner;
        	// Starts hidden; LoadBannerAd makes it visible only after the ad has loaded.
        	mAdBanner.setVisibility(View.INVISIBLE);
        
            mAdBanner.setAdUnitId(strBannerAdUnitID);
            mAdBanner.setBannerAdListener(m_MoPubBannerListener);

            bSetupBanner = true;
        }
        
        //create interstitial
        if (strInterstitialAdUnitID != null && m_MoPubInterstitialListener != null)
        {
	        //create fullscreen ad
	        mAdInterstitial = new MoPubInterstitial(mActivity, strInterstitialAdUnitID);
	        mAdInterstitial.setInterstitialAdListener(m_MoPubInterstitialListener);
        }

        //Android 3.0 and later supports on-screen acceleration which needs to be disabled to make the
        //adverts render correctly. Run compatibility check before disabling
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
        {
        	if (bSetupBanner == true)
        	{
    	        //check the existence of the function setLayerType(int, Paint) and set a software layer
    	        Method setLayerTypeMethod;
    	        try 
    	        {
    	            // Looked up by reflection so the call resolves at runtime. Any failure is only
    	            // printed, leaving the layer type unchanged and setup otherwise complete.
    	            setLayerTypeMethod = mAdBanner.getClass().getMethod("setLayerType", int.class, Paint.class);
    	            if (setLayerTypeMethod != null)
    	            {
    	                setLayerTypeMethod.invoke(mAdBanner, View.LAYER_TYPE_SOFTWARE, null);
    	            }
    	        } 
    	        catch (NoSuchMethodException e) 
    	        {
    		            e.printStackTrace();
    	        }
    	        catch (IllegalArgumentException e) 
    	        {
    	            e.printStackTrace();
    	        } 
    	        catch (IllegalAccessException e) 
    	        {
    	            e.printStackTrace();
    	        } 
    	        catch (InvocationTargetException e) 
    	        {
    		        e.printStackTrace();
    	        }
        	}
        }
    }

    public void UnloadAd()
    {
        // Clearing both flags makes the next LoadBannerAd request a fresh load instead of only
        // showing the old banner.
        mbLoadedBannerAd = false;
        mbLoadingBannerAd = false;
    	RemoveBannerAd();
    }
}
