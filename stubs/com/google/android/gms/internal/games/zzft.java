package com.google.android.gms.internal.games;

import android.util.Log;

/**
 * Stand-in for the Play Games library's logger: zzc logs an error.
 */
public class zzft
{
	public static void zzc(String tag, String message, Throwable throwable)
	{
		Log.e(tag, message, throwable);
	}
}
