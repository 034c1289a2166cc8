package com.google.android.gms.internal.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

/**
 * Stand-in for Google Mobile Ads' internal initialiser, under the obfuscated names this code
 * calls (zza() the instance, zzb the initialise call): initialisation completes at once, reported
 * on the main thread. No network.
 */
public class zzacx
{
	private static final zzacx sInstance = new zzacx();

	public static zzacx zza()
	{
		return sInstance;
	}

	public void zzb(Context context, String appId, final OnInitializationCompleteListener listener)
	{
		new Handler(Looper.getMainLooper()).post(new Runnable()
		{
			public void run()
			{
				listener.onInitializationComplete(new InitializationStatus() {});
			}
		});
	}
}
