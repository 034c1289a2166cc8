package com.google.android.gms.analytics;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

/**
 * Stand-in for Google Analytics' Tracker: get("&cid") answers the client id, made once per
 * install; no other field is set on it.
 */
public class Tracker
{
	private final Context mContext;

	Tracker(Context context)
	{
		mContext = context;
	}

	public String get(String key)
	{
		if (!"&cid".equals(key))
		{
			return null;
		}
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
