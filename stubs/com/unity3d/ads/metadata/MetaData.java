package com.unity3d.ads.metadata;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for Unity Ads metadata (e.g. consent), which the SDK sends with its requests; with no
 * network the values are only kept.
 */
public class MetaData
{
	private final Map<String, Object> mValues = new HashMap<>();

	public MetaData(Context context)
	{
	}

	public boolean set(String key, Object value)
	{
		mValues.put(key, value);
		return true;
	}

	public void commit()
	{
	}
}
