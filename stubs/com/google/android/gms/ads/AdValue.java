package com.google.android.gms.ads;

/**
 * Stand-in for Google Mobile Ads' paid-event value.
 */
public class AdValue
{
}
