package com.google.android.gms.common;

import android.app.PendingIntent;

/**
 * Stand-in for Google Play services' connection result: the error code (zzb) and the resolution
 * intent (zzc), null when the error has no resolution.
 */
public class ConnectionResult
{
	public final int zzb;
	public final PendingIntent zzc;

	public ConnectionResult(int errorCode, PendingIntent resolution)
	{
		zzb = errorCode;
		zzc = resolution;
	}

	public boolean hasResolution()
	{
		return zzc != null;
	}
}
