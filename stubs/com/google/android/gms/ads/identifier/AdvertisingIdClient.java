package com.google.android.gms.ads.identifier;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;

import java.io.IOException;
import java.util.UUID;

/**
 * Stand-in for Google Play services' advertising-id client: it answers with this install's id,
 * made once and kept in the app's preferences, with limit-ad-tracking off.
 */
public class AdvertisingIdClient
{
	public static class Info
	{
		private final String mId;

		Info( String id )
		{
			mId = id;
		}

		public String getId()
		{
			return mId;
		}

		public boolean isLimitAdTrackingEnabled()
		{
			return false;
		}
	}

	public static synchronized Info getAdvertisingIdInfo( Context context )
		throws IOException, GooglePlayServicesNotAvailableException, GooglePlayServicesRepairableException
	{
		SharedPreferences prefs = context.getSharedPreferences( "AdvertisingIdClient", Context.MODE_PRIVATE );
		String id = prefs.getString( "id", null );
		if ( id == null )
		{
			id = UUID.randomUUID().toString();
			prefs.edit().putString( "id", id ).apply();
		}
		return new Info( id );
	}
}
