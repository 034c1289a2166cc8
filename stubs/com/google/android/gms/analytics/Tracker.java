package com.google.android.gms.analytics;

import com.google.android.gms.internal.gtm.zzbx;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for Google Analytics' Tracker (obfuscated members as this code calls them): zzb holds
 * the fields set on it (none here), zzW and zzV start it, zzv gives the service holder that
 * answers the client id.
 */
public class Tracker
{
	public final Map<String, String> zzb = new HashMap<String, String>();
	private final zzbx mHolder;

	public Tracker(zzbx holder)
	{
		mHolder = holder;
	}

	public void zzW() { }
	public void zzV() { }

	public zzbx zzv()
	{
		return mHolder;
	}
}
