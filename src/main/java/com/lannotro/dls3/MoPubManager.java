/*
 * Supplies the interstitial listener that the base manager needs, then sets up an
 * interstitial-only manager. The constructor runs before Init, so m_MoPubInterstitialListener is
 * already set when Init calls Setup; Setup skips the interstitial without a listener. The
 * callbacks keep the inherited displayed flag and load-attempt counter current, reload after a
 * dismissal and retry one failed load.
 */
package com.lannotro.dls3;

import android.util.Log;

import com.lannotro.ftt.FTTMainActivity;
import com.lannotro.ftt.FTTMoPubManager;
import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.mobileads.MoPubInterstitial;

public class MoPubManager extends FTTMoPubManager 
{
	public void Init(FTTMainActivity activity)
	{
		mActivity = activity;
		
		// Null banner view and banner unit ID make Setup skip the banner, so only the interstitial
		// is created and bound to the listener.
		Setup(mActivity, null, null, "YOUR_MOPUB_INTERSTITIAL_AD_UNIT_ID");
	}
	
	public MoPubManager()
	{
		//call base class anyway
		super();
		
		m_MoPubInterstitialListener = new MoPubInterstitial.InterstitialAdListener() 
		{
        	public void onInterstitialClicked(MoPubInterstitial interstitial) 
        	{
     	        Log.d("FTTMoPubManager", "onInterstitialClicked()");
	        }
        	
        	public void onInterstitialDismissed(MoPubInterstitial interstitial) 
        	{
    	        Log.d("FTTMoPubManager", "onInterstitialDismissed()");
	        	mbDisplayedInterstitialAd = false;
	        	
	    		//load next ad immediately
	    		interstitial.load();
	        }

        	public void onInterstitialFailed(MoPubInterstitial interstitial, MoPubErrorCode errorCode) 
        	{
    			Log.d("FTTMoPubManager", "onInterstitialFailed() error: " + errorCode.toString());
				mbDisplayedInterstitialAd = false;
    	        
				//before trying again, increase load attempt counter so that we try the ad load no more than 2 consecutive times
    			miLoadAttemptCounter++;
    	        // A first failure raises the counter to 1 and retries. A second consecutive
    	        // failure reaches 2, resets it to 0 and stops, leaving the next load to a later
    	        // call such as LoadFullscreenAd.
    	        if (miLoadAttemptCounter < 2)
    	        {
    		        //try again to load the interstitial
    	        	mAdInterstitial.load();
    	        }
    	        else
    	        {
    	        	miLoadAttemptCounter = 0;
    	        }	        
	        }

        	public void onInterstitialLoaded(MoPubInterstitial interstitial) 
        	{
    			Log.d("FTTMoPubManager", "onInterstitialLoaded()");	
	        	
    	        //reset load attempt counter
    	        miLoadAttemptCounter = 0;
	        }

        	public void onInterstitialShown(MoPubInterstitial interstitial) 
        	{
    	        Log.d("FTTMoPubManager", "onInterstitialShown()");
	        	mbDisplayedInterstitialAd = true;				
	        }
        };
        

	}
}
