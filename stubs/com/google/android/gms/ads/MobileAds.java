package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

/**
 * Stand-in for Google Mobile Ads' initialiser: initialisation completes at once, reported on the
 * main thread. No network.
 */
public class MobileAds
{
	public static void initialize(Context context, final OnInitializationCompleteListener listener)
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
