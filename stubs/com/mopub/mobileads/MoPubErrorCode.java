package com.mopub.mobileads;

/**
 * Stand-in for MoPub's load error codes. The stand-in interstitial always fills, so it reports
 * none itself.
 */
public enum MoPubErrorCode
{
	NO_FILL
}
