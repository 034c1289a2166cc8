package com.google.android.gms.analytics;

import com.google.android.gms.internal.gtm.zzbx;

/**
 * Stand-in for Google Analytics' tracker source (obfuscated name): it holds the service holder
 * in zzb.
 */
public class zza
{
	public final zzbx zzb;

	public zza(zzbx holder)
	{
		zzb = holder;
	}
}
