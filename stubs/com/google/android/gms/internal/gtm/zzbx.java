package com.google.android.gms.internal.gtm;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.android.gms.analytics.zza;

import java.util.UUID;

/**
 * Stand-in for Google Analytics' service holder (obfuscated names as this code calls them): zzg
 * gives the holder for a context, zzc its tracker source, zzb the client id, made once per install.
 */
public class zzbx
{
	private final Context mContext;

	private zzbx(Context context)
	{
		mContext = context;
	}

	public static zzbx zzg(Context context)
	{
		return new zzbx(context);
	}

	public zza zzc()
	{
		return new zza(this);
	}

	public String zzb()
	{
		SharedPreferences prefs = mContext.getSharedPreferences("analytics", Context.MODE_PRIVATE);
		String clientId = prefs.getString("cid", null);
		if (clientId == null)
		{
			clientId = UUID.randomUUID().toString();
			prefs.edit().putString("cid", clientId).apply();
		}
		return clientId;
	}
}
